/*
 * Shows the exam rules, loads an interstitial ad and shows it after a six-second background wait,
 * then lets the user start an exam in one of two categories. onCreate fills the rules text, starts
 * the ad load and launches LoadBa. LoadBa's onPostExecute runs on the UI thread and calls
 * displayInterstitial, which shows the ad only if it has finished loading by then. Mercancias and
 * Viajeros are button handlers that open Examen_Empezado with the chosen category in the
 * "categoria" extra.
 */
package offline.testcap.com.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Examen extends Activity {
 private TextView infoView;
	
 private InterstitialAd interstitial;
 
 @Override
 protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.examen);
     
      	infoView = (TextView)findViewById(R.id.infoView);
	    infoView.setText("El examen consta de 100 preguntas de test (25 para la ampliación de la actividad de viajeros a mercancías y viceversa). \n\nLas respuestas correctas valen 1 punto, las erróneas se penalizan con -0,5, las no contestadas no puntúan. \n\nPara aprobar es necesario al menos 50 puntos.");
		    
		    interstitial = new InterstitialAd(this);
		    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
              
        // Create ad request.
		    AdRequest adRequestbig = new AdRequest.Builder().build();

        // Begin loading your interstitial.
		    interstitial.loadAd(adRequestbig);
      	   		    
		    // Activar cuenta regresiva.
		    // The task waits off the UI thread, so the rules text stays responsive while the ad
		    // has six seconds to load.
		    new LoadBa().execute("");
	}
	    
	/**
	 * If the ad has not loaded by the end of the wait, nothing is shown and no retry is made.
	 */
	public void displayInterstitial() {
		    if (interstitial.isLoaded()) {
		      interstitial.show();
		    }
	}
	 
	/**
	 * The "categoria" value must match the categoria column of the preguntas table, because
	 * Examen_Empezado uses it as the filter in its question query.
	 */
	public void Mercancias (View view) {
	    Intent intent = new Intent(this, Examen_Empezado.class);
	    String categoria = "Mercancias";
	    intent.putExtra("categoria", categoria);
	    startActivity(intent);
	} 
	
	public void Viajeros (View view) {
		    Intent intent = new Intent(this, Examen_Empezado.class);
		    String categoria = "Viajeros";
		    intent.putExtra("categoria", categoria);
		    startActivity(intent);
	} 
	
	private class LoadBa extends AsyncTask<String, Void, Void> {
		@Override
	    protected Void doInBackground(String... params) {
			SystemClock.sleep(6000);
	    return null;
		        }

		  @Override
		        protected void onPostExecute(Void result){
			  displayInterstitial();
		  }
   
	} 
}

/*
 * Home screen that opens practice topics per category, opens the exam screen, and decides whether
 * the exam simulation is available. Each onResume calls Totales, which counts 'Comunes' questions
 * and stored answers in the "gestion" database, keeps the difference in quedanPreg, and may store
 * "isenabled" = "1" in the "MySettings" preferences. onResume then reads that flag back into
 * isenabled and relabels the exam button and hint text. The Examen method uses the same flag: "0"
 * shows a dialog pointing to the store listing, and any other value opens Examen.
 */
package offline.testcap.com.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {
	private long lastPressedTime;
    private static final int PERIOD = 2000;
    private TextView Indicador;
    private Button SimulacionExamen;
    /**
     * Exam access flag kept as text: "0" locks the simulation and any other value unlocks it.
     * onCreate sets "1" so that Totales has a value on the first resume.
     */
    private String isenabled;
    /**
     * Number of 'Comunes' questions that still have no stored answer, shown in the locked hint
     * text.
     */
    private String quedanPreg = "0";

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_main);
      SimulacionExamen = (Button)findViewById(R.id.button4);
      Indicador = (TextView)findViewById(R.id.Indicador);
      isenabled = "1";
 }
 
 @Override
 public void onResume() {
	        super.onResume();
	        // Totales runs before the preference is read below, so it sees isenabled as set by
	        // onCreate or by the previous resume.
	        Totales();
	        
	        SharedPreferences settings = getSharedPreferences("MySettings", 0);
		    isenabled = settings.getString("isenabled", "1");
		    
	        if(isenabled.equals("0")) {
	        	SimulacionExamen.setText("Simular Examen (Versi\ufffdn PRO)");
	        	Indicador.setVisibility(View.VISIBLE);
	        	Indicador.setText("Para simular un examen, necesita contestar a todas las preguntas de la sección Comunes.\n\n" +
	        		"Quedan " + quedanPreg + " preguntas por contestar.\n\n" + "Si lo desea, puede acceder a Google Play y descargar la versión PRO.");
	        } else {
	        	SimulacionExamen.setText("Simular Examen CAP");
	        	Indicador.setVisibility(View.GONE);
	        }
 }
 
 public void Comunes(View view) {
	    Intent intent = new Intent(this, Tema.class);
	    String categoria = "Comunes";
	    intent.putExtra("categoria", categoria);
	    startActivity(intent);
 } 
 
 public void Totales() {
	 // Any exception in this block is swallowed, so a failed open or count parse leaves quedanPreg
	 // and the stored flag as they were when it was thrown.
	 try {
		 // damosBaja is 1 only on the first run after the version name changes, and it is passed
		 // to OpenHelper as its last argument.
		 int damosBaja=0;
			if(isNewVersionApp())
				damosBaja = 1;
			
			OpenHelper gestion = new OpenHelper(this, "gestion", null, 1, damosBaja);
			SQLiteDatabase bd = gestion.getWritableDatabase();
				    			
			Cursor pregtotales = bd.rawQuery("select count(*) from preguntas where categoria = 'Comunes'", null);
			String pregTotales;
			if (pregtotales.moveToFirst()) {
				pregTotales = pregtotales.getString(0);
			} else {
					pregTotales = "0";
			}			
							
			Cursor fila = bd.rawQuery("select count(*) from respuestas where cat = 'Comunes'", null);
			String respTotales;
			if (fila.moveToFirst()) {
				respTotales = fila.getString(0);
			} else {
					respTotales = "0";
			}
			
			int irespTotales = Integer.parseInt(respTotales);
			int ipregTotales = Integer.parseInt(pregTotales);
			// For example, 400 common questions and 350 stored answers leave 50 to answer.
			quedanPreg = Integer.toString(ipregTotales - irespTotales);
			
			// The flag is written as "1" when every common question has an answer or when access
			// is already open; this class never writes "0".
			if(irespTotales >= ipregTotales || isenabled.equals("1")) {
				SharedPreferences settings = getSharedPreferences("MySettings", 0);
				SharedPreferences.Editor editor = settings.edit();
			    editor.putString("isenabled", "1");
			    editor.commit();
			}
			
			bd.close();
	 } catch (Exception  e) {}
 }
 
 public void Mercancias (View view) {
 Intent intent = new Intent(this, Tema.class);
     String categoria = "Mercancias";
     intent.putExtra("categoria", categoria);
     startActivity(intent);
 }
 
 public void Viajeros (View view) {
     Intent intent = new Intent(this, Tema.class);
     String categoria = "Viajeros";
     intent.putExtra("categoria", categoria);
     startActivity(intent);
 } 
 
 public void Examen (View view) {
	 if(isenabled.equals("0")) {
	  AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
	  builder2.setTitle("Sección de Pago");
	  builder2.setMessage("Para poder acceder a la simulación de examen, tiene que descargar la version PRO o bien " +
	  		"contestar a todas las preguntas comunes. ¿Desea continuar?");
	  
	  builder2.setPositiveButton("Aceptar", 
		      new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
		         	 Uri uri = Uri.parse("market://details?id=offline.testcap.com.pro");
		         	 Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		         	 try {
		         	 startActivity(myAppLinkToMarket);
		         	 } catch (ActivityNotFoundException e) {
		        	 Toast.makeText(MainActivity.this, "No tienes Google Play instalado.", Toast.LENGTH_LONG).show();
		           }

		        	 // The activity finishes whether or not the store could be opened.
		        	 finish();
		        	 dialog.dismiss();
		         	 } 
		         }); 
		  
		  builder2.setNegativeButton("Cancelar",
		      new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		         	 dialog.dismiss();		         		
		        	 } });
		  AlertDialog alert = builder2.create();
		  alert.show();
	 } else {
		 Intent intent = new Intent(this, Examen.class);
		 startActivity(intent);
	 }
 }
 
 // Accion al pulsar atras (dos veces)
 
 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
     switch (event.getAction()) {
     case KeyEvent.ACTION_DOWN:
         // Same two-press rule as the exam screen: a second back press within PERIOD of the dialog
         // opening closes this screen without confirmation.
         if (event.getDownTime() - lastPressedTime < PERIOD) {
             finish();
         } else {
       	  AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
       	  builder2.setTitle("Salir de Aplicación");
       	  builder2.setMessage("Está a punto de salir de Test CAP ¿Desea continuar?");
       	  
       	  builder2.setPositiveButton("Aceptar", 
       		      new DialogInterface.OnClickListener() {
       		          public void onClick(DialogInterface dialog, int which) {
       		         	 dialog.dismiss();
       		         	 Toast.makeText(getApplicationContext(), "¡Puntúanos en Play Store!", Toast.LENGTH_SHORT).show();
       		         	 finish();
       		         	 } }); 
       		  builder2.setNegativeButton("Cancelar",
       		      new DialogInterface.OnClickListener() {
       		      public void onClick(DialogInterface dialog, int which) {
       		         	 dialog.dismiss();		         		
       		        	 } });
       		  AlertDialog alert = builder2.create();
       		  alert.show();
       		  lastPressedTime = event.getEventTime();
       	  }
       	  return true;
         			}
     return false;
     }
return false;
}
 
	/**
	 * Returns true once per change of the installed version name and records the new name, so the
	 * next call returns false. The stored default "0.0.0" makes the first call true unless the
	 * version name is itself "0.0.0".
	 */
	public boolean isNewVersionApp() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		boolean newVersion = false;        
		String versionName_base = pref.getString("app_version", "0.0.0");
		        
		if (!versionApp().equalsIgnoreCase(versionName_base)) {
		     editor.putString("app_version", versionApp());
		     editor.commit();
		     newVersion = true;
		}
		return newVersion;
	}
	
	/**
	 * Uses an https store link, which a browser can open even where the market: scheme used by the
	 * Examen method has no handler.
	 */
	public void vialTest(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=vialtest.testconducir"));
		startActivity(intent);
	}
	
	/**
	 * Returns the empty string if the package info cannot be read, and isNewVersionApp compares
	 * that like any other name.
	 */
	public String  versionApp() {
		String versionApp = "";
		try {
			versionApp = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return  versionApp;
	}
 
}

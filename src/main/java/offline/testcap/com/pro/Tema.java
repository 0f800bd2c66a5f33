/*
 * A screen listing three driving-test topics for the category passed in through the "categoria"
 * intent extra. Tapping a row starts Preguntas with that category, the topic number "1" to "3",
 * and "si" or "no" for random order, taken from the checkbox. Meanwhile an interstitial ad loads,
 * and a background task waits six seconds before showing it if it has loaded. The view handlers
 * open other screens, and Configuracion confirms before Reset deletes the saved answers whose cat
 * column matches the category.
 */
package offline.testcap.com.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Tema extends Activity {
	private ListView mainListView;
	private ArrayAdapter<String> listAdapter;
	private TextView textView1;
	/**
	 * Set in onCreate; Configuracion and Reset read it.
	 */
	public String CategoriaFija;
	private CheckBox checkBOX;

	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tema);

		// prepare intrestitial ad
		interstitial = new InterstitialAd(Tema.this);
		// loadAd returns before the ad arrives, so displayInterstitial later checks isLoaded.
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// prepare an rqeuest for an ad
		AdRequest adRequestbig = new AdRequest.Builder().build();

		// begin loading your interstitial
		interstitial.loadAd(adRequestbig);

		// show the interstitial after a short delay
		new LoadBa().execute("");
		

		// Find the ListView resource.
		mainListView = (ListView) findViewById(R.id.listView1);

		// Create the ArrayAdapter for the topic list.
		listAdapter = new ArrayAdapter<String>(this, R.layout.simplerow);
		textView1 = (TextView) findViewById(R.id.textView1);

		listAdapter.clear();

		// The row order matters, because the click listener maps position 0, 1 and 2 to topic "1",
		// "2" and "3".
		listAdapter.add("Objetivo 1. Conducción racional");
		listAdapter.add("Objetivo 2. Aplicación de la Reglamentación");
		listAdapter
				.add("Objetivo 3. Salud, seguridad vial, servicio y logística");

		

		// Set the ArrayAdapter as the ListView's adapter.
		mainListView.setAdapter(listAdapter);

		Intent intentget = getIntent();
		// If the extra is missing this is null, and the title reads "Preguntas null".
		CategoriaFija = intentget.getStringExtra("categoria");

		textView1.setText("Preguntas " + intentget.getStringExtra("categoria"));
		checkBOX = (CheckBox) findViewById(R.id.checkBox1);

		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				String Tema1 = "";

				
				// Only three rows exist, so the empty default of Tema1 is never sent.
				switch (position) {
				case 0:
					Tema1 = "1";
					break;
				case 1:
					Tema1 = "2";
					break;
				case 2:
					Tema1 = "3";
					break;

				}
				Intent intentget = getIntent();
				String categoria = intentget.getStringExtra("categoria");
				Intent intent;
				intent = new Intent(Tema.this, Preguntas.class);
				intent.putExtra("categoria", categoria);
				intent.putExtra("tema", Tema1);

				if (checkBOX.isChecked()) {

					// Random order is passed as the string "si" or "no", not as a boolean.
					intent.putExtra("aleatorio", "si");
				} else {
					
					intent.putExtra("aleatorio", "no");
				}
				
				
				startActivity(intent);

			}
		});
	}

	public void displayInterstitial() {
		// If the ad has not loaded by the end of the wait, it is skipped with no retry.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Takes a View so it can serve as a layout onClick handler, and, unlike a list tap, sends no
	 * "tema" or "aleatorio" extra.
	 */
	public void Tema1(View view) {
		Intent intent = new Intent(this, Preguntas.class);
		intent.putExtra("categoria", "Comunes");
		startActivity(intent);
	}

	public void Tema2(View view) {
		Intent intent = new Intent(this, Preguntas.class);
		intent.putExtra("categoria", "Mercancias");
		startActivity(intent);
	}

	public void Viajeros(View view) {
		Intent intent = new Intent(this, Preguntas.class);
		intent.putExtra("categoria", "Viajeros");
		startActivity(intent);
	}

	public void Examen(View view) {
		Intent intent = new Intent(this, Examen.class);
		startActivity(intent);
	}

	public void Configuracion(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// define dialog message and buttons
		builder.setTitle("Borrar respuestas");
		// The category is built into the prompt so the user sees which answers will go.
		builder.setMessage("A continuación se borrarán todas las respuestas que están relacionadas con las Preguntas "+CategoriaFija+". ¿Desea continuar?");
		builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Runs on the main thread before the dialog is dismissed.
				Reset();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// create and show dialog
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void Reset() {
		OpenHelper gestion = new OpenHelper(this, "gestion", null, 1, 0);
		SQLiteDatabase bd = gestion.getWritableDatabase();

		// delete returns the number of rows removed, and that count picks the toast below. A null
		// category becomes the text "null" here.
		int cant = bd.delete("respuestas", "cat=?",
				new String[] { String.valueOf(CategoriaFija) });
		// Closed before the toast, since the count is already held in cant.
		bd.close();

		if (cant > 0) {
			Toast.makeText(this, "Respuestas borradas.", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this, "No hay más respuestas por borrar.",
					Toast.LENGTH_SHORT).show();
		}

	}


	private class LoadBa extends AsyncTask<String, Void, Void> {


		@Override
		protected Void doInBackground(String... urls) {

			
			// Sleeping here keeps the 6000 ms wait off the UI thread.
			SystemClock.sleep(6000);

			return null;
		}

		@Override
		protected void onPostExecute(Void voids) {
			// onPostExecute runs on the main thread, so the ad is shown from there.
			displayInterstitial();
		}
	}

}

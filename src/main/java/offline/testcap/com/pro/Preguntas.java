/*
 * Runs a practice round. onCreate reads the extras and shows the first question through Siguiente.
 * Each tap on an option goes through Contestar, which stores the answer and calls Siguiente again.
 * idPregunta and resCorrecta carry the current question from Siguiente to Contestar. Each step
 * opens its own connection with damosBaja 0, so this screen never rebuilds the bank.
 */
package offline.testcap.com.pro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Practice screen. Shows, one at a time, the questions of "categoria" (and of "tema" when Tema
 * sends one) that have no row in respuestas yet: in id order, or at random when "aleatorio" is
 * "si". Each answer is checked and stored in respuestas under the categoria.
 */
public class Preguntas extends Activity {

	private TextView pregView;
	private ListView mainListView;
	private ArrayAdapter<String> listAdapter;
	private String CategoriaQueUsamos;
	private String TemaQueUsamos;
	private String Aleatorio;
	private String idPregunta;
	private String resCorrecta;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.preguntas);

	pregView = (TextView) findViewById(R.id.pregView);
	mainListView = (ListView) findViewById(R.id.listView1);
	listAdapter = new ArrayAdapter<String>(this, R.layout.simplerow);
	mainListView.setAdapter(listAdapter);

	mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// The options are always added in A, B, C, D order.
			switch(position) {
			 case 0: Contestar("A"); break;
			 case 1: Contestar("B"); break;
			 case 2: Contestar("C"); break;
			 case 3: Contestar("D"); break;
			}
	}});

	Intent intent = getIntent();
	CategoriaQueUsamos = intent.getStringExtra("categoria");
	TemaQueUsamos = intent.getStringExtra("tema");
	Aleatorio = intent.getStringExtra("aleatorio");
	Siguiente();
}

/**
 * Checks the letter against resCorrecta, stores the answer and shows the next question.
 */
public void Contestar(String myEleccion) {
	if (myEleccion.equals(resCorrecta)) {
		Toast.makeText(getApplicationContext(), "¡Correcta!", Toast.LENGTH_SHORT).show();
	} else {
		Toast.makeText(getApplicationContext(), "Incorrecta. La respuesta correcta es la " + resCorrecta, Toast.LENGTH_SHORT).show();
	}

	OpenHelper gestion = new OpenHelper(this, "gestion", null, 1, 0);
	SQLiteDatabase bd = gestion.getWritableDatabase();
	// The row is written for right and wrong answers alike, so an answered question stays hidden
	// until respuestas is emptied. Siguiente's subquery matches only the id.
	bd.execSQL("insert into respuestas (cat, id) values (?, ?)", new String[]{CategoriaQueUsamos, idPregunta});
	bd.close();
	Siguiente();
}

/**
 * Shows the next unanswered question, or says that none is left and closes.
 */
public void Siguiente() {
	OpenHelper gestion = new OpenHelper(this, "gestion", null, 1, 0);
	SQLiteDatabase bd = gestion.getWritableDatabase();
	String consulta = "select p.id, p.pregunta, p.resCorrecta, p.resA, p.resB, p.resC, p.resD from preguntas as p "
			+ "where p.categoria=? and p.id not in (select r.id from respuestas as r)";
	String[] valores = new String[]{CategoriaQueUsamos};
	if (TemaQueUsamos != null) {
		// The tema clause follows the categoria clause, so the bind values must keep that order.
		consulta += " and p.tema=?";
		valores = new String[]{CategoriaQueUsamos, TemaQueUsamos};
	}
	// Only the exact string si randomizes. A missing extra, as in a whole-category run, or no
	// gives id order, lowest unanswered id first.
	consulta += "si".equals(Aleatorio) ? " order by RANDOM() limit 1" : " order by p.id limit 1";

	Cursor fila = bd.rawQuery(consulta, valores);
	if (fila.moveToFirst()) {
		// Kept for Contestar: the id it stores and the letter it checks.
		idPregunta = fila.getString(0);
		resCorrecta = fila.getString(2);
		pregView.setText(fila.getString(1));
		pregView.setTypeface(pregView.getTypeface(), Typeface.BOLD);
		// Clearing first leaves exactly four rows at positions 0 to 3, which the click listener
		// maps to A to D.
		listAdapter.clear();
		listAdapter.add("A) " + fila.getString(3));
		listAdapter.add("B) " + fila.getString(4));
		listAdapter.add("C) " + fila.getString(5));
		listAdapter.add("D) " + fila.getString(6));
	} else {
		// With nothing left the screen finishes, and the cursor and database are still closed
		// below.
		Toast.makeText(getApplicationContext(), "No quedan preguntas por contestar.", Toast.LENGTH_LONG).show();
		finish();
	}
	fila.close();
	bd.close();
}
}

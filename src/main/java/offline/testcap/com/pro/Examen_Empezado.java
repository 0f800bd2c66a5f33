/*
 * Runs a 100-question exam built from 25 random questions of the chosen category plus 75 random
 * 'Comunes' questions, shown one at a time. onCreate reads the "categoria" extra and calls
 * Consulta, which fills rows 1 to 100 and then calls Siguiente with an empty choice to start the
 * chronometer and show question 1. Each list tap, or NoContestar, calls Siguiente, which records
 * the choice in the current row and advances preguntaCorriente. After the 100th answer, the table
 * and the start time go to Examen_Resultado and this activity finishes.
 */
package offline.testcap.com.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class Examen_Empezado extends Activity { 

    private long lastPressedTime;
    private static final int PERIOD = 2000;
	private TextView pregView;
	private TextView ContestadasView;
	private ListView mainListView ;
	private ArrayAdapter<String> listAdapter;
	private Chronometer chronometer;
	private String CategoriaQueUsamos;
	private int preguntaCorriente=0;
	private String currentTime;
	/**
	 * Rows 1 to 100 hold one question each, and row 0 only receives the empty choice from the
	 * first Siguiente call. Columns 0 to 7 are id, categoria, question text, correct letter and
	 * options A to D. Column 8 holds the user's choice: a letter, or "X" for unanswered.
	 */
	private String[][] conestoJugamos = new String [101][9];

@Override
protected void onCreate(Bundle savedInstanceState) { 
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 super.onCreate(savedInstanceState); 
 setContentView(R.layout.examen_empezado); 
    					    
    pregView = (TextView) findViewById(R.id.pregView);
	ContestadasView = (TextView) findViewById(R.id.ContestadasView);
	
	// Start time in whole seconds, kept as text so that Examen_Resultado can subtract it from its
	// own clock reading.
	Long tsLong = System.currentTimeMillis()/1000;
	currentTime = tsLong.toString();
		    
	mainListView = (ListView)findViewById( R.id.listView1 );
    listAdapter = new ArrayAdapter<String>(this, R.layout.simplerow);
	
    mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
        @Override 
        	public void onItemClick(AdapterView parent, final View view, int position, long id) {
	        // Options are added to the list in A, B, C, D order, so the tapped position maps
	        // directly to the answer letter.
	        switch(position) {
	         case 0: Siguiente("A"); break;
	         case 1: Siguiente("B"); break;
	         case 2: Siguiente("C"); break;
	         case 3: Siguiente("D"); break;
        }
    }});

	Intent intent = getIntent();
    CategoriaQueUsamos = intent.getStringExtra("categoria");
    Consulta(CategoriaQueUsamos);
    ContestadasView.setText("Examen / " + CategoriaQueUsamos);
} 

public void NoContestar (View view) {
	Siguiente("X");
}  

@Override
public boolean onCreateOptionsMenu(Menu menu) {
 MenuInflater inflater = getMenuInflater();
 inflater.inflate(R.menu.main, menu);
 return true;
 }
 
@Override
public boolean onOptionsItemSelected(MenuItem item) {
switch (item.getItemId()) {
case (R.id.Reset): Reset(); return true;
    default: return super.onOptionsItemSelected(item);
  }
}

/**
 * The choice is stored in the row of the question being answered before the index moves on. The
 * empty string is used only by the first call, which starts the chronometer instead of showing a
 * toast. For example, at preguntaCorriente 3 a tap on position 1 stores "B" in row 3, and question
 * 4 is shown next.
 */
public void Siguiente(String myEleccion) {
	conestoJugamos[preguntaCorriente][8]=myEleccion;

	// At 100 the last answer has already been stored, so the results screen receives a complete
	// table. The block below is then skipped because the index stays at 100.
	if (preguntaCorriente == 100) {
		Intent intent = new Intent(this, Examen_Resultado.class);
		
		intent.putExtra("strings", preguntaCorriente);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("key_array_array", conestoJugamos);
        intent.putExtras(mBundle);
        
        intent.putExtra("timeStart", currentTime);
	    startActivity(intent);
	    finish();
		} 

	if (preguntaCorriente < 100) {
		if(myEleccion.equals("")) {
			chronometer = (Chronometer) findViewById(R.id.chronometer1);
			chronometer.start();
		} else {
			if(myEleccion.equals("X")) {
				Toast.makeText(getApplicationContext(), "No contestada", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "Ha seleccionado: " + myEleccion, Toast.LENGTH_SHORT).show();
			}
		}

		preguntaCorriente++;
		pregView.setText(preguntaCorriente + ". " + conestoJugamos[preguntaCorriente][2]);
		pregView.setTypeface(pregView.getTypeface(), Typeface.BOLD);
		listAdapter.clear();
		listAdapter.notifyDataSetChanged();
		listAdapter.add( "A) " + conestoJugamos[preguntaCorriente][4]);
		listAdapter.add( "B) " + conestoJugamos[preguntaCorriente][5] );
		listAdapter.add( "C) " + conestoJugamos[preguntaCorriente][6] );
		listAdapter.add( "D) " + conestoJugamos[preguntaCorriente][7]);
        mainListView.setAdapter( listAdapter );
	}
}

public void Consulta(String categoria) {
	OpenHelper gestion = new OpenHelper(this, "gestion", null, 1, 0);
	SQLiteDatabase bd = gestion.getWritableDatabase();
	int acontar=0;
	            
	// 25 preguntas de la categoria elegida
	Cursor fila = bd.rawQuery("select p.id, p.categoria, p.pregunta, p.resCorrecta, p.resA, p.resB, p.resC, p.resD from preguntas as p where p.categoria=? order by RANDOM() limit 25", new String[]{String.valueOf(categoria)}); 
	// Rows are filled from index 1, so the category questions take rows 1 to 25 and the common
	// questions continue from row 26. If the database returns fewer rows, the later rows stay
	// null.
	while (fila.moveToNext()) {
		   acontar++;
		   conestoJugamos[acontar][0] = fila.getString(0);
	 	   conestoJugamos[acontar][1] = fila.getString(1);
		   conestoJugamos[acontar][2] = fila.getString(2);
		   conestoJugamos[acontar][3] = fila.getString(3);
		   conestoJugamos[acontar][4] = fila.getString(4);
		   conestoJugamos[acontar][5] = fila.getString(5);
		   conestoJugamos[acontar][6] = fila.getString(6);
		   conestoJugamos[acontar][7] = fila.getString(7);
	}
	fila.close();
		                
	// 75 preguntas comunes
    Cursor ifila = bd.rawQuery("select p.id, p.categoria, p.pregunta, p.resCorrecta, p.resA, p.resB, p.resC, p.resD from preguntas as p where p.categoria='Comunes' order by RANDOM() limit 75", null); 
	while (ifila.moveToNext()) {
		   acontar++;
		   conestoJugamos[acontar][0] = ifila.getString(0);
		   conestoJugamos[acontar][1] = ifila.getString(1);
		   conestoJugamos[acontar][2] = ifila.getString(2);
		   conestoJugamos[acontar][3] = ifila.getString(3);
		   conestoJugamos[acontar][4] = ifila.getString(4);
		   conestoJugamos[acontar][5] = ifila.getString(5);
		   conestoJugamos[acontar][6] = ifila.getString(6);
		   conestoJugamos[acontar][7] = ifila.getString(7);
	}
	ifila.close();
	
	bd.close();
	Siguiente("");
}

public void Reset() {
	finish();
	}

//ACCION AL PULSAR ATRAS (dos veces)

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
  if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      switch (event.getAction()) {
      case KeyEvent.ACTION_DOWN:
          // lastPressedTime is set when the dialog opens, so a second back press within 2000 ms
          // leaves without asking and the exam is dropped. For example, a dialog opened at 10000
          // ms and a press at 11500 ms give 1500, which is under PERIOD, so the activity finishes.
          if (event.getDownTime() - lastPressedTime < PERIOD) {
              finish();
          } else {
        	  AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        	  builder2.setTitle("Abandonar Examen");
        	  builder2.setMessage("Está a punto de abandonar el examen ¿Desea continuar?");
        	  
        	  builder2.setPositiveButton("Aceptar", 
        		      new DialogInterface.OnClickListener() {
        		          public void onClick(DialogInterface dialog, int which) {
        		         	 dialog.dismiss();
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
        	  // Only the back key's down event is consumed here; its up event and every other key
        	  // fall through with false.
        	  return true;
          			}
      return false;
      }
return false;
}
}

/*
 * Scores a finished exam and lists each question that was not answered correctly. onCreate reads
 * the start time and the answer table sent by Examen_Empezado and computes the elapsed minutes. It
 * then walks rows 1 to 100, counting correct, wrong and unanswered questions and adding a block of
 * TextViews to MyLinear for each miss. The score is the number of correct answers minus half a
 * point per wrong one, and 50 or more counts as a pass.
 */
package offline.testcap.com.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Examen_Resultado extends Activity {
	 private TextView infoView;
	 private TextView Correctas;
	 private TextView Incorrectas;
	 private TextView No_Contestadas;
	 private TextView Tiempo;
	 private TextView Puntuacion;
	 private LinearLayout MyLinear;
	 		
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.examen_resultado);
	      infoView = (TextView)findViewById(R.id.infoView);
    	  Correctas = (TextView)findViewById(R.id.Correctas);
    	  Incorrectas = (TextView)findViewById(R.id.Incorrectas);
    	  No_Contestadas = (TextView)findViewById(R.id.No_Contestadas);
    	  Tiempo = (TextView)findViewById(R.id.Tiempo);
    	  Puntuacion = (TextView)findViewById(R.id.Puntuacion);
    	  MyLinear = (LinearLayout)findViewById(R.id.MyLinear);
    	  
    	  Intent intent = getIntent();
    	  String timeStart = intent.getStringExtra("timeStart");
    	  		
    	  Long tsLong = System.currentTimeMillis()/1000;
    	  int startTiempo = Integer.parseInt(timeStart);
    	  int endTiempo = Integer.parseInt(tsLong.toString());
    	   
    	  // Integer division drops partial minutes, so 1000 seconds gives 16.
    	  int tiempoTotal = (endTiempo -startTiempo)/60;
    	  String tiempoUsado = "Tiempo: " + tiempoTotal + " minutos.";
    	  Tiempo.setText(tiempoUsado);
    	  		
		  String[][] arrayReceived = null;

		  // The bundle may return the String[][] as an Object[] of rows, so each row is cast back
		  // to String[] one at a time.
		  Object[] objectArray = (Object[])getIntent().getExtras().getSerializable("key_array_array");
		  if (objectArray != null) {
		      arrayReceived = new String[objectArray.length][];
		
		      for (int i=0; i<objectArray.length; ++i) {
		           arrayReceived[i] = (String[])objectArray[i];
		          } }
		
		  		int iCorrectas = 0;
		        int iIncorrectas = 0;
		        int iNo_Contestadas = 0;
			    		
		  		TextView[] pairs = new TextView[1000];
				   			
			    for (int ino=1; ino<=100; ino++) {
			    	String EstaSi = "1";
			    	String SinCnt = "0";
			    	
			    	// A choice equal to column 3 is correct. Otherwise "X" means unanswered, and
			    	// any other letter counts as wrong.
			    	if(arrayReceived[ino][3].equals(arrayReceived[ino][8])) {
			    		iCorrectas=iCorrectas+1;
			    		EstaSi = "0";
			    	} else {
			    		if(arrayReceived[ino][8].equals("X")) {
			    			iNo_Contestadas=iNo_Contestadas+1;	
			    			SinCnt = "1";
			    		} else {
			    			iIncorrectas=iIncorrectas+1;
			    		}
			    	}

			   // Only missed questions are listed: the question text in bold (red and tagged when
			   // unanswered), then options A to D, then a grey 2-pixel divider.
			   if(EstaSi.equals("1")) {
			    pairs[ino] = new TextView(this);
			    pairs[ino].setTextSize(15);
			    pairs[ino].setTypeface(pairs[ino].getTypeface(), Typeface.BOLD);
			    pairs[ino].setId(ino);
			    
			    if(SinCnt.equals("1")) {
			     pairs[ino].setText("\n" + ino + ". " + "[No Contestada] " + arrayReceived[ino][2]);
			     MyLinear.addView(pairs[ino]);
			     pairs[ino].setTextColor(Color.RED);
			    } else {
				 pairs[ino].setText("\n" + ino + ". " + arrayReceived[ino][2]);
				 MyLinear.addView(pairs[ino]);
				}
			    
			    // Each pairs slot is overwritten with the next view; the layout keeps the earlier
			    // view once it has been added.
			    pairs[ino] = new TextView(this);
				    pairs[ino].setTextSize(15);
				    pairs[ino].setId(ino);
				    pairs[ino].setText("\nA) " + arrayReceived[ino][4]);
				    if(arrayReceived[ino][3].equals("A")) {
				    	pairs[ino].setTextColor(Color.parseColor("#00B300"));
				    } 
				    // The red check runs after the green one, so the user's wrong letter shows red
				    // and the correct letter green. An unanswered question colours only its
				    // correct option.
				    if(arrayReceived[ino][8].equals("A")) {
				    	pairs[ino].setTextColor(Color.RED);
				    } 
				    MyLinear.addView(pairs[ino]);
				   
				    pairs[ino] = new TextView(this);
				    pairs[ino].setTextSize(15);
				    pairs[ino].setId(ino);
				    pairs[ino].setText("B) " + arrayReceived[ino][5]);
				    if(arrayReceived[ino][3].equals("B")) {
				    	pairs[ino].setTextColor(Color.parseColor("#00B300"));
				    } 
				    if(arrayReceived[ino][8].equals("B")) {
				    	pairs[ino].setTextColor(Color.RED);
				    } 
				    MyLinear.addView(pairs[ino]);
				    
				    pairs[ino] = new TextView(this);
				    pairs[ino].setTextSize(15);
				    pairs[ino].setId(ino);
				    pairs[ino].setText("C) " + arrayReceived[ino][6]);
				    if(arrayReceived[ino][3].equals("C")) {
				    	pairs[ino].setTextColor(Color.parseColor("#00B300"));
				    } 
				    if(arrayReceived[ino][8].equals("C")) {
				    	pairs[ino].setTextColor(Color.RED);
				    } 
				    MyLinear.addView(pairs[ino]);
				    
				    pairs[ino] = new TextView(this);
				    pairs[ino].setTextSize(15);
				    pairs[ino].setId(ino);
				    pairs[ino].setText("D) " + arrayReceived[ino][7] + "\n");
				    if(arrayReceived[ino][3].equals("D")) {
				    	pairs[ino].setTextColor(Color.parseColor("#00B300"));
				    } 
				    if(arrayReceived[ino][8].equals("D")) {
				    	pairs[ino].setTextColor(Color.RED);
				    } 
				    MyLinear.addView(pairs[ino]);
				    
				    pairs[ino] = new TextView(this);
				    pairs[ino].setHeight(2);
				    pairs[ino].setId(ino);
				    pairs[ino].setText("");
				    pairs[ino].setBackgroundColor(Color.parseColor("#CCCCCC"));
				    MyLinear.addView(pairs[ino]); 
				    }
				}
			    
			  Correctas.setText("Correctas: " + iCorrectas);
			  Incorrectas.setText("Incorrectas: " + iIncorrectas);
			  No_Contestadas.setText("No Contestadas: " + iNo_Contestadas); 
			  
			  // Unanswered questions neither add nor subtract. For example, 70 correct, 20 wrong
			  // and 10 unanswered give 70 - 10 = 60 points, which passes; 55 correct and 15 wrong
			  // give 47.5, which fails.
			  double iPuntos = iCorrectas + (iIncorrectas * (-0.5));
			  
			  if(iPuntos >= 50) {
			   infoView.setText("Aprobado");
			   } else {
				infoView.setText("Suspendido");
			   }
			  Puntuacion.setText("Puntos: " + iPuntos);
			  
	 }
	 
	 /**
	  * Returns to the Examen screen below this one, since Examen_Empezado already finished itself.
	  */
	 public void Nuevo (View view) {
	 finish();
	 } 

}

/*
 * Drives the app end to end under Robolectric. Each test builds real activities from the intents
 * the previous screen started, clicks buttons found by their visible text, and checks screens,
 * toasts, dialogs and the gestion database. The helpers at the end do the work: pulsar finds a
 * button and clicks it, and abrir turns the next started intent into a live activity. base,
 * cuenta, primeraPregunta and datos read the database with damosBaja 0, so a check never rebuilds
 * the bank. datos gives a question's correct letter, so tests can answer right or wrong on
 * purpose.
 */
package offline.testcap.com.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Each test starts from the launcher MainActivity, as the app does. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Robolectric gives each test a fresh application, so these preferences can only have been
	 * written by this first start of the menu.
	 */
	@Test
	public void menuStartsStoresTheVersionAndEnablesTheExam() {
		MainActivity menu = menu();
		for (String texto : new String[] {"Comunes", "Mercancías", "Viajeros", "Simular Examen CAP", "Test de conducir (otra app)"})
			assertTrue(texto, boton(menu, texto).isShown());
		assertEquals("1.0", PreferenceManager.getDefaultSharedPreferences(menu).getString("app_version", null));
		assertEquals("1", menu.getSharedPreferences("MySettings", 0).getString("isenabled", null));
		assertEquals(View.GONE, menu.findViewById(R.id.Indicador).getVisibility());
	}

	/**
	 * After question 1 is removed, a new menu start still leaves 124 rows, so an unchanged
	 * app_version does not reload the bank. Writing an older app_version makes the next start
	 * rebuild it.
	 */
	@Test
	public void bankHasEveryTopicAndIsRebuiltOnlyForANewVersion() {
		menu();
		for (String tema : new String[] {"1", "2", "3"}) {
			// Comunes has 25 per topic, 75 in all. The 125 total leaves 50 for Mercancias and
			// Viajeros, and each of them has at least 24.
			assertEquals(25, cuenta("select count(*) from preguntas where categoria='Comunes' and tema=?", tema));
			assertTrue(cuenta("select count(*) from preguntas where categoria='Mercancias' and tema=?", tema) >= 8);
			assertTrue(cuenta("select count(*) from preguntas where categoria='Viajeros' and tema=?", tema) >= 8);
		}
		assertEquals(125, cuenta("select count(*) from preguntas"));

		base().execSQL("delete from preguntas where id = 1");
		menu();
		assertEquals(124, cuenta("select count(*) from preguntas"));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("app_version", "0.9").commit();
		menu();
		// The rebuild empties the table before inserting, so SQLite numbers rows from 1 again and
		// all 125 land in 1 to 125.
		assertEquals(125, cuenta("select count(*) from preguntas where id between 1 and 125"));
	}

	@Test
	public void categoryButtonsOpenTemaWithTheThreeTopics() {
		MainActivity menu = menu();
		// Each pair is a button's text and the categoria the next screen names, written without
		// the accent.
		String[][] botones = {{"Comunes", "Comunes"}, {"Mercancías", "Mercancias"}, {"Viajeros", "Viajeros"}};
		for (String[] boton : botones) {
			pulsar(menu, boton[0]);
			Tema tema = (Tema) abrir(menu);
			assertEquals("Preguntas " + boton[1], texto(tema, R.id.textView1));
			ListView filas = tema.findViewById(R.id.listView1);
			assertEquals(3, filas.getAdapter().getCount());
			assertEquals("Objetivo 1. Conducción racional", filas.getAdapter().getItem(0));
		}
	}

	@Test
	public void topicRowAsksChecksAndStoresAnswers() {
		Tema tema = tema("Comunes");
		ListView filas = tema.findViewById(R.id.listView1);
		filas.performItemClick(null, 0, 0);
		// peek leaves the intent queued, so abrir can still take it and open it.
		Intent intent = shadowOf(tema).peekNextStartedActivity();
		assertEquals("1", intent.getStringExtra("tema"));
		assertEquals("no", intent.getStringExtra("aleatorio"));
		Preguntas preguntas = (Preguntas) abrir(tema);
		ListView opciones = preguntas.findViewById(R.id.listView1);
		assertEquals(4, opciones.getAdapter().getCount());

		String primera = texto(preguntas, R.id.pregView);
		assertEquals(primera, primeraPregunta("Comunes", "1"));
		// indexOf turns the correct letter into its option row: C gives position 2.
		opciones.performItemClick(null, "ABCD".indexOf(datos(primera)[2]), 0);
		assertEquals("¡Correcta!", ShadowToast.getTextOfLatestToast());

		String segunda = texto(preguntas, R.id.pregView);
		assertNotEquals(primera, segunda);
		String correcta = datos(segunda)[2];
		// Adding one modulo 4 picks the next letter, so D at 3 wraps to A at 0 and the answer is
		// always wrong.
		opciones.performItemClick(null, ("ABCD".indexOf(correcta) + 1) % 4, 0);
		assertEquals("Incorrecta. La respuesta correcta es la " + correcta, ShadowToast.getTextOfLatestToast());
		assertEquals(2, cuenta("select count(*) from respuestas where cat = 'Comunes'"));

		((CheckBox) tema.findViewById(R.id.checkBox1)).setChecked(true);
		filas.performItemClick(null, 0, 0);
		assertEquals("si", shadowOf(tema).peekNextStartedActivity().getStringExtra("aleatorio"));
		String otra = texto(abrir(tema), R.id.pregView);
		assertEquals("1", datos(otra)[1]);
		assertFalse(otra.equals(primera) || otra.equals(segunda));
	}

	/**
	 * Tema opened from the Mercancías button still offers a Comunes button. That button sends only
	 * the categoria, with no tema and no aleatorio, so Preguntas walks the whole category in id
	 * order.
	 */
	@Test
	public void wholeCategoryRunsThroughEveryTopicUntilNoneIsLeft() {
		Tema tema = tema("Mercancías");
		pulsar(tema, "Comunes");
		Intent intent = shadowOf(tema).peekNextStartedActivity();
		assertEquals("Comunes", intent.getStringExtra("categoria"));
		assertNull(intent.getStringExtra("tema"));
		assertNull(intent.getStringExtra("aleatorio"));
		Preguntas preguntas = (Preguntas) abrir(tema);
		ListView opciones = preguntas.findViewById(R.id.listView1);
		Set<String> temas = new HashSet<>();
		// 75 is the whole Comunes bank, 25 per topic. Option A is stored whether right or wrong,
		// so the last click empties the category and Preguntas finishes.
		for (int i = 0; i < 75; i++) {
			String[] pregunta = datos(texto(preguntas, R.id.pregView));
			assertEquals("Comunes", pregunta[0]);
			temas.add(pregunta[1]);
			opciones.performItemClick(null, 0, 0);
		}
		assertEquals(3, temas.size());
		assertEquals("No quedan preguntas por contestar.", ShadowToast.getTextOfLatestToast());
		assertTrue(preguntas.isFinishing());
	}

	/**
	 * Only one Viajeros answer exists, so the positive button's delete brings the table to zero. A
	 * second delete finds nothing and gives its own toast. Afterwards the first question comes
	 * back, since no answer hides it.
	 */
	@Test
	public void resetAsksAndDeletesTheCategorysAnswersOnlyOnSi() {
		Tema tema = tema("Viajeros");
		pulsar(tema, "Viajeros");
		Preguntas preguntas = (Preguntas) abrir(tema);
		String primera = texto(preguntas, R.id.pregView);
		((ListView) preguntas.findViewById(R.id.listView1)).performItemClick(null, 0, 0);

		pulsar(tema, "Borrar respuestas");
		assertEquals("Borrar respuestas", shadowOf(dialogo()).getTitle());
		responder(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, cuenta("select count(*) from respuestas where cat = 'Viajeros'"));

		pulsar(tema, "Borrar respuestas");
		responder(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Respuestas borradas.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, cuenta("select count(*) from respuestas"));
		pulsar(tema, "Borrar respuestas");
		responder(AlertDialog.BUTTON_POSITIVE);
		assertEquals("No hay más respuestas por borrar.", ShadowToast.getTextOfLatestToast());

		pulsar(tema, "Viajeros");
		assertEquals(primera, texto(abrir(tema), R.id.pregView));
	}

	@Test
	public void examButtonsOpenTheRulesTheAdAndTheChosenCategory() {
		// Runs any AsyncTask work inline, and the looper is idled below, so the ad stub's show
		// line is logged before the check.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity menu = menu();
		pulsar(menu, "Simular Examen CAP");
		Examen examen = (Examen) abrir(menu);
		assertTrue(texto(examen, R.id.infoView).startsWith("El examen consta de 100 preguntas"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

		pulsar(examen, "Mercancías");
		Intent intent = shadowOf(examen).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so the next call reads the intent
		// from the Viajeros click.
		assertEquals(Examen_Empezado.class.getName(), intent.getComponent().getClassName());
		assertEquals("Mercancias", intent.getStringExtra("categoria"));
		pulsar(examen, "Viajeros");
		assertEquals("Viajeros", shadowOf(examen).getNextStartedActivity().getStringExtra("categoria"));

		Tema tema = tema("Comunes");
		pulsar(tema, "Simular Examen");
		assertEquals(Examen.class.getName(), shadowOf(tema).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void examAsksHundredQuestionsThenOpensTheResult() {
		Examen_Empezado examen = examen("Viajeros");
		assertEquals("Examen / Viajeros", texto(examen, R.id.ContestadasView));
		assertTrue(texto(examen, R.id.pregView).startsWith("1. "));
		ListView opciones = examen.findViewById(R.id.listView1);
		assertEquals(4, opciones.getAdapter().getCount());
		assertTrue(((String) opciones.getAdapter().getItem(3)).startsWith("D) "));
		opciones.performItemClick(null, 1, 0);
		assertEquals("Ha seleccionado: B", ShadowToast.getTextOfLatestToast());
		assertTrue(texto(examen, R.id.pregView).startsWith("2. "));

		String[][] filas = (String[][]) terminar(examen).getSerializableExtra("key_array_array");
		Set<String> ids = new HashSet<>();
		// Row i holds question i: column 0 its id, 1 its categoria and 8 the letter chosen, X when
		// skipped. The 100 are 25 Viajeros questions first, then 75 Comunes.
		for (int i = 1; i <= 100; i++) {
			assertEquals(i <= 25 ? "Viajeros" : "Comunes", filas[i][1]);
			ids.add(filas[i][0]);
		}
		assertEquals(100, ids.size());
		assertEquals("B", filas[1][8]);
		assertEquals("X", filas[2][8]);
	}

	@Test
	public void examLeavesByTheResetItemAndBackAsksFirst() {
		Examen_Empezado examen = examen("Mercancías");
		// Reset in the options menu leaves at once, with no dialog.
		shadowOf(examen).clickMenuItem(R.id.Reset);
		assertTrue(examen.isFinishing());

		salirPreguntando(examen("Mercancías"), "Abandonar Examen");
	}

	@Test
	public void resultScoresAndListsOnlyTheMisses() {
		Intent intent = terminar(examen("Mercancías"));
		String[][] filas = (String[][]) intent.getSerializableExtra("key_array_array");
		// 60 right, 20 wrong, 20 not answered: 60 - 10 = 50 points.
		for (int i = 1; i <= 80; i++)
			filas[i][8] = i <= 60 ? filas[i][3] : otraLetra(filas[i][3]);
		Examen_Resultado resultado = Robolectric.buildActivity(Examen_Resultado.class, intent).setup().get();
		assertEquals("Correctas: 60", texto(resultado, R.id.Correctas));
		assertEquals("Incorrectas: 20", texto(resultado, R.id.Incorrectas));
		assertEquals("No Contestadas: 20", texto(resultado, R.id.No_Contestadas));
		assertEquals("Puntos: 50.0", texto(resultado, R.id.Puntuacion));
		assertEquals("Aprobado", texto(resultado, R.id.infoView));
		assertEquals("Tiempo: 0 minutos.", texto(resultado, R.id.Tiempo));

		LinearLayout lista = resultado.findViewById(R.id.MyLinear);
		// Only misses are listed, six views each: the question, then options A to D at 1 plus
		// their index. 40 misses give 240 views, the 20 wrong ones first, so unanswered question
		// 81 starts at child 120.
		assertEquals(40 * 6, lista.getChildCount());
		assertTrue(((TextView) lista.getChildAt(0)).getText().toString().startsWith("\n61. "));
		assertEquals(0xFF00B300, ((TextView) lista.getChildAt(1 + "ABCD".indexOf(filas[61][3]))).getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) lista.getChildAt(1 + "ABCD".indexOf(filas[61][8]))).getCurrentTextColor());
		TextView sinContestar = (TextView) lista.getChildAt(20 * 6);
		assertTrue(sinContestar.getText().toString().startsWith("\n81. [No Contestada] "));
		assertEquals(Color.RED, sinContestar.getCurrentTextColor());
		pulsar(resultado, "Nuevo");
		assertTrue(resultado.isFinishing());

		// Turning unanswered 81 into a wrong answer costs half a point: 60 - 21 × 0.5 = 49.5,
		// which fails, while 50 passes.
		filas[81][8] = otraLetra(filas[81][3]);
		resultado = Robolectric.buildActivity(Examen_Resultado.class, intent).setup().get();
		assertEquals("Puntos: 49.5", texto(resultado, R.id.Puntuacion));
		assertEquals("Suspendido", texto(resultado, R.id.infoView));
	}

	@Test
	public void backOnTheMenuAsksAndASecondBackLeaves() {
		salirPreguntando(menu(), "Salir de Aplicación");
		assertEquals("¡Puntúanos en Play Store!", ShadowToast.getTextOfLatestToast());

		MainActivity menu = menu();
		// A second Back one second after the first finishes the menu. salirPreguntando waits three
		// seconds before each Back, so each of its presses gets the dialog.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		atras(menu);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		atras(menu);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void vialTestOpensTheOtherAppsStorePage() {
		MainActivity menu = menu();
		pulsar(menu, "Test de conducir (otra app)");
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=vialtest.testconducir", intent.getDataString());
	}

	private static MainActivity menu() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static Tema tema(String botonMenu) {
		MainActivity menu = menu();
		pulsar(menu, botonMenu);
		return (Tema) abrir(menu);
	}

	private static Examen_Empezado examen(String boton) {
		MainActivity menu = menu();
		pulsar(menu, "Simular Examen CAP");
		Activity examen = abrir(menu);
		pulsar(examen, boton);
		return (Examen_Empezado) abrir(examen);
	}

	/** Skips the rest of the exam and returns the intent that opens Examen_Resultado. */
	private static Intent terminar(Examen_Empezado examen) {
		while (!examen.isFinishing())
			pulsar(examen, "No contestar");
		Intent intent = shadowOf(examen).getNextStartedActivity();
		assertEquals(Examen_Resultado.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * The intent is taken off the queue, so each started screen can be opened only once. The named
	 * class is built with that same intent and taken to the resumed state.
	 */
	private static Activity abrir(Activity desde) {
		Intent intent = shadowOf(desde).getNextStartedActivity();
		try {
			Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(clase, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Depth-first search for a Button whose text matches exactly, accents included. Gives null
	 * when none matches.
	 */
	private static Button boton(View vista, String texto) {
		if (vista instanceof Button && texto.equals(((Button) vista).getText().toString()))
			return (Button) vista;
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				Button boton = boton(((ViewGroup) vista).getChildAt(i), texto);
				if (boton != null)
					return boton;
			}
		return null;
	}

	private static Button boton(Activity pantalla, String texto) {
		return boton(pantalla.getWindow().getDecorView(), texto);
	}

	private static void pulsar(Activity pantalla, String texto) {
		// performClick returns true only when a click listener ran, so a button with no handler
		// fails with its text as the message.
		assertTrue(texto, boton(pantalla, texto).performClick());
	}

	private static String texto(Activity pantalla, int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialogo() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void responder(int boton) {
		dialogo().getButton(boton).performClick();
		// Idling runs what the click posted, such as a toast or a finish, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Back asks with that title: Cancelar stays, and Back again later with Aceptar leaves. */
	private static void salirPreguntando(Activity pantalla, String titulo) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		atras(pantalla);
		assertEquals(titulo, shadowOf(dialogo()).getTitle());
		responder(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(pantalla.isFinishing());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		atras(pantalla);
		responder(AlertDialog.BUTTON_POSITIVE);
		assertTrue(pantalla.isFinishing());
	}

	private static void atras(Activity pantalla) {
		// Sends only the key-down event, timed by the shadow clock that advanceBy moves.
		long ahora = SystemClock.uptimeMillis();
		pantalla.dispatchKeyEvent(new KeyEvent(ahora, ahora, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
	}

	private static String otraLetra(String letra) {
		return String.valueOf("ABCD".charAt(("ABCD".indexOf(letra) + 1) % 4));
	}

	private static SQLiteDatabase base() {
		// damosBaja 0 opens the same gestion file without rebuilding the bank. Each call builds a
		// new helper.
		return new OpenHelper(RuntimeEnvironment.getApplication(), "gestion", null, 1, 0).getWritableDatabase();
	}

	private static long cuenta(String consulta, String... valores) {
		return DatabaseUtils.longForQuery(base(), consulta, valores);
	}

	private static String primeraPregunta(String categoria, String tema) {
		return DatabaseUtils.stringForQuery(base(),
				"select pregunta from preguntas where categoria=? and tema=? order by id limit 1", new String[] {categoria, tema});
	}

	/** categoria, tema and resCorrecta of the question with that text. */
	private static String[] datos(String pregunta) {
		// Joining the three columns lets one stringForQuery call return them, and splitting on the
		// pipe separates them again. When texts repeat, the first matching row wins.
		return DatabaseUtils.stringForQuery(base(),
				"select categoria || '|' || tema || '|' || resCorrecta from preguntas where pregunta=?", new String[] {pregunta}).split("\\|");
	}
}

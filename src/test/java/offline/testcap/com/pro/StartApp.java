/*
 * Finds the launcher activity through the package manager instead of naming a class and builds it
 * with Robolectric. It then walks the view tree to print a title line followed by each visible,
 * non-empty text in tree order.
 */
package offline.testcap.com.pro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here: the manifest's launcher activity, as Android would
 * start it, then prints the texts that its screen shows. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String paquete = RuntimeEnvironment.getApplication().getPackageName();
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(paquete);
		Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup takes the activity through create, start and resume, so the views printed are
		// those of the screen as first shown.
		Activity pantalla = Robolectric.buildActivity(clase, lanzador).setup().get();
		System.out.println("== " + pantalla.getTitle() + " (" + clase.getSimpleName() + ")");
		imprimir(pantalla.getWindow().getDecorView());
	}

	private static void imprimir(View vista) {
		// A view that is not visible cuts off its whole subtree, so texts inside hidden containers
		// are not printed.
		if (vista.getVisibility() != View.VISIBLE)
			return;
		if (vista instanceof TextView && ((TextView) vista).getText().length() > 0)
			System.out.println(((TextView) vista).getText());
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
				imprimir(((ViewGroup) vista).getChildAt(i));
	}
}

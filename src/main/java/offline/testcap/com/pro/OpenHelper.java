/*
 * Creates the two tables when the database is new. When built with damosBaja 1, every open empties
 * preguntas and refills it from the asset, all inside one transaction. A read failure therefore
 * rolls the delete back and leaves the old bank in place. Callers that pass 0 only open the file.
 */
package offline.testcap.com.pro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Holds the question bank (preguntas) and the stored practice answers (respuestas). With
 * damosBaja 1, the first run after a new versionName, the bank is rebuilt from
 * assets/preguntas.txt, one question a line: categoria|tema|pregunta|resCorrecta|resA|resB|resC|resD.
 */
public class OpenHelper extends SQLiteOpenHelper {
	private Context contexto;
	private int damosBaja;

	public OpenHelper(Context context, String name, CursorFactory factory, int version, int damosBaja) {
		super(context, name, factory, version);
		contexto = context;
		this.damosBaja = damosBaja;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table preguntas (id integer primary key, categoria text, tema text, pregunta text, "
				+ "resCorrecta text, resA text, resB text, resC text, resD text)");
		db.execSQL("create table respuestas (cat text, id integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		if (damosBaja != 1)
			return;
		db.beginTransaction();
		try {
			// Only preguntas is emptied; respuestas keeps its ids. Because the table is empty,
			// SQLite numbers the new rows from 1 again, in file order.
			db.delete("preguntas", null, null);
			BufferedReader lector = new BufferedReader(new InputStreamReader(
					contexto.getAssets().open("preguntas.txt"), "UTF-8"));
			String linea;
			while ((linea = lector.readLine()) != null) {
				// Split fields bind to the eight placeholders in order. Java's split drops
				// trailing empty fields.
				db.execSQL("insert into preguntas (categoria, tema, pregunta, resCorrecta, resA, resB, resC, resD) "
						+ "values (?, ?, ?, ?, ?, ?, ?, ?)", linea.split("\\|"));
			}
			lector.close();
			db.setTransactionSuccessful();
		} catch (IOException e) {
			// The success flag was never set, so endTransaction rolls back the delete.
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}
}

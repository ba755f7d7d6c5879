/*
 * Splash screen that copies the bundled uscar.db asset to the app's database path on first run.
 * After a 2000 ms delay, secondScreen reads the first row of testtype and routes. A non-null
 * second column is passed as "state" to MainActivity, and a null value or any failure opens
 * Province.
 */
package com.solrino.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class TestDataBaseActivity extends Activity {
    Context ctx;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_splash);
	ctx = this;
	File database = getDatabasePath("uscar.db");
	// Creates the database folder so FileOutputStream can create the file there.
	database.getParentFile().mkdir();
	boolean databaseExists = database.exists();
	// Copies only when no file exists, so later runs keep the stored database, including favorites
	// saved by Test.
	if (!databaseExists) {
	    try {
		InputStream is = getAssets().open("uscar.db");
		OutputStream os = new FileOutputStream(database);
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read returns -1 at end of stream.
		while ((length = is.read(buffer)) > 0) {
		    os.write(buffer, 0, length);
		}

		os.flush();
		os.close();
		is.close();

	    } catch (Exception e) {

	    }
	}

	new Handler().postDelayed(secondScreen, 2000);

    }

    Runnable secondScreen = new Runnable() {

	@Override
	public void run() {
	    SQLiteDatabase db1 = null;
	    Cursor cur = null;
	    try {

		db1 = ctx.openOrCreateDatabase("uscar.db",
			SQLiteDatabase.OPEN_READWRITE
				| SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db1.setLocale(Locale.getDefault());
		cur = db1.query("testtype", null, null, null, null,
			null, null);
		// An empty testtype table makes the getString below throw, which the catch routes to
		// Province.
		cur.moveToFirst();
		String type = cur.getString(1);
		cur.close();
		db1.close();
		if (type != null) {
		    Intent testintent = new Intent(ctx, MainActivity.class);
		    testintent.putExtra("state", type);
		    ctx.startActivity(testintent);
		    finish();

		} else {
		    Intent testintent = new Intent(ctx, Province.class);
		    ctx.startActivity(testintent);
		    finish();
		}
	    } catch (Exception e) {
		if (cur != null) {
		    cur.close();
		}
		if (db1 != null) {
		    db1.close();
		}
		Intent testintent = new Intent(ctx, Province.class);
		ctx.startActivity(testintent);
		finish();
	    }
	}
    };
}

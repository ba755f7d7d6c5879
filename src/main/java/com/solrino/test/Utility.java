/*
 * Holds one static helper that shows a dialog with a title, a message and an OK button, whose null
 * listener just dismisses it.
 */
package com.solrino.test;

import android.app.AlertDialog;
import android.content.Context;

public class Utility {

	/**
	 * Tells the user something: a dialog with this title and message and an OK button that
	 * closes it.
	 */
	public static void showDialog(Context ctx, String title, String message) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

}

/*
 * Shared test helpers that act on Robolectric activities as a user would. Screens are started with
 * setup(), which runs them up to resumed and visible. tap finds a view by its exact text, clicks
 * it and then drains the main looper. opened takes the next intent an activity started and asserts
 * its target class, so tests move from screen to screen by intents.
 */
package com.solrino.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests do as a user: start a screen, tap a view by its label, see what opened. */
class Screens {

	/** Starts the launcher, which copies the shipped database into the app's database file. */
	static void installDatabase() {
		Robolectric.buildActivity(TestDataBaseActivity.class).setup();
	}

	/** Starts the app as a launcher does, with the manifest's launcher intent, and lets time pass. */
	static Activity launch(long millis) {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solrino.test");
		// Checks that the manifest's launcher is TestDataBaseActivity before starting it with that
		// same intent.
		assertEquals(TestDataBaseActivity.class.getName(), intent.getComponent().getClassName());
		Activity splash = start(TestDataBaseActivity.class, intent);
		// Moves the main looper's clock ahead by millis and runs the delayed work that falls due,
		// such as the launcher's timed switch.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
		return splash;
	}

	/** Counts the rows of a table in the app's database. */
	static long rows(Activity screen, String table) {
		// Uses the same file name as the app's database; mode 0 is private.
		SQLiteDatabase db = screen.openOrCreateDatabase("uscar.db", 0, null);
		long count = DatabaseUtils.queryNumEntries(db, table);
		db.close();
		return count;
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void tap(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches case-insensitively and by substring, so the next line keeps
		// only exact matches. The assert then requires exactly one, and names the label if there
		// is not.
		activity.getWindow().getDecorView().findViewsWithText(found, label,
				View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(view -> !((TextView) view).getText().toString().equals(label));
		assertEquals(label, 1, found.size());
		found.get(0).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Lets a screen's background work end, and runs what it hands back to the main thread. */
	static void waitUntilFinished(Activity activity) {
		// Runs at most 500 rounds of 10 ms, about five seconds. Each round runs main-looper work
		// and also sleeps in real time, because the posting thread runs on the real clock, not the
		// looper's.
		for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue(activity.isFinishing());
	}

	static Intent opened(Activity activity, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so successive calls check the
		// screens opened in order.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}

/*
 * Tests the state picker, the home screen, Help and More, each on a freshly installed database.
 * The picker needs both a state and a vehicle type, in either order, and saves the pair as one row
 * of the testtype table before opening home. Home's Change button empties that table. savedPicks
 * reads the table back so the tests can check what the picker stored.
 */
package com.solrino.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	@Before
	public void install() {
		Screens.installDatabase();
	}

	private String[] savedPicks(Province province) {
		// Opens the same uscar.db file the app uses; column 1 of testtype holds the pick text.
		SQLiteDatabase db = province.openOrCreateDatabase("uscar.db", 0, null);
		Cursor rows = db.query("testtype", null, null, null, null, null, null);
		// The array is sized from the row count, so the loop fills every slot, and an empty table
		// gives an empty array.
		String[] picks = new String[rows.getCount()];
		for (int i = 0; rows.moveToNext(); i++)
			picks[i] = rows.getString(1);
		rows.close();
		db.close();
		return picks;
	}

	@Test
	public void stateAndVehicleInEitherOrderSaveOnePickAndOpenHome() {
		Province province = Screens.start(Province.class, null);
		Screens.tap(province, "CDL");
		// A vehicle type tapped first only asks for the state; the Ohio click then completes the
		// pick.
		assertEquals("Please Choose State", ShadowToast.getTextOfLatestToast());
		province.findViewById(R.id.Ohio).performClick();
		assertEquals("Ohio - CDL", Screens.opened(province, MainActivity.class)
				.getStringExtra("state"));
		assertTrue(province.isFinishing());
		// Exactly one row: choosing both parts saves a single pick, not one per tap.
		assertArrayEquals(new String[] { "Ohio - CDL" }, savedPicks(province));

		province = Screens.start(Province.class, null);
		Screens.tap(province, "Hawaii");
		assertEquals("Please Choose Vehicle Type", ShadowToast.getTextOfLatestToast());
		Screens.tap(province, "Car");
		assertEquals("Hawaii - Car", Screens.opened(province, MainActivity.class)
				.getStringExtra("state"));
	}

	@Test
	public void doneBeforeBothAsksForTheStateAndBackGoesToTheLauncher() {
		Province province = Screens.start(Province.class, null);
		Screens.tap(province, "Alaska");
		// Done with only the state chosen shows a dialog instead of opening home.
		Screens.tap(province, "Done");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("choose State", shadowOf(dialog).getTitle().toString());
		Screens.tap(province, "Back");
		Screens.opened(province, TestDataBaseActivity.class);
	}

	@Test
	public void homeShowsThePickAndOpensEachScreen() {
		Intent intent = new Intent().putExtra("state", "Iowa - Car");
		MainActivity home = Screens.start(MainActivity.class, intent);
		assertEquals("Iowa - Car",
				((TextView) home.findViewById(R.id.text_titlebar)).getText().toString());
		Screens.tap(home, "Questions");
		Screens.opened(home, QuestionActivity.class);
		Screens.tap(home, "Practice Test");
		Screens.opened(home, QuestionActivity.class);
		Screens.tap(home, "Help");
		Screens.opened(home, Help.class);
		Screens.tap(home, "More");
		Screens.opened(home, ActivityMore.class);

		Province province = Screens.start(Province.class, null);
		// Saves a pick first so the test can see the next tap clear it: the table is empty
		// afterwards.
		province.createDatabase("Iowa - Car");
		Screens.tap(home, "Change State or Vehicle Type");
		Screens.opened(home, Province.class);
		assertEquals(0, savedPicks(province).length);
	}

	@Test
	public void helpBackGoesHome() {
		Help help = Screens.start(Help.class, null);
		Screens.tap(help, "Back");
		Screens.opened(help, MainActivity.class);
		assertTrue(help.isFinishing());
	}

	@Test
	public void moreOpensEachAddressInTheWebViewAndReviewsInTheMarket() {
		String[][] links = { { "Suggestions", "https://page.example/drivingtests" },
				{ "Refer a friend", "https://page.example/drivingtests" },
				{ "Submit a question", "https://blog.example" },
				{ "Facebook page", "https://page.example/drivingtests" },
				{ "Twitter", "https://feed.example/drivingtests" } };
		for (String[] link : links) {
			ActivityMore more = Screens.start(ActivityMore.class, null);
			Screens.tap(more, link[0]);
			WebView web = (WebView) more.findViewById(R.id.webview);
			// The label is the assertion message, so a failing link names itself.
			assertEquals(link[0], link[1], shadowOf(web).getLastLoadedUrl());
		}
		ActivityMore more = Screens.start(ActivityMore.class, null);
		Screens.tap(more, "Review app");
		Intent market = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Review app opens the market view for the package's own id.
		assertEquals("market://details?id=com.solrino.test", market.getDataString());
	}
}

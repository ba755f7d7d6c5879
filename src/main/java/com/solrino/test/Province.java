/*
 * Collects one state and one vehicle type in either order, then stores the label pair and returns
 * to MainActivity. The first click records its label in selected_type and asks for the other
 * choice. The second click builds "State - Vehicle", passes it to MainActivity as the "state"
 * extra, inserts it into testtype, and finishes.
 */
package com.solrino.test;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class Province extends Activity {

	Context ctx;
	String selected_type = null;
	/**
	 * Reset in both onCreate and onResume, so both choices must be made again each time the screen
	 * returns to the foreground.
	 */
	Boolean state_selected = false;
	Boolean vehicle_selected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_province);
		ctx = this;
		state_selected = false;
		vehicle_selected = false;
	}

	

	public void onClickVehicle(View view) {
		int id = view.getId();
		TextView tv = (TextView) findViewById(id);
		vehicle_selected = true;
		// Example: tapping "Hawaii" stores selected_type "Hawaii", and then tapping "Car" gives
		// "Hawaii - Car". Tapping a vehicle twice before a state only replaces the stored vehicle
		// label.
		if (vehicle_selected && state_selected) {
			selected_type = selected_type + " - " + tv.getText().toString();
			Intent myintent = new Intent(ctx, MainActivity.class);
			myintent.putExtra("state", selected_type);
			// CLEAR_TOP brings an existing MainActivity in this task to the front and removes the
			// screens above it, instead of stacking another copy.
			myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myintent);
			createDatabase(selected_type);
			selected_type = null;
			finish();
		} else {
			Toast.makeText(ctx, "Please Choose State", 2000).show();
			selected_type = tv.getText().toString();
		}
	}

	public void onClickHawaii(View view) {
		int id = view.getId();
		TextView tv = (TextView) findViewById(id);

		state_selected = true;
		if (vehicle_selected && state_selected) {
			// The state label goes first here too, so both click orders produce the same "State -
			// Vehicle" text.
			selected_type = tv.getText().toString() + " - " + selected_type;
			Intent myintent = new Intent(ctx, MainActivity.class);
			myintent.putExtra("state", selected_type);
			myintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myintent);
			createDatabase(selected_type);
			selected_type = null;
			finish();

		} else {
			Toast.makeText(ctx, "Please Choose Vehicle Type", 2000).show();
			selected_type = tv.getText().toString();
		}
	}

	/**
	 * The selection handlers finish this activity once both choices are made. After a resume both
	 * flags are false again, so this path normally shows the dialog.
	 */
	public void onClickDone(View view) {
		if (state_selected && vehicle_selected) {
			Intent testintent = new Intent(ctx, MainActivity.class);
			ctx.startActivity(testintent);
		} else
			Utility.showDialog(ctx, "choose State",
					"Please choose state and vehichle type");

	}

	public void onClickBack(View view) {
		Intent myintent = new Intent(ctx, TestDataBaseActivity.class);
		startActivity(myintent);
		finish();

	}

	/**
	 * Creates testtype if needed and appends one row. Every failure, including a failed insert, is
	 * swallowed, so the caller cannot tell whether the row was saved.
	 */
	public void createDatabase(String type) {
		try {
			SQLiteDatabase db1 = ctx.openOrCreateDatabase("uscar.db",
					SQLiteDatabase.CREATE_IF_NECESSARY, null);
			db1.setLocale(Locale.getDefault());
			String query = "CREATE TABLE IF NOT EXISTS testtype (id integer primary key autoincrement, type TEXT);";
			db1.execSQL(query);
			ContentValues values = new ContentValues();
			values.put("type", type);

			db1.insertOrThrow("testtype", null, values);
			db1.close();
		} catch (Exception e) {

		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// selected_type is not reset here. A stale label can be combined with the next click only
		// after a fresh first click overwrites it.
		state_selected = false;
		vehicle_selected = false;

	}

}

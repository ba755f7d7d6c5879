/*
 * Main menu that shows the chosen state and vehicle in its title bar and opens the question, help,
 * more and province screens. Changing province first empties the testtype table in uscar.db, which
 * Province later refills with one new choice.
 */
package com.solrino.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class MainActivity extends Activity {

	Context ctx ;
	String state = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screens that come back here without extras, such as Help or QuestionActivity, leave
		// state as the empty string.
		Bundle extra =getIntent().getExtras();
		if(extra!=null)
		state = extra.getString("state");
		
		setContentView(R.layout.activity_main);
		ctx = this;
		TextView tv = (TextView)findViewById(R.id.text_titlebar);
		tv.setText(state);
	}

	
	public void onClickQuestions(View view)
	{
		Intent myintent = new Intent(ctx,QuestionActivity.class);

		startActivity(myintent);
		
	}
	public void onClickPracticeTest(View view)
	{
		Intent myintent = new Intent(ctx,QuestionActivity.class);
		startActivity(myintent);
		
	}
	public void onClickOfficialHandbook(View view)
	{
		
	}
	public void onClickChangeProvince(View view)
	{
		// Clearing happens before Province opens, so the old choice is gone even if the user
		// leaves Province without picking again.
		dropTable();
		Intent myintent = new Intent(ctx,Province.class);
		startActivity(myintent);
	}
	public void onClickHelp(View view)
	{
		Intent myintent = new Intent(ctx,Help.class);
		startActivity(myintent);
	}
	public void onClickMore(View view)
	{
		Intent myintent = new Intent(ctx,ActivityMore.class);
		startActivity(myintent);
	}
	
	/**
	 * Deletes every row of testtype but keeps the table. If the table does not exist yet, delete
	 * throws, and the catch just closes the database.
	 */
	public void dropTable()
	{
		SQLiteDatabase db1 = null;
		try
		{
			db1 = ctx.openOrCreateDatabase("uscar.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
			db1.setLocale(Locale.getDefault());
			db1.delete("testtype", null, null);
			db1.close();
		}catch(Exception e)
		{
			if(db1!=null)
				db1.close();
		}
	}

}

/*
 * Menu that opens the Test screen with a "table" extra naming the question set: all, favorite,
 * sign or rule. The favorite choice first checks the favorite table in uscar.db and opens Test
 * only when that table has rows.
 */
package com.solrino.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import java.util.Locale;

public class QuestionActivity extends Activity{
	Context ctx ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questions);
		ctx = this ;
	}
	
	public void onClickBack(View view)
	{
		Intent myintent = new Intent(ctx,MainActivity.class);
		startActivity(myintent);
		finish();
	}
	
	public void onClickAllQuestions(View view)
	{
		Intent myintent = new Intent(ctx,Test.class);
		myintent.putExtra("table", "all");
		startActivity(myintent);
		finish();
	}
	
	/**
	 * If the favorite table does not exist, query throws and the catch shows the dialog. If the
	 * table exists but is empty, nothing happens and no dialog appears.
	 */
	public void onClickFavouriteQuestions(View view)
	{
		Cursor cur = null;
		SQLiteDatabase db1 = null;
		try
		{
		db1 = openOrCreateDatabase("uscar.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db1.setLocale(Locale.getDefault());
		
		cur = db1.query("favorite", null, null, null, null, null, null);
		if(cur.getCount()>0)
		{	
				Intent myintent = new Intent(ctx,Test.class);
				myintent.putExtra("table", "favorite");
				startActivity(myintent);
				finish();
		}
		// The database and cursor are closed after Test is started. finish only schedules closing
		// this activity, so this code still runs.
		db1.close();
		cur.close();
		}catch(Exception e)
		{
			if(db1!=null)
				db1.close();
			if(cur!=null)
				cur.close();
				Utility.showDialog(ctx, "NO Item", "There is no favorite question please make favorite first");
		}

	}
	
	public void onClickSignQuestions(View view)
	{
		Intent myintent = new Intent(ctx,Test.class);
		myintent.putExtra("table", "sign");
		startActivity(myintent);
		finish();
	}
	
	public void onClickRuleQuestions(View view)
	{
		Intent myintent = new Intent(ctx,Test.class);
		myintent.putExtra("table", "rule");
		startActivity(myintent);
		finish();
	}

}

/*
 * Runs a quiz screen that steps through the rows of a table in the uscar.db SQLite database, one
 * question at a time. onCreate picks the table and the starting row from the "table" extra, and
 * setquestion copies that row's sign, question, four option strings and answer into fields and
 * views. The click handlers work from those fields. radioclick colours the pick and counts a
 * correct answer once per row index, and onClickAnswer reveals the answer. onClickNext and
 * onClickPrior move questionNo and reload, and onClickFavourite copies the current row into the
 * favorite table. Every handler posts its work through a new Handler on the UI thread.
 */
package com.solrino.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Test extends Activity {
    TextView question_text;
    ImageView question_image;
    RadioButton option1;
    RadioButton option2;
    RadioButton option3;
    RadioButton option4;
    RadioGroup radioGroup;
    Context ctx;
    String sign;
    String question;
    String option1_str, option2_str, option3_str, option4_str;
    String ans;
    String table;
    /**
     * Zero-based cursor position of the shown row; it is also the key stored in scored.
     */
    int questionNo = 0;
    int ans_option = 0;
    /**
     * Row count of the current table, refreshed on every load and used both for the counter and as
     * the score denominator.
     */
    int total_question = 0;
    int result_score = 0;
    /**
     * Row indexes already counted, so picking the right answer again on a revisited question never
     * raises result_score twice.
     */
    Set<Integer> scored = new HashSet<Integer>();
    String table_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Bundle extras = getIntent().getExtras();

	if (extras != null) {
	    table = extras.getString("table");
	}
	setContentView(R.layout.list_question);
	ctx = this;

	question_text = (TextView) findViewById(R.id.textview_question);
	question_image = (ImageView) findViewById(R.id.imageview_image);
	option1 = (RadioButton) findViewById(R.id.radio_button_1);
	option2 = (RadioButton) findViewById(R.id.radio_button_2);
	option3 = (RadioButton) findViewById(R.id.radio_button_3);
	option4 = (RadioButton) findViewById(R.id.radio_button_4);
	radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
	// Every table value except "favorite" reads rows from "albama". "all", "rule" and "sign" only
	// choose the starting row, so "sign" begins at position 257 of that same table.
	table_name = "albama";
	if (table.equalsIgnoreCase("all")) {
	    questionNo = 0;
	}
	if (table.equalsIgnoreCase("favorite")) {
	    table_name = "favorite";
	}
	if (table.equalsIgnoreCase("sign")) {
	    questionNo = 257;
	}
	if (table.equalsIgnoreCase("rule")) {
	    questionNo = 0;
	}
	setquestion(questionNo);

    }

    /**
     * Queries every row of table_name in default order, moves to question_No and reads columns 1
     * to 7 by index, so a table must hold sign, question, option1-4 and answer in that order after
     * its first column. Any exception, such as a position past the last row, goes to the catch,
     * which only closes handles and leaves the previous question on screen.
     */
    public void setquestion(int question_No) {
	SQLiteDatabase db1 = null;
	Cursor cur = null;

	try {
	    // Clears the green and red marks from the last question before the new one is shown.
	    refreshcolor();
	    db1 = openOrCreateDatabase("uscar.db",
		    SQLiteDatabase.OPEN_READWRITE
			    | SQLiteDatabase.CREATE_IF_NECESSARY, null);
	    db1.setLocale(Locale.getDefault());
	    cur = db1.query(table_name, null, null, null, null, null, null);
	    cur.moveToPosition(question_No);

	    sign = cur.getString(1);// sign
	    String imag_path = "img/" + sign;
	    question = cur.getString(2);// question
	    option1_str = cur.getString(3);// option1
	    option2_str = cur.getString(4);// option2
	    option3_str = cur.getString(5);// option3
	    option4_str = cur.getString(6);// option4
	    ans = cur.getString(7);// ans

	    question_text.setText(question);
	    // An empty sign gives the bare path "img/", meaning no image; otherwise the bitmap is
	    // decoded from assets under img/.
	    if (imag_path.equalsIgnoreCase("img/")) {
		question_image.setImageBitmap(null);
	    } else {
		try {
		    InputStream is = ctx.getAssets().open(imag_path);
		    Bitmap bmp = BitmapFactory.decodeStream(is);
		    question_image.setImageBitmap(bmp);
		    is.close();
		} catch (Exception e) {

		}

	    }
	    option1.setText(option1_str);
	    option2.setText(option2_str);
	    option3.setText(option3_str);
	    option4.setText(option4_str);
	    // With questionNo 2 and 40 rows, the counter below reads "3/40".
	    total_question = cur.getCount();
	    cur.close();
	    db1.close();
	    TextView tv = (TextView) findViewById(R.id.question_no);
	    tv.setText(String.valueOf(questionNo + 1) + "/" + total_question);
	    // Unchecks all options so the new question starts with no selection.
	    radioGroup.clearCheck();
	} catch (Exception e) {
	    if (db1 != null) {
		db1.close();
	    }
	    if (cur != null) {
		cur.close();
	    }
	}
    }

    public void onClickPrior(View view) {
	new Handler().post(new Runnable() {
	    @Override
	    public void run() {
		// Stops at row 0, so Prior on the first question does nothing.
		if (questionNo > 0) {
		    questionNo--;
		    setquestion(questionNo);
		}

	    }
	});

    }

    public void onClickAnswer(View view) {
	new Handler().post(new Runnable() {
	    @Override
	    public void run() {
		try {
		    // Case-insensitive text match against ans; this only marks and checks options and
		    // leaves result_score unchanged.
		    if (option1_str.equalsIgnoreCase(ans)) {
			option1.setBackgroundColor(Color.GREEN);
			option1.setChecked(true);
		    }
		    if (option2_str.equalsIgnoreCase(ans)) {
			option2.setBackgroundColor(Color.GREEN);
			option2.setChecked(true);
		    }
		    if (option3_str.equalsIgnoreCase(ans)) {
			option3.setBackgroundColor(Color.GREEN);
			option3.setChecked(true);
		    }
		    if (option4_str.equalsIgnoreCase(ans)) {
			option4.setBackgroundColor(Color.GREEN);
			option4.setChecked(true);
		    }
		} catch (Exception e) {

		}
	    }
	});
    }

    public void onClickNext(View view) {
	new Handler().post(new Runnable() {
	    @Override
	    public void run() {
		// Reduces to questionNo < total_question - 1. With 40 rows it advances up to index 39, and
		// a click on index 39 opens the score dialog. If no row ever loaded, total_question is 0
		// and the dialog opens at once with 0/0.
		if (!(questionNo > total_question - 1)
			&& questionNo != total_question - 1) {
		    questionNo++;
		    setquestion(questionNo);
		} else {
		    Dialog dialog = new Dialog(ctx);

		    dialog.setContentView(R.layout.dialog_layout);
		    dialog.setTitle("Your Score");
		    dialog.setCancelable(true);
		    TextView textview_score = (TextView) dialog
			    .findViewById(R.id.textview_score1);
		    TextView text_score_massege = (TextView) dialog
			    .findViewById(R.id.textview_result_message);
		    // The score is shown out of the table's row count, not out of the questions actually
		    // answered.
		    textview_score.setText(String.valueOf(result_score) + "/"
			    + total_question);
		    text_score_massege.setText("Congrats you are Completed Test");

		    ImageView facebook = (ImageView) dialog
			    .findViewById(R.id.facebook);
		    facebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Both share activities receive result_score as the "score" extra.
			    Intent intent = new Intent(Test.this,
				    FacebookActivity.class);
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    intent.putExtra("score", result_score);
			    startActivity(intent);
			}
		    });

		    ImageView twitter = (ImageView) dialog
			    .findViewById(R.id.twitter);
		    twitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(Test.this,
				    TwitterAuthorizationActivity.class);
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    intent.putExtra("score", result_score);
			    startActivity(intent);
			}
		    });

		    dialog.show();

		    Button homebutton = (Button) dialog
			    .findViewById(R.id.button_home);
		    Button retakbutton = (Button) dialog
			    .findViewById(R.id.button_retake);

		    homebutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    Intent myintent = new Intent(ctx, MainActivity.class);
			    startActivity(myintent);
			    finish();
			}
		    });
		    retakbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Starts a new Test with the same table extra, so questionNo, result_score and
			    // scored begin again from zero.
			    Intent myintent = new Intent(ctx, Test.class);
			    myintent.putExtra("table", table);
			    startActivity(myintent);
			    finish();
			}
		    });
		}
	    }
	});

    }

    /**
     * Saves the shown question as a row of favorite, creating the table first so that a later load
     * from it finds the column order setquestion expects.
     */
    public void onClickFavourite(View view) {
	new Handler().post(new Runnable() {
	    @Override
	    public void run() {
		try {
		    SQLiteDatabase db1 = ctx.openOrCreateDatabase("uscar.db",
			    SQLiteDatabase.OPEN_READWRITE
				    | SQLiteDatabase.CREATE_IF_NECESSARY,
			    null);
		    db1.setLocale(Locale.getDefault());

		    db1.execSQL("CREATE TABLE IF NOT EXISTS favorite ("
			    + "id integer primary key autoincrement, "
			    + "sign TEXT,question TEXT," + "option1 TEXT,"
			    + "option2 TEXT," + "option3 TEXT,"
			    + "option4 TEXT,answer TEXT);");

		    Cursor cur = db1.query("favorite", null, null, null, null,
			    null, null);

		    // Scans every favorite row and compares its question column with the shown question
		    // case-insensitively; a match closes both handles and returns without inserting.
		    for (int i = 0; i < cur.getCount(); i++) {
			cur.moveToPosition(i);
			if (cur.getString(2).equalsIgnoreCase(question)) {
			    Toast.makeText(ctx,
				    "This question is already your favorite question",
				    Toast.LENGTH_LONG).show();
			    cur.close();
			    db1.close();
			    return;
			}
		    }
		    cur.close();
		    ContentValues values = new ContentValues();
		    values.put("sign", sign);
		    values.put("question", question);
		    values.put("option1", option1_str);
		    values.put("option2", option2_str);
		    values.put("option3", option3_str);
		    values.put("option4", option4_str);
		    values.put("answer", ans);
		    // A failed insert throws into the empty catch, so no toast appears.
		    db1.insertOrThrow("favorite", null, values);
		    db1.close();
		    Toast.makeText(ctx,
			    "This question add as your favorite question",
			    2000).show();

		} catch (Exception e) {

		}
	    }
	});

    }

    public void onClickBack(View view) {
	new Handler().post(new Runnable() {
	    @Override
	    public void run() {
		// Returns to QuestionActivity and removes this screen from the back stack.
		Intent myintent = new Intent(ctx, QuestionActivity.class);
		startActivity(myintent);
		finish();
	    }
	});

    }

    public void radioclick(View view) {
	new Handler().post(new Runnable() {
	    @Override
	    public void run() {
		try {
		    refreshcolor();
		    // With nothing checked the lookup finds no button, the next call throws, and the catch
		    // leaves all options uncoloured.
		    int selected_ans_id = radioGroup.getCheckedRadioButtonId();
		    RadioButton selected_radio_btn = (RadioButton) findViewById(selected_ans_id);
		    String selected_text = selected_radio_btn.getText()
			    .toString();

		    if (selected_text.equalsIgnoreCase(ans)) {
			selected_radio_btn.setBackgroundColor(Color.GREEN);
			// Set.add returns false for an index already present: right on question 5, away and
			// back, right again still adds one point.
			if (scored.add(questionNo)) {
			    result_score++;
			}
		    } else {
			selected_radio_btn.setBackgroundColor(Color.RED);
		    }

		    // Also marks the correct option, so a wrong pick shows red beside the green answer.
		    if (option1_str.equalsIgnoreCase(ans)) {
			option1.setBackgroundColor(Color.GREEN);
		    }
		    if (option2_str.equalsIgnoreCase(ans)) {
			option2.setBackgroundColor(Color.GREEN);
		    }
		    if (option3_str.equalsIgnoreCase(ans)) {
			option3.setBackgroundColor(Color.GREEN);
		    }
		    if (option4_str.equalsIgnoreCase(ans)) {
			option4.setBackgroundColor(Color.GREEN);
		    }

		} catch (Exception e) {

		}
	    }
	});
    }

    /**
     * Resets all four options; called before every load and every pick.
     */
    public void refreshcolor() {
	option1.setBackgroundColor(Color.TRANSPARENT);
	option2.setBackgroundColor(Color.TRANSPARENT);
	option3.setBackgroundColor(Color.TRANSPARENT);
	option4.setBackgroundColor(Color.TRANSPARENT);
    }
}

/*
 * Tests the question sets and the quiz screen. The quiz class is written out in full as
 * com.solrino.test.Test because JUnit's Test annotation takes the short name. open taps a set on
 * the questions screen and starts the quiz with the intent that tap produced, so each test sees
 * the quiz as the app starts it. The installed database holds 265 questions, and the sign
 * questions start at 258.
 */
package com.solrino.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	@Before
	public void install() {
		Screens.installDatabase();
	}

	/** Taps a question set on the questions screen and opens the quiz that it starts. */
	private com.solrino.test.Test open(String set) {
		QuestionActivity questions = Screens.start(QuestionActivity.class, null);
		Screens.tap(questions, set);
		return Screens.start(com.solrino.test.Test.class,
				Screens.opened(questions, com.solrino.test.Test.class));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Option buttons show their state by background colour: green for the right answer, red for a
	 * wrong pick, transparent otherwise.
	 */
	private static int colour(Activity screen, int id) {
		return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void eachSetStartsTheQuizAtItsFirstQuestion() {
		assertEquals("1/265", text(open("All Questions"), R.id.question_no));
		assertEquals("1/265", text(open("Rule Questions"), R.id.question_no));
		com.solrino.test.Test signs = open("Sign Questions");
		// The sign set starts at 258 but still counts out of 265, and its questions carry an
		// image.
		assertEquals("258/265", text(signs, R.id.question_no));
		assertNotNull(((ImageView) signs.findViewById(R.id.imageview_image)).getDrawable());

		QuestionActivity questions = Screens.start(QuestionActivity.class, null);
		Screens.tap(questions, "Back");
		Screens.opened(questions, MainActivity.class);
	}

	@Test
	public void favouriteSavesAQuestionOnceAndTheFavouriteSetShowsIt() {
		QuestionActivity questions = Screens.start(QuestionActivity.class, null);
		Screens.tap(questions, "Favourite");
		// With no saved favourites, the Favourite set shows a dialog instead of opening the quiz.
		assertEquals("NO Item", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		com.solrino.test.Test quiz = open("All Questions");
		Screens.tap(quiz, "Favourite");
		assertEquals("This question add as your favorite question",
				ShadowToast.getTextOfLatestToast());
		Screens.tap(quiz, "Favourite");
		assertEquals("This question is already your favorite question",
				ShadowToast.getTextOfLatestToast());
		// The second tap on the same question added no row.
		assertEquals(1, Screens.rows(quiz, "favorite"));

		quiz = open("Favourite");
		// The favourite set opens the quiz on the favorite table, numbered 1/1 for its one saved
		// question.
		assertEquals("favorite", quiz.getIntent().getStringExtra("table"));
		assertEquals("1/1", text(quiz, R.id.question_no));
		assertEquals("Rule 1: What does a solid yellow center line mean?", text(quiz, R.id.textview_question));
	}

	@Test
	public void optionsArePaintedAndScored() {
		com.solrino.test.Test quiz = open("All Questions");
		Screens.tap(quiz, "Prior");
		// Prior on the first question stays on the first question.
		assertEquals("1/265", text(quiz, R.id.question_no));

		quiz.findViewById(R.id.radio_button_2).performClick();
		// A direct performClick does not drain the looper as Screens.tap does, so the work the
		// click posted is run here before colours and score are read.
		ShadowLooper.idleMainLooper();
		assertEquals(Color.RED, colour(quiz, R.id.radio_button_2));
		assertEquals(Color.GREEN, colour(quiz, R.id.radio_button_1));
		// A wrong pick scores 0 and shows the right answer, option 1, in green.
		assertEquals(0, quiz.result_score);
		quiz.findViewById(R.id.radio_button_1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Color.GREEN, colour(quiz, R.id.radio_button_1));
		// Picking again clears the earlier red, and the right answer raises the score to 1.
		assertEquals(Color.TRANSPARENT, colour(quiz, R.id.radio_button_2));
		assertEquals(1, quiz.result_score);

		Screens.tap(quiz, "Next");
		assertEquals("2/265", text(quiz, R.id.question_no));
		assertEquals(Color.TRANSPARENT, colour(quiz, R.id.radio_button_1));
		Screens.tap(quiz, "Answer");
		// Answer shows the right option in green without any pick.
		assertEquals(Color.GREEN, colour(quiz, R.id.radio_button_1));
		Screens.tap(quiz, "Prior");
		quiz.findViewById(R.id.radio_button_1).performClick();
		ShadowLooper.idleMainLooper();
		// Picking the right answer again on an answered question leaves the score at 1, so each
		// question counts once.
		assertEquals(1, quiz.result_score);
	}

	@Test
	public void theLastQuestionShowsTheScoreWithHomeRetakeAndSharing() {
		com.solrino.test.Test quiz = open("Sign Questions");
		quiz.findViewById(R.id.radio_button_2).performClick();
		// From 258, seven Next taps reach 265, the last question, and the eighth opens the score
		// dialog instead of another question.
		for (int i = 0; i < 8; i++)
			Screens.tap(quiz, "Next");
		Dialog score = ShadowDialog.getLatestDialog();
		// The dialog shows the score over the set's total of 265.
		assertEquals("1/265", ((TextView) score.findViewById(R.id.textview_score1)).getText());

		score.findViewById(R.id.button_retake).performClick();
		// Retake starts the sign set again at 258.
		Intent retake = Screens.opened(quiz, com.solrino.test.Test.class);
		assertEquals("258/265", text(Screens.start(com.solrino.test.Test.class, retake),
				R.id.question_no));
		score.findViewById(R.id.facebook).performClick();
		// Both sharing buttons pass the score on as the "score" extra.
		assertEquals(1, Screens.opened(quiz, FacebookActivity.class).getIntExtra("score", -1));
		score.findViewById(R.id.twitter).performClick();
		assertEquals(1, Screens.opened(quiz, TwitterAuthorizationActivity.class)
				.getIntExtra("score", -1));
		score.findViewById(R.id.button_home).performClick();
		Screens.opened(quiz, MainActivity.class);
	}
}

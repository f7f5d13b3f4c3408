/*
 * Robolectric tests of the course flow against the backend stub: Home's course cards, the lesson
 * list in Course_SencondryPage, playing a lesson in Corse_ThreePage, points, top-up and giving up.
 * Helpers build a fresh Home and pick a card by list row and grid column, open a lesson list by
 * following the intent a card starts, start a lesson only after its first question has come, and
 * answer right until the completion dialog. Tests answer through Lesson and read toasts, spoken
 * text and dialogs from Robolectric shadows.
 */
package com.calriren.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calriren.Harness;
import com.calriren.child.Course_Home;
import com.calriren.us.BuyGold;
import com.calriren.us.Home;
import com.calriren.us.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

public class CourseTest extends Harness {
	/**
	 * Set by card, so it is the Course_Home inside the latest Home built.
	 */
	private Course_Home home;

	private View card(int row, int col) {
		// Each call builds a new Home, so a test calling card twice gets a fresh screen each time.
		home = (Course_Home) Robolectric.buildActivity(Home.class).setup().get().getLocalActivityManager().getActivity("Course_Home");
		ListView list = (ListView) home.findViewById(R.id.course_show_listview);
		// The list adapter is set only once the course list reply has arrived.
		waitFor(() -> list.getAdapter() != null);
		// row picks a row of the course list, col a card within that row's grid; views are built
		// without reuse.
		GridView grid = (GridView) list.getAdapter().getView(row, null, list).findViewById(R.id.course_show_gridview);
		return grid.getAdapter().getView(col, null, grid).findViewById(R.id.course_gridview_img);
	}

	/** Opens a course's lesson list from its card on Home, as a player would. */
	private Course_SencondryPage open(int row, int col, android.os.Bundle extras) {
		// Tapping the card starts the lesson list; the intent is captured from home rather than
		// launched.
		card(row, col).performClick();
		Intent intent = nextStarted(home);
		// Extras let a test hand in what a finished lesson sends back, as
		// aGuestPlaysALessonToItsEndAndMovesOn does.
		if (extras != null) {
			intent.putExtras(extras);
		}
		Course_SencondryPage page = Robolectric.buildActivity(Course_SencondryPage.class, intent).setup().get();
		// The lesson gallery's adapter comes only after the lessons reply.
		waitFor(() -> gallery(page).getAdapter() != null);
		return page;
	}

	private static Gallery gallery(Course_SencondryPage page) {
		return (Gallery) page.findViewById(R.id.gallery1);
	}

	private static Button start(Course_SencondryPage page, int position) {
		// Each call builds a new item view, so a click here acts on that item's own button.
		return (Button) gallery(page).getAdapter().getView(position, null, gallery(page)).findViewById(R.id.start);
	}

	private static Corse_ThreePage startLesson(Course_SencondryPage page, int position) {
		start(page, position).performClick();
		// The page is laid out only after its first question has come, as on a fast connection.
		ActivityController<Corse_ThreePage> controller = Robolectric.buildActivity(Corse_ThreePage.class, nextStarted(page)).create();
		// Blocks until the first question reply has come, before start and resume run.
		Lesson.waitForQuestion();
		Corse_ThreePage three = controller.start().postCreate(null).resume().visible().get();
		// Clears dialogs left from starting, so finish and the tests see only the lesson's own.
		ShadowAlertDialog.reset();
		return three;
	}

	/** Answers right until the completion dialog shows, and returns its button. */
	private static Button finish(Corse_ThreePage three) {
		// Fourteen right answers reach the completion dialog here; the assertNull before each
		// proves it does not come early.
		for (int i = 0; i < 14; i++) {
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			Lesson.answer(true);
			assertEquals("Right!", lastToast());
			// A right answer turns the check button into Continue to; clicking it moves to the
			// next question.
			assertEquals("Continue to", Lesson.check().getText().toString());
			Lesson.check().performClick();
		}
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		return (Button) done.findViewById(R.id.nostars_but);
	}

	@Test
	public void cardsOpenCoursesButShortcutNeedsALoginAndTypeOneIsClosed() {
		// Card (0,1) needs a login; with no userID stored it only toasts and starts nothing.
		card(0, 1).performClick();
		assertEquals("please log in first", lastToast());
		assertNull(nextStarted(home));
		// The card at row 1, column 1 is not clickable.
		assertFalse(card(1, 1).isClickable());
		card(0, 0).performClick();
		assertEquals(Course_SencondryPage.class.getName(), nextStarted(home).getComponent().getClassName());
		// Opening a card stores the course id and colour in the Application for the next screen.
		assertEquals("1", Lesson.app().getCourseID());
		assertEquals("#58cc02", Lesson.app().getImgRGB());
	}

	@Test
	public void aCourseListThatComesAfterHomeClosedIsDropped() throws Exception {
		Course_Show show;
		// The monitor is held across building and destroying Home, so the stub's reply cannot come
		// before Home is gone.
		synchronized (backend) {
			// the backend holds its reply until Home is gone
			org.robolectric.android.controller.ActivityController<Home> c = Robolectric.buildActivity(Home.class).setup();
			home = (Course_Home) c.get().getLocalActivityManager().getActivity("Course_Home");
			show = (Course_Show) home.getSupportFragmentManager().findFragmentById(R.id.course_show);
			c.pause().stop().destroy();
		}
		// The fragment is detached once Home is destroyed.
		assertNull(show.getActivity());
		// Waits up to 15 s for the late reply to reach the fragment's handler as message 1, then
		// idles so it is handled; the test passes if that throws nothing.
		for (long end = System.nanoTime() + 15_000_000_000L; !show.handler.hasMessages(1);) {
			assertTrue(System.nanoTime() < end);
			Thread.sleep(20);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void lessonListShowsLessonsLocksAndGoesBack() {
		Course_SencondryPage page = open(0, 0, null);
		// 0xff58cc02 is the course colour #58cc02 stored when the card was tapped, made fully
		// opaque.
		assertEquals(0xff58cc02, ((ColorDrawable) page.findViewById(R.id.seconde_linear).getBackground()).getColor());
		View first = gallery(page).getAdapter().getView(0, null, gallery(page));
		assertEquals("Lesson 1", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("Say hello", ((TextView) first.findViewById(R.id.content)).getText().toString());
		assertEquals("Start", start(page, 0).getText().toString());
		// Only the first lesson can be started; the second reads Lock in and is disabled.
		assertEquals("Lock in", start(page, 1).getText().toString());
		assertFalse(start(page, 1).isEnabled());
		page.findViewById(R.id.secondery_back).performClick();
		assertEquals(Home.class.getName(), nextStarted(page).getComponent().getClassName());
	}

	@Test
	public void fewPointsAskForATopUp() throws Exception {
		// User 1 with no top-up has 100 points, which the dialog shows.
		loginUser1(0);
		Course_SencondryPage page = open(0, 0, null);
		start(page, 0).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("My points:100"));
		// The positive button leads to top-up; the negative one, below, back to Home.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(BuyGold.class.getName(), nextStarted(page).getComponent().getClassName());

		page = open(0, 0, null);
		start(page, 0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(Home.class.getName(), nextStarted(page).getComponent().getClassName());
	}

	@Test
	public void aGuestPlaysALessonToItsEndAndMovesOn() {
		Course_SencondryPage page = open(0, 0, null);
		Corse_ThreePage three = startLesson(page, 0);
		Button next = finish(three);
		// After an error-free run the completion dialog's backdrop is barrier_ok.
		assertEquals(R.drawable.barrier_ok, shadowOf(((View) next.getParent()).getBackground()).getCreatedFromResId());
		next.performClick();
		Intent back = nextStarted(three);
		// The result names lesson index 0 under the Corse_ThreePage key; passed back to the list
		// it selects position 1, the next lesson.
		assertEquals(0, back.getIntExtra("Corse_ThreePage", -1));
		ShadowAlertDialog.reset();
		Course_SencondryPage again = open(0, 0, back.getExtras());
		assertEquals(1, gallery(again).getSelectedItemPosition());
		// A guest also gets a prompt to log in.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You are not logged in"));
	}

	@Test
	public void aLessonWhoseQuestionsFailToComeShowsNone() {
		Course_SencondryPage page = open(0, 0, null);
		// Stopping the stub before the lesson starts makes the question request fail.
		backend.stop();
		start(page, 0).performClick();
		Robolectric.buildActivity(Corse_ThreePage.class, nextStarted(page)).setup();
		Lesson.waitForQuestion();
		// The failed request leaves no questions and a disabled check button.
		assertTrue(Course_ThreePager_content.coThreePager_content.data.isEmpty());
		assertFalse(Lesson.check().isEnabled());
	}

	@Test
	public void fourWrongAnswersCostTheStarsAndTheFifthFails() {
		Corse_ThreePage three = startLesson(open(0, 0, null), 0);
		// Stars grey out from the fourth to the first, one per wrong answer.
		int[] stars = { R.id.ImageView04, R.id.ImageView03, R.id.ImageView02, R.id.ImageView01 };
		for (int star : stars) {
			// Read before answering, since the toast quotes the answer to the current question.
			String right = Lesson.app().anser;
			Lesson.answer(false);
			assertEquals("Wrong! The answer is: " + right, lastToast());
			assertEquals(R.drawable.stargray, shadowOf(three.findViewById(star).getBackground()).getCreatedFromResId());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		// The fifth wrong answer, with no stars left, shows the fail dialog whose button returns
		// to the lesson list.
		Lesson.answer(false);
		Button back = (Button) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.nostars_but);
		back.performClick();
		assertEquals(Course_SencondryPage.class.getName(), nextStarted(three).getComponent().getClassName());
	}

	@Test
	public void checkIgnoresSpacesAndTheCaseOfEnglishOnly() {
		Corse_ThreePage three = startLesson(open(0, 0, null), 0);
		// Spaces are ignored in every case, but letter case only when the text is all ASCII: "
		// GOOD  MORNING " and "你 好" match, while "你好a" against "你好A" fails.
		String[][] cases = { { "Good morning", " GOOD  MORNING ", "Right!" }, { "你好", "你 好", "Right!" },
				{ "你好A", "你好a", "Wrong! The answer is: 你好A" } };
		for (String[] c : cases) {
			// Sets the expected answer and the reply directly in the Application instead of
			// choosing words.
			Lesson.app().anser = c[0];
			Lesson.app().check = c[1];
			Lesson.check().performClick();
			assertEquals(c[2], lastToast());
			// A right answer turns the button into Continue to, so a second click moves on before
			// the next case.
			if (c[2].equals("Right!")) {
				Lesson.check().performClick();
			}
		}
	}

	/** The button of the shown points dialog whose picture is res, if one shows. */
	private static View pointsButton(int res) {
		// Searches all shown dialogs because several may be open at once and the latest is not
		// always the points one.
		for (android.app.Dialog d : ShadowAlertDialog.getShownDialogs()) {
			View b = d.isShowing() ? d.findViewById(R.id.nostars_but) : null;
			// The dialog is recognised by the picture behind its button.
			if (b != null && shadowOf(((View) b.getParent()).getBackground()).getCreatedFromResId() == res) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void finishingACourseRecordsItAndGivesPointsOnce() throws Exception {
		// 100 points plus 200 from the top-up; finishing course (1,0) adds 10, giving 310.
		loginUser1(2);
		Course_SencondryPage page = open(1, 0, null);
		Corse_ThreePage three = startLesson(page, 0);
		finish(three);
		waitFor(() -> pointsButton(R.drawable.add_10) != null);
		String info = RuntimeEnvironment.getApplication().getSharedPreferences("CalriRen", 0).getString("userInfo", "");
		assertEquals(310, new JSONArray(info).getJSONObject(0).getInt("NumberPoint"));
		pointsButton(R.drawable.add_10).performClick();
		assertEquals(Home.class.getName(), nextStarted(three).getComponent().getClassName());
		// Asking points for user 1 and course 3 again after the award gets Status 2.
		assertEquals("{\"Status\":2}", backendGet("points/1/3/"));

		page = open(1, 0, null);
		// The finished lesson now reads Relearn and its card grade becomes 1/1.
		assertEquals("Relearn", start(page, 0).getText().toString());
		assertEquals("1/1", ((TextView) ((View) card(1, 0).getParent()).findViewById(R.id.course_gridview_grade)).getText().toString());
	}

	@Test
	public void aCourseClosedBeforeItsRecordIsAnsweredStillGetsItsPoints() throws Exception {
		loginUser1(2);
		Corse_ThreePage three = startLesson(open(1, 0, null), 0);
		// Reset so only dialogs shown from here on are seen.
		ShadowDialog.reset();
		// The completion button is clicked at once, closing the lesson before the record reply
		// comes.
		finish(three).performClick();
		assertTrue(three.isFinishing());
		// The points still land in the stored user info even though the screen is gone.
		waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("CalriRen", 0).getString("userInfo", "").contains("310"));
		// Neither a progress dialog nor a points dialog is shown for the closed screen.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog));
		assertNull(pointsButton(R.drawable.add_10));
	}

	private static String spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	@Test
	public void speakersSpeakAndGivingUpGoesHome() {
		Corse_ThreePage three = startLesson(open(0, 0, null), 0);
		Lesson.answer(true);
		// After the first right answer, the last spoken text is red.
		assertEquals("red", spoken());
		Lesson.check().performClick();
		View choice = Course_ThreePager_content.coThreePager_content.findViewById(R.id.Course_content_choice_laba);
		choice.performClick();
		// The speaker button speaks the current question's answer.
		assertEquals(Lesson.app().anser, spoken());
		three.findViewById(R.id.Three_back).performClick();
		AlertDialog giveUp = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Give up or not？", shadowOf(giveUp).getMessage().toString());
		// Confirming the give-up leaves the lesson for Home.
		giveUp.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Home.class.getName(), nextStarted(three).getComponent().getClassName());
	}
}

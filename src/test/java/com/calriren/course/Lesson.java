/*
 * Drives one course question through the page's own widgets, as a player would. answer reads the
 * expected text from the application and looks at which ViewFlipper child is showing. It then
 * picks an option, types text or taps word chips so that the answer is right or wrong, and presses
 * Check. waitForQuestion must run first, because answer reads the static content activity straight
 * away. check reads the button from the static Corse_ThreePage.cPage.
 */
package com.calriren.course;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calriren.Harness;
import com.calriren.baseactivity.MyApplication;
import com.calriren.us.R;

import org.robolectric.RuntimeEnvironment;

/**
 * Answers the question that the lesson page shows, through its own views, as a player would.
 */
class Lesson {
	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Both the static activity and its data must be set, since answer reads the activity without a
	 * null check.
	 */
	static void waitForQuestion() {
		Harness.waitFor(() -> Course_ThreePager_content.coThreePager_content != null
				&& Course_ThreePager_content.coThreePager_content.data != null);
	}

	static Button check() {
		return (Button) Corse_ThreePage.cPage.findViewById(R.id.check_bt);
	}

	/** Gives the right answer, or a wrong one, then presses Check. */
	static void answer(boolean right) {
		FragmentActivity content = Course_ThreePager_content.coThreePager_content;
		ViewFlipper flipper = (ViewFlipper) content.findViewById(R.id.course_three_viewflopper);
		String want = app().anser;
		// The shown page is read once and captured by the lambdas below, so it must stay
		// effectively final.
		View page = flipper.getChildAt(flipper.getDisplayedChild());
		// Child 1 has no case and falls to default, which fails the test.
		switch (flipper.getDisplayedChild()) {
		case 0:
			int[] texts = { R.id.pic_text_one, R.id.pic_text_two, R.id.pic_text_three, R.id.pic_text_four };
			int[] rows = { R.id.pic_one_linear, R.id.pic_two_linear, R.id.pic_three_linear, R.id.pic_four_linear };
			// All four captions must be loaded before choosing, so no choice is made against an
			// empty caption.
			for (int id : texts) {
				Harness.waitFor(() -> ((TextView) page.findViewById(id)).getText().length() > 0);
			}
			for (int i = 0; i < 4; i++) {
				// Comparing equals(want) with right picks the first matching caption when right is
				// true and the first non-matching one when it is false.
				if (((TextView) page.findViewById(texts[i])).getText().toString().equals(want) == right) {
					page.findViewById(rows[i]).performClick();
					break;
				}
			}
			break;
		case 2:
			for (int id : new int[] { R.id.RG1, R.id.RG2, R.id.RG3 }) {
				RadioButton rb = (RadioButton) page.findViewById(id);
				if (rb.getText().toString().equals(want) == right) {
					rb.performClick();
					break;
				}
			}
			break;
		case 3:
			((EditText) page.findViewById(R.id.listen_editext)).setText(right ? want : want + "x");
			break;
		case 4:
			ViewGroup pool = (ViewGroup) page.findViewById(R.id.course_choice_fragme);
			// Spaces are dropped so that chips are matched as prefixes. For want "how are you",
			// left starts as "howareyou"; clicking chip "how" leaves "areyou".
			String left = want.replace(" ", "");
			while (left.length() > 0) {
				boolean moved = false;
				for (int i = 0; i < pool.getChildCount() && !moved; i++) {
					View chip = pool.getChildAt(i);
					String word = chip instanceof TextView ? ((TextView) chip).getText().toString().trim() : "";
					// A chip is taken only when it has no running animation and inPool reports it
					// as still in the pool, so a chip that has already moved is not clicked again.
					if (word.length() > 0 && left.startsWith(word) && chip.getAnimation() == null && inPool(chip)) {
						chip.performClick();
						Harness.waitFor(() -> chip.getAnimation() == null);
						left = left.substring(word.length());
						moved = true;
					}
				}
				// Fails when no remaining chip can extend the answer, instead of looping forever.
				assertTrue("no chip for " + left, moved);
				// A wrong answer places only the first word, which leaves the sentence incomplete.
				if (!right) {
					break;
				}
			}
			break;
		default:
			throw new AssertionError("no question shown");
		}
		// The chosen answer must have enabled Check before it is pressed.
		assertTrue(check().isEnabled());
		check().performClick();
	}

	private static boolean inPool(View chip) {
		return ((Course_content_weigth.Courese_ChoseText) chip).getMove();
	}
}

/*
 * start builds Home, settles, replays each tap from the taps property through act and settles
 * again, then lays out, draws and prints whatever screen it ended on, plus any open dialog and the
 * last toast. screen always holds the activity built most recently, and settle replaces it when
 * the app starts another, so act, layout and the output all follow the app's navigation. Taps are
 * looked up in an open dialog first, then a popup, then the screen.
 */
package com.calriren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calriren.us.Home;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): Robolectric launches the manifest's launcher activity, Home, with the
 * backend replacement running, writes the screen it shows to target/screen.png and prints the texts
 * on it. -Dtaps="Greetings;Start" first taps what shows each text, as a person would (the view
 * itself, or the clickable one beside it); "#name" taps the view with that
 * id; "name=text" types text into the field with that id.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends Harness {
	/**
	 * The activity all lookups use; reassigned by settle whenever the app starts a new one.
	 */
	private Activity screen;

	@Test
	public void start() throws Exception {
		screen = Robolectric.buildActivity(Home.class).setup().get();
		settle();
		// An empty property gives one empty entry, skipped below; entries are trimmed, so "A; B"
		// works.
		for (String tap : System.getProperty("taps", "").split(";")) {
			if (!tap.trim().isEmpty()) {
				System.out.println("> " + tap.trim());
				act(tap.trim());
				settle();
			}
		}
		View root = layout();
		// Sized from the root that layout has just measured to the display's pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(screen.getClass().getSimpleName() + " written to target/screen.png; texts on it:");
		print(root);
		// Only a dialog still showing is printed; a dismissed one stays the latest in the shadow.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView());
		}
		System.out.println("Last toast: " + lastToast());
	}

	/** Lays the screen out at the display's size, as drawing it would. */
	private View layout() {
		View root = screen.getWindow().getDecorView();
		// Exact display pixels, so the drawn image matches the emulated screen.
		int w = root.getResources().getDisplayMetrics().widthPixels, h = root.getResources().getDisplayMetrics().heightPixels;
		for (int pass = 0; pass < 2; pass++) {
			// a second pass, as the next frame would, takes in what binding the first one changed
			force(root);
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		return root;
	}

	private static void force(View v) {
		v.forceLayout();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			force(((ViewGroup) v).getChildAt(i));
		}
	}

	/** Lets replies arrive, then follows an activity the app started, which covers the old windows. */
	private void settle() throws Exception {
		// A fixed 1.5 s lets the stub backend answer; waitFor keeps idling the main looper
		// meanwhile so the replies' handlers run.
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Each started activity is built in turn, so a chain such as login then Home ends on the
		// last one; the old screen's dialog and popup are dismissed so act no longer finds them.
		while (next != null && next.getComponent() != null) {
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (pop != null) {
				pop.dismiss();
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// Recursing lets the new activity's own replies arrive and its own starts be followed
			// before the next intent is read.
			settle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
	}

	private void act(String tap) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Ordered top to bottom, dialog, popup, screen, so a tap reaches what is in front; a null
		// entry is passed over by find and skipped for text.
		View[] roots = { dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
				pop != null && pop.isShowing() ? pop.getContentView() : null, layout() };
		for (View root : roots) {
			// "#start" becomes the id name start; "name=Tom" becomes name and Tom; plain text
			// stays whole.
			String[] kv = tap.replaceFirst("^#", "").split("=", 2);
			View named = find(root, screen.getResources().getIdentifier(kv[0], "id", screen.getPackageName()));
			// A view found by id for a tap without "#" and without "=" is not clicked; the tap
			// falls through to a text match.
			if (named != null && tap.startsWith("#")) {
				named.performClick();
				return;
			} else if (named instanceof EditText && kv.length == 2) {
				((EditText) named).setText(kv[1]);
				return;
			} else if (root != null && (tapText(root, tap, true) || tapText(root, tap, false))) {
				return;
			}
		}
		// No root matched, so the run stops naming the tap that found nothing.
		throw new AssertionError("nothing on the screen shows " + tap);
	}

	/** Finds a view by id, also inside the child activities' windows that Home and the lesson host. */
	private static View find(View v, int id) {
		// Hidden views are skipped, so a match in a page not on screen is passed over; the search
		// is depth first and stops at the first hit.
		View found = v != null && v.getId() == id && v.isShown() ? v : null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found = find(((ViewGroup) v).getChildAt(i), id);
		}
		return found;
	}

	/** Taps the view showing text; a button itself first (own), else the clickable one beside it. */
	private static boolean tapText(View v, String text, boolean own) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(text) && (!own || v.isClickable())) {
			// Walks up from the text: the first clickable ancestor, else a clickable child at that
			// level, else the row of an enclosing AdapterView.
			for (View at = v; at.getParent() instanceof View; at = (View) at.getParent()) {
				// AdapterViews are left out here because a row is tapped through performItemClick
				// instead.
				if (at.isClickable() && !(at instanceof AdapterView)) {
					return at.performClick();
				}
				for (int i = 0; at instanceof ViewGroup && i < ((ViewGroup) at).getChildCount(); i++) {
					View child = ((ViewGroup) at).getChildAt(i);
					if (child.isClickable() && !(child instanceof AdapterView)) {
						return child.performClick();
					}
				}
				if (at.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) at.getParent();
					// The row's position in its list, e.g. 2 for the third row, with its item id.
					int position = list.getPositionForView(at);
					return list.performItemClick(at, position, list.getItemIdAtPosition(position));
				}
			}
		}
		// No hit at this view, so its children are searched in order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (tapText(((ViewGroup) v).getChildAt(i), text, own)) {
				return true;
			}
		}
		return false;
	}

	private static void print(View v) {
		// Only views shown and with some part inside the window are printed, so pager pages off
		// screen are left out.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print(((ViewGroup) v).getChildAt(i));
		}
	}
}

/*
 * Starts Home and reaches its embedded Course_Home child through the LocalActivityManager. From
 * there it checks the course list, the offline cache and retry dialog, back-to-exit, the section
 * menu and the More popup. card builds a course card the way the list does: first the row view
 * from the list adapter, then the card from that row's GridView adapter. start must run before any
 * helper, since list and card read course. Tests that stop the backend show how Home behaves
 * without a network.
 */
package com.calriren.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calriren.Harness;
import com.calriren.child.Course_Home;
import com.calriren.tang.MyScreemBaseadapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends Harness {
	private Home home;
	private Course_Home course;

	private void start() {
		home = Robolectric.buildActivity(Home.class).setup().get();
		// Course_Home lives inside Home, so it is looked up by its tag rather than launched.
		course = (Course_Home) home.getLocalActivityManager().getActivity("Course_Home");
	}

	private ListView list() {
		return (ListView) course.findViewById(R.id.course_show_listview);
	}

	private View card(int row, int col) {
		// Passing a null convertView builds a fresh row, whatever the ListView has laid out.
		View rowView = list().getAdapter().getView(row, null, list());
		GridView grid = (GridView) rowView.findViewById(R.id.course_show_gridview);
		return grid.getAdapter().getView(col, null, grid);
	}

	@Test
	public void startListsCoursesWithPicturesAndCachesThem() {
		start();
		waitFor(() -> list().getAdapter() != null);
		assertEquals(2, list().getAdapter().getCount());
		View card = card(0, 0);
		assertEquals("Greetings", ((TextView) card.findViewById(R.id.course_gridview_title)).getText().toString());
		// With the test data, the first course's grade reads 0/2.
		assertEquals("0/2", ((TextView) card.findViewById(R.id.course_gridview_grade)).getText().toString());
		ImageView img = (ImageView) card.findViewById(R.id.course_gridview_img);
		waitFor(() -> img.getDrawable() != null);
		// The loaded list is written to the ClassData preference.
		String cached = home.getSharedPreferences("ClassData", 0).getString("classdata", "");
		assertTrue(cached.contains("Greetings"));

		backend.stop();
		start();
		// With the backend stopped, a second start still shows both rows, which can only come from
		// that cache.
		assertEquals(2, list().getAdapter().getCount());
	}

	@Test
	public void backendDownShowsFailureAndRetryDialog() {
		backend.stop();
		start();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// When the backend is down, the failure toast comes with a dialog offering Retry and
		// Setting.
		assertEquals("The netuerk Cannot be access So the data fails load", lastToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Setting", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertNotNull(dialog.findViewById(R.id.internet_off));
	}

	private void pressBack() {
		// Both the down and up events are sent, so a handler acting on either one sees the press.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceLeaves() {
		// a phone that has been touched is in touch mode, where nothing here takes focus
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		start();
		waitFor(() -> list().getAdapter() != null);
		pressBack();
		// The first back only warns: the activity must not finish or start anything.
		assertEquals("Click again to exit", lastToast());
		assertFalse(home.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		pressBack();
		Intent launcher = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The second back starts the launcher's home-category intent.
		assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void menuShowsEachSection() {
		start();
		course.findViewById(R.id.course_left).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The menu lists four sections, and picking item 2 moves the ViewPager to page 2.
		assertEquals(4, menu.getListView().getAdapter().getCount());
		assertEquals("Idiom", menu.getListView().getAdapter().getItem(2));
		shadowOf(menu).clickOnItem(2);
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
		assertEquals(2, pager.getCurrentItem());
		// Tang_home and Community_Home are hosted once the pager is set up.
		assertNotNull(home.getLocalActivityManager().getActivity("Tang_home").findViewById(R.id.tang_viewflipper));
		assertNotNull(home.getLocalActivityManager().getActivity("Community_Home"));

		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(Collections.<String, Object>singletonMap("content", "床前明月光"));
		rows.add(Collections.<String, Object>singletonMap("content", "疑是地上霜"));
		// The adapter picks a layout by position. Odd rows hide talk_linear1 and show their text
		// in talk_2; even rows show talk_linear1 and hide talk_linear2.
		MyScreemBaseadapter adapter = new MyScreemBaseadapter(rows, home, 0);
		View odd = adapter.getView(1, null, null);
		assertEquals(View.GONE, odd.findViewById(R.id.talk_linear1).getVisibility());
		assertEquals("疑是地上霜", ((TextView) odd.findViewById(R.id.talk_2)).getText().toString());
		// Passing the odd view back as convertView checks that visibility is reset rather than
		// kept from the previous row.
		View even = adapter.getView(0, odd, null);
		assertEquals(View.VISIBLE, even.findViewById(R.id.talk_linear1).getVisibility());
		assertEquals(View.GONE, even.findViewById(R.id.talk_linear2).getVisibility());
	}

	private ListView moreList() {
		// course_right opens a PopupWindow that holds the more list.
		course.findViewById(R.id.course_right).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return (ListView) pop.getContentView().findViewById(R.id.more_list);
	}

	@Test
	public void moreOpensRegisterAndLoginForGuestsOnly() {
		start();
		ListView more = moreList();
		assertEquals(4, more.getAdapter().getCount());
		// For a guest, positions 2 and 3 open register and login.
		more.performItemClick(null, 2, 2);
		assertEquals(act_Register.class.getName(), nextStarted(course).getComponent().getClassName());
		more.performItemClick(null, 3, 3);
		assertEquals(act_Login.class.getName(), nextStarted(course).getComponent().getClassName());

		// Once a userID is stored, the same items refuse: a toast for register, a dialog for
		// login, and no activity started.
		home.getSharedPreferences("CalriRen", 0).edit().putString("userID", "1").commit();
		more.performItemClick(null, 2, 2);
		assertEquals("You have landed", lastToast());
		more.performItemClick(null, 3, 3);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You have landed"));
		assertNull(nextStarted(course));
	}
}

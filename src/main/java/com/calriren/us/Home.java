/*
 * Starts each section activity inside this ActivityGroup through its LocalActivityManager, keyed
 * by the class's simple name, and hands their window decor views to a ViewPager as pages. The same
 * key finds the child again when keys are forwarded, and openmenu moves the pager to a chosen
 * index, so the menu labels must follow the order of pages. home holds the latest instance for
 * other code to reach.
 */
package com.calriren.us;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calriren.child.Community_Home;
import com.calriren.child.Course_Home;
import com.calriren.child.Idiom_Home;
import com.calriren.child.Tang_home;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen: a ViewPager whose pages are the four sections, each a child activity.
 */
public class Home extends ActivityGroup {
	/**
	 * Set in onCreate; a later Home replaces the earlier one.
	 */
	public static Home home;
	private ViewPager home_viewpager;
	private final List<View> data = new ArrayList<View>();
	private final Class<?>[] pages = { Course_Home.class, Tang_home.class, Idiom_Home.class, Community_Home.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		home = this;
		setContentView(R.layout.home);
		home_viewpager = (ViewPager) findViewById(R.id.home_viewpager);
		for (Class<?> page : pages) {
			// All four children are started up front, so every section is running from the start
			// and paging only attaches or detaches views.
			data.add(getLocalActivityManager().startActivity(page.getSimpleName(), new Intent(this, page)).getDecorView());
		}
		home_viewpager.setAdapter(new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the view; the child activity keeps running and the same view is
				// added back later.
				container.removeView(data.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(data.get(position));
				return data.get(position);
			}

			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Pages are the views themselves, so an identity comparison is enough.
				return arg0 == arg1;
			}
		});
	}

	/**
	 * Keys go to the activity of the page shown, as nothing in this window holds focus.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The current page index maps into pages, whose simple name is the key the child was
		// started under.
		return getLocalActivityManager().getActivity(pages[home_viewpager.getCurrentItem()].getSimpleName())
				.dispatchKeyEvent(event);
	}

	/**
	 * The section menu; choosing a section shows its page.
	 */
	public void openmenu() {
		new AlertDialog.Builder(this).setItems(new String[] { "Course", "Tang", "Idiom", "Community" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the label's index, which equals the page index because the
						// labels follow the pages order.
						home_viewpager.setCurrentItem(which);
					}
				}).show();
	}
}

package com.calriren.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.calriren.Harness;
import com.calriren.child.Course_Home;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends Harness {
	@Test
	public void startShowsCourseList() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		Course_Home course = (Course_Home) home.getLocalActivityManager().getActivity("Course_Home");
		assertNotNull(course);
		ListView list = (ListView) course.findViewById(R.id.course_show_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
	}
}

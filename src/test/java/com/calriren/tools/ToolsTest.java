/*
 * Checks the static helpers in com.calriren.tools one at a time: page parsing in Myjson, view
 * measuring in Measure, requests in Internet against the harness backend, text checks in play, and
 * Base64 picture encoding in Hello. Only the Internet test uses the backend. The picture test runs
 * with native graphics so that pixels survive the round trip.
 */
package com.calriren.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calriren.Harness;
import com.calriren.baseactivity.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class ToolsTest extends Harness {
	@Test
	public void myjsonReadsPagesInOrderAndKeepsThoseReadBeforeAMissingOne() {
		// With totalPage 2, course_home reads data1 and then data2. pages.get(1).get(1) is the
		// second entry of data2, whose Id is 3.
		List<List> pages = Myjson.course_home("{\"totalPage\":2,\"data1\":[{\"Id\":1}],\"data2\":[{\"Id\":2},{\"Id\":3}]}");
		assertEquals(2, pages.size());
		assertEquals(3, ((Map) pages.get(1).get(1)).get("Id"));
		// When data2 is absent, the result keeps only the page read before it, so its size is 1.
		assertEquals(1, Myjson.course_home("{\"totalPage\":2,\"data1\":[{\"Id\":1}]}").size());
		assertEquals(2, Myjson.course_secondery("[{\"a\":1},{\"a\":2}]").size());
		// Passing the failure text yields an empty list rather than an exception.
		assertTrue(Myjson.course_secondery("访问网络失败").isEmpty());
	}

	@Test
	public void measureSpecIsExactOnlyForAFixedSize() {
		TextView fixed = new TextView(RuntimeEnvironment.getApplication());
		// The fixed width of 120 must come back exactly, while the wrap-content height only has to
		// be positive.
		fixed.setLayoutParams(new ViewGroup.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT));
		fixed.setText("hello");
		Measure.MeasureSpec(fixed);
		assertEquals(120, fixed.getMeasuredWidth());
		assertTrue(fixed.getMeasuredHeight() > 0);
		TextView free = new TextView(RuntimeEnvironment.getApplication());
		free.setText("a much longer text than before");
		Measure.MeasureSpec(free);
		// With no layout params, the width follows the text instead of being forced to 120.
		assertTrue(free.getMeasuredWidth() > 0 && free.getMeasuredWidth() != 120);
	}

	@Test
	public void internetPostsTheFailureTextOnAnErrorStatus() {
		List<Object> got = new ArrayList<Object>();
		Handler h = new Handler(Looper.getMainLooper(), msg -> got.add(msg.obj));
		// base is path[0] cut just before its courses segment, so base + "nothing/" is a route
		// that gets an error status.
		String base = MyApplication.path[0].substring(0, MyApplication.path[0].indexOf("courses"));
		Internet.internet1(base + "nothing/", h, 1, "", "GET");
		Internet.internet(base + "nothing/", h, 2, "", "POST");
		Internet.internet1(MyApplication.path[2], h, 3, "1/", "GET");
		// Three replies are expected: the failure text from both methods on the bad route, and a
		// JSON array from the user route.
		waitFor(() -> got.size() == 3);
		assertEquals(2, got.stream().filter("访问网络失败"::equals).count());
		assertTrue(got.stream().anyMatch(o -> o.toString().startsWith("[")));
	}

	@Test
	public void playTellsEnglishFromChinese() {
		assertTrue(play.isEnglish("Howareyou?"));
		assertFalse(play.isEnglish("你好"));
		assertTrue(play.isContainChinese("say 你好"));
		assertFalse(play.isContainChinese("hello"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void helloEncodesAPictureThatDecodesBack() {
		Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		byte[] png = Base64.decode(Hello.Bitmap2StrByBase64(red), Base64.DEFAULT);
		Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(4, back.getWidth());
		// Pixel (1,1) must still be pure red after the encode and decode.
		assertEquals(Color.RED, back.getPixel(1, 1));
	}
}

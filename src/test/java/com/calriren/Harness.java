/*
 * Before each test a Backend starts on Backend.PORT and the media shadow gets a length for every
 * source; after each the Backend is stopped. Static helpers call the backend over HTTP under
 * /calriren/, prepare a signed-in user, pump the main looper until a condition holds, and read
 * toasts and texts from views. The nested shadow answers one framework check so ActivityGroup
 * children can start.
 */
package com.calriren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import backend.Backend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test with the backend replacement from stubs/ on this machine, as the app's setting
 * names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.ShadowSdkSandboxActivityAuthority.class)
public abstract class Harness {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend(Backend.PORT);
		// Every data source reports 100 ms of media and no preparation delay, so
		// MediaPlayer.create and start work in tests.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Calls the backend replacement directly, as the tests' own setup. */
	public static String backendGet(String path) throws Exception {
		// A plain GET; an error status makes getInputStream throw, which fails the calling test.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + Backend.PORT + "/calriren/" + path).openConnection();
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Posts body to the backend replacement directly, as login, register and reset send theirs. */
	public static String backendPost(String path, String body) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + Backend.PORT + "/calriren/" + path).openConnection();
		// Sending a body makes HttpURLConnection issue a POST with these UTF-8 bytes.
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Signs in user 1 the way act_Login stores it, after topping up its points by yuan * 100. */
	public static void loginUser1(int yuan) throws Exception {
		if (yuan > 0) {
			// Gets an order id for the amount, then reports it paid; user 1 starts with 100
			// points, so yuan 2 makes 300.
			String order = backendGet("order/1/" + yuan + "/");
			// The order id, user 1, a phone, a name, the yuan and 0 are joined by slashes and
			// encoded as one path segment.
			backendGet("paid/" + java.net.URLEncoder.encode(order + "/1/13800000000/Tom/" + yuan + "/0", "UTF-8"));
		}
		android.content.SharedPreferences.Editor e = org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("CalriRen", 0).edit();
		// commit writes synchronously, so the app finds userID and the fresh user info at once.
		e.putString("userID", "1").putString("userInfo", backendGet("user/1/")).commit();
	}

	/** Lets the main looper run until the app's replies have arrived and cond holds. */
	public static void waitFor(BooleanSupplier cond) {
		// Fifteen seconds of wall time before giving up.
		long end = System.nanoTime() + 15_000_000_000L;
		while (true) {
			// Advances the looper clock by 10 ms so posted and delayed messages run; the sleep
			// lets background threads deliver their replies.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The text of the latest toast: a plain one, or the texts of the app's own toast view. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		// Null when no toast was shown; a toast with its own view yields its texts joined by
		// spaces, trimmed.
		return toast == null ? null : toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView()).trim();
	}

	/** The texts of a view and its children, each followed by a space. */
	public static String texts(View v) {
		// E.g. a layout holding "Wrong!" and "red" gives "Wrong! red ".
		String s = v instanceof TextView ? ((TextView) v).getText() + " " : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	public static Intent nextStarted(Activity a) {
		// Runs pending work first, so a start posted by a click is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** ActivityGroup's child activities ask this of a class Robolectric does not serve on SDK 35. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class ShadowSdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			// Returning false makes every intent count as a plain activity intent.
			return false;
		}
	}
}

/*
 * Runs the points purchase from BuyGold through the WeChat pay reply in WXPayEntryActivity, and
 * also checks the push and WeChat receivers and the Siglen counter. buy picks a package, presses
 * buy and returns the intent the app starts for the pay reply. payDialog opens that intent and
 * reads the dialog it shows. Each test sets the result code with WXAPIFactory.answerPayWith before
 * a purchase, and points are read back from the backend user record.
 */
package com.calriren.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calriren.Harness;
import com.calriren.baseactivity.MyApplication;
import com.calriren.tools.Siglen;
import com.calriren.us.wxapi.WXPayEntryActivity;
import com.calriren.zhifu.Constants;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class PayTest extends Harness {
	/** Buys the package at index through BuyGold and returns WeChat's answer as the app receives it. */
	private static Intent buy(int index) {
		BuyGold buy = Robolectric.buildActivity(BuyGold.class).setup().get();
		int[] golds = { R.id.tvgold1, R.id.tvgold2, R.id.tvgold3 };
		buy.findViewById(golds[index]).performClick();
		buy.findViewById(R.id.btbuy).performClick();
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		return nextStarted(buy);
	}

	private static String payDialog(Intent answer) {
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		// Idling the main looper lets work the entry activity posted run and show its dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void buyGoldShowsPackagesAndNeedsOnePicked() throws Exception {
		loginUser1(0);
		BuyGold buy = Robolectric.buildActivity(BuyGold.class).setup().get();
		// Each package shows its points and price, and picking one fills tvrmb with that price.
		assertEquals("500 points    ￥5", ((TextView) buy.findViewById(R.id.tvgold2)).getText().toString());
		buy.findViewById(R.id.btbuy).performClick();
		// Buying with no package picked only shows a toast.
		assertEquals("Please choose a package", lastToast());
		buy.findViewById(R.id.tvgold3).performClick();
		assertEquals("￥10", ((TextView) buy.findViewById(R.id.tvrmb)).getText().toString());

		Intent answer = buy(1);
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// buy(1) leaves a prepay id starting with wx and sets jine to "5".
		assertTrue(MyApplication.wx_prepay_id.startsWith("wx"));
		assertEquals("5", MyApplication.jine);
		// No result code is set in this test, so the reply is a cancellation and user 1 keeps 100
		// points.
		assertEquals("payment cancellation!", payDialog(answer));
		assertEquals(100, new org.json.JSONArray(backendGet("user/1/")).getJSONObject(0).getInt("NumberPoint"));
	}

	@Test
	public void aPaidOrderAddsItsPointsAndAFailedOneSaysSo() throws Exception {
		loginUser1(0);
		// A result code of -1 makes the dialog report failure.
		WXAPIFactory.answerPayWith(-1);
		assertTrue(payDialog(buy(0)).startsWith("payment failure!"));

		WXAPIFactory.answerPayWith(0);
		// With code 0, the reply for package 1 ends in the success dialog.
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, buy(1)).setup().get();
		waitFor(() -> "payment success!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		WXAPIFactory.answerPayWith(-2);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		// OK on the success dialog opens the profile, which shows 600: the earlier 100 plus the
		// 500 points of package 1.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent info = nextStarted(pay);
		assertEquals(act_Information.class.getName(), info.getComponent().getClassName());
		act_Information profile = Robolectric.buildActivity(act_Information.class, info).setup().get();
		assertEquals("600", ((TextView) profile.findViewById(R.id.act_information_credits)).getText().toString());

		WXAPIFactory.answerPayWith(0);
		Intent unconfirmed = buy(0);
		// The backend is stopped after the order is made but before the reply is handled, so
		// confirmation fails.
		backend.stop();
		Robolectric.buildActivity(WXPayEntryActivity.class, unconfirmed).setup();
		waitFor(() -> "payment failure!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// No progress dialog may still be showing after that failure.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void receiversRegisterWithWeChatAndOpenHomeFromANotification() {
		// The refresh broadcast makes the app register its APP_ID with WeChat.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(WXAPIFactory.registered.contains(Constants.APP_ID));

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.setPackage("com.calriren.us").putExtra(JPushInterface.EXTRA_MESSAGE, "new lesson"));
		// A received message is logged under tag yu. An opened notification starts Home with
		// FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a
		// non-activity context.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage("com.calriren.us"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("yu").stream().anyMatch(l -> l.msg.contains("new lesson")));
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Home.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void siglenCountsUpFromTen() {
		// getSiglen returns one shared instance. chushix starts at 10 and getchushix keeps adding
		// to it, so two calls with 5 give 15 and then 20.
		Siglen s = Siglen.getSiglen();
		assertEquals(10, s.chushix);
		assertEquals(15, s.getchushix(5));
		assertEquals(20, Siglen.getSiglen().getchushix(5));
	}
}

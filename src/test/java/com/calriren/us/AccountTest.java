/*
 * Drives the account screens through their own views against the harness backend: login,
 * third-party login, profile edits, avatar upload, registration and password reset. Small helpers
 * open an activity, type into fields and read text back. user and head read the stored record from
 * the backend, so each test can check what the screens sent. login chains act_Login to the
 * act_Information it starts. Most tests rely on user 1 existing with phone 13800000000 and
 * password 123456.
 */
package com.calriren.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import com.calriren.Harness;
import com.calriren.tools.Hello;
import com.calriren.tools.HelloService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

public class AccountTest extends Harness {
	/**
	 * setup takes the activity through create and resume, so its views and listeners exist before
	 * the caller clicks.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static JSONObject user(String uid) throws Exception {
		// The backend answers with a JSON array, and the first object in it is the user record.
		return new JSONArray(backendGet("user/" + uid + "/")).getJSONObject(0);
	}

	private static String head() {
		try {
			return user("1").getString("UserHead");
		} catch (Exception e) {
			// Wrapping the checked exception lets head be called inside lambdas.
			throw new AssertionError(e);
		}
	}

	/** Logs in through act_Login's form and returns the profile screen it opens. */
	private static act_Information login(String name, String password) {
		act_Login login = open(act_Login.class, null);
		type(login, R.id.act_login_LoginUserName, name);
		type(login, R.id.act_login_LoginPasword, password);
		login.findViewById(R.id.act_login_login).performClick();
		// Login completes asynchronously, so the wait is for the started intent to appear.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// Opening act_Information with the intent act_Login started gives the profile the extras
		// that login put there.
		return open(act_Information.class, nextStarted(login));
	}

	@Test
	public void loginNeedsBothFieldsAndOpensTheProfile() {
		// Seeds a stale course cache so the test can see a successful login clear it.
		RuntimeEnvironment.getApplication().getSharedPreferences("ClassData", 0).edit().putString("classdata", "old").commit();
		act_Login login = open(act_Login.class, null);
		// The button stays disabled until both name and password have text.
		assertFalse(login.findViewById(R.id.act_login_login).isEnabled());
		type(login, R.id.act_login_LoginUserName, "13800000000");
		assertFalse(login.findViewById(R.id.act_login_login).isEnabled());
		type(login, R.id.act_login_LoginPasword, "123456");
		assertTrue(login.findViewById(R.id.act_login_login).isEnabled());
		login.findViewById(R.id.act_login_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("Login successfully", lastToast());
		// A successful login stores userID 1 in CalriRen and empties the ClassData cache.
		assertEquals("1", login.getSharedPreferences("CalriRen", 0).getString("userID", ""));
		assertEquals("", login.getSharedPreferences("ClassData", 0).getString("classdata", ""));
		act_Information info = open(act_Information.class, nextStarted(login));
		assertEquals("Tom", text(info, R.id.act_information_nicheng));
		assertEquals("100", text(info, R.id.act_information_credits));
		info.findViewById(R.id.act_information_back).performClick();
		// Back on the profile leads to Home.
		assertEquals(Home.class.getName(), nextStarted(info).getComponent().getClassName());
	}

	@Test
	public void aWrongPairOrAFailedCallIsShown() {
		act_Login login = open(act_Login.class, null);
		type(login, R.id.act_login_LoginUserName, "13800000000");
		type(login, R.id.act_login_LoginPasword, "654321");
		login.findViewById(R.id.act_login_login).performClick();
		// A rejected pair clears the username field; waiting on that shows the reply was handled.
		waitFor(() -> text(login, R.id.act_login_LoginUserName).isEmpty());
		assertEquals("Username or password incorrect", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", text(login, R.id.act_login_LoginPasword));
		assertEquals("", login.getSharedPreferences("CalriRen", 0).getString("userID", ""));

		// With the backend stopped, the same valid pair must now bring up the network failure
		// dialog.
		backend.stop();
		type(login, R.id.act_login_LoginUserName, "13800000000");
		type(login, R.id.act_login_LoginPasword, "123456");
		login.findViewById(R.id.act_login_login).performClick();
		// String.valueOf turns a null message into text, so the wait can poll without throwing.
		waitFor(() -> "Access network failure".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void loginLinksOpenTheirScreens() {
		act_Login login = open(act_Login.class, null);
		// Each link is tried on a fresh act_Login, and each must start its own screen.
		login.findViewById(R.id.act_login_wjpassword).performClick();
		assertEquals(act_forgetpassword.class.getName(), nextStarted(login).getComponent().getClassName());
		login = open(act_Login.class, null);
		login.findViewById(R.id.act_login_register).performClick();
		assertEquals(act_Register.class.getName(), nextStarted(login).getComponent().getClassName());
		login = open(act_Login.class, null);
		login.findViewById(R.id.act_login_back).performClick();
		assertEquals(Home.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void thirdPartyLoginCancelsUnlessSignedInThenMakesTheAccountOnce() throws Exception {
		act_Login login = open(act_Login.class, null);
		// With no platform signed in, the WeChat button ends in a Cancel toast once the looper
		// runs.
		login.findViewById(R.id.act_login_wechat).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Cancel", lastToast());

		String icon = "http://127.0.0.1:8357/calriren/pic/avatar.png";
		// Once Twitter is signed in, the button completes the login. The icon URL travels as the
		// img extra, and the stored name has its space removed.
		Platform.signIn("Twitter", new PlatformDb("tw42", "Li Lei", icon));
		login.findViewById(R.id.act_login_twittler).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent intent = nextStarted(login);
		assertEquals(icon, intent.getStringExtra("img"));
		String uid = login.getSharedPreferences("CalriRen", 0).getString("userID", "");
		assertEquals("LiLei", user(uid).getString("RealName"));
		assertEquals("LiLei", text(open(act_Information.class, intent), R.id.act_information_nicheng));

		// A second sign-in by the same platform user keeps the same userID rather than making
		// another account.
		act_Login again = open(act_Login.class, null);
		again.findViewById(R.id.act_login_twittler).performClick();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(uid, again.getSharedPreferences("CalriRen", 0).getString("userID", ""));
	}

	@Test
	public void profileEditsSendFieldCodesAndEncodedValues() throws Exception {
		act_Information info = login("13800000000", "123456");
		// Each row pairs the view to click with the text view that shows its value.
		int[][] rows = { { R.id.act_information_ll_nickname, R.id.act_information_nicheng }, { R.id.act_information_ll_Signature, R.id.act_information_gexing } };
		// The signature holds a slash, a space and an ampersand, which must survive encoding to be
		// stored unchanged.
		String[] values = { "Tommy", "a/b c&d" };
		for (int i = 0; i < rows.length; i++) {
			info.findViewById(rows[i][0]).performClick();
			AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) edit.findViewById(R.id.dialog_information_text)).setText(values[i]);
			edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> "Change successfully".equals(lastToast()));
			assertEquals(values[i], text(info, rows[i][1]));
			// Resetting toasts lets the next pass wait for its own success toast, not the previous
			// one.
			org.robolectric.shadows.ShadowToast.reset();
		}
		assertEquals("Tommy", user("1").getString("RealName"));
		assertEquals("a/b c&d", user("1").getString("Signa"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarsGoBackThroughTheUploadAndTheCrop() throws Exception {
		act_Information info = login("13800000000", "123456");
		// After login the head moves away from avatar.png; waiting for that makes first the
		// settled value.
		waitFor(() -> !head().endsWith("avatar.png"));
		String first = head();

		info.findViewById(R.id.act_information_ll_img).performClick();
		// Item 0 of the chooser starts a gallery pick. Its content URI result then leads to a crop
		// request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		// The crop result carries the bitmap in the data extra, and that bitmap is what gets
		// uploaded.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> !head().equals(first));
		// Bytes 1 to 3 of a PNG file spell PNG in its signature, so this checks that the stored
		// file is a PNG.
		assertEquals("PNG", backendGet(head().replaceFirst(".*/calriren/", "")).substring(1, 4));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void helloServiceSendsTheSoapUpload() throws Exception {
		Bitmap red = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// Sends the encoded picture for user 1; afterwards the head names a file with the head-1-
		// prefix.
		assertNotNull(new HelloService().getRemoteInfo(Hello.Bitmap2StrByBase64(red), "1"));
		assertTrue(head().contains("/pic/head-1-"));
		assertEquals("PNG", backendGet(head().replaceFirst(".*/calriren/", "")).substring(1, 4));
	}

	@Test
	public void registerMakesAnAccountOnceAndOpensLogin() throws Exception {
		act_Register reg = open(act_Register.class, null);
		// Pressing register with empty fields only shows a toast.
		reg.findViewById(R.id.but_register).performClick();
		assertEquals("Please fill in every field", lastToast());
		type(reg, R.id.register_nicheng, "Han Meimei");
		// The password has a space and a slash, so logging in with it later shows that it was
		// encoded and stored intact.
		type(reg, R.id.register_password, "my pass/1");
		type(reg, R.id.reguster_phonenumber, "13900000000");
		reg.findViewById(R.id.but_register).performClick();
		waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
		// The login screen opened from the register intent is prefilled with the new phone number.
		act_Login login = open(act_Login.class, nextStarted(reg));
		assertEquals("13900000000", text(login, R.id.act_login_LoginUserName));
		assertEquals("Han Meimei", text(login("13900000000", "my pass/1"), R.id.act_information_nicheng));

		// Registering the same phone number again must be refused.
		act_Register twice = open(act_Register.class, null);
		type(twice, R.id.register_nicheng, "x");
		type(twice, R.id.register_password, "y");
		type(twice, R.id.reguster_phonenumber, "13900000000");
		twice.findViewById(R.id.but_register).performClick();
		waitFor(() -> "The phone number is already registered".equals(lastToast()));
		twice.findViewById(R.id.register_back).performClick();
		assertEquals(act_Login.class.getName(), nextStarted(twice).getComponent().getClassName());
	}

	@Test
	public void resetPasswordChecksTheFieldsAndTheUser() throws Exception {
		act_forgetpassword reset = open(act_forgetpassword.class, null);
		type(reset, R.id.act_forgetpassword_phonenumber, "13800000000");
		// The passwords differ by one letter, so the check fails before any request is sent.
		type(reset, R.id.dialog_resetpassword_resetpassword1, "newpass");
		type(reset, R.id.dialog_resetpassword_resetpassword2, "newpas");
		reset.findViewById(R.id.act_forgetpassword_tijiao).performClick();
		assertEquals("The two passwords differ", lastToast());
		// Matching passwords with an unknown number reach the backend and get No such user.
		type(reset, R.id.act_forgetpassword_phonenumber, "10000000000");
		type(reset, R.id.dialog_resetpassword_resetpassword2, "newpass");
		reset.findViewById(R.id.act_forgetpassword_tijiao).performClick();
		waitFor(() -> "No such user".equals(lastToast()));
		type(reset, R.id.act_forgetpassword_phonenumber, "13800000000");
		reset.findViewById(R.id.act_forgetpassword_tijiao).performClick();
		waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
		assertEquals("13800000000", nextStarted(reset).getStringExtra("username"));
		// Posting the new pair straight to login/ shows that the reset was stored.
		assertEquals("{\"result\":\"true\",\"totalPage\":\"1\"}", backendPost("login/", "13800000000/newpass/"));
	}
}

/*
 * Stand-in for ShareSDK, a sign-in service that is not rebuilt here. No account is signed in, so
 * showUser answers cancelled; only a test's own call to signIn gives a platform an account, which
 * showUser then hands to onComplete.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private static final Map<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();
	private PlatformActionListener listener;

	public Platform(Context context) {
	}

	public static void signIn(String platform, PlatformDb account) {
		accounts.put(platform, account);
	}

	public abstract String getName();

	public boolean isValid() {
		return accounts.containsKey(getName());
	}

	public PlatformDb getDb() {
		return accounts.get(getName());
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		if (isValid()) {
			listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
		} else {
			listener.onCancel(this, ACTION_USER_INFOR);
		}
	}
}

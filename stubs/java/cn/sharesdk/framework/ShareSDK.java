/*
 * Stand-in for ShareSDK, a sign-in service that is not rebuilt here.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}

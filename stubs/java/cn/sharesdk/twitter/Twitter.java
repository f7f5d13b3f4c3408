/*
 * Stand-in for ShareSDK's Twitter platform.
 */
package cn.sharesdk.twitter;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {
	public Twitter(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "Twitter";
	}
}

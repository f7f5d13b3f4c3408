/*
 * Reacts to JPush broadcasts. Message and notification events are logged by action, and tapping a
 * notification opens the Home activity.
 */
package com.calriren.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.calriren.us.Home;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.i("yu", "onReceive - " + intent.getAction());

		// Registration events are matched so they do not reach the unhandled-action log, but
		// nothing else is done with them.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			 Log.i("yu", "收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			   Log.i("yu", "收到了通知");

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.i("yu", "用户点击打开了通知");

			 Intent i = new Intent(context, Home.class); 
	            // A receiver's context is not an activity, so the new-task flag is needed for
	            // startActivity to work here.
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(i);
		} else {
			Log.i("yu", "Unhandled intent - " + intent.getAction());
		}
	}

}

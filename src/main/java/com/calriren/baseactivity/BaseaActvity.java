/*
 * An Activity whose only addition is showtost, which hands the message and context to
 * Measure.showtost.
 */
package com.calriren.baseactivity;

import android.app.Activity;
import android.content.Context;

import com.calriren.tools.Measure;

/**
 * Base of the account screens.
 */
public class BaseaActvity extends Activity {
	public void showtost(Context context, String text) {
		Measure.showtost(context, text);
	}
}

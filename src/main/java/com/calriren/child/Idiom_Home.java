/*
 * Shows the idiom_home layout in a fragment-capable activity and sets up nothing else.
 */
package com.calriren.child;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calriren.us.R;

public class Idiom_Home extends FragmentActivity {
	@Override
		protected void onCreate(Bundle arg0) {
			super.onCreate(arg0);
			setContentView(R.layout.idiom_home);
	}
}

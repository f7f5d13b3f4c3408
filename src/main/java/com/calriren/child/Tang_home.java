/*
 * Shows the tang_home layout, then init looks up the tang_viewflipper view and keeps it in
 * vFlipper.
 */
package com.calriren.child;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ViewFlipper;

import com.calriren.us.R;

public class Tang_home extends FragmentActivity {
	private ViewFlipper vFlipper;  

	@Override
		protected void onCreate(Bundle arg0) {
			super.onCreate(arg0);
			setContentView(R.layout.tang_home);
			// init must run after setContentView, or findViewById would find no flipper in the
			// layout.
			init();
	}

	private void init() {
		 vFlipper = (ViewFlipper) findViewById(R.id.tang_viewflipper);  
	}
}

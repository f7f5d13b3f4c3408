/*
 * Holds two view helpers. One measures a view before layout, and the other shows a short toast
 * built from a custom layout.
 */
package com.calriren.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calriren.us.R;

public class Measure {
	
	/**
	 * 针对view的初始化调用方法
	 * 
	 * @param buttom
	 */
	public static void MeasureSpec(View buttom) {
		int width;
		int heigth;
		ViewGroup.LayoutParams params = buttom.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A positive width in pixels is measured exactly, while WRAP_CONTENT, MATCH_PARENT and
		// zero are all measured unconstrained; height follows the same rule.
		if (params.width > 0) {
			width = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
		} else {
			width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		if (params.height > 0) {
			heigth = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
		} else {
			heigth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		// After this call the view's measured width and height can be read without waiting for a
		// layout pass.
		buttom.measure(width, heigth);
	}
	
	public static void showtost(Context context,String text) {
		Toast tp=new Toast(context);
		View v=LinearLayout.inflate(context,R.layout.show, null);
		TextView t=	(TextView) v.findViewById(R.id.show_text);
		t.setText(text);
		// The toast shows the inflated show layout with the given text in place of the default
		// toast view.
		tp.setView(v);
		tp.setDuration(Toast.LENGTH_SHORT);
		tp.show();
   }
	
}

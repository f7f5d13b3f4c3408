/*
 * Adapter for a fixed grid of 15 progress cells. index marks the current step and code selects the
 * style; only code 0 changes anything, and any other code leaves each cell as it was inflated or
 * recycled.
 */
package com.calriren.course;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calriren.us.R;

public class MyGridAdapter extends BaseAdapter {
	private int index;
	private Context context;
	private int code;

	public MyGridAdapter(int index, Context context, int code) {
		this.index = index;
		this.context = context;
		this.code = code;
	}

	@Override
	public int getCount() {
		// Always 15 cells whatever index is, so an index of 15 or more fills every cell and
		// animates none.
		return 15;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LinearLayout.inflate(context,
					R.layout.course_three_gridview_mode, null);
		}
		View plan = view.findViewById(R.id.plan);
		// Built for every cell but started only on the current one: the cell slides in from 100
		// pixels to the left while fading from half to full opacity over one second, and fillAfter
		// keeps its end state.
		TranslateAnimation translateAnimation=new TranslateAnimation(-100, 0, 0, 0);
		translateAnimation.setDuration(1000);
		translateAnimation.setFillAfter(true);
		AlphaAnimation alphaAnimation=new AlphaAnimation(0.5f, 1);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setFillAfter(true);
		AnimationSet animationSet=new AnimationSet(true);
		animationSet.setDuration(1000);
		animationSet.setFillAfter(true);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		// cells before the current index are filled; the current one slides in
		if (code == 0) {
			if (index > position) {
				plan.setVisibility(View.VISIBLE);
				plan.setAlpha(1);
				plan.setBackgroundColor(Color.parseColor("#1cb0f6"));
			} else {
				plan.setVisibility(View.VISIBLE);
			}
			// With index 4, cells 0 to 3 are already colored and cell 4 animates and is colored;
			// cells 5 to 14 are visible with no color set here.
			if (index == position) {
				plan.startAnimation(animationSet);
				plan.setAlpha(1);
				plan.setBackgroundColor(Color.parseColor("#1cb0f6"));
			}
		}
		return view;
	}
}

/*
 * Shows one question as word chips that the user taps to build an answer. show clears the frame,
 * adds the answer area ll_3 back at the top and lays the comma-separated "Choice" words out as
 * chips in a pool below, wrapping them into rows. Tapping a pool chip animates it to the next free
 * slot of up to three answer rows tracked by movetox and movetoy; tapping an answer chip animates
 * it back to its saved start. When each animation ends, MyanimationListener moves the chip's
 * margins to match, rebuilds myApplication.check from the answer chips in order and enables
 * Corse_ThreePage's button only when that text is non-empty.
 */
package com.calriren.course;

import Course_content_weigth.Courese_ChoseText;
import com.calriren.tools.Measure;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriren.baseactivity.MyApplication;
import com.calriren.tools.play;
import com.calriren.us.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程流动选项
 */
public class Course_content_choice extends Fragment implements View.OnClickListener {
	private FrameLayout fLayout;
	private Courese_ChoseText my, t;
	private LinearLayout add;
	private int flayoutWidth, flayoutHeight;
	/**
	 * weidths and mapy track the next pool spot while show lays chips out; movetox and movetoy
	 * hold the next free answer slot across taps, and show resets both to 20.
	 */
	private int screenheight, screenwidth, weidths = 20, mapy = 0, movetoy = 0,
			movetox = 0;
	List<TextView> tliList;
	private String[] str;
	private View ll_01, ll_02, ll_03, pop;
	private LinearLayout ll_3;
	private TextView topic;
	private ImageView laba;
	private List<Map<String, Object>> data;
	private MyApplication myApplication;
	/**
	 * Chips now in the answer area, in the order placed; check is their texts joined in this
	 * order.
	 */
	private List<Courese_ChoseText> ChoseText_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_content_choice, null);
		myApplication = (MyApplication) getActivity()
				.getApplicationContext();
		init(view);

		screenheight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		screenwidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();

		return view;
	}

	private void init(View view) {
		topic = (TextView) view.findViewById(R.id.Topic);
		fLayout = (FrameLayout) view.findViewById(R.id.course_choice_fragme);
		laba = (ImageView) view.findViewById(R.id.Course_content_choice_laba);
         t=new Courese_ChoseText(getActivity());
		ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);

		ll_01 = ll_3.findViewById(R.id.course_content_choice_v1);
		ll_02 = ll_3.findViewById(R.id.course_content_choice_v2);
		ll_03 = ll_3.findViewById(R.id.course_content_choice_v3);
		laba.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyApplication.play(data.get(0).get("KeyRead")+"");
			}
		});
	}

	public void show(List<Map<String, Object>> newdata) {
		// removeAllViews also detaches ll_3, so it is added back first and drawn beneath the chips
		// added after it.
		fLayout.removeAllViews();
		ChoseText_list = new ArrayList<Courese_ChoseText>(); 
		Corse_ThreePage.cPage.chang_bt(false);
		movetoy = 20;
		movetox = 20;
		weidths = 20;
		mapy = 0;
		if (tliList != null) {
			tliList.clear();
		}
		fLayout.addView(ll_3);
		if (t!=null) {
			t.setStartx(0);
			t.setStarty(0);
			t.setEndx(0);
			t.setEndy(0);
		}
		data=newdata;
		Log.i("yu", data.get(0).toString());
		myApplication.anser=newdata.get(0).get("Answer").toString();
		// Each part becomes one chip, padded with a space on each side.
		str = data.get(0).get("Choice").toString().split(",");
		topic.setText(data.get(0).get("Title").toString());
		// Both are 0 if the frame has not been measured yet, and every chip in the pool then wraps
		// to its own row. onClick reads the width again for the answer rows.
		flayoutWidth = fLayout.getMeasuredWidth();
		flayoutHeight = fLayout.getMeasuredHeight();
		tliList = new ArrayList<TextView>();
		// The pool's first row starts half the screen width down from the frame's top.
		mapy = screenwidth / 2;

		Log.i("yu", "高度·········" + screenwidth / 2 + "实际高度：" + screenwidth);

		for (int j = 0; j < str.length; j++) {
			my = new Courese_ChoseText(getActivity());
			my.setGravity(Gravity.CENTER);

			my.setBackgroundResource(R.drawable.textbck_bai);
			my.setTextSize(20);
			my.setText(" " + str[j] + " ");

			Measure.MeasureSpec(my);
			// The listener advances movetox by this saved width rather than by a later measure.
			my.setCurrentwidth(my.getMeasuredWidth());
			FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

			my.setLayoutParams(par);
			my.setOnClickListener(this);
			fLayout.addView(my);
			tliList.add(my);
		}

		for (int i2 = 0; i2 < tliList.size(); i2++) {
			t = (Courese_ChoseText) tliList.get(i2);
			FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) tliList.get(i2)
					.getLayoutParams();
			if (i2 == 0) {
				param.setMargins(weidths, mapy, 0, 0);
				tliList.get(0).setLayoutParams(param);
				t.setStartx(weidths);
				t.setStarty(mapy);
			} else {
				param.setMargins(weidths, mapy, 0, 0);
				t.setStartx(weidths);
				t.setStarty(mapy);
				tliList.get(i2).setLayoutParams(param);
			}
			// Example, frame 400 wide (limit 380), chips 150 wide: chip 0 at x 20 gives 180; chip
			// 1 at 180 gives 340; chip 2 at 340 gives 500 > 380, so it moves to x 20 on the next
			// row (mapy plus its height plus 10) and weidths becomes 180.
			weidths += tliList.get(i2).getMeasuredWidth() + 10;
			if (weidths > flayoutWidth - 20) {
				Courese_ChoseText ts = (Courese_ChoseText) tliList.get(i2);

				FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams) ts.getLayoutParams();
				weidths = 20;
				mapy += ts.getMeasuredHeight() + 10;
				param1.setMargins(weidths, mapy, 0, 0);
				ts.setStartx(weidths);
				ts.setStarty(mapy);
				ts.setLayoutParams(param1);
				weidths += tliList.get(i2).getMeasuredWidth() + 10;
			}
		}

	}

	@Override
	public void onClick(View v) {
		final Courese_ChoseText my = (Courese_ChoseText) v;
		if (play.isContainChinese(my.getText().toString())) {
			MyApplication.play(my.getText().toString());
		}
		// getMove() true marks a pool chip; the listener sets it false when a chip lands in the
		// answer area and true when it returns.
		if (my.getMove()) {
			// Read again here, as the first question can come before the frame is measured.
			flayoutWidth = fLayout.getMeasuredWidth();
			if ((movetox + my.getMeasuredWidth()) > flayoutWidth - 20) {
				// Answer rows are told apart by Y, as the row's top plus the 20 px margin. Row 1 wraps
				// to row 2 and row 2 to row 3; a chip that no longer fits row 3 stays in the pool.
				if (movetoy == (int) (ll_02.getY() + 20)) {
					movetoy = (int) (ll_03.getY() + 20);
					movetox = (int) (ll_03.getX() + 20);
					my.setEndx(movetox);
					my.setEndy(movetoy);
					// The translation is relative to the laid-out spot, so each delta is target
					// minus start; setFillAfter keeps the chip drawn at the target until the
					// listener moves its margins there.
					TranslateAnimation tAnimation = new TranslateAnimation(0,
							-my.getStartx() + movetox, 0, -my.getStarty()
									+ movetoy);
					tAnimation.setDuration(300);
					tAnimation.setFillAfter(true);
					tAnimation.setAnimationListener(new MyanimationListener(my,
							1));
					my.startAnimation(tAnimation);
				} else if (movetoy != (int) (ll_03.getY() + 20)) {
					movetoy = (int) (ll_02.getY() + 20);
					movetox = (int) (ll_02.getX() + 20);
					my.setEndx(movetox);
					my.setEndy(movetoy);
					

					TranslateAnimation tAnimation = new TranslateAnimation(0,
							-my.getStartx() + movetox, 0, -my.getStarty()
									+ movetoy);
					tAnimation.setDuration(300);
					tAnimation.setFillAfter(true);
					tAnimation.setAnimationListener(new MyanimationListener(my,
							1));
					my.startAnimation(tAnimation);
				}
			} else {
				TranslateAnimation tAnimation = new TranslateAnimation(0,
						-my.getStartx() + movetox, 0, -my.getStarty()
								+ movetoy);
				tAnimation.setDuration(300);
				tAnimation.setFillAfter(true);
				tAnimation.setAnimationListener(new MyanimationListener(my, 1));
				my.startAnimation(tAnimation);
				// The end spot is saved for the later tap that sends this chip back.
				my.setEndx(movetox);
				my.setEndy(movetoy);
			}

		} else if (my.getMove() == false) {

			// The return delta is start minus end, the reverse of the outward move.
			my.setMove(true);
			TranslateAnimation tAnimation = new TranslateAnimation(0,
					my.getStartx() - my.getEndx(), 0, my.getStarty()
							- my.getEndy());

			tAnimation.setDuration(300);
			tAnimation.setFillAfter(true);
			tAnimation.setAnimationListener(new MyanimationListener(my, 2));
			my.startAnimation(tAnimation);
		}
	}

	/**
	 * A new listener is made per animation; code 1 marks a move into the answer area, code 2 a
	 * move back to the pool.
	 */
	class MyanimationListener implements Animation.AnimationListener {

		private Courese_ChoseText mytext;
	   /**
	    * Starts empty in each listener, so check is rebuilt from the whole answer list every time.
	    */
	   private	String textcheck="";
		private int code;

		public MyanimationListener(Courese_ChoseText text, int code) {
			// 1.保存数据
			mytext = text;
			this.code = code;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Clearing first keeps the fill-after translation from adding to the new margins.
			mytext.clearAnimation();
			if (code == 1) {
				// 1.从原来位置移动到动画结束的位置
				FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams) mytext.getLayoutParams();
				// left ,top ,right ,bottom
				param1.setMargins(movetox, movetoy, 0, 0);
				mytext.setLayoutParams(param1);
				// Example: from 20, a chip saved as 150 wide leaves the next slot at 20 + 150 + 10
				// = 180.
				movetox = movetox+ mytext.getCurrentwidth() + 10;
				mytext.setMove(false);
				ChoseText_list.add(mytext);
				  // Answer chips " I " then " am " give check " I  am ", padding included.
				  for (int i = 0; i < ChoseText_list.size(); i++) {
					textcheck=textcheck+ChoseText_list.get(i).getText().toString();
		        }
				myApplication.check = textcheck;
				Log.i("yu", myApplication.check+"上··············");
				
				if (myApplication.check.equals("")) {
					Corse_ThreePage.cPage.chang_bt(false);
				} else {
					Corse_ThreePage.cPage.chang_bt(true);
				}
			} else if (code == 2) {

				FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams) mytext.getLayoutParams();
				param1.setMargins(mytext.getStartx(), mytext.getStarty(), 0, 0);
				mytext.setLayoutParams(param1);
				// Undoes the advance made when this chip arrived; the reflow below then sets
				// movetox again from the chips left.
				movetox = movetox- (mytext.getCurrentwidth() + 10);
				mytext.setMove(true);
				ChoseText_list.remove(mytext);
				for (int i = 0; i < ChoseText_list.size(); i++) {
				textcheck+=ChoseText_list.get(i).getText().toString();
				}
			myApplication.check = textcheck;
				Log.i("yu", myApplication.check+"下··············");
				
				if (myApplication.check.equals("")) {
					Corse_ThreePage.cPage.chang_bt(false);
				} else {
					Corse_ThreePage.cPage.chang_bt(true);
				}
				if (ChoseText_list.size() == 0) {
					movetox=20;
					movetoy=20;
				} else {
					// Remaining chips are packed left to right from (20, 20); when one would pass
					// the limit, its row is found by comparing its current Y with row 2's or row
					// 3's top plus 20, and w restarts at 20. movetox and movetoy end just after
					// the last chip.
					int w = 20, h = 20;
					for (int y = 0; y < ChoseText_list.size(); y++) {
						if ((ChoseText_list.get(y).getMeasuredWidth() + w) > flayoutWidth - 20) {
							if (ChoseText_list.get(y).getY() == (int) (ll_02
									.getY() + 20)) {
								h =(int) (ll_02
								.getY()+20);
								w = 20;
								Log.i("yu", "第二行。。。。。");
							
							} else if (ChoseText_list.get(y).getY() == (int) (ll_03
									.getY() + 20)) {
								h =(int) (ll_03
										.getY()+20);
								w = 20;
								Log.i("yu", "第三行。。。。。");
							}

						}
						FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) ChoseText_list
								.get(y).getLayoutParams();
						param.setMargins(w, h, 0, 0);
						ChoseText_list.get(y).setEndx(w);
						ChoseText_list.get(y).setEndy(h);
						ChoseText_list.get(y).setLayoutParams(param);
						w = w+ ChoseText_list.get(y).getMeasuredWidth() + 10;
						movetox=w;
						movetoy=h;
					}
				}

			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

}

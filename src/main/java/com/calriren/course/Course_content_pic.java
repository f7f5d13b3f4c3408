/*
 * Shows a picture-choice exercise with up to four options, each made of an image, a caption and a
 * radio button. show takes the first map of the list: Answer goes to the shared application
 * object, Choice and SubTion are split on commas into captions and picture addresses, and each
 * picture is requested with its index and the handler. The handler fills the matching slot when a
 * bitmap arrives. Tapping a slot's row or its radio button calls change, which highlights that
 * slot alone, stores its caption as the application's check value and enables the host's confirm
 * button. The tap then plays the matching comma-separated KeyRead entry.
 */
package com.calriren.course;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calriren.baseactivity.MyApplication;
import com.calriren.tools.Internet;
import com.calriren.us.R;

import java.util.List;
import java.util.Map;

public class Course_content_pic extends Fragment implements View.OnClickListener {

	private ImageView pic_one, pic_one2, pic_two, pic_two2, pic_three,
			pic_three2, pic_four, pic_four2;
	private TextView pic_text_one, pic_text_two, pic_text_three, pic_text_four,
			title;
	private RadioButton pic_radio_one, pic_radio_two, pic_radio_three,
			pic_radio_four;
	private LinearLayout pic_one_linear, pic_two_linear, pic_three_linear,
			pic_four_linear;
	private List<Map<String, Object>> data, newdata;
	/**
	 * Captions in slot order, filled by show and read by the handler and onClick, so both rely on
	 * show having run first.
	 */
	private String[] choices;
	private MyApplication myApplication;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_content_pic, null);
		init(view);
		return view;
	}

	private void init(View view) {
		myApplication = (MyApplication) getActivity().getApplicationContext();
		title = (TextView) view.findViewById(R.id.content_pi_Title);
		pic_one2 = (ImageView) view.findViewById(R.id.pic_one2);
		pic_two2 = (ImageView) view.findViewById(R.id.pic_two2);
		pic_three2 = (ImageView) view.findViewById(R.id.pic_three2);
		pic_four2 = (ImageView) view.findViewById(R.id.pic_four2);
		pic_one = (ImageView) view.findViewById(R.id.pic_one);
		pic_two = (ImageView) view.findViewById(R.id.pic_two);
		pic_three = (ImageView) view.findViewById(R.id.pic_three);
		pic_four = (ImageView) view.findViewById(R.id.pic_four);
		pic_one_linear = (LinearLayout) view.findViewById(R.id.pic_one_linear);
		pic_two_linear = (LinearLayout) view.findViewById(R.id.pic_two_linear);
		pic_three_linear = (LinearLayout) view
				.findViewById(R.id.pic_three_linear);
		pic_four_linear = (LinearLayout) view
				.findViewById(R.id.pic_four_linear);
		pic_one_linear.setOnClickListener(this);
		pic_two_linear.setOnClickListener(this);
		pic_three_linear.setOnClickListener(this);
		pic_four_linear.setOnClickListener(this);
		pic_radio_one = (RadioButton) view.findViewById(R.id.pic_radio_one);
		pic_radio_two = (RadioButton) view.findViewById(R.id.pic_radio_two);
		pic_radio_three = (RadioButton) view.findViewById(R.id.pic_radio_three);
		pic_radio_four = (RadioButton) view.findViewById(R.id.pic_radio_four);
		pic_radio_one.setOnClickListener(this);
		pic_radio_two.setOnClickListener(this);
		pic_radio_three.setOnClickListener(this);
		pic_radio_four.setOnClickListener(this);
		pic_text_one = (TextView) view.findViewById(R.id.pic_text_one);
		pic_text_two = (TextView) view.findViewById(R.id.pic_text_two);
		pic_text_three = (TextView) view.findViewById(R.id.pic_text_three);
		pic_text_four = (TextView) view.findViewById(R.id.pic_text_four);
	}

	public void show(List<Map<String, Object>> newdata) {
		// Clearing every slot also sets check to the empty string, but change ends by enabling the
		// confirm button, so the disable call below has to come after it.
		change(false, false, false, false, "");
		Corse_ThreePage.cPage.chang_bt(false);
		data = newdata;
		myApplication.anser = data.get(0).get("Answer").toString();
		Log.i("yu", data.get(0).get("Choice").toString());
		// With Choice "a,b,c,d", choices[2] is "c"; split drops trailing empty strings, so "a,b,"
		// yields only two captions.
		choices = data.get(0).get("Choice").toString().split(",");
		String[] pics = data.get(0).get("SubTion").toString().split(",");
		title.setText(data.get(0).get("Title").toString());
		// each picture is loaded asynchronously; its index comes back as msg.what
		for (int i = 0; i < pics.length; i++) {
			Internet.picture(pics[i], i, handler);
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. msg.what picks one of the
	 * four slots and msg.obj carries the bitmap; a null bitmap or an index above 3 changes
	 * nothing, so that slot keeps its previous image and caption.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bitmap pic = (Bitmap) msg.obj;
			if (pic != null) {
				switch (msg.what) {
				case 0:
					pic_one.setImageBitmap(pic);
					// The caption is set only when its picture arrives, so a slot whose picture
					// never comes shows no new caption.
					pic_text_one.setText(choices[0]);
					break;
				case 1:
					pic_two.setImageBitmap(pic);
					pic_text_two.setText(choices[1]);
					break;
				case 2:
					pic_three.setImageBitmap(pic);
					pic_text_three.setText(choices[2]);
					break;
				case 3:
					pic_four.setImageBitmap(pic);
					pic_text_four.setText(choices[3]);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The row and its radio button behave alike: both select the same option and play the same
		// sound.
		case R.id.pic_one_linear:
			change(true, false, false, false, choices[0]);
			// KeyRead is split on commas like Choice; entry 0 is the first option's sound, so the
			// two lists have to line up by index.
			MyApplication.play(data.get(0).get("KeyRead").toString().split(",")[0]);
			break;
		case R.id.pic_radio_one:
			change(true, false, false, false, choices[0]);
			MyApplication.play(data.get(0).get("KeyRead").toString().split(",")[0]);
			break;
		case R.id.pic_two_linear:
			change(false, true, false, false, choices[1]);
			MyApplication.play(data.get(0).get("KeyRead").toString().split(",")[1]);
			break;
		case R.id.pic_radio_two:
			change(false, true, false, false, choices[1]);
			MyApplication.play(data.get(0).get("KeyRead").toString().split(",")[1]);
			break;
		case R.id.pic_three_linear:
			change(false, false, true, false, choices[2]);
			MyApplication.play(data.get(0).get("KeyRead").toString().split(",")[2]);
			break;
		case R.id.pic_radio_three:
			change(false, false, true, false, choices[2]);
			MyApplication.play(data.get(0).get("KeyRead").toString().split(",")[2]);
			break;
		case R.id.pic_four_linear:
			change(false, false, false, true, choices[3]);
			MyApplication.play(data.get(0).get("KeyRead").toString().split(",")[3]);
			break;
		case R.id.pic_radio_four:
			change(false, false, false, true, choices[3]);
			MyApplication.play(data.get(0).get("KeyRead").toString().split(",")[3]);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the slots whose flags are true to gray and checked, and the rest to white and
	 * unchecked; every caller passes at most one true flag, so at most one option is selected.
	 * check is the caption to record, and it is empty when nothing is chosen.
	 */
	private void change(boolean one, boolean two, boolean tree, boolean four,
			String check) {
		myApplication.check = check;
		if (one) {
			 pic_one2.setBackgroundColor(Color.GRAY);
	
			pic_radio_one.setChecked(true);
		} else {
			 pic_one2.setBackgroundColor(Color.WHITE);
		
			pic_radio_one.setChecked(false);
		}
		if (two) {
			 pic_two2.setBackgroundColor(Color.GRAY);
			pic_radio_two.setChecked(true);
		} else {
			 pic_two2.setBackgroundColor(Color.WHITE);

			pic_radio_two.setChecked(false);
		}
		if (tree) {
			 pic_three2.setBackgroundColor(Color.GRAY);
			pic_radio_three.setChecked(true);
		} else {
			 pic_three2.setBackgroundColor(Color.WHITE);

			pic_radio_three.setChecked(false);
		}
		if (four) {
			 pic_four2.setBackgroundColor(Color.GRAY);
			pic_radio_four.setChecked(true);
		} else {
			 pic_four2.setBackgroundColor(Color.WHITE);
			pic_radio_four.setChecked(false);
		}
		// Runs even when all four flags are false, which is why show disables the button again
		// right after calling change.
		Corse_ThreePage.cPage.chang_bt(true);
	}

	/**
	 * Only forwards the same flag to clickenable.
	 */
	public void showenable(boolean enable) {
		clickenable(enable);
	}
	/**
	 * Turns clicks on or off for all four rows and all four radio buttons together; the chosen
	 * slot's highlight and the check value stay as they are.
	 */
	public void clickenable(boolean enable) {
		pic_four_linear.setClickable(enable);
		pic_three_linear.setClickable(enable);
		pic_two_linear.setClickable(enable);
		pic_one_linear.setClickable(enable);
		pic_radio_two.setClickable(enable);
		pic_radio_one.setClickable(enable);
		pic_radio_three.setClickable(enable);
		pic_radio_four.setClickable(enable);
	}
}

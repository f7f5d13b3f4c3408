/*
 * Shows a listening exercise: a title, a button that plays the item's audio, and a text field for
 * the typed answer. show loads the first map of the given list, stores its Answer in the shared
 * application object and clears the field. After that, each edit copies the trimmed text into the
 * application's check value and tells the three-page host whether its confirm button may be
 * enabled. show has to run after onCreateView, because it writes to the views built in init and
 * sets the myApplication field that the watcher uses.
 */
package com.calriren.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriren.baseactivity.MyApplication;
import com.calriren.us.R;

import java.util.List;
import java.util.Map;

public class Course_content_listen extends Fragment implements View.OnClickListener {

	private ImageView song_1;
	private TextView timu;
	private EditText listen_editext;
	private List<Map<String, Object>> data;
	private MyApplication myApplication;
	private Animation animation;
	private TranslateAnimation translateAnimation;
	private LinearLayout listen_listen_scale;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_content_listen, null);
		init(view);
		return view;
	}

	private void init(View view) {
		song_1 = (ImageView) view.findViewById(R.id.song_1);
		song_1.setOnClickListener(this);
		timu = (TextView) view.findViewById(R.id.timu);
		listen_editext=(EditText)view.findViewById(R.id.listen_editext);
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// a non-empty answer enables the confirm button
				if(!TextUtils.isEmpty(listen_editext.getText().toString().trim())){
					// The trimmed text is stored, so "  cat " becomes "cat"; input of only spaces
					// goes to the else branch and leaves check as it was.
					myApplication.check = listen_editext.getText().toString().trim();
					Corse_ThreePage.cPage.chang_bt(true);
				}else{
					Corse_ThreePage.cPage.chang_bt(false);
				}
			}
		};
		listen_editext.addTextChangedListener(watcher);
		listen_listen_scale = (LinearLayout) view.findViewById(R.id.listen_listen_scale);
	}
	
	public void show(List<Map<String, Object>> newdata) {
		data = newdata;
		// Clearing the field fires the watcher with empty text, which disables the confirm button
		// for the new item.
		listen_editext.setText("");
		myApplication = (MyApplication) this.getActivity().getApplicationContext();
		myApplication.anser = data.get(0).get("Answer").toString();
		timu.setText(data.get(0).get("Title").toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.song_1:
			// Only the first map's KeyRead is played; concatenating with "" turns the value into a
			// String.
			MyApplication.play(data.get(0).get("KeyRead") + "");
			break;
		default:
			break;
		}
	}
}

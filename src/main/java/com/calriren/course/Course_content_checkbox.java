/*
 * Shows one question with three fixed radio options and saves the picked option's text as the
 * answer. show fills the title and buttons from the first map of the list, stores "Answer" in
 * myApplication.anser, clears the pick and disables Corse_ThreePage's button; a pick writes its
 * text to myApplication.check and enables the button again. show needs onCreateView to have run
 * init first.
 */
package com.calriren.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calriren.baseactivity.MyApplication;
import com.calriren.us.R;

import java.util.List;
import java.util.Map;

/**
 * 课程固定选项
 */
public class Course_content_checkbox extends Fragment implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private RadioGroup group;
	private RadioButton rb1, rb2, rb3;
	private ImageView laba;
	private MyApplication myApplication;
	private List<Map<String, Object>> data;
	private String[] Item_data;
	private TextView timu;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_content_checkbox, null);
		init(view);
		return view;
	}

	/**
	 * Needs a non-empty list and a "Choice" with at least three comma-separated parts, or the
	 * index reads throw; "cat,dog,fish" labels rb1 "cat", rb2 "dog", rb3 "fish".
	 */
	public void show(List<Map<String, Object>> newdata){
		data=newdata;
		Corse_ThreePage.cPage.chang_bt(false);
		Item_data = data.get(0).get("Choice").toString().split(",");
		myApplication.anser=newdata.get(0).get("Answer").toString();
		timu.setText(newdata.get(0).get("Title").toString());
		rb1.setText(Item_data[0]);
		rb2.setText(Item_data[1]);
		rb3.setText(Item_data[2]);
		// clearCheck reports a change with no checked id, which falls to default, so the button
		// stays disabled until a real pick.
		group.clearCheck();
	}
	
	private void init(View view) {
		laba = (ImageView) view.findViewById(R.id.Course_content_checkbox_laba);
		laba.setOnClickListener(this);
		Item_data = new String[3];
		timu = (TextView) view.findViewById(R.id.Course_content_checkbox_timu);
		myApplication = (MyApplication) getActivity()
				.getApplicationContext();
		group = (RadioGroup) view.findViewById(R.id.Course_content_checkbox_RG);
		rb1 = (RadioButton) view.findViewById(R.id.RG1);
		rb2 = (RadioButton) view.findViewById(R.id.RG2);
		rb3 = (RadioButton) view.findViewById(R.id.RG3);
		group.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int arg1) {
		switch (group.getCheckedRadioButtonId()) {
		case R.id.RG1:
			// 保存状态
			myApplication.check = rb1.getText().toString();
			Corse_ThreePage.cPage.chang_bt(true);
			break;
		case R.id.RG2:
			myApplication.check = rb2.getText().toString();
			Corse_ThreePage.cPage.chang_bt(true);
			break;
		case R.id.RG3:
			myApplication.check = rb3.getText().toString();
			Corse_ThreePage.cPage.chang_bt(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
	switch (v.getId()) {
	case R.id.Course_content_checkbox_laba:
		// data is set only in show, so this tap relies on a question having been shown;
		// concatenating "" turns a missing KeyRead into the text "null".
		MyApplication.play(data.get(0).get("KeyRead")+"");
		break;

	default:
		break;
	}
	}

}

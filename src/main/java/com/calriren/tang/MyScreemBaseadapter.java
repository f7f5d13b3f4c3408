/*
 * Binds a list of maps to chat-style rows. Each row holds two text bubbles and a WebView, all
 * inflated from one layout. getView reuses a recycled row when it is given one. It shows only the
 * first bubble on even positions and only the second on odd ones, and fills both bubbles from the
 * row's "content" entry.
 */
package com.calriren.tang;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriren.us.R;

import java.util.List;
import java.util.Map;

public class MyScreemBaseadapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	private int width;
	public MyScreemBaseadapter(List<Map<String, Object>> data, Context context,int width) {
		this.data = data;
		this.context = context;
		this.width=width;
	}

	@Override
	public int getCount() {
		// The row count follows the list's size at each call, because the adapter keeps the
		// caller's list rather than a copy.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated, with a null parent, only when no recycled row is offered.
			convertView = LinearLayout.inflate(context, R.layout.tang_sreen_mode, null);
		}
		TextView talk_1 = (TextView) convertView.findViewById(R.id.talk_1);
		LinearLayout talk_linear1 = (LinearLayout) convertView.findViewById(R.id.talk_linear1);
		 LinearLayout talk_linear2 = (LinearLayout) convertView.findViewById(R.id.talk_linear2);
		 TextView talk_2 = (TextView) convertView.findViewById(R.id.talk_2);
		 // even rows show the first bubble, odd rows the second
		 if(position%2==0){
			 talk_linear1.setVisibility(View.VISIBLE);
			 talk_linear2.setVisibility(View.GONE); 
		 }else{
			 talk_linear1.setVisibility(View.GONE);
			 talk_linear2.setVisibility(View.VISIBLE); 
		 }	 

		 // A missing "content" key throws a NullPointerException here. An empty value clears
		 // the text that a recycled row had.
		 String m=data.get(position).get("content").toString();
		 if(!TextUtils.isEmpty(m)){
			 talk_1.setText(m);
		 }else{
			 talk_1.setText("");
		 }
		 talk_2.setVisibility(View.VISIBLE);
		 // This reads the same "content" value again, so whichever bubble is visible shows the
		 // same text.
		 String my=data.get(position).get("content").toString();
		 if(!TextUtils.isEmpty(my)){
			 talk_2.setText(my);
		 }else{
			 talk_2.setText("");
		 }
		 
		 WebView talk_3 = (WebView) convertView.findViewById(R.id.talk_3);
		 // These WebView settings are applied on every bind, including recycled rows.
		 talk_3.getSettings().setJavaScriptEnabled(true); 
		 talk_3.getSettings().setDefaultTextEncodingName("UTF-8");  
		 talk_3.getSettings().setSupportZoom(true);  
		 
		return convertView;
	}
}

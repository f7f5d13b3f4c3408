/*
 * Adapter for a list whose rows are themselves lists of item maps. Each row becomes a GridView
 * with one column per item, filled by Coure_show_gridviewadapter with that row's maps. A recycled
 * row view reuses the GridView stored in its tag.
 */
package com.calriren.course;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calriren.us.R;

import java.util.List;
import java.util.Map;

public class Course_show_adapter extends BaseAdapter {

	private FragmentActivity activity;
	private List<List> list;


	public Course_show_adapter(FragmentActivity activity, List<List> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View view, ViewGroup parent) {
		Myholder hMyholder=new Myholder();
		if (view==null) {
			view=LinearLayout.inflate(activity, R.layout.course_show_mode, null);
			hMyholder.mgGridView=(GridView) view.findViewById(R.id.course_show_gridview);
			view.setTag(hMyholder);
		}else{
			hMyholder=(Myholder) view.getTag();
		}
		List<Map<String,Object>> data=list.get(postion);
		// A row of 3 items gets 3 columns, so all its items sit side by side.
		hMyholder.mgGridView.setNumColumns(data.size());
		// Rows of 2 or 3 get side padding; any other size has none, whatever the recycled view had.
		hMyholder.mgGridView.setPadding(0, 0, 0, 0);
		if (data.size()==2) {
			// Padding is in pixels: a 2-item row gets 120 on each side and a 3-item row gets 50,
			// which narrows the grid around fewer items.
			hMyholder.mgGridView.setPadding(120, 0, 120, 0);
		}
		if (data.size()==3) {
			hMyholder.mgGridView.setPadding(50, 0, 50, 0);
		}
		hMyholder.mgGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// A new inner adapter is set on every call, since a recycled GridView may still hold
		// another row's items.
		hMyholder.mgGridView.setAdapter(new Coure_show_gridviewadapter(activity, data));
		return view;
	}

	private class Myholder{
		public GridView mgGridView;
	}
}

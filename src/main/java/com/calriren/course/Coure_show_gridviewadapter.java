/*
 * Adapts a list of course maps to grid cells, each showing a name, a record and an image loaded
 * through Universal Image Loader. Tapping an image copies that course's colour, image URL, id and
 * record into the shared MyApplication and opens Course_SencondryPage from the hosting
 * Course_Home. A course named Shortcut needs a stored userID first. Courses with ImageType 1 have
 * their image made unclickable.
 */
package com.calriren.course;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriren.baseactivity.MyApplication;
import com.calriren.child.Course_Home;
import com.calriren.tools.Measure;
import com.calriren.us.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class Coure_show_gridviewadapter extends BaseAdapter{
	private FragmentActivity activity;
	private List<Map<String, Object>> data;
	private ImageLoader mLoader=ImageLoader.getInstance();
	private MyApplication myApplication;
	
	public Coure_show_gridviewadapter(FragmentActivity activity,List<Map<String, Object>> data) {
		this.activity=activity;
		this.data=data;
		
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int arg0) {
		// Item and id are both the position itself, not the map.
		return arg0;
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	private class Myholder{
		public TextView title;
		public TextView content;
		public ImageView img;
	}
	@Override
	public View getView(final int postion, View arg1, ViewGroup arg2) {
		// A new holder is made on each call, but it is replaced by the tagged one when a view is
		// recycled.
		Myholder hMyholder=new Myholder();
		if(arg1==null){
			arg1=LinearLayout.inflate(activity, R.layout.coure_show_gridviewadapter_mode, null);
			hMyholder.img=(ImageView)arg1.findViewById(R.id.course_gridview_img);
			hMyholder.title=(TextView)arg1.findViewById(R.id.course_gridview_title);
			hMyholder.content=(TextView)arg1.findViewById(R.id.course_gridview_grade);
			arg1.setTag(hMyholder);
		}else{
			hMyholder=(Myholder)arg1.getTag();
		}
		// Each map needs EnClassName, record, ImageUrl, ImgRGB, Id and ImageType. All of them
		// except Id are read through toString.
		hMyholder.title.setText(data.get(postion).get("EnClassName").toString());
		hMyholder.content.setText(data.get(postion).get("record").toString());
		// A failed load shows jiazaishibai, and images are cached both in memory and on disk.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.jiazaishibai).cacheInMemory(true).cacheOnDisk(true).build();
		mLoader.displayImage(data.get(postion).get("ImageUrl").toString(), hMyholder.img,mOptions);
		hMyholder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The adapter must be built with a Course_Home, since the click handler casts the
				// activity to it.
				Course_Home course_Home=(Course_Home)activity;
				// The login check applies only when EnClassName equals exactly Shortcut and the
				// stored userID is empty.
				if(data.get(postion).get("EnClassName").equals("Shortcut")&& activity.getSharedPreferences("CalriRen",Context.MODE_PRIVATE).getString("userID","").equals("")){
					Measure.showtost(activity, "please log in first");
				}else{
					Intent intent=new Intent(course_Home,Course_SencondryPage.class);
					myApplication=(MyApplication)activity.getApplicationContext();
					myApplication.setImgRGB(data.get(postion).get("ImgRGB").toString());
					myApplication.setImageUrl(data.get(postion).get("ImageUrl").toString());
					myApplication.setCourseID(data.get(postion).get("Id")+"");
					myApplication.setRecord(data.get(postion).get("record")+"");
					course_Home.startActivity(intent);
				}
				
			}
	});
		// This runs after setOnClickListener, which makes the image clickable, so ImageType 1
		// images end up inert. Every call sets the listener again, so a recycled view becomes
		// clickable again for other types.
		if(Integer.parseInt(data.get(postion).get("ImageType").toString())==1){
			Log.i("yu",data.get(postion).toString());
			hMyholder.img.setClickable(false);
		}
		return arg1;
		
	}

}

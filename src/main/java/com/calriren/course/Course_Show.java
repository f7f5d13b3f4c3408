/*
 * Shows the course list in a fragment, caching the server reply in the "ClassData" preferences.
 * When the cached "classdata" string is empty, it POSTs to path[0] (with the stored user id put
 * into the URL) and shows a progress dialog. Otherwise it builds the list straight from the cache.
 * The handler's what 1 branch hides the progress dialog and either reports a failed request with a
 * toast and a retry/settings dialog, or caches the reply and fills the list. Once a reply is
 * cached, later views use it while it stays non-empty and make no request.
 */
package com.calriren.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calriren.baseactivity.MyApplication;
import com.calriren.tools.Internet;
import com.calriren.tools.Measure;
import com.calriren.tools.Myjson;
import com.calriren.us.Home;
import com.calriren.us.R;

import java.util.List;

public class Course_Show extends Fragment {
	private ProgressDialog pdDialog;
	/**
	 * Set only from a network reply; the cached path does not fill it.
	 */
	public  List<List>list;
	private MyApplication application;
	private ListView course_show_listview;
	private SharedPreferences preferences;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.course_show,null);
		// Created before any request, so the handler can always dismiss it.
		pdDialog=new ProgressDialog(getActivity());
		init(view);
		//加载课程列表  
		if(getActivity().getSharedPreferences("ClassData", Activity.MODE_PRIVATE).getString("classdata", "").equals("")){
			if(TextUtils.isEmpty(getActivity().getSharedPreferences("CalriRen",Activity.MODE_PRIVATE).getString("userID", ""))){
				//用户未登录请求，按游客身份来请求的
				
			Internet.internet(MyApplication.path[0],handler,1,"","POST");
			pdDialog.show();
			}else{
				//登录用户，数据加载时把UID铭文传输去
			String getchapterUrl=MyApplication.path[0].replace("userid=0", "userid="+(getActivity()).getSharedPreferences("CalriRen",Activity.MODE_PRIVATE).getString("userID", ""));				
				Internet.internet(getchapterUrl,handler,1,"","POST");
				pdDialog.show();
			}	
			Log.i("yu", "//没有保存数据  请求网络");
		} else{
			Log.i("yu", "有缓存数据"+getActivity().getSharedPreferences("ClassData", Activity.MODE_PRIVATE).getString("classdata", ""));	
			// The cached path shows no progress dialog and parses the stored text directly.
			course_show_listview.setAdapter(new Course_show_adapter(getActivity(), Myjson.course_home(getActivity().getSharedPreferences("ClassData", Activity.MODE_PRIVATE).getString("classdata", "")))	);			
		}
		return view;	
	}
	
	/**
	 * Returns null, so the inflate call in dialog_internet_off passes no parent and gets back the
	 * inflated layout itself.
	 */
	protected ViewGroup findViewById(int internetOff) {
		return null;
	}

	protected LayoutInflater getLayoutInflater() {
		return null;
	}

	private void init(View view) {
		application=(MyApplication)getActivity().getApplicationContext();			
		course_show_listview =(ListView)	view.findViewById(R.id.course_show_listview);
	}
	
	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment.
	 */
	Handler handler=new Handler(){
		

		public void handleMessage(Message msg) {

			// A reply that comes after the fragment has left its activity has no screen to show.
			if(msg.what==1 && getActivity()!=null){
				pdDialog.dismiss();
				Log.i("yu",msg.obj.toString());
				// Only a reply equal to this exact text counts as a failure; any other text is
				// treated as course JSON and cached.
				if(msg.obj.toString().equals("访问网络失败")){ 
					Measure.showtost(getActivity(), "The netuerk Cannot be access So the data fails load");				
					dialog_internet_off(getActivity());
					
				}else{
					String str=msg.obj.toString();
					//对数据进行缓存 
					preferences=getActivity().getSharedPreferences("ClassData", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("classdata", str);
					// commit writes synchronously, so the next onCreateView finds the cache and
					// skips the request.
					editor.commit();
					//用Myjson类封装和解析JSON
					list=Myjson.course_home(str);
					course_show_listview.setAdapter(new Course_show_adapter(getActivity(), list)	);
				}
			}
		};

		// Declared inside the anonymous Handler, so findViewById here resolves to the fragment's
		// method above.
		private void dialog_internet_off(final Context context) {
			LayoutInflater inflater=((Activity) context).getLayoutInflater();
		View view=inflater.inflate(R.layout.internet_off, findViewById(R.id.internet_off));
		
		AlertDialog.Builder dialog=new AlertDialog.Builder(context);
		dialog.setTitle("Exception");
		dialog.setView(view);
		dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//刷新
				startActivity(new Intent(context,Home.class));
				getActivity().finish();
			}
		});
		dialog.setNegativeButton("Setting", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				//设置，当网络不好时提示用户到设置设置网络
				Intent intent;
				// Above API 10 the wireless settings action string is used; older systems open the
				// settings component by class name.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {// 判断手机系统版本号
					intent = new Intent("android.settings.WIRELESS_SETTINGS");
				} else {
					intent = new Intent();
					intent.setClassName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
				}
				context.startActivity(intent);
				getActivity().finish();
			}
		});
		dialog.show();		
		}
	};
}

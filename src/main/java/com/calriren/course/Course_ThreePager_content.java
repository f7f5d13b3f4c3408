/*
 * Shows the questions of one lesson, picking a fragment and ViewFlipper page by question type.
 * onCreate locks portrait, runs init (which publishes this instance in a static field), builds a
 * Handler, then requests path[2] for the lesson id taken from Corse_ThreePage.cPage. The what 303
 * reply is parsed into data. The first question's TypeId is stored in the application, and that
 * question's fields are copied into a one-element list and passed to the matching fragment. The
 * item index in the application is reset to 0.
 */
package com.calriren.course;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.calriren.baseactivity.MyApplication;
import com.calriren.tools.Internet;
import com.calriren.tools.Myjson;
import com.calriren.us.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 课程三级页面内容
 */
public class Course_ThreePager_content extends FragmentActivity{
	private Handler handler=null;
	/**
	 * This static field holds the latest instance, assigned in init() and cleared when it is
	 * destroyed.
	 */
	public static Course_ThreePager_content coThreePager_content;
	private ViewFlipper course_three_viewflopper;
	/**
	 * All questions of the last reply; GetDate reads entries from it by index.
	 */
	public  List<Map<String,Object>>data;
	private MyApplication myApplication;
	private FrameLayout frameLayout;
	private View view;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.course_threepager_content);
		
		//一些控件的初始化写到一个方法里
		init();
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==303){
					String str=msg.obj.toString();
					System.out.println("返回3级页面数据+"+str);
			    	data=Myjson.course_secondery(str);
			    	System.out.println("总共有多少题:"+data.size());
			    	// A lesson with no questions, or a failed request, leaves nothing to show.
			    	if(data.isEmpty()){
			    		return;
			    	}
			    	// The first question's type decides which fragment and page are shown for this
			    	// reply.
			    	int TypeId=Integer.valueOf(data.get(0).get("TypeId").toString());
			    	//把题型存入全局对象
			    	myApplication.setTypeid(TypeId);			    	
			    	List<Map<String,Object>> List_typeID=new ArrayList<Map<String,Object>>();
			        Map<String,Object> map=new HashMap<String, Object>();
					// Index 0 passes the first question, with a fresh list and map for it.
					showitem(TypeId, List_typeID, map, 0);
					//设置初始状态
					myApplication.setItem(0);
				}
			}
		};
		// Corse_ThreePage.cPage must already be set when this activity starts, or this read
		// throws.
		int id=Corse_ThreePage.cPage.id;
		internet(id);
	};
	/*
	 * 根据题型来判断显示页面
	 */
	public void showitem(int type,List<Map<String,Object>> List_typeID,Map<String,Object> map,int iteminteger){
		// Types map to fragment and flipper page: 1 to picture on page 0, 2 and 3 to listen on
		// page 3, 4, 5 and 7 to choice on page 4, and 6 to checkbox on page 2; 0, 8 and any other
		// value change nothing.
		switch (type) {
		case 0:
			
			break;
		case 1:			
			Course_content_pic course_content_pic=(Course_content_pic)	getSupportFragmentManager().findFragmentById(R.id.course_content_pic);
					course_content_pic.show(GetDate(List_typeID, map,  iteminteger));
					showitem(0);
					break;
		case 2:
			Course_content_listen course_content_listen1=(Course_content_listen)	getSupportFragmentManager().findFragmentById(R.id.course_content_listen);						
			course_content_listen1.show(GetDate(List_typeID, map,  iteminteger));
					showitem(3);
					break;
		case 3:
			Course_content_listen course_content_listen2=(Course_content_listen)	getSupportFragmentManager().findFragmentById(R.id.course_content_listen);
			course_content_listen2.show(GetDate(List_typeID, map,  iteminteger));
					showitem(3);
			break;
		case 4:
			Course_content_choice choice1=(Course_content_choice)	getSupportFragmentManager().findFragmentById(R.id.course_content_choice);
			choice1.show(GetDate(List_typeID, map,  iteminteger));
					showitem(4);
					break;
		case 5:
			Course_content_choice choice2=(Course_content_choice)	getSupportFragmentManager().findFragmentById(R.id.course_content_choice);
			choice2.show(GetDate(List_typeID, map,  iteminteger));
					showitem(4);
					break;
		case 6:
			Course_content_checkbox	checkbox=(Course_content_checkbox)	getSupportFragmentManager().findFragmentById(R.id.course_content_checkbox);
			checkbox.show(GetDate(List_typeID, map,  iteminteger));
					showitem(2);
					break;
		case 7:
			Course_content_choice choice3=(Course_content_choice)	getSupportFragmentManager().findFragmentById(R.id.course_content_choice);	
			List<Map<String,Object>> List_typeID7=GetDate(List_typeID, map,  iteminteger);
			// The entry returned is the same map GetDate filled, so this blanks Title in that map
			// before choice3 sees it.
			List_typeID7.get(0).put("Title", "");//标题置空
							choice3.show(List_typeID7);
							showitem(4);
					break;
		case 8:
					break;
		
		}
	}
	/*
	 * 传数据，根据iteminteger判断传的是第几条数据
	 */
	public  List<Map<String,Object>> GetDate(List<Map<String,Object>>List_typeID,Map<String,Object>map,int iteminteger){
	 
		// Each field must be present in data at iteminteger, and iteminteger must be below
		// data.size(), or this throws. The seven values are stored as strings, and the same map
		// and list passed in are filled and returned.
		map.put("Answer", data.get(iteminteger).get("Answer").toString());
		map.put("Choice", data.get(iteminteger).get("Choice").toString());
		map.put("Id", data.get(iteminteger).get("Id").toString());
		map.put("KeyRead", data.get(iteminteger).get("KeyRead").toString());
		map.put("SubTion", data.get(iteminteger).get("SubTion").toString());
		map.put("Title", data.get(iteminteger).get("Title").toString());
		map.put("TypeId", data.get(iteminteger).get("TypeId").toString());
		List_typeID.add(map);
		return List_typeID;
	}
	public void internet(int id){
	// The id goes as "id/", so id 8 sends "8/"; the reply comes back as what 303.
	Internet.internet1(MyApplication.path[2], handler, 303, id+"/", "GET");
	Log.i("yu","三级页面请求："+MyApplication.path[2]+id+"/");
	}
	//在代码里动态添加动画
	public void showitem(int postion) {
		// Animations are loaded again on each call and set before the page switch, so every switch
		// animates.
		Animation inAnimation=AnimationUtils.loadAnimation(this, R.anim.inanimation);
		Animation outAnimation=AnimationUtils.loadAnimation(this, R.anim.outanimation);
		course_three_viewflopper.setInAnimation(inAnimation);
		course_three_viewflopper.setOutAnimation(outAnimation);
		course_three_viewflopper.setDisplayedChild(postion);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Let go of this page once it is gone, unless a newer one has taken its place.
		if (coThreePager_content == this) {
			coThreePager_content = null;
		}
	}

	private void init() {
		// Assigned before any view lookup, so the static reference is set as soon as onCreate
		// reaches init.
		coThreePager_content=this;	
		myApplication=(MyApplication)getApplicationContext();
		course_three_viewflopper=(ViewFlipper)	findViewById(R.id.course_three_viewflopper);
		view=LinearLayout.inflate(this, R.layout.right_wrong_popwindow, null);
		frameLayout=(FrameLayout)findViewById(R.id.frame);
	}
}

/*
 * Shows one course's lessons as a horizontal Gallery and lets the user open a lesson's question
 * page. onCreate binds views, builds a Handler, reads colour, image URL, course id and record from
 * the application object, then asks for the lesson list (what 2) and a background picture (what
 * 22). The lesson-list reply is parsed into the static data list, wrapped in mybaseadapter, and
 * used to pick the first selected lesson. The choice comes from the "Corse_ThreePage" extra when a
 * next lesson exists, otherwise from record. Each row's button opens Corse_ThreePage with
 * courseID, the lesson Id and the row position, except when a points check on lesson 0 fails.
 */
package com.calriren.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriren.baseactivity.MyApplication;
import com.calriren.tools.Internet;
import com.calriren.tools.Myjson;
import com.calriren.tools.Screenpull;
import com.calriren.us.BuyGold;
import com.calriren.us.Home;
import com.calriren.us.R;
import com.calriren.us.act_Login;

import java.util.List;
import java.util.Map;

//课程二级页面
public class Course_SencondryPage extends Activity implements View.OnClickListener {
	
	/**
	 * Title bar text; getView overwrites it with the EnMainName of whichever row it built last.
	 */
	private TextView Navigationbar;
	private ImageView img,secondery_back;
	private Gallery gallery;
	private mybaseadapter adapter;
	private Handler handler;
	/**
	 * Replaced on every what 2 reply; the adapter holds this same list object.
	 */
	public static List<Map<String,Object>> data;
	/**
	 * record's part before the first "/" is read as a lesson index, so "3/10" selects item 3 when
	 * the gallery has more than 3 items.
	 */
	private String rgb,imgURl,courseID,record;
	private MyApplication myApplication;
	private LinearLayout seconde_linear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		Screenpull.screenpull(getWindow());
		setContentView(R.layout.course_sencondrypage);	
		// Must come first, because it sets myApplication, which the reads after the handler depend
		// on.
		init();//控件初始化
		// Built before internet() runs, since both requests are given this handler to report back
		// to.
		handler=new Handler(){
			public void handleMessage(Message msg) {
				// what 2 carries the lesson-list JSON text and what 22 carries the background
				// bitmap, matching the ids passed in internet().
				if(msg.what==2){		
					data=Myjson.course_secondery(msg.obj.toString());
					Log.i("yu", "二级页面数据...."+msg.obj.toString());
					adapter= new  mybaseadapter(data, Course_SencondryPage.this);
					gallery.setAdapter(adapter);//给Gallry加载适配器		
					//如果用户没登录,闯关完返回当闯到最后一关
					//用户从三级页面星星模式闯到最后一关跳到二级页面，自动跳到下一个关卡,防止数据越界
					if(getIntent()!=null){
						Bundle bundle=getIntent().getExtras();
						if(bundle!=null){
						// Bundle.getInt returns 0 when the key is absent, so extras without this
						// key behave like finishedPosition 0 and select item 1 when there are at
						// least 2 items.
						int	finishedPosition=bundle.getInt("Corse_ThreePage");
							Log.i("yu","闯关成功  ----------------自动跳到下一关");
							// Advance only when a next item exists. For example, with 5 items and
							// finishedPosition 3, item 4 is selected. With finishedPosition 4 nothing
							// advances, and the record-based selection below is used instead.
							if(finishedPosition<gallery.getCount()-1){
								gallery.setSelection(finishedPosition+1);
							//用户没登录提示去登陆
								
								if(TextUtils.isEmpty(getSharedPreferences("CalriRen",Activity.MODE_PRIVATE).getString("userID", ""))){	
									AlertDialog.Builder builder=new AlertDialog.Builder(Course_SencondryPage.this);	
									builder.setTitle("Login");
									builder.setMessage("You are not logged in, whether access to the land?");
									builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											startActivity(new Intent(Course_SencondryPage.this,act_Login.class));
											finish();
										}
									});
									builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
										
										}
									});	
									builder.show();
								}
								// Leaving here keeps the advanced selection, so the record-based
								// selection below does not override it.
								return;
							}
							
						}
						
					}					
				  //用户没登录或没完成红框和最后一个闯关后退到二级页面
					if(record!=null){
						// record must contain "/" preceded by a number; indexOf returns -1 without
						// a slash, and substring(0, -1) throws.
						if(Integer.parseInt(record.substring(0, record.indexOf("/")))<gallery.getCount())
							gallery.setSelection(Integer.parseInt(record.substring(0, record.indexOf("/"))));		
						}
					}
				
				else if(msg.what==22){
					Bitmap bitmap=(Bitmap)msg.obj;
					if(bitmap!=null)
						img.setImageBitmap(bitmap);
				}
			};
		};
	// These are read after the handler exists but before internet(), which needs courseID and
	// imgURl; rgb is also used later by getView.
	rgb=myApplication.getImgRGB();
	imgURl=myApplication.getImageUrl();
	courseID=myApplication.getCourseID();
	record=myApplication.getRecord();
	  //两个Activity直接切换效果
	    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		internet();	
		//设置导航条背景颜色
	  seconde_linear.setBackgroundColor(Color.parseColor(rgb));
    //为Gallry设置选中事件
		gallery.setAnimation(AnimationUtils.loadAnimation(this, R.anim.yidong));		
		// Selection only fires once an adapter is set, so adapter is non-null inside this listener.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0,	View arg1, int arg2, long arg3) {
				adapter.setSelectItem(arg2);			
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});		
	}
	//网络请求
	private void internet(){
		//判断用户是否登录，是否已有userID
		if(TextUtils.isEmpty(getSharedPreferences("CalriRen",Activity.MODE_PRIVATE).getString("userID", ""))){
			//用户未登录请求，按游客身份来请求的
			Log.i("yu","没有用户ID是试玩ID~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");	
			// A guest sends path[1] as it is, with courseID plus "/" as the extra argument.
			Internet.internet1(MyApplication.path[1],handler,2,courseID+"/", "GET");
		}else{
			Log.i("yu","有用户ID~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");	
			//登录用户，数据加载时把UID铭文传输去
			String getchapterUrl=MyApplication.path[1].replace("/0/","/"+getSharedPreferences("CalriRen",Activity.MODE_PRIVATE).getString("userID", "")+"/");	
			Internet.internet1(getchapterUrl,handler,2,courseID+"/", "GET");	
		}	
		//加载背景图片
		Internet.picture(imgURl, 22, handler);
	}
	private void init(){
		Navigationbar=(TextView)findViewById(R.id.secondery_title);		
		gallery = (Gallery) findViewById(R.id.gallery1);
		img=(ImageView)findViewById(R.id.imageView1);
		secondery_back=(ImageView)findViewById(R.id.secondery_back);
		secondery_back.setOnClickListener(this);
		seconde_linear=(LinearLayout)findViewById(R.id.seconde_linear);
		myApplication=(MyApplication)getApplicationContext();
	}
	//自定义适配器
	class mybaseadapter extends BaseAdapter{
		private List<Map<String,Object>> ma;
		private Context con;
		public mybaseadapter(List<Map<String,Object>> ma,Context con) {
			this.ma=ma;
			this.con=con;
		}	
		/**
		 * Starts at 0, so item 0 gets the highlight animation before any selection event arrives.
		 */
		private int selectItem;
		@Override
		public int getCount() {	
			return ma.size();
		}
	@Override
	public Object getItem(int position) {
			// Returns the position index rather than the lesson map.
			return position;
		}
	@Override
		public long getItemId(int position) {
			return position;
		}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Recycled views are reused; the click listener below is set again on each call, so a
		// click always uses this call's position.
		if(view==null)
			view=LinearLayout.inflate(Course_SencondryPage.this, R.layout.mode, null);
		ImageView imageView1=(ImageView)view.findViewById(R.id.imageView1);
		//小框图片	
		LinearLayout linear=(LinearLayout)view.findViewById(R.id.linear);	
		TextView title=(TextView)view.findViewById(R.id.title);	
		TextView content=(TextView)view.findViewById(R.id.content);
		final Button start=(Button)view.findViewById(R.id.start);
		start.setOnClickListener(new View.OnClickListener() {		
			
			@Override
			public void onClick(View v) {		
				// This test reads the "userInfo" key; when it is empty the lesson opens straight
				// away with no points check.
				if(TextUtils.isEmpty(getSharedPreferences("CalriRen",Activity.MODE_PRIVATE).getString("userInfo", ""))){
					//如果用户没有登录，直接进入三级页面
					Intent intent=new Intent(Course_SencondryPage.this,Corse_ThreePage.class);
		        	intent.putExtra("courseID", courseID);
		        	intent.putExtra("id", Integer.valueOf(ma.get(position).get("Id").toString()));
		        	intent.putExtra("position", position);
		    	    startActivity(intent);
				}else{
					//如果用户完成一门课程的第一个闯关免积分，其余的完成其中一门之后才能完成其他的课
					if(position==0&&Integer.valueOf(ma.get(0).get("IsCustoms").toString())==0){
						//完成第一次闯关 积分不够返回到积分页面
						if(Integer.valueOf(Myjson.course_secondery(getSharedPreferences("CalriRen",Activity.MODE_PRIVATE).getString("userInfo", "")).get(0).get("NumberPoint").toString())<200){
				      AlertDialog.Builder builder=new AlertDialog.Builder(Course_SencondryPage.this);	
				      builder.setTitle(getString(R.string.app_tip));
				      builder.setMessage("Your points insufficient , whether to top-up ?"+"\n"+"My points:"+Myjson.course_secondery(getSharedPreferences("CalriRen",Activity.MODE_PRIVATE).getString("userInfo", "")).get(0).get("NumberPoint").toString());
				      builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Course_SencondryPage.this,BuyGold.class));
							finish();
						}
					});
				      // Declining the top-up goes back to Home and closes this page.
				      builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Course_SencondryPage.this,Home.class));
							finish();
						}
					});
				      builder.show();
			      	}else{	///闯关成功跳到三级页面 
			    	  Intent intent=new Intent(Course_SencondryPage.this,Corse_ThreePage.class);
			        	intent.putExtra("courseID", courseID);
			        	intent.putExtra("id", Integer.valueOf(ma.get(position).get("Id").toString()));
			        	intent.putExtra("position", position);
			    	    startActivity(intent);
			      	}	
				}else{
					//除了第一个之外 的免积分并且用户可以直接进入下一关
					Intent intent=new Intent(Course_SencondryPage.this,Corse_ThreePage.class);
		        	intent.putExtra("courseID", courseID);
		        	intent.putExtra("id", Integer.valueOf(ma.get(position).get("Id").toString()));
		        	intent.putExtra("position", position);
		    	    startActivity(intent);
				}
				
				
				}		
			}
		});
			
			//.模块名称
			Navigationbar.setText(ma.get(position).get("EnMainName").toString());
			//绳关名称
			title.setText("Lesson"+ma.get(position).get("Title").toString());
			//绳关闯关关卡内容
			content.setText(ma.get(position).get("Key").toString());
			//该关卡是否已闯过
			int isCustoms=Integer.valueOf(ma.get(position).get("IsCustoms").toString());
			//获取用户在当前课程完成的最大闯关
			int totalPage=Integer.valueOf(ma.get(position).get("totalPage").toString());
			// IsCustoms 0 means not passed and 1 means passed. Since isCustoms is 0 here, the test
			// reduces to position <= totalPage. For example, with totalPage 2, positions 0 to 2
			// show "Start" and 3 onward show "Lock in".
			if(isCustoms==0){
						
				if(isCustoms<=totalPage&&position<=totalPage){			
					start.setText("Start");
					start.setEnabled(true);
					start.setBackgroundColor(Color.parseColor(rgb));
				}else{
					start.setText("Lock in");
					start.setTextColor(getResources().getColor(R.color.black));
					start.setEnabled(false);			
				}		
			}else if(isCustoms==1){
				start.setText("Relearn");
				start.setEnabled(true);
			}		
			 
			//判断对象是否一致，作为判断选中对象的依据 
			if(selectItem==position)
				linear.setAnimation(AnimationUtils.loadAnimation(Course_SencondryPage.this, R.anim.cs));	
			return view;
		}
		/**
		 * Rows are rebuilt only when the index really changes, so repeated events for the same
		 * item do nothing.
		 */
		public void setSelectItem(int selectItem) {
			if(this.selectItem!=selectItem){
				this.selectItem=selectItem;
				notifyDataSetChanged();		
			}	
		}		
	}	
	public void show(Map<String,Object> map){
		System.out.println("map"+map);
	}
	@Override
	public void onClick(View v) {
		// The back arrow opens Home and finishes this page instead of only finishing.
		switch (v.getId()) {
		case R.id.secondery_back:
			startActivity(new Intent(Course_SencondryPage.this,Home.class));
			finish();
			break;

		default:
			break;
		}
		
	}
}

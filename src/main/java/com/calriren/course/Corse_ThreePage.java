/*
 * Runs one lesson page: the question activity is embedded as the single page of a view pager, and
 * the check button compares the right answer with the user's input, both read from the shared
 * MyApplication. A right answer takes two presses, one to mark it and one to move on. A wrong
 * answer moves on at once and costs a star, and the lesson fails once none are left. Completing
 * the lesson shows a dialog and, for a logged-in user, sends record and points requests whose
 * replies come back to the handler.
 */
package com.calriren.course;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calriren.baseactivity.MyApplication;
import com.calriren.tools.Internet;
import com.calriren.tools.Screenpull;
import com.calriren.tools.play;
import com.calriren.us.Home;
import com.calriren.us.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Corse_ThreePage extends ActivityGroup implements View.OnClickListener {
	private ImageView quit;
	private List<View> data;
	private GridView course_three_gridview;
	private GridView course_three_gridview1;
	private ViewPager content_viewpager;
	@SuppressWarnings("deprecation")
	private FragmentManager fManager;
	private FragmentTransaction fTransaction;
	private Button check_bt;
	/**
	 * True between the first and second press on a right answer; while it is true the button reads
	 * Continue to.
	 */
	private boolean answeredRight;

	@SuppressWarnings("unused")
	private PopupWindow pop;
	private MyApplication myApplication;
	private ProgressDialog pdialog;
	private String courseID;
	public int id;
	private int pos;
	/**
	 * Set to this in init, so the running instance is reachable statically.
	 */
	public static Corse_ThreePage cPage;
	private ImageView xing1;
	private ImageView xing2;
	private ImageView xing3;
	private ImageView xing4;
	/**
	 * Star images in order. reduction_xing decrements xingxing and then greys that index, so stars
	 * go out from last to first.
	 */
	private ImageView[] img_xing;
	/**
	 * Stars left, starting at four.
	 */
	private int xingxing = 4;
	/**
	 * Count of right answers moved past. The lesson completes once it reaches 15.
	 */
	private int answer_Number = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Screenpull.screenpull(getWindow());
		setContentView(R.layout.corse_threepage);
		init();
		Intent intent = getIntent();
		// id defaults to 1 and position to 0. id and courseID go into request paths, and pos is
		// compared with the size of Course_SencondryPage.data to tell whether this is the last
		// lesson.
		id = intent.getIntExtra("id", 1);
		courseID = intent.getStringExtra("courseID");
		pos = intent.getIntExtra("position", 0);
		Log.i("yu","课程的id"+id);
		course_three_gridview1.setAdapter(new MyGridAdapter(0,this,1));
		Intent intent2 = new Intent(this, Course_ThreePager_content.class);
		// The question activity runs inside this ActivityGroup under the id one. Its window's
		// decor view becomes the only entry in data.
		View one = getLocalActivityManager().startActivity("one", intent2).getDecorView();
		data.add(one);
		// The adapter serves views straight from data, adding them on instantiate and removing
		// them on destroy. Each view is its own key, so isViewFromObject compares by identity.
		content_viewpager.setAdapter(new PagerAdapter() {

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(data.get(position));// 删除页卡
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
				container.addView(data.get(position));// 添加页卡
				return data.get(position);
			}

			@Override
			public int getCount() {
				return data.size();// 返回页卡的数量
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
		});
	}

	private void init() {
		cPage = this;
		quit = (ImageView) findViewById(R.id.Three_back);
		quit.setOnClickListener(this);

		xing1 = (ImageView) findViewById(R.id.ImageView01);
		xing2 = (ImageView) findViewById(R.id.ImageView02);
		xing3 = (ImageView) findViewById(R.id.ImageView03);
		xing4 = (ImageView) findViewById(R.id.ImageView04);
		img_xing = new ImageView[] { xing1, xing2, xing3, xing4 };
		pdialog = new ProgressDialog(this);
		content_viewpager = (ViewPager) findViewById(R.id.content_viewpager);
		data = new ArrayList<View>();
		course_three_gridview = (GridView) findViewById(R.id.course_three_gridview_home);
		course_three_gridview1 = (GridView) findViewById(R.id.course_three_gridview_home1);
		check_bt = (Button) findViewById(R.id.check_bt);
		check_bt.setOnClickListener(this);
		// onClick reads the anser and check fields of this application object.
		myApplication = (MyApplication) getApplicationContext();
		// 初始化popupwindow
		View inflate = LinearLayout.inflate(getApplicationContext(),R.layout.error_pop, null);
		pop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setContentView(inflate);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * Enables or disables the check button and swaps its background between the check and
	 * check_gray images to match.
	 */
	public void chang_bt(Boolean b) {
		if (b) {
			check_bt.setEnabled(b);
			check_bt.setBackgroundResource(R.drawable.check);
		} else {
			check_bt.setEnabled(b);
			check_bt.setBackgroundResource(R.drawable.check_gray);
		}
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		// The back image asks whether to give up instead of leaving at once.
		case R.id.Three_back:
			dialog();
			break;
		case R.id.check_bt:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); // 隐藏键盘
			// Hides the soft keyboard before the answer is judged.
			imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
			String anser = myApplication.anser;
			String check = myApplication.check;
			// Both strings lose every space. When play.isEnglish returns true for both, they are
			// also lowercased, so Good Morning and goodmorning then compare equal.
			if (anser.contains(" ")) { // 过滤正确答案的空格
				anser = anser.replaceAll(" ", "");
			}
			if (check.contains(" ")) {
				check = check.replaceAll(" ", "");
			}
			if (play.isEnglish(anser) && play.isEnglish(check)) {
				anser = anser.toLowerCase();
				check = check.toLowerCase();// 转为小写
			}
			Log.i("yu", "答案校验" + "    " + anser + "用户答案    " + check);
			if (anser.equals(check)) {// 判断是否相等
				// First press on a right answer marks it, advances the item and turns the button
				// into "Continue to". The next press (answeredRight true) moves on.
				if (!answeredRight) {
					showTost(0,"");
					Screenpull.play_mp3(this, R.raw.right_answer); // 播放正确的音频
					// The item counter advances on the first press, so the next question is the
					// one at index getItem() + 1.
					myApplication.setItem(myApplication.getItem() + 1);
					answeredRight = true;
					check_bt.setText("Continue to");
				} else {
					// Passes the count from before the increment. Example: on the 14th continue
					// press the adapter gets 14 and answer_Number becomes 15, which triggers
					// completion below.
					course_three_gridview.setAdapter(new MyGridAdapter(answer_Number++,this,0));
					if (answer_Number >= 15) {
						View nostars = LinearLayout.inflate(getApplicationContext(),R.layout.nostars, null);
						nostars.setBackgroundResource(R.drawable.barrier_ok);
						Button nostars_but = (Button) nostars.findViewById(R.id.nostars_but);
						AlertDialog.Builder builder = new AlertDialog.Builder(Corse_ThreePage.this);
						nostars_but.setOnClickListener(new View.OnClickListener() {// 设置点击监听

									@Override
									public void onClick(View arg0) {
										// On the last lesson the button goes to Home. Otherwise it
										// reopens the lesson list and passes pos under the key
										// Corse_ThreePage.
										if(pos==Course_SencondryPage.data.size()-1){
											startActivity(new Intent(Corse_ThreePage.this,Home.class));
											finish();
										}else{
											Intent intent=new Intent(Corse_ThreePage.this,Course_SencondryPage.class);
											Bundle bundle = new Bundle();
											bundle.putInt("Corse_ThreePage", pos);
											intent.putExtras(bundle);
											startActivity(intent);
											finish();
										}
									}
								});
						Screenpull.play_mp3(this, R.raw.lesson_complete);
						if(pos==Course_SencondryPage.data.size()-1){
							// On the last lesson an IsCustoms of 0 sends the practice record
							// through add_record. The handler's reply to it then requests points.
							if(Integer.valueOf(Course_SencondryPage.data.get(pos).get("IsCustoms").toString())==0){
								add_record();
							}
							// Clears the ClassData preferences and the stored input before the
							// completion dialog appears.
							getSharedPreferences("ClassData", MODE_PRIVATE).edit().clear().commit();
							myApplication.check = "";
							builder.setView(nostars);
							builder.show();
							// This break leaves the switch, so on the last lesson the next
							// question is never loaded and the button text is not reset.
							break;
						}else{
							builder.setView(nostars);
							builder.show();
							if(Integer.valueOf(Course_SencondryPage.data.get(pos).get("IsCustoms").toString())==0){
								if(!TextUtils.isEmpty(getSharedPreferences("CalriRen", MODE_PRIVATE).getString("userID", ""))){
									// Path segments are userID/courseID/id/ for request 101.
									// Request 103 is sent with userID/courseID/, and the handler
									// ignores its reply.
									String datas = getSharedPreferences("CalriRen", MODE_PRIVATE).getString("userID", "")+"/"+courseID+"/"+id+"/";
									Internet.internet1(MyApplication.path[13], handler, 101, datas, "GET");
									Internet.internet1(MyApplication.path[16],handler,103,getSharedPreferences("CalriRen", MODE_PRIVATE).getString("userID","")+"/"+courseID+"/","GET");
								}
							}
							getSharedPreferences("ClassData", MODE_PRIVATE).edit().clear().commit();// 清空课程集合
						}
					}
					// Reached on every continue press except completion of the last lesson. It
					// loads the question at getItem() + 1 by its TypeId into the embedded page and
					// resets the button to check.
					List<Map<String, Object>> data = Course_ThreePager_content.coThreePager_content.data;
					// TypeId is stored as an object and parsed through its string form.
					int typeId = Integer.valueOf(data.get(myApplication.getItem() + 1).get("TypeId").toString());
					Course_ThreePager_content.coThreePager_content.showitem(typeId,new ArrayList<Map<String, Object>>(), new HashMap<String, Object>(),myApplication.getItem() + 1);
					answeredRight = false;
					check_bt.setText("check");
					myApplication.check = "";
				}
			} else {

				// On a wrong answer the toast shows the correct answer, and the item advances
				// without a second press.
				showTost(1,"");
				Screenpull.play_mp3(this, R.raw.wrong_answer); // 播放错误的的音频
				myApplication.setItem(myApplication.getItem() + 1);
				// Starting from 4, the first four wrong answers grey stars 3, 2, 1 and 0. The
				// fifth finds xingxing at 0 and shows the failure dialog, whose button returns to
				// the lesson list.
				if (xingxing > 0) {
					reduction_xing();
					List<Map<String, Object>> data = Course_ThreePager_content.coThreePager_content.data;
					int typeId = Integer.valueOf(data.get(myApplication.getItem()+ 1).get("TypeId").toString());
					Course_ThreePager_content.coThreePager_content.showitem(typeId,new ArrayList<Map<String, Object>>(), new HashMap<String, Object>(),myApplication.getItem() + 1);
					answeredRight = false;
					check_bt.setText("check");
				} else {
					View nostars = LinearLayout.inflate(getApplicationContext(),R.layout.nostars, null);
					/** 初始化答错 pop弹窗 **/
					Button nostars_but = (Button) nostars.findViewById(R.id.nostars_but);
					AlertDialog.Builder builder = new AlertDialog.Builder(Corse_ThreePage.this);
					builder.setView(nostars);
					builder.show();
					Screenpull.play_mp3(this, R.raw.lesson_failed);		
					nostars_but.setOnClickListener(new View.OnClickListener() {// 设置点击监听

								@Override
								public void onClick(View arg0) {
									startActivity(new Intent(Corse_ThreePage.this,Course_SencondryPage.class));
									finish();
								}
							});
				}
				// The stored input is cleared in both wrong-answer branches.
				myApplication.check = "";

			}

			break;
		default:
			break;
		}

	}

	/**
	 * 添加练习记录
	 */
	private void add_record() {
		// Sends request 101 only when a userID is stored, with the path userID/courseID/id/.
		if(!TextUtils.isEmpty(getSharedPreferences("CalriRen", MODE_PRIVATE).getString("userID", ""))){
			String datas=getSharedPreferences("CalriRen", MODE_PRIVATE).getString("userID","")+"/"+courseID+"/"+id+"/";
			Internet.internet1(MyApplication.path[13], handler, 101, datas, "GET");
		}
	
	}
	/**
	 * 弹出对话框
	 */
	private void dialog() {
		// Yes opens Home and finishes this page; No only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(Corse_ThreePage.this);
		builder.setMessage("Give up or not？");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Corse_ThreePage.this.startActivity(new Intent(Corse_ThreePage.this,Home.class));
				finish();
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});

		builder.show();
	}

	/** 减少星星数 **/
	private void reduction_xing() {
		// Decrementing first keeps the index in 0 to 3 for four stars. The only caller checks
		// xingxing > 0 first, so the count never goes below zero.
		xingxing--;
		img_xing[xingxing].setBackgroundResource(R.drawable.stargray);

	}

	/**
	 * Reply codes: 101 practice record, 102 points, 103 ignored, 104 user info. On the last lesson
	 * a successful 101 sends 102. A 102 Status of 1 sends 104, and 2 shows the add_0 dialog. The
	 * 104 reply stores userInfo and shows add_10. pdialog is shown when 102 is sent, unless the page
	 * is closing, and dismissed on each outcome, an unreadable reply included.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every reply is handled as text taken from msg.obj.
			final String str = msg.obj.toString();
			if (msg.what == 101) {
				try {
					//添加练习记录
					JSONObject Status=new JSONObject(str);
					// Status arrives as a string and is parsed to an int before it is compared.
					if(Integer.parseInt(Status.getString("Status"))==1){
						if(pos==Course_SencondryPage.data.size()-1){
							String userid = getSharedPreferences("CalriRen", MODE_PRIVATE).getString("userID", "");
							if (!TextUtils.isEmpty(userid)) {//添加积分
								Internet.internet1(MyApplication.path[14],handler,102,userid+"/"+courseID+"/","GET");
								// the page may already be closed by the completion dialog's button
								if (!isFinishing()) {
									pdialog.show();
								}
							}
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			if (msg.what == 102) {
				try {
					JSONObject Status=new JSONObject(str);
					Log.i("yu","添加积分..........."+msg.toString());
					if(!TextUtils.isEmpty(str)){
					Log.i("yu","添加积分..........."+Status.toString());
					if(Integer.parseInt(Status.getString("Status"))==1){	//如果添加成功则及时更新个人数据
								//更新个人信息
							Internet.internet1(MyApplication.path[8], handler,104,getSharedPreferences("CalriRen", MODE_PRIVATE).getString("userID","")+"/","GET");
						}else if(Integer.parseInt(Status.getString("Status"))==2){
							pdialog.dismiss();
							Log.i("yu","添加积分..........."+Status.getString("Status"));
							showBuder(0);
						}else{
							pdialog.dismiss();
						}
				}
				} catch (JSONException e) {
					e.printStackTrace();
					pdialog.dismiss();
				}
			}else if(msg.what==103){// 不做处理
			}else if (msg.what==104) {//更新个人数据
				Log.i("yu", msg.toString()+"个人数据有变动");
				try {
					// Parsing as a JSON array only checks the reply's shape. The raw text is what
					// gets stored.
					new JSONArray(str);
					Log.i("yu","刷新个人信息"+msg.obj.toString());
					getSharedPreferences("CalriRen", MODE_PRIVATE).edit().putString("userInfo",msg.obj.toString()).commit();
					pdialog.dismiss();
					showBuder(10);
				} catch (JSONException e) {
					e.printStackTrace();
					pdialog.dismiss();
				}
				
			}
		}
		// Chooses the background from index: 10, 100 or 0; any other value keeps the layout
		// default. The dialog is only shown while the page is not finishing, but its button
		// listener is set either way.
		private void showBuder(int index){
			AlertDialog.Builder builder=new AlertDialog.Builder(Corse_ThreePage.this);
			View nostars = LinearLayout.inflate(getApplicationContext(),R.layout.nostars, null);
			Button nostars_but = (Button) nostars.findViewById(R.id.nostars_but);
			if(index==10){
				nostars.setBackgroundResource(R.drawable.add_10);
			}else if(index==100){
				nostars.setBackgroundResource(R.drawable.add_100);
			}else if(index==0){
				nostars.setBackgroundResource(R.drawable.add_0);
			}
			builder.setView(nostars);
			if (!isFinishing()) {
				builder.show();
			}
			nostars_but.setOnClickListener(new View.OnClickListener() {// 设置点击监听
				@Override
				public void onClick(View arg0) {
					// Removes the classdata entry only when it is non-empty, then goes to Home.
					if(!getSharedPreferences("ClassData", MODE_PRIVATE).getString("classdata","").equals("")){
						getSharedPreferences("ClassData", MODE_PRIVATE).edit().remove("classdata").commit();
					}
					Corse_ThreePage.this.startActivity(new Intent(Corse_ThreePage.this,Home.class));
					finish();
				}
			});
		}
	};

	/**
	 * A result of 0 shows the right-answer view. Any other value shows the error view filled with
	 * the correct answer from myApplication.anser.
	 */
	public void showTost(int result,String msg) {
		View view_0 = LinearLayout.inflate(this, R.layout.right_wrong_popwindow, null);
		View view_1 = LinearLayout.inflate(this, R.layout.error_pop, null);
		Toast toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_LONG);
		// The toast is long and centred on the screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		
		if (result == 0) {
			toast.setView(view_0);
			toast.show();
		} else {
			toast.setView(view_1);
			TextView Answer=(TextView)view_1.findViewById(R.id.error_pop_text);
			Answer.setText(myApplication.anser);
			toast.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

/*
 * Shows a user's profile from the launching intent, lets the user edit single fields or replace
 * the avatar, and sends each change to a server. A shared Handler created in init receives two
 * kinds of message: 101 carries the avatar Bitmap, and 102 carries the server's reply to a field
 * edit. A field edit goes from dialog(String, String, TextView, int) to Internet.internet1, and
 * the reply comes back to the handler as 102. An avatar change goes from dialog() to the gallery
 * or camera, then crop, then onActivityResult, which Base64-encodes the cropped image and uploads
 * it through HelloService on a worker thread.
 */
package com.calriren.us;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriren.baseactivity.BaseaActvity;
import com.calriren.baseactivity.MyApplication;
import com.calriren.tools.Hello;
import com.calriren.tools.HelloService;
import com.calriren.tools.Internet;
import com.calriren.tools.Myjson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class act_Information extends BaseaActvity implements View.OnClickListener
{

	private ImageView back, save;
	private LinearLayout img;
	private LinearLayout nicheng;
	private LinearLayout gender;
	private LinearLayout nation;
	private LinearLayout qq;
	private LinearLayout MSN;
	private LinearLayout phone_number;
	private LinearLayout Email;
	private LinearLayout Signature;
	private ImageView touxiang;
	private TextView nicheng_tv;
	private TextView sax_tv;
	private TextView guojia_tv;
	private TextView qq_tv;
	private TextView MSN_tv;
	private TextView phone_tv;
	private TextView email_tv;
	private TextView gx_tv;
	private TextView credits_tv;

	// 获取手机图片进行上传
	private Bitmap bitmap;
	/**
	 * Request codes that onActivityResult uses to tell the three activity results apart: 0 for a
	 * gallery pick, 1 for a camera capture and 2 for the crop.
	 */
	private int PHOTO_REQUEST_GALLERY = 0;
	private int PHOTO_REQUEST_CAREMA = 1;
	private static final int PHOTO_REQUEST_CUT = 2;
	/**
	 * Set only by Photograph, read when the camera result arrives, and deleted after the crop
	 * result.
	 */
	private File tempFile;
	private MyApplication application;
	private Handler handler;
	/**
	 * Only the first map is read; it holds the profile fields keyed by server column names such as
	 * RealName and Email.
	 */
	private List<Map<String, Object>> userInfoList;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_information);
		init();
	}

	private void init()
	{
		application = (MyApplication) this.getApplicationContext();

		// The no-argument Handler binds to the Looper of the thread running init, which is the UI
		// thread, so handleMessage can update views directly.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if ( msg.what == 101 )
				{
					if ( msg.obj != null )
					{
						// Every Bitmap delivered as 101 is shown and then Base64-encoded and sent
						// through getRemoteInfo with the stored userID.
						bitmap = (Bitmap) msg.obj;
						touxiang.setImageBitmap(bitmap);
						// The encode and upload run off the UI thread because getRemoteInfo does
						// network I/O.
						new Thread()
						{
							@Override
							public void run()
							{
								try
								{
									HelloService service = new HelloService();
									String result = Hello.Bitmap2StrByBase64(bitmap);
									Log.i("yu", result);
									service.getRemoteInfo(
											result,
											getSharedPreferences("CalriRen",
													MODE_PRIVATE)
													.getString("userID", ""));
								}
								catch ( Exception e )
								{
									showtost(act_Information.this, "Fail to upload avatars");
								}
							}

						}.start();
					}
					else
					{
						showtost(act_Information.this, "Avatar fails to load");
					}
				}

				else if ( msg.what == 102 )
				{
					String json = msg.obj.toString();
					try
					{
						// The parsed object is discarded; this line only checks that the reply is
						// valid JSON, so a malformed reply goes to the catch and shows the failure
						// toast.
						new JSONObject(json);
						// The success toast appears only when the raw text contains "true"; valid
						// JSON without it shows no toast at all.
						if ( json.contains("true") )
							showtost(act_Information.this, "Change successfully");
					}
					catch ( JSONException e )
					{
						e.printStackTrace();
						showtost(act_Information.this, "Fail to change!");
					}
				}
			}
		};

		back = (ImageView) findViewById(R.id.act_information_back);
		save = (ImageView) findViewById(R.id.act_information_baocun);
		back.setOnClickListener(this);
		save.setOnClickListener(this);

		img = (LinearLayout) findViewById(R.id.act_information_ll_img);
		nicheng = (LinearLayout) findViewById(R.id.act_information_ll_nickname);
		gender = (LinearLayout) findViewById(R.id.act_information_ll_Gender);
		nation = (LinearLayout) findViewById(R.id.act_information_ll_Nation);
		qq = (LinearLayout) findViewById(R.id.act_information_ll_qq);
		MSN = (LinearLayout) findViewById(R.id.act_information_ll_msn);
		phone_number = (LinearLayout) findViewById(R.id.act_information_ll_PhoneNumbers);
		Email = (LinearLayout) findViewById(R.id.act_information_ll_email);
		Signature = (LinearLayout) findViewById(R.id.act_information_ll_Signature);

		touxiang = (ImageView) findViewById(R.id.act_information_img);
		nicheng_tv = (TextView) findViewById(R.id.act_information_nicheng);
		sax_tv = (TextView) findViewById(R.id.act_information_Gender);
		guojia_tv = (TextView) findViewById(R.id.act_information_country);
		qq_tv = (TextView) findViewById(R.id.act_information_QQ);
		MSN_tv = (TextView) findViewById(R.id.act_information_MSN);
		phone_tv = (TextView) findViewById(R.id.act_information_phone);
		email_tv = (TextView) findViewById(R.id.act_information_Email);
		gx_tv = (TextView) findViewById(R.id.act_information_gexing);
		credits_tv = (TextView) findViewById(R.id.act_information_credits);

		img.setOnClickListener(this);
		nicheng.setOnClickListener(this);
		gender.setOnClickListener(this);
		nation.setOnClickListener(this);
		qq.setOnClickListener(this);
		MSN.setOnClickListener(this);
		phone_number.setOnClickListener(this);
		Email.setOnClickListener(this);
		Signature.setOnClickListener(this);
		// The handler must already exist here, because it is passed to Internet.picture with code
		// 101 for the avatar result.
		Intent i = this.getIntent();
		if ( i != null )
		{
			String img = i.getStringExtra("img");

			Internet.picture(img, 101, handler);
			String userInfo = i.getStringExtra("userInfo");
			// The "userInfo" extra is parsed by Myjson.course_secondery, and each label below is
			// filled from the first entry, read by key.
			userInfoList = Myjson.course_secondery(userInfo);
			nicheng_tv.setText(userInfoList.get(0).get("RealName")
					.toString());
			sax_tv.setText(userInfoList.get(0).get("Sex").toString());
			guojia_tv.setText(userInfoList.get(0).get("Address").toString());
			qq_tv.setText(userInfoList.get(0).get("UserLevel").toString());
			MSN_tv.setText(userInfoList.get(0).get("MSN").toString());
			phone_tv.setText(userInfoList.get(0).get("MobileNo").toString());
			email_tv.setText(userInfoList.get(0).get("Email").toString());
			gx_tv.setText(userInfoList.get(0).get("Signa").toString());
			credits_tv.setText(userInfoList.get(0).get("NumberPoint").toString());
		}
	}

	@Override
	public void onClick(View v)
	{
		// Each edit case passes a fixed field index, such as 1 for nickname or 6 for email, which
		// becomes the middle segment of the update request path.
		switch ( v.getId() )
		{
		case R.id.act_information_back:
			// Starts Home and finishes this activity, so pressing back from Home does not return
			// here.
			this.startActivity(new Intent(act_Information.this, Home.class));
			act_Information.this.finish();
			break;
		case R.id.act_information_ll_img:// 修改头像
			dialog();
			break;
		case R.id.act_information_ll_nickname:// 修改昵称
			dialog("Nick Name", nicheng_tv.getText().toString(), nicheng_tv,
					1);
			break;
		case R.id.act_information_ll_Gender:// 性别
			dialog("Gender", sax_tv.getText().toString(), sax_tv, 2);
			break;
		case R.id.act_information_ll_Nation:// 国籍
			dialog("Nation", guojia_tv.getText().toString(), guojia_tv, 3);
			break;
		case R.id.act_information_ll_msn:// MSN？
			dialog("MSN", MSN_tv.getText().toString(), MSN_tv, 5);
			break;
		case R.id.act_information_ll_email:// Email
			dialog("Email", email_tv.getText().toString(), email_tv, 6);
			break;
		case R.id.act_information_ll_Signature:// 个性签名修改
			dialog("Signature", gx_tv.getText().toString(), gx_tv, 8);
			break;
		}
	}

	/**
	 * Builds a two-item list dialog; the item position becomes which, with 0 for the album and 1
	 * for the camera.
	 */
	private void dialog() // 修改头像
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Modify head portrait");
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, new String[] { "Album",
						"Photograph" });
		builder.setAdapter(adapter, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch ( which )
				{
				case 0:// 相册

					Album();
					break;
				case 1:// 相机
					Photograph();
					break;
				}
			}

			private void Album()
			{
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}

			private void Photograph()
			{
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size image to the fixed file "touxiang" in external
				// storage, so mounted storage is required before launching it.
				if ( hasSdcard() )
				{
					tempFile = new File(Environment.getExternalStorageDirectory(), "touxiang");
					Uri uri = Uri.fromFile(tempFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
				}
				else
				{
					new AlertDialog.Builder(act_Information.this).setMessage(
							"There is no SDcard,you cannot operate").show();
				}
			}
		});
		builder.show();
	}

	private boolean hasSdcard()
	{
		return Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Edits one profile field; msg is shown as the hint, not as prefilled text, so confirming an
	 * empty box sends an empty value.
	 */
	private void dialog(String title, String msg, final TextView text,
			final int index) // 修改资料项
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View updata = LinearLayout.inflate(this, R.layout.information, null);
		builder.setView(updata);
		TextView dialog_information_title = (TextView) updata.findViewById(R.id.dialog_information_title);
		dialog_information_title.setText(title);
		final TextView dialog_information_text = (EditText) updata
				.findViewById(R.id.dialog_information_text);
		dialog_information_text.setHint(msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The on-screen label is updated as soon as OK is pressed, before the server has
				// replied.
				text.setText(dialog_information_text.getText());
				try
				{
					// userID/index/value/
					String userID = getSharedPreferences("CalriRen", MODE_PRIVATE).getString(
							"userID", "");
					// Path format is userID/index/value/. For example, userID "42", index 6 and
					// input "a b@c" give "42/6/a+b%40c/", because URLEncoder turns a space into
					// '+' and '@' into %40.
					String datas = userID + "/" + index + "/"
							+ URLEncoder.encode(dialog_information_text.getText().toString(), "UTF-8") + "/";
					// The reply is delivered to the handler with code 102, where it is checked for
					// validity and for "true".
					Internet.internet1(MyApplication.path[12], handler, 102,
							datas, "GET");
				}
				catch ( UnsupportedEncodingException e )
				{
					e.printStackTrace();
				}
			}
		});
		// The listener is empty; pressing Close only dismisses the dialog, leaving the label and
		// server unchanged.
		builder.setNegativeButton("Close", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{			
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A gallery result is judged by whether data is present rather than by resultCode, and the
		// picked image is passed on to the crop step.
		if ( requestCode == PHOTO_REQUEST_GALLERY )
		{
			if ( data != null )
			{
				Uri uri = data.getData();
				crop(uri);
			}
		}
		else if ( requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK )
		{
			// Storage is checked again because tempFile lives on external storage, and it may have
			// been unmounted while the camera was open.
			if ( hasSdcard() )
			{
				crop(Uri.fromFile(tempFile));
			}
			else
			{
				new AlertDialog.Builder(act_Information.this).setMessage(
						"There is no SDcard,you cannot operate").show();
			}
		}
		else if ( requestCode == PHOTO_REQUEST_CUT )
		{
			if ( data != null )
			{
				// Because crop asks for return-data, the cropped image comes back inline as the
				// "data" extra rather than as a file.
				final Bitmap mbitmap = data.getParcelableExtra("data");
				touxiang.setImageBitmap(mbitmap);
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							HelloService service = new HelloService();
							String result = Hello.Bitmap2StrByBase64(mbitmap);
							service.getRemoteInfo(
									result,
									getSharedPreferences("CalriRen",
											MODE_PRIVATE).getString("userID", ""));
							Log.i("yu", getSharedPreferences("CalriRen",
									MODE_PRIVATE).getString("userID", ""));
						}
						catch ( Exception e )
						{
							showtost(act_Information.this, "Fail to upload avatars");

						}
					}

				}.start();
			}
			// This runs for every crop result, whether the image came from the camera or the
			// gallery; the catch also covers a gallery-only run in which tempFile was never
			// assigned.
			try
			{
				tempFile.delete();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}
		// super is called after the request-specific handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks a crop activity for a square selection (aspect 1:1) scaled to 250 by 250 pixels and
	 * returned as JPEG data in the result, which arrives as PHOTO_REQUEST_CUT.
	 */
	private void crop(Uri uri)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
}

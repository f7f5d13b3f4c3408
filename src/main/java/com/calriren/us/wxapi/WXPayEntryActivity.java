/*
 * Receives the WeChat payment result and, on success, reports the top-up to the backend and
 * refreshes the cached user profile. The SDK delivers the result through handleIntent to onResp. A
 * successful payment calls weixin_topup, which sends the order data with reply code 101. The
 * handler then requests the profile with code 102 and finally opens act_Information. The dialog
 * builder made in onResp and the progress dialog made in weixin_topup are shared with the handler,
 * so both must exist before its messages arrive.
 */
package com.calriren.us.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.calriren.baseactivity.MyApplication;
import com.calriren.tools.Internet;
import com.calriren.tools.Myjson;
import com.calriren.us.R;
import com.calriren.us.act_Information;
import com.calriren.zhifu.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * pay
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private AlertDialog.Builder builder;
	private MyApplication application;

	private String userinfo;
	private List<Map<String, Object>> userinfo_data;
	private ProgressDialog pdDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		// Passes the launching intent to the SDK, which calls back onReq or onResp on this
		// activity.
		api.handleIntent(getIntent(), this);
		application = (MyApplication) getApplication();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest payment result, then
		// lets the SDK dispatch it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// 5: pay-by-WeChat response type
		if (resp.getType() == 5) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_tip);
			// Only codes 0, -1 and -2 are handled; any other code shows nothing.
			switch (resp.errCode) {
			case 0:// 成功
				weixin_topup();
				break;
			case -1:// 失败
				builder.setMessage("payment failure!" + resp.errStr);
				builder.show();
				break;
			case -2:// 取消支付
				builder.setMessage("payment cancellation!");
				builder.show();
				break;

			default:
				break;
			}
		}
	}

	/*
	 * 支付成功 微信通知后台修改订单状态
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String json = msg.obj.toString();
			switch (msg.what) {
			case 101:// 充值成功 返回数据
				if (msg.toString().contains("true")) {

					Log.i("yu", "微信充值成功！！");
					// 充值完，再次查询个人信息，获取充值后的最新的信息
					Internet.internet1(MyApplication.path[8], mHandler, 102,
							getSharedPreferences("CalriRen", MODE_PRIVATE)
									.getString("userID", "")
									+ "/", "GET");

				} else {// 后台未确认充值
					pdDialog.dismiss();
					builder.setMessage("payment failure!");
					builder.show();
				}
				break;
			case 102:// 查询个人信息后 返回数据
				// The array is parsed only to validate the reply before it is cached and read.
				try {
					new JSONArray(json);
				} catch (JSONException e) {
					e.printStackTrace();
					// the points were added; only the refreshed profile is missing
					pdDialog.dismiss();
					builder.setMessage("payment success!");
					builder.show();
					break;
				}
				final List<Map<String, Object>> userinfo = Myjson
						.course_secondery(json);

				final Intent intent = new Intent(WXPayEntryActivity.this,
						act_Information.class);
				intent.putExtra("img", userinfo.get(0).get("UserHead")
						.toString());
				intent.putExtra("userInfo", json);

				// commit writes synchronously, so the next weixin_topup reads the refreshed
				// profile.
				getSharedPreferences("CalriRen", MODE_PRIVATE).edit()
						.putString("userInfo", json).commit();// 刷新userInfo

				pdDialog.dismiss();
				builder.setMessage("payment success!");

				// Starts act_Information with the new profile only after the user confirms, and
				// finishes this activity so Back does not return to the payment result.
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {// 响应事件
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								startActivity(intent);
								
								finish();
							}
						});

				builder.show();
				
				break;
			}
		};
	};

	/**
	 * 充值成功后调
	 */

	private void weixin_topup() {
		pdDialog = new ProgressDialog(WXPayEntryActivity.this);
		pdDialog.show();
		// 拿到userinfo数据
		if (!TextUtils.isEmpty(getSharedPreferences("CalriRen", MODE_PRIVATE)
				.getString("userInfo", ""))) {
			String userinfo = getSharedPreferences("CalriRen", MODE_PRIVATE)
					.getString("userInfo", "");
			userinfo_data = Myjson.course_secondery(userinfo);
			// Fields are joined with slashes; for example, prepay id wx1, user 7, login tom, name
			// Tom and amount 10 give wx1/7/tom/Tom/10/0.
			String datas = MyApplication.wx_prepay_id + "/"

					+ userinfo_data.get(0).get("UserId") + "/"

					+ userinfo_data.get(0).get("LoginName") + "/"

					+ userinfo_data.get(0).get("RealName") + "/"

					+ MyApplication.jine + "/"

					+ "0";// 充值成功

			try {

				// The whole string is URL-encoded, so the slashes are sent as %2F; the backend's
				// answer comes back as code 101.
				Internet.internet1(MyApplication.path[17], mHandler, 101,
						URLEncoder.encode(datas, "UTF-8"), "GET");// 把充值成功状态 通知后台
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Log.i("yu", "" + MyApplication.path[17]
					+ datas + "微信 充值 数据.....");

		}
	}
}

/*
 * A tap on one of three package views records its index in picked, highlights it and shows its
 * price. The buy button sends a GET order request with the stored userID and price. The handler
 * takes the reply as a WeChat prepay id, saves it and the amount in MyApplication statics and
 * sends the WeChat pay request.
 */
package com.calriren.us;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.calriren.baseactivity.BaseaActvity;
import com.calriren.baseactivity.MyApplication;
import com.calriren.tools.Internet;
import com.calriren.zhifu.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Point top-up: pick a point package, get an order from the backend and pay it with WeChat.
 */
public class BuyGold extends BaseaActvity implements View.OnClickListener {
	/** Price of each package in yuan; the backend gives 100 points a yuan. */
	private static final int[] PRICES = { 2, 5, 10 };
	private TextView[] golds;
	private TextView tvrmb;
	/**
	 * -1 means nothing picked; the buy button refuses to order until a package is tapped.
	 */
	private int picked = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buygold);
		golds = new TextView[] { (TextView) findViewById(R.id.tvgold1), (TextView) findViewById(R.id.tvgold2),
				(TextView) findViewById(R.id.tvgold3) };
		for (int i = 0; i < golds.length; i++) {
			// For example, PRICES[1] = 5 gives a label of 500 points and ￥5.
			golds[i].setText(PRICES[i] * 100 + " points    ￥" + PRICES[i]);
			golds[i].setOnClickListener(this);
		}
		tvrmb = (TextView) findViewById(R.id.tvrmb);
		findViewById(R.id.btbuy).setOnClickListener(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any reply other than the failure marker is taken as the prepay id.
			String prepayId = msg.obj.toString().trim();
			if (prepayId.equals("访问网络失败")) {
				showtost(BuyGold.this, "Access network failure");
				return;
			}
			MyApplication.wx_prepay_id = prepayId;
			// picked is at least 0 here, because the order request is only sent once a package was
			// chosen.
			MyApplication.jine = String.valueOf(PRICES[picked]);
			PayReq req = new PayReq();
			req.appId = Constants.APP_ID;
			req.partnerId = Constants.MCH_ID;
			req.prepayId = prepayId;
			WXAPIFactory.createWXAPI(BuyGold.this, Constants.APP_ID).sendReq(req);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btbuy) {
			for (int i = 0; i < golds.length; i++) {
				if (golds[i] == v) {
					picked = i;
				}
				// Every view is repainted on each tap, so only the tapped one stays blue and the
				// others revert to white.
				golds[i].setBackgroundColor(golds[i] == v ? Color.parseColor("#1cb0f6") : Color.WHITE);
			}
			tvrmb.setText("￥" + PRICES[picked]);
		} else if (picked < 0) {
			showtost(this, "Please choose a package");
		} else {
			Internet.internet1(MyApplication.path[7], handler, 1,
					getSharedPreferences("CalriRen", MODE_PRIVATE).getString("userID", "") + "/" + PRICES[picked] + "/", "GET");
		}
	}
}

/*
 * Collects nickname, password and phone, URL-encodes each and POSTs them as path segments to the
 * register endpoint. The handler reads the reply and either goes to login with the phone prefilled
 * or shows why not. The back button returns to login without sending anything.
 */
package com.calriren.us;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calriren.baseactivity.BaseaActvity;
import com.calriren.baseactivity.MyApplication;
import com.calriren.tools.Internet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Register: the phone number is the login name.
 */
public class act_Register extends BaseaActvity implements View.OnClickListener {
	private EditText nicheng, password, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		nicheng = (EditText) findViewById(R.id.register_nicheng);
		password = (EditText) findViewById(R.id.register_password);
		phone = (EditText) findViewById(R.id.reguster_phonenumber);
		findViewById(R.id.register_back).setOnClickListener(this);
		findViewById(R.id.but_register).setOnClickListener(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = msg.obj.toString();
			// true is tested before false, so a reply holding both counts as success; a reply with
			// neither is reported as a network failure.
			if (response.contains("true")) {
				showtost(act_Register.this, "Registered successfully");
				// Passes the phone under username so the login screen can prefill it; the field is
				// read again at reply time.
				startActivity(new Intent(act_Register.this, act_Login.class).putExtra("username", phone.getText().toString().trim()));
				finish();
			} else if (response.contains("false")) {
				showtost(act_Register.this, "The phone number is already registered");
			} else {
				showtost(act_Register.this, "Access network failure");
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_back) {
			startActivity(new Intent(this, act_Login.class));
			finish();
			return;
		}
		String name = nicheng.getText().toString().trim();
		String pwd = password.getText().toString().trim();
		String number = phone.getText().toString().trim();
		// Checked after trimming, so a field of only spaces counts as empty and nothing is sent.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(number)) {
			showtost(this, "Please fill in every field");
			return;
		}
		try {
			// Order is number/password/nickname/, each encoded so a slash or space in it cannot
			// split the path; "a b" becomes "a+b".
			Internet.internet(MyApplication.path[5], handler, 1, URLEncoder.encode(number, "UTF-8") + "/"
					+ URLEncoder.encode(pwd, "UTF-8") + "/" + URLEncoder.encode(name, "UTF-8") + "/", "POST");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			e.printStackTrace();
		}
	}
}

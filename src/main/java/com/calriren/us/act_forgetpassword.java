/*
 * Takes a phone number and a new password typed twice; once both are filled and the two match, it
 * POSTs number/password/ to the reset endpoint. The reply handler sends the user to login with the
 * number prefilled on success, or shows the failure. Back returns to login without sending.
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
 * Password reset: sets a new password for a phone number (the login name).
 */
public class act_forgetpassword extends BaseaActvity implements View.OnClickListener {
	private EditText phone, password1, password2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forgetassword);
		phone = (EditText) findViewById(R.id.act_forgetpassword_phonenumber);
		password1 = (EditText) findViewById(R.id.dialog_resetpassword_resetpassword1);
		password2 = (EditText) findViewById(R.id.dialog_resetpassword_resetpassword2);
		findViewById(R.id.act_forgetpassword_back).setOnClickListener(this);
		findViewById(R.id.act_forgetpassword_tijiao).setOnClickListener(this);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = msg.obj.toString();
			// true is tested before false, so a reply holding both counts as success; a reply with
			// neither is reported as a network failure.
			if (response.contains("true")) {
				showtost(act_forgetpassword.this, "Password reset successfully");
				// The login screen gets the number under username; the field is read again when
				// the reply arrives.
				startActivity(new Intent(act_forgetpassword.this, act_Login.class).putExtra("username", phone.getText().toString().trim()));
				finish();
			} else if (response.contains("false")) {
				showtost(act_forgetpassword.this, "No such user");
			} else {
				showtost(act_forgetpassword.this, "Access network failure");
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.act_forgetpassword_back) {
			startActivity(new Intent(this, act_Login.class));
			finish();
			return;
		}
		String number = phone.getText().toString().trim();
		String pwd = password1.getText().toString().trim();
		// Only password1 needs the emptiness test, since password2 must equal it to be sent.
		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(pwd)) {
			showtost(this, "Please fill in every field");
		} else if (!pwd.equals(password2.getText().toString().trim())) {
			showtost(this, "The two passwords differ");
		} else {
			try {
				// For example, 13800000000 and abc give the tail 13800000000/abc/; encoding keeps
				// a slash in the password from adding a segment.
				Internet.internet(MyApplication.path[6], handler, 1,
						URLEncoder.encode(number, "UTF-8") + "/" + URLEncoder.encode(pwd, "UTF-8") + "/", "POST");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}

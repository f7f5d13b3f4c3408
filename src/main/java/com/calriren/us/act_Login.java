/*
 * Login screen offering username/password sign-in and third-party sign-in through ShareSDK's
 * Wechat, Twitter and Facebook platforms. Password sign-in sends the URL-encoded pair to
 * MyApplication.path[3] with tag 101. Third-party sign-in first fetches the profile through
 * ShareSDK; onComplete then sends the platform user id, name and type to path[4] with tag 102.
 * Both replies arrive on handler, which saves the returned id as "userID" and requests user info
 * from path[8] with tag 104 or 103. userInfohandler saves that info and opens act_Information,
 * while the one shared ProgressDialog stays up until a final success or error.
 */
package com.calriren.us;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.calriren.baseactivity.BaseaActvity;
import com.calriren.baseactivity.MyApplication;
import com.calriren.tools.Internet;
import com.calriren.tools.Myjson;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录模块
 */

public class act_Login extends BaseaActvity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
    private ImageView back;
    private EditText username, password;
    private Button Login;
    private TextView wjPassword, register;
    private ImageView wechat, twittler, facebook;
    private InputStream in;
    private ProgressDialog dialog;
    private MyApplication myApplication;
    private TextWatcher watcher;
    /**
     * Receives the first server reply as msg.what 101 (password) or 102 (third party), with the
     * body text in msg.obj.
     */
    private Handler handler;
    /**
     * Receives the user-info reply as msg.what 104 (after password login) or 103 (after
     * third-party login); it is created in init() so it exists before any request can start.
     */
    private Handler userInfohandler;
    /**
     * Set only in onComplete, and read by the 102 branch of handler and the 103 branch of
     * userInfohandler, so third-party steps depend on onComplete having run first.
     */
    private PlatformDb platDB;
    /**
     * Codes sent through ShareSDK's UIHandler back to this activity's handleMessage(Message);
     * codes 1, 3, 4 and 5 each show a toast there.
     */
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private static final int MSG_USERID_FOUND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        // Initialised before init() and before any click can call authorize().
        ShareSDK.initSDK(this);
        init();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The body is parsed before msg.what is checked, so a 101 or 102 reply that is not
                // a JSON object goes straight to the catch and shows "Access network failure",
                // even if it contains "true".
                String response = msg.obj.toString();
                Log.i("yu", "============" + response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (msg.what == 101) {
                        if (!TextUtils.isEmpty(response)) {
                            // Success is a plain substring test on the raw text, so "true"
                            // anywhere in the body counts; the reply's "totalPage" value is what
                            // gets saved as userID.
                            if (response.contains("true")) {
                                getSharedPreferences("CalriRen", MODE_PRIVATE)
                                        .edit().putString("userID", json.getString("totalPage")).commit();
                                // A non-empty cached "classdata" entry is removed, so later
                                // readers of ClassData get the "" default.
                                if (!getSharedPreferences("ClassData", MODE_PRIVATE).getString("classdata", "").equals("")) {
                                    getSharedPreferences("ClassData", MODE_PRIVATE).edit().remove("classdata").commit();
                                }
                                Log.i("yu", getSharedPreferences("CalriRen",
                                        MODE_PRIVATE).getString("userID", ""));
                                // Requests user info for the just-saved id plus "/"; tag 104
                                // selects the userInfohandler branch that takes the avatar from
                                // the reply instead of from platDB.
                                Internet.internet1(MyApplication.path[8],
                                        userInfohandler, 104,
                                        getSharedPreferences("CalriRen",
                                                MODE_PRIVATE).getString(
                                                "userID", "")
                                                + "/", "GET");
                                // The same ProgressDialog stays up across this second request and
                                // is dismissed by userInfohandler.
                                dialog.setMessage("Loading...");
                                dialog.show();

                            } else if (response.contains("false")) {
                                dialog.dismiss();
                                dialog("Username or password incorrect", 1, null);
                                // Clearing both fields fires the watcher, which finds them empty
                                // and disables the Login button until the user types again.
                                username.setText("");
                                password.setText("");
                            } else {
                                dialog.dismiss();
                                dialog("Server error, or login timeout", 1, null);
                            }
                        }
                    } else if (msg.what == 102) {
                        // A 102 reply without "true" falls through: no dialog, no message, and
                        // nothing is stored.
                        if (response.contains("true")) {
                            Log.i("yu", response);
                            getSharedPreferences("CalriRen", MODE_PRIVATE)
                                    .edit().putString("userID", json.getString("totalPage")).commit();
                            SharedPreferences sp = getSharedPreferences("CalriRen", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();

                            // The keys include the literal "()" characters, so readers must use
                            // exactly "UserIcon()", "UserId()" and "UserName()".
                            editor.putString("UserIcon()", platDB.getUserIcon()); // 存储头像
                            editor.putString("UserId()", platDB.getUserId()); // 存储userID
                            editor.putString("UserName()", platDB.getUserName()); // 存储userName

                            editor.commit();
                            // Tag 103 sends the reply to the branch that takes the avatar from
                            // platDB, since third-party users carry the platform's icon.
                            Internet.internet1(MyApplication.path[8], userInfohandler, 103,
                                    getSharedPreferences("CalriRen", MODE_PRIVATE).getString("userID", "") + "/", "GET");
                            dialog.setMessage("Loading...");
                            dialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("yu", e.toString());
                    // Any parse failure in either branch ends the wait dialog and shows one
                    // generic error.
                    dialog.dismiss();
                    dialog("Access network failure", 1, null);
                }
            }
        };
    }

    private void init() {
        myApplication = (MyApplication) getApplicationContext();
        dialog = new ProgressDialog(this);
        back = (ImageView) findViewById(R.id.act_login_back);
        username = (EditText) findViewById(R.id.act_login_LoginUserName);
        if (getIntent() != null) {
            // Prefills the user name from the launching intent's "username" extra; this happens
            // before the watcher is attached at 188, so it does not change the button state.
            username.setText(getIntent().getStringExtra("username"));
        }
        password = (EditText) findViewById(R.id.act_login_LoginPasword);
        Login = (Button) findViewById(R.id.act_login_login);
        wjPassword = (TextView) findViewById(R.id.act_login_wjpassword);
        register = (TextView) findViewById(R.id.act_login_register);
        wechat = (ImageView) findViewById(R.id.act_login_wechat);
        twittler = (ImageView) findViewById(R.id.act_login_twittler);
        facebook = (ImageView) findViewById(R.id.act_login_facebook);

        // Keeps the Login button in step with the fields: e.g. user "a" with an empty password
        // gives a disabled button with login_but_1 and #316b08 text, and both filled gives an
        // enabled button with login_but_2 and white text.
        watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(username.getText())
                        && !TextUtils.isEmpty(password.getText())) {
                    Login.setEnabled(true);
                    Login.setBackgroundResource(R.drawable.login_but_2);
                    Login.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    Login.setEnabled(false);
                    Login.setBackgroundResource(R.drawable.login_but_1);
                    Login.setTextColor(Color.parseColor("#316b08"));
                }

            }
        };
        // One watcher serves both fields because its rule reads both of them whichever one
        // changed.
        username.addTextChangedListener(watcher);
        password.addTextChangedListener(watcher);

        back.setOnClickListener(this);
        Login.setOnClickListener(this);

        Login.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) { // 舍开
                    Login.setBackgroundResource(R.drawable.login_but_2);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) { // 接触
                    Login.setBackgroundResource(R.drawable.login_but_1);

                }
                // Returning false leaves the event unconsumed, so the click still reaches onClick
                // after the background swap.
                return false;
            }
        });
        wjPassword.setOnClickListener(this);
        register.setOnClickListener(this);
        wechat.setOnClickListener(this);
        twittler.setOnClickListener(this);
        facebook.setOnClickListener(this);

        userInfohandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String json = msg.obj.toString();
                try {
                    // 校验返回数据为JSON数组
                    new JSONArray(json);
                    // For tag 103 the avatar comes from platDB, which onComplete must already have
                    // set.
                    if (msg.what == 103) {
                        Intent intent = new Intent(act_Login.this,
                                act_Information.class);
                        intent.putExtra("img", platDB.getUserIcon());
                        intent.putExtra("userInfo", json);
                        getSharedPreferences("CalriRen", MODE_PRIVATE).edit().putString("userInfo", json).commit();
                        startActivity(intent);
                        // The activity is finished before the dialog is dismissed; the toast uses
                        // the finishing activity as its context.
                        finish();
                        dialog.dismiss();
                        showtost(act_Login.this, "Login successfully");
                    } else if (msg.what == 104) {
                        // For tag 104 the avatar is the "UserHead" value of the first entry that
                        // Myjson.course_secondery builds from the reply.
                        List<Map<String, Object>> userinfo = Myjson.course_secondery(json);
                        Intent intent = new Intent(act_Login.this, act_Information.class);
                        intent.putExtra("img", userinfo.get(0).get("UserHead").toString());
                        intent.putExtra("userInfo", json);
                        getSharedPreferences("CalriRen", MODE_PRIVATE).edit().putString("userInfo", json).commit();
                        startActivity(intent);
                        finish();
                        dialog.dismiss();
                        showtost(act_Login.this, "Login successfully");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Log.i("yu", e.toString());
                    dialog("Login fails!", 1, null);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_login_back:
                // Back always goes to Home and finishes this screen instead of popping the stack.
                startActivity(new Intent(this, Home.class));
                finish();
                break;
            case R.id.act_login_login:
                // 账号密码登录: the pair goes in the request body, each part URL-encoded
                try {
                    // Each part is encoded on its own, so separators inside a value cannot split
                    // the pair: user "a b" and password "x/y" become "a+b/x%2Fy/".
                    Internet.internet(
                            MyApplication.path[3],
                            handler,
                            101,
                            URLEncoder.encode(username.getText().toString().trim(), "UTF-8") + "/"
                                    + URLEncoder.encode(password.getText().toString().trim(), "UTF-8") + "/", "POST");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported in Java, so this catch does not run in practice
                    // and the dialog below always follows a sent request.
                    e.printStackTrace();
                }
                dialog.setMessage("Loading...");
                dialog.show();
                break;
            case R.id.act_login_wjpassword:
                // Finishing here means returning from the forgot-password or register screen does
                // not come back to this login screen.
                startActivity(new Intent(this, act_forgetpassword.class));
                finish();
                break;
            case R.id.act_login_register:
                startActivity(new Intent(this, act_Register.class));
                finish();
                break;
            case R.id.act_login_wechat:
                // Each tap builds a new platform object; the login type sent to the server is
                // worked out later in onComplete from the platform name.
                authorize(new Wechat(this), 2);
                break;
            case R.id.act_login_twittler:
                authorize(new Twitter(this), 3);
                break;
            case R.id.act_login_facebook:
                authorize(new Facebook(this), 4);
                break;
            default:
                break;
        }
    }

    // 执行授权,获取用户信息
    private void authorize(Platform plat, int i) {
        // This activity gets onComplete, onError and onCancel for the showUser call below.
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        // 获取用户资料 ，使用监听器 PlatformActionListener
        plat.showUser(null);
    }

    // 获取用户资料成功后回调此方法，按平台确定登录类型
    // 2是微信，3是推特，4是facebook
    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        // Only the user-info action continues; other actions are ignored here.
        if (action == Platform.ACTION_USER_INFOR) {
            platDB = platform.getDb();// 获取平台数据DB
            // 通过DB获取各种数据
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            // Type mapping: "Wechat" gives 2, "Twitter" gives 3, "Facebook" gives 4, and any other
            // name leaves 0.
            int i = 0;
            if (platform.getName().equals("Wechat")) {
                i = 2;
            } else if (platform.getName().equals("Twitter")) {
                i = 3;
            } else if (platform.getName().equals("Facebook")) {
                i = 4;
            }

            login(platDB.getUserId(), platDB.getUserName(), i, res);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        // The stack trace is printed for every action, but the error toast only appears for
        // user-info failures.
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    // 第三方登录
    private void login(String userID, String username, int index,
                       HashMap<String, Object> userInfo) {
        // All spaces are removed before encoding: "a b c" is sent as "abc".
        if (username.contains(" ")) {
            username = username.replaceAll(" ", "");
        }
        try {
            // Only the name is URL-encoded; the user id is used as given. For id "123", name "ab"
            // on Twitter the data is "123/ab/0/3/".
            String datas = userID + "/" +
                    URLEncoder.encode(username, "UTF-8") + "/" + 0
                    + "/" + index + "/";
            Log.i("yu",
                    MyApplication.path[4]
                            + datas);
            // Tag 102 routes the reply to the third-party branch of handler.
            Internet.internet1(
                    MyApplication.path[4],
                    handler,
                    102,
                    datas, "GET");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    // 处理页面出现的消息
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(this, "用户信息已存在，正在跳转登录操作…",
                        Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_CANCEL: {
                // 授权取消
                Toast.makeText(this, "Cancel", Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
            }
            break;
            case MSG_AUTH_ERROR: {
                // 授权失败
                Toast.makeText(this, "Data acquisition error",
                        Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                // 授权成功
                Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            break;
        }
        return false;
    }

    /**
     * 错误信息对话框
     *
     * @param msg    错误信息
     * @param indesx 按钮类型(1：确定；2：关闭+确定)
     * @param view   未使用
     */
    private void dialog(String msg, int indesx, View view) {
        // An indesx other than 1 or 2 shows a dialog with no message and no buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (indesx == 1) {
            builder.setMessage(msg);
            // The listeners do nothing, so a button only closes the dialog, as AlertDialog buttons
            // do by default.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else if (indesx == 2) {
            builder.setMessage(msg);
            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // A result coded 11 fills in the "LoginName" extra; this setText runs the watcher, so
            // the button state updates at once.
            if (resultCode == 11) { // 注册返回地
                username.setText(data.getExtras().getString("LoginName"));
            }
        }
    }
}

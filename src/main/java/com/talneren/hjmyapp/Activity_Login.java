/*
 * Logs a user in and, on success, stores the session details before opening the tabs screen.
 * onClick checks the input, then getLoginData fetches the server reply on a worker thread. The
 * worker stores the reply in the shared field data and signals the handler with message 0 (reply
 * received) or 1 (reply null). On success the handler parses the JSON and writes the avatar,
 * memTime, user id, display name and account name to separate preference files. It then reports
 * device info and starts Activity_Tabs, finishing this screen.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talneren.apliction.BaseActivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.ValidateUtil;

import org.json.JSONObject;

public class Activity_Login extends BaseActivity implements View.OnClickListener {

	private EditText etuser;
	private EditText etpassword;
	private Button btn_login;
	private Button btn_reg;
	private String nameString;
	private String paswString;
	private ProgressDialog dialog;
	private int userId; // 用户id
	private ImageView backImageView;
	/**
	 * The worker thread writes this before sending its message, and the handler reads it when that
	 * message arrives.
	 */
	String data;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		isNetwork();
		initview();
		addListener();

	}

	/**
	 * 初始化界面
	 */
	private void initview() {
		etuser = (EditText) findViewById(R.id.etuser);
		etpassword = (EditText) findViewById(R.id.etpassword);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		backImageView = (ImageView) findViewById(R.id.back);
		dialog = new ProgressDialog(this);
	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		btn_login.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		backImageView.setOnClickListener(this);

	}

	/**
	 * 接收子线程发过来的信息
	 */
	Handler handler = new Handler() {
		// The handler is built in a field initializer during construction, so it is bound to the
		// main thread's Looper and can touch views and show dialogs.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Json解析
				try {
					// The reply must contain a boolean "success" and a string "message"; on
					// success there must also be an "entity" object with an int "id" and a string
					// "nickname". A missing key throws JSONException, which the catch below turns
					// into a generic error message.
					JSONObject jsonObject = new JSONObject(data);
					boolean success = jsonObject.getBoolean("success");
					String message = jsonObject.getString("message");

					if (success) {
						
						Constant.exitProgressDialog(dialog);

						userId = jsonObject.getJSONObject("entity").getInt(
								"id");
						String name = jsonObject.getJSONObject("entity")
								.getString("nickname");

						SharedPreferences sharedImage = Activity_Login.this.getSharedPreferences("UserPhoto", Context.MODE_PRIVATE);
						// The check searches the serialized entity text for "avatar". When it is
						// absent, the stored avatar is set to null, which SharedPreferences treats
						// as removing the key, so no earlier avatar remains.
						if(jsonObject.getJSONObject("entity").toString().contains("avatar")){
							 String avatar = jsonObject.getJSONObject("entity").getString("avatar");//登陆后得到头像
							 if(avatar!=null){
								// 传入最新登陆后的头像
								 sharedImage.edit().putString("avatar",  avatar).commit();
							 }else{
								 sharedImage.edit().putString("avatar",null).commit();
							 }
							 
						}else{
							sharedImage.edit().putString("avatar",null).commit();
						}

						
						// memTime is handled the same way: the value is stored when present, and
						// the key is removed otherwise.
						if(jsonObject.getJSONObject("entity").toString().contains("memTime")){
							String memTime = jsonObject.getJSONObject("entity").getString("memTime");
							if(memTime!=null){
								Activity_Login.this.getSharedPreferences("memTime", Context.MODE_PRIVATE).edit().putString("memTime", memTime).commit();
								Log.i("xm", "添加memTime");
								}else{
								Log.i("xm", "添加null");
								Activity_Login.this.getSharedPreferences("memTime", Context.MODE_PRIVATE).edit().putString("memTime", null).commit();
								}
						
						}else{
							Activity_Login.this.getSharedPreferences("memTime", Context.MODE_PRIVATE).edit().putString("memTime", null).commit();
							Log.i("xm", "添加elsenull");
						}
							
						ShowUtils.showMsg(Activity_Login.this, message);
						// Other screens can read the logged-in id under key "id" in the "userId"
						// file.
						preferences = getSharedPreferences("userId",
								MODE_PRIVATE);
						SharedPreferences.Editor edit = preferences.edit();
						edit.putInt("id", userId);
						edit.commit();
						Log.i("xm", userId + "---userId");
						// 登录成功, 有了userId再上报设备信息
						Constant.upData(Activity_Login.this, userId, Constant.getPhoneType(),Constant.getPhoneBrand(), 1,getPhoneSize());
						SharedPreferences preference = getSharedPreferences(
								"userName", MODE_PRIVATE);
						// If the nickname is empty, the name shown to the user falls back to the
						// login text typed into etuser.
						if (name != null && !name.equals("")) {
							// 登陆后userName

							preference.edit().putString("userName", name)
									.commit();
						} else {
							preference.edit()
									.putString("userName",
											etuser.getText().toString())
									.commit();

						}
						SharedPreferences account = getSharedPreferences(
								"account", MODE_PRIVATE);
						// Unlike userName, account_name always stores the login text exactly as
						// typed.
						account.edit()
								.putString("account_name",
										etuser.getText().toString()).commit();
						Intent intent = new Intent(Activity_Login.this,
								Activity_Tabs.class);
						// 关掉下面旧的Activity_Tabs, 否则它的广播接收者会把每个广播再转发一次
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						Activity_Login.this.finish();
					} else {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(Activity_Login.this, message);
					}
				} catch (Exception e) {
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(Activity_Login.this, "数据加载异常,请稍后再试！");
					e.printStackTrace();
				}

				break;
			case 1:
				// Message 1 means getStringContent returned null, so there is no reply to parse.
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_Login.this, "获取数据失败...");
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.btn_login:
			// isNetwork only shows a warning; the check that actually stops the login happens
			// further down.
			isNetwork();
			nameString = etuser.getText().toString();
			paswString = etpassword.getText().toString();

			// 登录验证
			if (TextUtils.isEmpty(nameString)) {
				ShowUtils.showMsg(this, "用户名不能为空..");
				return;
			} else if (TextUtils.isEmpty(paswString)) {
				ShowUtils.showMsg(this, "密码不能为空..");
				return;
			} else if (2 > paswString.length() || paswString.length() > 20) {
				ShowUtils.showMsg(this, "密码只能长度只能为：2--20之间..");
				return;
			} else if (!ValidateUtil.UserName(nameString)) {
				// The name is rejected only when it passes neither the username rule nor the
				// mobile-number rule.
				if (!ValidateUtil.isMobile(nameString)) {
					ShowUtils.showMsg(this, "输入的用户名只能是用户名或者手机号,请重新输入..");
					return;
				}
			}
			boolean available = HttpManager.isNetworkAvailable(this);
			if (available) {
				Constant.showProgressDialog(dialog);

				getLoginData(nameString, paswString);
			} else {

				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
			}

			break;// 登录
		case R.id.btn_reg:
			startActivity(new Intent(Activity_Login.this,
					Activity_Regist.class));
			this.finish();
			break;// 跳转到注册界面
		default:
			break;
		}
	}

	/**
	 * 登录方法
	 */
	public void getLoginData(final String name, final String pas) {
		new Thread() {
			public void run() {
				Looper.prepare();

				// The request blocks, which is why it runs on this worker thread rather than in
				// onClick.
				data = HttpManager.getStringContent(Address.LOGIN_URL, Address.getLoginParams(name, pas));

				if (data != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			};
		}.start();

	}

	/**
	 * 判断网络
	 */
	public void isNetwork() {
		boolean flag = HttpManager.isNetworkAvailable(this);
		if (!flag) {
			ShowUtils.showMsg(this, "网络不可用，请检查网络设置..");
		}
	}
	
	//获取手机尺寸
	public String getPhoneSize(){
		// Returns the display width and height in pixels joined by "*"; for example, 1080 and 1920
		// give "1080*1920".
		WindowManager wManager = getWindowManager();
		int width = wManager.getDefaultDisplay().getWidth();//手机屏幕分辨率宽
		int height = wManager.getDefaultDisplay().getHeight();//手机屏幕分辨率高
		return width+"*"+height;
	}

}

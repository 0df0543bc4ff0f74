/*
 * Runs a registration form. A tap on the register button first checks that a network is available,
 * then tests the inputs in a fixed order and stops at the first failure, showing a message for it.
 * The order is: all five fields filled in, email and mobile formats, an 11-character phone number,
 * the username format, a password of 6 to 20 characters, a matching confirmation, and the terms
 * checkbox. Only when every check passes are the progress dialog and the Volley POST started. The
 * field values are kept in instance fields, and getParams reads them when the request body is
 * built. A successful reply opens the login screen and closes this one.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.apliction.BaseActivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.ValidateUtil;
import com.talneren.util.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Regist extends BaseActivity implements View.OnClickListener {
	private EditText User_name; //名字
	private EditText Edit_email; //email
	private EditText Edit_Phone_number; //电话号码
	private EditText Edit_passWork; //密码
	private EditText Edit_affirm_passWork;//确认密码
	private Button Button_register; //注册按钮
	private ImageView Image_back; //返回按钮
	private ProgressDialog dialog;//dialog
	private String username;//name
	private String email; //邮箱
	private String phone_number;//电话号码
	private String password;//密码
	private String affirm_password;//确认密码
	private CheckBox imagecheck; // 用户核对是否同意服务条款
	/************volly网络请求*******************/
	private StringRequest stringRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();

	}

	/**=====初始化数据==============*/
	private void initView() {
		dialog = new ProgressDialog(this);
		User_name = (EditText) findViewById(R.id.User_name);
		Edit_email = (EditText) findViewById(R.id.Edit_email);
		Edit_Phone_number = (EditText) findViewById(R.id.Edit_Phone_number);
		Edit_passWork = (EditText) findViewById(R.id.Edit_passWork);
		Edit_affirm_passWork = (EditText) findViewById(R.id.Edit_affirm_passWork);
		Button_register = (Button) findViewById(R.id.Button_register);
		Button_register.setOnClickListener(this);
		imagecheck = (CheckBox) findViewById(R.id.imagecheck);
		Image_back = (ImageView) findViewById(R.id.back);
		Image_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**=======设置返回键============*/
		case R.id.back:
			finish();
			break;
		case R.id.Button_register:
			/**---------判断是否有网---------*/
			boolean networkAvailable = HttpManager.isNetworkAvailable(getApplicationContext());
			if(!networkAvailable){
				ShowUtils.showMsg(this, "网络不可用,请检查网络");
				return;
			}
			
			/**--------将获取到的数据传递给变量------------*/
			username = User_name.getText().toString();//用户名
			email = Edit_email.getText().toString();//email
			phone_number = Edit_Phone_number.getText().toString();//手机号
			password = Edit_passWork.getText().toString();//密码
			// The values are copied into fields because getParams reads them later, when Volley
			// builds the POST body.
			affirm_password = Edit_affirm_passWork.getText().toString();//确认密码
			/**--------正则------------*/
			boolean RegEmail = ValidateUtil.isEmail(email);//正则校验邮件
			boolean RegPhone = ValidateUtil.isMobile(phone_number);
			// Both format checks above have already run even when a field is empty, but their
			// results are used only inside this branch.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(email)
					&& !TextUtils.isEmpty(phone_number)
					&& !TextUtils.isEmpty(password)
					&& !TextUtils.isEmpty(affirm_password)) {

                // 判断email和手机号
				if (RegEmail&&RegPhone) {
					// 判断phone_number
					if (phone_number.length() == 11) {
						//判断用户名
						boolean userNameValid = ValidateUtil.UserName(username);
						if(userNameValid){
							//判断密码位数
							int length = password.length();
							// Both limits are inclusive, so "abc12" (5 characters) is rejected and
							// "abc123" (6 characters) passes this check.
							if (length >= 6 && length <= 20) {
								//判断密码和确认密码
								if (password.equals(affirm_password)) {
									//核实用户是否同意服务条款
									if(imagecheck.isChecked()){
										//显示progressDialog
										Constant.showProgressDialog(dialog);
										//调用网络请求
										setVolley();
									}else{
										ShowUtils.showMsg(this, "不接受服务协议不能注册");
									}
								} else {
									ShowUtils.showMsg(this, "输入的密码不对应,请重新输入");
								}
							} else {
								ShowUtils.showMsg(this, "输入密码格式不正确");
							}
						}else{
							ShowUtils.showMsg(this, "输入用户名的格式不正确");
						}
						
					} else {
						ShowUtils.showMsg(this, "不是正确的手机号");
					}
				}else if(!RegEmail){
					ShowUtils.showMsg(this, "输入的email格式不正确");
				} else {
					ShowUtils.showMsg(this, "不是正确的手机号");
				}
			} else {
				// Reports only the first empty field, in the same order the fields appear on the
				// form.
				if (TextUtils.isEmpty(username)) {
					ShowUtils.showMsg(this, "输入的用户名不能为空");
				} else if (TextUtils.isEmpty(email)) {
					ShowUtils.showMsg(this, "输入的email不能为空");
				} else if (TextUtils.isEmpty(phone_number)) {
					ShowUtils.showMsg(this, "输入的手机号不能为空");
				} else if (TextUtils.isEmpty(password)) {
					ShowUtils.showMsg(this, "输入的密码不能为空");
				} else if (TextUtils.isEmpty(affirm_password)) {
					ShowUtils.showMsg(this, "确认密码不能为空");
				}
			}
			break;
		default:
			break;
		}
	}

	/*********************************** 网络数据请求 ***********************************/

	
	public void setVolley() {
		// POSTs the form as parameters to the registration address; the reply is expected to be
		// JSON with success and message keys.
		stringRequest = new StringRequest(Request.Method.POST, Address.ZHUCE_URL,
				new Response.Listener<String>() {
					// 重写方法，表示请求成功

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// 读取返回是否成功
							boolean  success = json.getBoolean("success");
							// 读取返回提示信息
							String message = json.getString("message");
							// 进行判断
							if (success) {
								// On success the server's message is shown, the dialog is closed,
								// and the login screen replaces this one.
								ShowUtils.showMsg(Activity_Regist.this, message);
								// 提示用户提示框消失
								Constant.exitProgressDialog(dialog);
								// 跳转
								Intent intent = new Intent(Activity_Regist.this, Activity_Login.class);
								startActivity(intent);
								finish();
							} else {
								Constant.exitProgressDialog(dialog);
								ShowUtils.showMsg(Activity_Regist.this, message);
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON, or that lacks success or message, is
							// reported as a plain registration failure.
							Constant.exitProgressDialog(dialog);
							ShowUtils.showMsg(Activity_Regist.this, "注册失败");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					/** 重写方法，表示请求失败 */
					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(dialog);
						/** 弹出提示框提示失败原因 */
						ShowUtils.showMsg(Activity_Regist.this, "注册失败");
					}
				}) 
		{
			// 添加网络请求时提交的数据
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Both password fields are sent, so the server gets the confirmation value as
				// well.
				Map<String, String> map = new HashMap<String, String>();
				//用户名
				map.put("username", username);
				map.put("mobile", phone_number);
				map.put("email", email);
				map.put("userPassword", password);
				map.put("confirmPwd", affirm_password);
				return map;
			}
		};
		/** 将创建的请求添加到请求队列中 */
		VolleyUtils.getQueue(getApplicationContext()).add(stringRequest);
	}

}

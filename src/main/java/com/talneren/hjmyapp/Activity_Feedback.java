/*
 * Lets the user type free text and send it to a server as feedback; it also opens as a note screen
 * when the launching intent passes flag 1. onCreate reads the stored user id and the flag, and
 * initview then sets the title and wires the back and send buttons. In feedback mode, pressing
 * send checks the text and the network, shows the progress dialog and calls submitData. The Volley
 * callbacks in submitData close the dialog and report the server's answer. A Handler keyed by
 * message codes 1 to 4 shows matching toasts, and for code 3 it parses dataString.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.apliction.BaseActivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Feedback extends BaseActivity implements View.OnClickListener {
	private LinearLayout back_feedback, feedback_send;
	// 标题随 flag 变化：添加笔记 / 意见反馈
	private TextView lookrecord;
	private EditText component;
	/**
	 * 0, the default when the extra is absent, means feedback mode; 1 means note mode.
	 */
	private int flag;
	private ProgressDialog progressDialog;
	private String inputText;
	String dataString;
	private SharedPreferences preferences ;
	private int userId ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		preferences = getSharedPreferences("userId", MODE_PRIVATE);
		// Falls back to 0 when no id has been stored under "id".
		userId = preferences.getInt("id", 0);
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		progressDialog = new ProgressDialog(this);
		initview();// 加载布局
	}

	private void initview() {
		lookrecord = (TextView) findViewById(R.id.lookrecord_feedback);
		back_feedback = (LinearLayout) findViewById(R.id.back_feedback);
		feedback_send = (LinearLayout) findViewById(R.id.send_feedback);
		component = (EditText) findViewById(R.id.test_components);
		if (flag == 1) {
			lookrecord.setText("添加笔记");
			// This prefilled text is real content, not a hint, so the field is not empty until the
			// user clears it.
			component.setText("请添加您的习题笔记...");
		} else {
			lookrecord.setText("意见反馈");
		}
		addListener();
	}

	public void addListener() {
		back_feedback.setOnClickListener(this);
		feedback_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_feedback:
			Activity_Feedback.this.finish();
			break;
		case R.id.send_feedback:
			inputText = component.getText().toString();
			// Only feedback mode submits; with flag 1 the send button has no effect in this
			// method.
			if (flag == 0) {
				if (inputText.equals("")) {
					Toast.makeText(Activity_Feedback.this, "输入不能为空...", Toast.LENGTH_SHORT).show();
				} else {
					// When there is no network the progress dialog is never shown, so nothing
					// needs closing on this path.
					if (!HttpManager.isNetworkAvailable(getApplicationContext())) {
						ShowUtils.showMsg(getApplicationContext(), "网络不可用!");
					} 
					else
					{
						Constant.showProgressDialog(progressDialog);
						submitData(userId, inputText);
					}
				}
			}
			break;
		}
	}

	private String message;

    // 提交反馈信息
    public void submitData(int suerId,String content) {
        // The request address comes from Address.getBackUrl using the userId field and the
        // content, and the two-listener StringRequest constructor fetches it with GET.
        String url = Address.getBackUrl(userId,content);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not the expected JSON closes the dialog and shows the failure
                    // message, as a network error does.
                    JSONObject jsonObject = new JSONObject(response);
                    // Both keys must be present; a missing one throws JSONException and lands in
                    // the catch below.
                    String message = jsonObject.getString("message");
                    boolean success = jsonObject.getBoolean("success");
                    if (success == true) {
                        Constant.exitProgressDialog(progressDialog);
                        ShowUtils.showMsg(getApplicationContext(),"提交成功,感谢您的反馈!");
                        // The activity finishes only on success, so after a refusal the typed text
                        // stays in place for another try.
                        Activity_Feedback.this.finish();
                    } else {
                        Constant.exitProgressDialog(progressDialog);
                        ShowUtils.showMsg(getApplicationContext(),message);
                    }
                } catch (JSONException e) {
                    Constant.exitProgressDialog(progressDialog);
                    ShowUtils.showMsg(getApplicationContext(),"提交数据失败!");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any transport or HTTP error ends the same way as an unparseable reply: the
                // dialog closes and the failure message shows.
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(getApplicationContext(),"提交数据失败!");
            }
        });
        // Add the request to the RequestQueue.
        VolleyUtils.getQueue(getApplicationContext()).add(stringRequest);
    }

	/**
	 * Each case closes the progress dialog before its toast, so any of these codes ends a
	 * submission that showed the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Constant.exitProgressDialog(progressDialog);
				Toast.makeText(Activity_Feedback.this, "提交成功,谢谢您的宝贵意见！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Constant.exitProgressDialog(progressDialog);
				Toast.makeText(Activity_Feedback.this, "提交失败,请稍后再试！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Constant.exitProgressDialog(progressDialog);
				try {
					// 从服务器返回的数据JSON格式的就要转换成JSON数据；
					JSONObject jsonObject = new JSONObject(dataString);
					if (jsonObject != null) {
						boolean result = jsonObject.getBoolean("success");
						if (result == true) {
							message = jsonObject.getString("message");
							Toast.makeText(Activity_Feedback.this, "提交成功,感谢您的反馈!", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Activity_Feedback.this, message, Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 4:
				Constant.exitProgressDialog(progressDialog);
				Toast.makeText(Activity_Feedback.this, "提交学习失败了，请稍后重试...", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}

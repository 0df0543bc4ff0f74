/*
 * Shows one course's details. onCreate reads the courseId and userId extras and, only when the
 * network is available, sets the layout and calls initView, which binds the views and then starts
 * getData. getData fetches the course JSON on a background thread into dataString and posts
 * message 0 or 1 to handler. On 0, handler parses the name, the HTML context and the teacher names
 * and passes them to setValue, which fills the title, the teacher line and the WebView.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.talneren.apliction.BaseActivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class Activity_Course extends BaseActivity{

	/**
	 * Raw response body; the worker thread in getData writes it before posting message 0, and
	 * handler reads it after that.
	 */
	private String dataString;
	private TextView courseTitle;
	private TextView courseTeacher;
	private WebView vWebView;
	private String name;
	private String context;
	private JSONObject jsonObject;
	private JSONObject jsonObjectEntity;
	private JSONObject jsonObjectCourse;
	private JSONArray array_teacher;
	/**
	 * Only ever appended to by handler, so a second parse in the same activity adds its names
	 * after the earlier ones.
	 */
	private ArrayList<String> teacherList = new ArrayList<String>();
	/**
	 * commonId comes from the "courseId" extra and is 0 when that extra is absent; it is passed
	 * with userId to Address.getCourse.
	 */
	private ProgressDialog dialog;private int commonId;
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dialog = new ProgressDialog(this);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		commonId = intent.getIntExtra("courseId", 0);
		userId = intent.getIntExtra("userId", 0);
		// Without a network only a toast appears: no layout is set, so initView and getData never
		// run.
		boolean flag = HttpManager.isNetworkAvailable(this);
		if (!flag) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		} else {
			setContentView(R.layout.activity_course);
			initView();
		}
	}
	public void getData(){
		Constant.showProgressDialog(dialog);
		new Thread(new Runnable() {
			
			public void run() {
				Looper.prepare();
				String url = Address.getCourse(commonId,userId);
				dataString = HttpManager.getStringContent(url);
				if (dataString!= null) {
					
					// Message 0 means a body arrived; message 1 means getStringContent returned
					// null, and handler then only closes the dialog.
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
				
			}
		}){
		}.start();
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Constant.exitProgressDialog(dialog);
				try {
					jsonObject = new JSONObject(dataString);
					boolean success = jsonObject.getBoolean("success");
					// The returned value is discarded, but a missing "message" key still throws
					// JSONException and skips the rest of the parse.
					jsonObject.getString("message");
					if (success) {
						jsonObjectEntity = jsonObject.getJSONObject("entity");
						jsonObjectCourse = jsonObjectEntity.getJSONObject("course");
						array_teacher = jsonObjectCourse.getJSONArray("teacherList");
						for (int i = 0; i <array_teacher.length();i++) {
							// Each element must be an object with a "name" key; if one lacks it,
							// the catch ends the loop, and names added before it stay in
							// teacherList.
							teacherList.add(array_teacher.getJSONObject(i).getString("name"));
						}
						name = jsonObjectCourse.getString("name");
						context = jsonObjectCourse.getString("context");
						setValue(name,context,teacherList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 1:
				Constant.exitProgressDialog(dialog);
				break;
			default:
				break;
			}
		};
	};
	public void initView() {
		courseTitle = (TextView) findViewById(R.id.courseTitle);
		courseTeacher = (TextView) findViewById(R.id.courseTeacher);
		vWebView = (WebView) findViewById(R.id.vWebView);
		// getData is called only after the three views are bound, because setValue later writes to
		// them.
		getData();
	}
	public void setValue(String name,String context,ArrayList<String> teacherName) {
		try {
			StringBuilder builder = new StringBuilder();
			courseTitle.setText(name);
			for (int i =0; i <teacherName.size();i++) {
				// Each name is followed by one space, so ["A","B"] becomes "A B " after the label.
				builder.append(teacherName.get(i)+ " ");
			}
			courseTeacher.setText("讲师:"+builder);
			// Renders the course's context string as UTF-8 HTML instead of plain text.
			vWebView.loadDataWithBaseURL(null, context, "text/html", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
}

/*
 * Search screen of the course map. onCreate binds the views, wires the clear and cancel buttons,
 * and sets up the field for plain text with a search action and focus. It then opens the soft
 * keyboard through a 500 ms timer. Submitting never runs a query; it only shows a fixed toast.
 */
package com.talneren.hjmyapp;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.talneren.apliction.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 课程地图模块--搜索
 * 
 */
public class Activity_CourseSeach extends BaseActivity implements OnClickListener {
	private EditText courseseachtext;
	private ImageView claentext;
	private TextView cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courseseach);
		initView();
		addListener();
		courseseachtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		courseseachtext.setInputType(InputType.TYPE_CLASS_TEXT);
		courseseachtext.setFocusable(true);
		courseseachtext.setFocusableInTouchMode(true);
		// Focus has to be on the field before showSoftInput runs, or the keyboard has no target.
		courseseachtext.requestFocus();
		// 延迟弹出软键盘
		Timer timer = new Timer();
		// The delay lets the window finish taking focus; the task runs on the Timer's own thread,
		// not the UI thread.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) courseseachtext.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(courseseachtext, 0);
				
			}
		}, 500);
		courseseachtext.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The event is null for IME actions, so the null check keeps the keyboard's search
				// key from crashing this test, while a hardware Enter is matched by its key code.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					showMsg("无相关视频");
				}
				// Returning true consumes every editor action, including ones not matched above.
				return true;
			}
		});
	}

	private void addListener() {
		claentext.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}


	public void initView() {
		courseseachtext = (EditText) findViewById(R.id.courseseachtext);
		claentext = (ImageView) findViewById(R.id.claentext);
		cancel = (TextView) findViewById(R.id.cancel);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.claentext:
			// Clearing the text leaves focus and the keyboard as they are.
			courseseachtext.setText("");
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	public void showMsg(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

}

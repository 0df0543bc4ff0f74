/*
 * Settings screen: stores the Wi-Fi-only switch in the "numb" preferences and opens the
 * download-count, feedback and update-check actions.
 */
package com.talneren.hjmyapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talneren.apliction.BaseActivity;

/**
 * 设置: 仅WIFI下播放和下载, 下载数量, 意见反馈, 检查更新
 */
public class Activity_Setting extends BaseActivity implements View.OnClickListener {

	private CheckBox shezhi_cbtn;
	/**
	 * The same "numb" file holds select_number, which ListAdapter reads as its concurrent download
	 * limit.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// 播放、目录和下载界面读取 numb/isboolean
		preferences = getSharedPreferences("numb", 0);
		shezhi_cbtn = (CheckBox) findViewById(R.id.shezhi_cbtn);
		// Off by default when the value has never been saved.
		shezhi_cbtn.setChecked(preferences.getBoolean("isboolean", false));
		shezhi_cbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit() writes synchronously on every toggle, so other screens read the new
				// value at once.
				preferences.edit().putBoolean("isboolean", isChecked).commit();
			}
		});
		findViewById(R.id.backImageViewcoll).setOnClickListener(this);
		findViewById(R.id.loadnum).setOnClickListener(this);
		findViewById(R.id.feedbacklayout).setOnClickListener(this);
		findViewById(R.id.newsofware).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageViewcoll:
			finish();
			break;
		case R.id.loadnum:// 下载数量
			startActivity(new Intent(this, Activity_Loadnumber.class));
			break;
		case R.id.feedbacklayout:// 意见反馈
			startActivity(new Intent(this, Activity_Feedback.class).putExtra("flag", 0));
			break;
		case R.id.newsofware:// 检查更新, 由正在运行的首页执行(没有时不做处理)
			// getInstance() is null when the tabs screen is not running, and the tap then does
			// nothing.
			if (Activity_Tabs.getInstance() != null) {
				Activity_Tabs.getInstance().getUpgradeInfo();
			}
			break;
		default:
			break;
		}
	}
}

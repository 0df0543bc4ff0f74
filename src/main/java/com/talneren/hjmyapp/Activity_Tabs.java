/*
 * Hosts the app's main screen: six fragment pages in a ViewPager, with a bottom tab bar of six
 * icon-and-label tabs that mirror the current page. A tab tap (onClick), a swipe (onPageSelected)
 * and the broadcasts handled by myReceiver all move the pager, and the tab bar is kept in step by
 * resetting all six icons and colours on each change. The exam page is gated by isLogin, which
 * reads a user id from SharedPreferences; when it is 0, show() offers a login and sends the pager
 * back to page 0. A static reference to the running instance is set in onCreate and cleared in
 * onDestroy. The back key is intercepted to confirm exit, which clears the stored login, stops a
 * service and kills the process.
 */
package com.talneren.hjmyapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.database.DataSet;
import com.talneren.fragment.DownloadListActivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 
 * 首页点击切换页面
 * 
 */
public class Activity_Tabs extends BaseActivity implements View.OnClickListener {
	/**
	 * Each tab has three views. The layout is the click target passed to addListener, the image
	 * swaps between an active and an inactive drawable, and the text turns lanse when active and
	 * color_textcolor otherwise.
	 */
	private LinearLayout shouye_layout, kecheng_layout, zixun_layout,
			wo_layout, kaos_layout, download_layout;
	private ImageView shouye_imageView, kecheng_imageView, zixun_imageView,
			wo_imageView, kaos_imageView, download_imageView;
	private TextView shouye_textView, kecheng_textView, zixun_textView,
			wo_TextView, kaos_textView, download_textView;
	/**
	 * Public and not private: every tab branch except the exam one, and both myReceiver page-0
	 * actions, set it back to VISIBLE, so whatever hides it is expected to rely on those paths to
	 * restore it.
	 */
	public LinearLayout Navigation_menu;
	private ViewPager pager;
	/**
	 * Set in onCreate and read through getInstance, so any caller of getInstance must handle null
	 * before the first onCreate and after onDestroy.
	 */
	private static Activity_Tabs activity_Tabs;
	/**
	 * The order of this list is the page index used everywhere in this class. It is 0 for home, 1
	 * for all courses, 2 for the third page, 3 for offline downloads, 4 for mine and 5 for the exam
	 * page. onClick,
	 * onPageSelected and myReceiver all hard-code these indexes, so reordering the list means
	 * updating them too.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Created at most once per activity instance. The null check in onResume prevents a second
	 * registration, and the receiver stays registered while the activity is paused, until
	 * onDestroy.
	 */
	private myReceiver myReceiver;
	/**
	 * progressDialog, manager and info are filled only by getUpgradeInfo; info holds the installed
	 * package's versionName that the server reply is compared against.
	 */
	private ProgressDialog progressDialog;
	private PackageManager manager;
	private PackageInfo info;
	/**
	 * Shared by the exit dialog in dispatchKeyEvent and the login dialog in show(); each of those
	 * creates a new Dialog and overwrites this field, and their button listeners cancel whatever
	 * the field holds at click time.
	 */
	private Dialog dialog;
	private LayoutInflater inflater;

	/**
	 * 正在运行的首页, 没有时为null
	 */
	public static Activity_Tabs getInstance() {
		return activity_Tabs;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before initview runs, so code reached during page creation can already find
		// this activity through getInstance.
		activity_Tabs = this;
		// Initialised with this activity before initview builds the six pages.
		DataSet.init(this);
		setContentView(R.layout.activity_tabsmenu);
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on every return to the foreground; without this guard each return would
		// register another receiver and each broadcast would be handled several times.
		if (myReceiver == null) {
			myReceiver = new myReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("guangbo");
			filter.addAction("shouye");
			filter.addAction("back");
			registerReceiver(myReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registration happens in onResume, so an activity destroyed before its first onResume has
		// nothing to unregister.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		// Cleared only when the static still points at this object, so a newer instance that has
		// already set it in its own onCreate is not wiped out by an older one being destroyed.
		if (activity_Tabs == this) {
			activity_Tabs = null;
		}
	}

	/**
	 * 实例化布局控件
	 */
	private void initview() {
		pager = (ViewPager) findViewById(R.id.viewpage);
		// With six pages, a limit of 5 or more keeps every fragment attached. Swiping between
		// tabs therefore never tears down and rebuilds a page's view.
		pager.setOffscreenPageLimit(5);
		fragmentList.add(new Activity_One());
		fragmentList.add(new Activity_Allcourse());// 所有课程
		fragmentList.add(new Activity_Three());
		fragmentList.add(new DownloadListActivity()); // 离线下载
		fragmentList.add(new Activity_Four());// 我的
		fragmentList.add(new Activity_Exam());// 考试
		// The adapter reads fragmentList, so all six pages must be added before it is set.
		pager.setAdapter(new Myadapter(getSupportFragmentManager()));
		pager.setCurrentItem(0);
		shouye_layout = (LinearLayout) findViewById(R.id.shouye_layout);
		kecheng_layout = (LinearLayout) findViewById(R.id.kecheng_layout);
		zixun_layout = (LinearLayout) findViewById(R.id.zixun_layout);
		download_layout = (LinearLayout) findViewById(R.id.download_layout);
		wo_layout = (LinearLayout) findViewById(R.id.wo_layout);
		kaos_layout = (LinearLayout) findViewById(R.id.kaos_layout);
		shouye_imageView = (ImageView) findViewById(R.id.shouye_imageView);
		kecheng_imageView = (ImageView) findViewById(R.id.kecheng_imageView);
		zixun_imageView = (ImageView) findViewById(R.id.zixun_imageView);
		download_imageView = (ImageView) findViewById(R.id.download_imageView);
		wo_imageView = (ImageView) findViewById(R.id.wo_imageView);
		kaos_imageView = (ImageView) findViewById(R.id.kaos_imageView);
		shouye_textView = (TextView) findViewById(R.id.shouye_textView);
		kecheng_textView = (TextView) findViewById(R.id.kecheng_textView);
		zixun_textView = (TextView) findViewById(R.id.zixun_textView);
		download_textView = (TextView) findViewById(R.id.download_textView);
		wo_TextView = (TextView) findViewById(R.id.wo_textView);
		kaos_textView = (TextView) findViewById(R.id.kaos_textView);
		// The page-change listener is attached only at the end of this method, so the home tab's
		// initial highlight has to be set by hand here rather than by onPageSelected(0).
		shouye_imageView.setBackgroundResource(R.drawable.newshou);
		Navigation_menu = (LinearLayout) findViewById(R.id.Navigation_menu);
		shouye_textView.setTextColor(getResources().getColor(R.color.lanse));
		addListener();
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// This keeps the tab bar in step when the user swipes rather than taps. Each case
				// must set the same icons and colours as the matching branch in onClick, or the
				// two paths will show different selections. The exam page (5) is highlighted only
				// here, and only for a logged-in user.
				switch (position) {
				case 0:
					// Asks for the page that is already current, which leaves the pager where the
					// swipe put it.
					pager.setCurrentItem(0);
					shouye_imageView.setBackgroundResource(R.drawable.newshou);
					kecheng_imageView.setBackgroundResource(R.drawable.newkeno);
					zixun_imageView.setBackgroundResource(R.drawable.newzino);
					wo_imageView.setBackgroundResource(R.drawable.newwono);
					kaos_imageView
							.setBackgroundResource(R.drawable.kaoshi_no);
					download_imageView
							.setBackgroundResource(R.drawable.downloads);
					download_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					shouye_textView.setTextColor(getResources().getColor(
							R.color.lanse));
					kecheng_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					zixun_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					wo_TextView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kaos_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					// A swipe onto pages 0 to 4 restores the tab bar, the same as a tap on their
					// tabs.
					Navigation_menu.setVisibility(View.VISIBLE);
					break;
				case 1:
					pager.setCurrentItem(1);
					shouye_imageView.setBackgroundResource(R.drawable.newshowno);
					kecheng_imageView.setBackgroundResource(R.drawable.newke);
					zixun_imageView.setBackgroundResource(R.drawable.newzino);
					wo_imageView.setBackgroundResource(R.drawable.newwono);
					kaos_imageView
							.setBackgroundResource(R.drawable.kaoshi_no);
					download_imageView
							.setBackgroundResource(R.drawable.downloads);
					download_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					shouye_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kecheng_textView
							.setTextColor(getResources().getColor(R.color.lanse));
					zixun_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					wo_TextView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kaos_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					Navigation_menu.setVisibility(View.VISIBLE);
					break;
				case 2:
					pager.setCurrentItem(2);
					shouye_imageView.setBackgroundResource(R.drawable.newshowno);
					kecheng_imageView.setBackgroundResource(R.drawable.newkeno);
					zixun_imageView.setBackgroundResource(R.drawable.newzi);
					wo_imageView.setBackgroundResource(R.drawable.newwono);
					kaos_imageView
							.setBackgroundResource(R.drawable.kaoshi_no);
					download_imageView
							.setBackgroundResource(R.drawable.downloads);
					download_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					shouye_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kecheng_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					zixun_textView.setTextColor(getResources().getColor(
							R.color.lanse));
					wo_TextView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kaos_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					Navigation_menu.setVisibility(View.VISIBLE);
					break;
				case 3:
					pager.setCurrentItem(3);
					shouye_imageView.setBackgroundResource(R.drawable.newshowno);
					kecheng_imageView.setBackgroundResource(R.drawable.newkeno);
					zixun_imageView.setBackgroundResource(R.drawable.newzino);
					wo_imageView.setBackgroundResource(R.drawable.newwono);
					kaos_imageView
							.setBackgroundResource(R.drawable.kaoshi_no);
					download_imageView
							.setBackgroundResource(R.drawable.downloadsr);
					download_textView.setTextColor(getResources().getColor(
							R.color.lanse));
					shouye_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kecheng_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					zixun_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					wo_TextView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kaos_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					Navigation_menu.setVisibility(View.VISIBLE);
					break;
				case 4:
					pager.setCurrentItem(4);
					shouye_imageView.setBackgroundResource(R.drawable.newshowno);
					kecheng_imageView.setBackgroundResource(R.drawable.newkeno);
					zixun_imageView.setBackgroundResource(R.drawable.newzino);
					wo_imageView.setBackgroundResource(R.drawable.selected);
					kaos_imageView
							.setBackgroundResource(R.drawable.kaoshi_no);
					download_imageView
							.setBackgroundResource(R.drawable.downloads);
					download_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					shouye_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					kecheng_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					zixun_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					wo_TextView.setTextColor(getResources().getColor(
							R.color.lanse));
					kaos_textView.setTextColor(getResources().getColor(
							R.color.color_textcolor));
					Navigation_menu.setVisibility(View.VISIBLE);
					break;
				case 5:
					// A logged-out user who swipes onto the exam page keeps the old highlights;
					// both buttons of the dialog from show() send the pager back to 0, which
					// re-enters this switch as case 0 and highlights home.
					if (!isLogin()) {
						show();
						break;
					}
					shouye_imageView.setBackgroundResource(R.drawable.newshowno);
					kecheng_imageView.setBackgroundResource(R.drawable.newkeno);
					zixun_imageView.setBackgroundResource(R.drawable.newzino);
					wo_imageView.setBackgroundResource(R.drawable.newwono);
					kaos_imageView.setBackgroundResource(R.drawable.kaoshi);
					download_imageView.setBackgroundResource(R.drawable.downloads);
					download_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					wo_TextView.setTextColor(getResources().getColor(R.color.color_textcolor));
					kaos_textView.setTextColor(getResources().getColor(R.color.lanse));
					// Unlike cases 0 to 4, the exam case leaves Navigation_menu's visibility
					// unchanged.
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 设置监听事件
	 */
	private void addListener() {
		shouye_layout.setOnClickListener(this);
		kecheng_layout.setOnClickListener(this);
		zixun_layout.setOnClickListener(this);
		wo_layout.setOnClickListener(this);
		kaos_layout.setOnClickListener(this);
		download_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch selects one page, then resets all six icons and text colours. Only the
		// chosen tab gets its active drawable and the lanse colour. The kaos branch only selects
		// the exam page (5) for a logged-in user, whose tab onPageSelected highlights; a logged-out
		// user is asked to log in.
		switch (v.getId()) {
		case R.id.shouye_layout:
			pager.setCurrentItem(0);
			shouye_imageView.setBackgroundResource(R.drawable.newshou);
			kecheng_imageView.setBackgroundResource(R.drawable.newkeno);
			zixun_imageView.setBackgroundResource(R.drawable.newzino);
			wo_imageView.setBackgroundResource(R.drawable.newwono);
			kaos_imageView.setBackgroundResource(R.drawable.kaoshi_no);
			download_imageView.setBackgroundResource(R.drawable.downloads);
			download_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			shouye_textView
					.setTextColor(getResources().getColor(R.color.lanse));
			kecheng_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			zixun_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			wo_TextView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			kaos_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);
			break;
		case R.id.kecheng_layout:
			pager.setCurrentItem(1);
			shouye_imageView.setBackgroundResource(R.drawable.newshowno);
			kecheng_imageView.setBackgroundResource(R.drawable.newke);
			zixun_imageView.setBackgroundResource(R.drawable.newzino);
			wo_imageView.setBackgroundResource(R.drawable.newwono);
			kaos_imageView
					.setBackgroundResource(R.drawable.kaoshi_no);
			download_imageView
					.setBackgroundResource(R.drawable.downloads);
			download_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			shouye_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			kecheng_textView.setTextColor(getResources().getColor(
					R.color.lanse));
			zixun_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			wo_TextView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			kaos_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);
			break;
		case R.id.zixun_layout:
			pager.setCurrentItem(2);
			shouye_imageView.setBackgroundResource(R.drawable.newshowno);
			kecheng_imageView.setBackgroundResource(R.drawable.newkeno);
			zixun_imageView.setBackgroundResource(R.drawable.newzi);
			wo_imageView.setBackgroundResource(R.drawable.newwono);
			kaos_imageView.setBackgroundResource(R.drawable.kaoshi_no);
			download_imageView
					.setBackgroundResource(R.drawable.downloads);
			download_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			shouye_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			kecheng_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			zixun_textView
					.setTextColor(getResources().getColor(R.color.lanse));
			wo_TextView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			kaos_textView.setTextColor(getResources().getColor(
					R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);
			break;
		case R.id.download_layout:
			pager.setCurrentItem(3);
			shouye_imageView.setBackgroundResource(R.drawable.newshowno);
			kecheng_imageView.setBackgroundResource(R.drawable.newkeno);
			zixun_imageView.setBackgroundResource(R.drawable.newzino);
			wo_imageView.setBackgroundResource(R.drawable.newwono);
			kaos_imageView.setBackgroundResource(R.drawable.kaoshi_no);
			download_imageView.setBackgroundResource(R.drawable.downloadsr);
			download_textView.setTextColor(getResources().getColor(R.color.lanse));
			shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			wo_TextView.setTextColor(getResources().getColor(R.color.color_textcolor));
			kaos_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);
			break;
		case R.id.wo_layout:
			pager.setCurrentItem(4);
			shouye_imageView.setBackgroundResource(R.drawable.newshowno);
			kecheng_imageView.setBackgroundResource(R.drawable.newkeno);
			zixun_imageView.setBackgroundResource(R.drawable.newzino);
			wo_imageView.setBackgroundResource(R.drawable.selected);
			kaos_imageView.setBackgroundResource(R.drawable.kaoshi_no);
			download_imageView.setBackgroundResource(R.drawable.downloads);
			download_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			wo_TextView.setTextColor(getResources().getColor(R.color.lanse));
			kaos_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);
			break;
		case R.id.kaos_layout:
			// The same check as onPageSelected case 5. Gating here means a logged-out tap never
			// moves the pager at all, while a logged-out swipe has already moved it and relies on
			// show() to move back.
			if (isLogin()) {
				pager.setCurrentItem(5);
			} else {
				show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The pager adapter serves the fixed fragmentList, so the page count is always the list size,
	 * six after initview.
	 */
	class Myadapter extends FragmentPagerAdapter {

		public Myadapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
			// for that position, so the instances in fragmentList are what gets attached on first
			// creation.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back opens the dialog, so one press shows one dialog rather than
		// one for down and one for up.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// A fresh view and Dialog are built on every press; nothing checks whether an earlier
			// exit dialog is still showing.
			inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.dialog_show, null);
			WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = manager.getDefaultDisplay().getWidth();
			// Integer division happens first: a 1080-pixel screen gives 1080 / 3 = 360, then 360 *
			// 2 = 720; a 1000-pixel screen gives 333 * 2 = 666.
			int dialogWidth = width / 3 * 2;
			android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.width = dialogWidth;
			view.setLayoutParams(layoutParams);
			dialog = new Dialog(this, R.style.custom_dialog);
			dialog.setContentView(view);
			dialog.show();
			Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
			TextView textmessage_textView = (TextView) view
					.findViewById(R.id.textmessage);
			textmessage_textView.setText("确定要退出吗?");
			TextView titles_textView = (TextView) view
					.findViewById(R.id.texttitles);
			titles_textView.setText("温馨提示");
			btnsure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The usage report is sent only for a stored non-zero user id and only when
					// HttpManager reports a network. getPhoneSize supplies the screen size string.
					int userId = Constant.getSharedPreferencesUserId(Activity_Tabs.this, "userId", 0, "id", 0);
					boolean isConnection = HttpManager
							.isNetworkAvailable(Activity_Tabs.this);
					if (userId != 0 && isConnection) {
						Constant.upData(Activity_Tabs.this, userId,
								Constant.getPhoneType(),
								Constant.getPhoneBrand(), 2, getPhoneSize());
					}

					// 停止Service
					Intent intent = new Intent();
					// setPackage limits the intent to services inside this app's own package.
					intent.setAction("com.education268.action.MY_SERVICE");
					intent.setPackage(getPackageName());
					stopService(intent);
					
					// The login state (int "id" in "userId") is cleared to 0 and the stored
					// userName emptied before leaving.
					SharedPreferences sp = getSharedPreferences("userId",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("id", 0);
					getSharedPreferences("userName", MODE_PRIVATE).edit().putString("userName", "").commit();
					editor.commit();
					// Launching the home screen first moves the user out of the app before
					// System.exit ends the process.
					Intent intentback = new Intent(Intent.ACTION_MAIN);
					intentback.addCategory(Intent.CATEGORY_HOME);
					intentback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentback);
					// System.exit ends the process here, so the dialog.cancel call after it does
					// not run in a normal exit.
					System.exit(0);
					dialog.cancel();
				}
			});
			Button btncancle = (Button) view.findViewById(R.id._dialogbtncancle);
			btncancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only closes the dialog; the activity and its login state are
					// untouched.
					dialog.cancel();
				}
			});
			// Returning true marks the Back press as handled here, so it is not passed on to
			// super.dispatchKeyEvent and the default back handling is not run for it.
			return true;
		}
		// Every other key, and the key-up of Back, goes through the normal dispatch.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 接收切换页面的广播
	 * 
	 */
	class myReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The three actions handled here are the ones added to the IntentFilter in onResume.
			String action = intent.getAction();
			// "guangbo" opens the all-courses page (1) and forwards a sub-choice to it by a second
			// broadcast, "aPageGetData", with an int "data" extra.
			if (action.equals("guangbo")) {
				pager.setCurrentItem(1);
				Intent forward = new Intent();
				forward.setAction("aPageGetData");
				// -1 is the default when the sender gave no "name". Values 0, 1 and 2 pass through
				// unchanged; anything else, including -1 or 7, is sent on as data 3.
				int name = intent.getIntExtra("name", -1);
				if (name == 0) {
					forward.putExtra("data", 0);
					sendBroadcast(forward);
				} else if (name == 1) {
					forward.putExtra("data", 1);
					sendBroadcast(forward);
				} else if(name == 2){
					forward.putExtra("data", 2);
					sendBroadcast(forward);
				} else {
					forward.putExtra("data", 3);
					sendBroadcast(forward);
				}
			} else if (action.equals("shouye")) {
				// "shouye" and "back" do the same thing here: return to page 0 and show the tab
				// bar. The tab highlights follow through onPageSelected(0).
				pager.setCurrentItem(0);
				Navigation_menu.setVisibility(View.VISIBLE);
			} else if(action.equals("back")){
				pager.setCurrentItem(0);
				Navigation_menu.setVisibility(View.VISIBLE);
			}
		}
	}

	public String getPhoneSize() {
		// 得到WindowManager
		WindowManager windowManager = getWindowManager();
		// 得到屏幕的宽和高
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// Width first, then height, joined by '*': a 1080 by 1920 screen gives "1080*1920".
		String size = screenWidth + "*" + screenHeight;
		return size;
	}
	
	/**
	 * Fetches the latest version from Address.UPDATA_URL and opens UpdateEditionActivity when the
	 * server's version name differs from the installed one.
	 */
	public void getUpgradeInfo() {
		progressDialog = new ProgressDialog(this);
		manager = getPackageManager();
		try {
			// On NameNotFoundException only the stack trace is printed, and info keeps its
			// previous value.
			info = manager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Address.UPDATA_URL, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog is shown when the request starts and dismissed in both
				// onSuccess and onFailure.
				Constant.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String res) {
				Log.i("infd", res);
				Constant.exitProgressDialog(progressDialog);
				String versionName;
				String url;
				// 返回格式: 版本名,下载地址
				int comma = res.indexOf(",");
				versionName = res.substring(0, comma);
				url = res.substring(comma + 1, res.length());

				Log.i("infd", versionName + "---" + url);
				// Any difference from the installed versionName counts as an update, whether the
				// server's name is higher or lower; flag 2 is passed through to
				// UpdateEditionActivity.
				if (versionName != null && url != null
						&& !versionName.equals(info.versionName)) {
					Intent intent = new Intent();
					intent.setClass(Activity_Tabs.this, UpdateEditionActivity.class);
					intent.putExtra("name", versionName);
					intent.putExtra("url", url);
					intent.putExtra("flag", 2);
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A network or HTTP failure closes the progress dialog and shows a toast-style
				// message; no update screen is opened.
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(Activity_Tabs.this, "联网失败，请检查网络设置！");
			}
		});
	}

	/**
	 * 判断是否登陆
	 * 
	 * @return
	 */
	public boolean isLogin() {
		SharedPreferences sp = getSharedPreferences("userId", Context.MODE_PRIVATE);
		int userId = sp.getInt("id", 0);
		// 0 is both the default for a missing key and the value the exit flow in dispatchKeyEvent
		// writes, so any non-zero stored id counts as logged in.
		if(userId == 0){
			return false;
		}
		return true;
	}
	
	/**
	 * Shown when a logged-out user reaches the exam tab, by tap or by swipe; it asks the user to
	 * log in before taking an exam.
	 */
	public void show() {
		inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_show, null);
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();
		// Same width rule as the exit dialog: two thirds of the screen width, with the division
		// done first.
		int dialogWidth = width / 3 * 2;
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = dialogWidth;
		view.setLayoutParams(layoutParams);
		dialog = new Dialog(this, R.style.custom_dialog);
		// Not cancelable, so Back and an outside touch cannot close it; the user has to press one
		// of its two buttons, and both of those return the pager to page 0.
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.show();
		Button btnsure = (Button) view.findViewById(R.id.dialogbtnsure);
		TextView textmessage_textView = (TextView) view
				.findViewById(R.id.textmessage);
		textmessage_textView.setText("登录之后才能进行考试！");
		TextView titles_textView = (TextView) view.findViewById(R.id.texttitles);
		titles_textView.setText("溫馨提示");
		btnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager is moved to home before the login screen starts, so on return from
				// login the user is on page 0 and not on the exam page.
				pager.setCurrentItem(0);
				startActivity(new Intent(Activity_Tabs.this, Activity_Login.class));
				dialog.cancel();
			}
		});
		Button btncancle = (Button) view.findViewById(R.id._dialogbtncancle);
		btncancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling also returns to page 0, which clears any exam-page position left by a
				// swipe.
				dialog.cancel();
				pager.setCurrentItem(0);
			}
		});
	}

}

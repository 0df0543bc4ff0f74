/*
 * Fragment for an exam home screen. It shows a header with the login name and avatar, a sliding
 * side menu, a popup of practice shortcuts, and an expandable list of exam levels with their exam
 * points. onResume reads the user and subject ids from SharedPreferences and starts
 * getTestCenterData on a worker thread, which posts message 0 to handler. getCentre_one then
 * parses the JSON into listEntivity, fills the three counters and calls initData, which builds the
 * ExamAdapter. Tapping a group, a child or the study gallery asks the exercise endpoint for
 * permission and, on success, opens CopyOfActivity_Login_Exam. The static useId, logingtext_da and
 * head_portrait let the static getOnResume update the header without an instance.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.ExamAdapter;
import com.talneren.database.AsyncImageLoader;
import com.talneren.entivity.CheckLevelsEntiviry;
import com.talneren.entivity.ExamPointEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the listener for plain views, list groups and list children, so the click
 * rules for the whole screen live in this class.
 */
public class Activity_Exam extends Fragment implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	private boolean flag = false;
	private ArrayList<String> needItemList;
	private LinearLayout menu_list;
	private SlidingMenu menu;
	private LinearLayout kaoqian_chongci_layout;
	private LinearLayout zujuan_mokao_layout;
	private LinearLayout zhenti_mokao_layout;
	private List<String> zuList;
	private List<Map<String, String>> group_list;
	private ArrayList<String> itemList;
	private List<List<Map<String, String>>> item_list;
	private LinearLayout occupational;
	private PopupWindow pop;
	private View viewPop;
	// items
	private LinearLayout lianxi_lishi_layout;
	private LinearLayout error_jilu_layout;
	private LinearLayout xiti_collect_layout;
	private LinearLayout xiti_biji_layout;
	private RelativeLayout frameLayout_one;
	private RelativeLayout framLayout_two;
	/**
	 * Static so getOnResume can reach it; it points at the view from the most recent onCreateView.
	 */
	private static TextView logingtext_da;
	private ExpandableListView extend_list;
	private ExamAdapter mAdapter;
	private LinearLayout register_da;
	/**
	 * A value of 0 means no user is logged in. getData writes it from preferences and getOnResume
	 * writes it from its caller, and the login checks in onClick and onResume read it.
	 */
	private static int useId;
	private Intent intentscast;
	/**
	 * Read from the "subjectId" preferences in onResume and in the receiver; 0 means no subject is
	 * chosen, and onResume then loads nothing.
	 */
	private int subjectId;
	private RelativeLayout study_gallery;
	private static ImageView head_portrait;
	private AsyncImageLoader imageLoader;
	private Bitmap conmap;
	private LinearLayout error_lianxi_layout;
	private Intent intent;
	private View view_exam;
	private Intent intent2;
	private ProgressDialog progressDialog;
	/**
	 * Captured once in onCreateView; while it is false the receiver ignores every broadcast.
	 */
	private boolean isNetwork;
	private TextView occupational_name;
	private int levelSubjectId;
	private Intent lianxi_lishi;
	private List<ArrayList<String>> ziList;
	private List<ArrayList<String>> needList;
	/**
	 * One entry per level, in the same order as the list groups, so a groupPosition indexes
	 * straight into it. getCentre_one rebuilds it and both click handlers and initData read it.
	 */
	private List<CheckLevelsEntiviry> listEntivity = new ArrayList<CheckLevelsEntiviry>();
	private CheckLevelsEntiviry checkEntivity;
	private ExamPointEntity examPointEntity;
	private String centreData;
	private JSONArray JsonArrayList;
	private JSONObject jsonCentreEntity;
	private List<ExamPointEntity> examPointEntities;
	private String levelsId;
	private String centerName;
	private int centerQstCount;
	private String centreUrl;
	private JSONObject jsonCentre;
	/**
	 * Holds the comma-joined level or point ids built by the study gallery click.
	 */
	private StringBuffer buffer;
	String test_Id;
	private TextView number_one;
	private TextView number_two;
	private TextView number_three;
	SharedPreferences preferences;
	private JSONObject jsonDateRecord;
	/**
	 * Stays null until the first onResume; the null check there keeps the receiver from being
	 * registered twice.
	 */
	private myReceiver myReceiver;
	private String needPlay;
	private String subName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, and the fragment manager attaches the returned view.
		view_exam = inflater.inflate(R.layout.activity_exam, null);
		progressDialog = new ProgressDialog(getActivity());
		// initview assigns the views that addListener and the other steps use, so it must run
		// first.
		initview();
		isNetwork = HttpManager.isNetworkAvailable(getActivity());
		addListener();
		initSlidingMenu();
		showAvatar();

		return view_exam;
	}

	/**
	 * A missing id reads as 0, which the rest of the class treats as logged out.
	 */
	public void getData() {
		preferences = getActivity().getSharedPreferences("userId",
				Context.MODE_APPEND);
		useId = preferences.getInt("id", 0);
	}

	/**
	 * Builds three parallel lists from listEntivity: group names, per-group child names and
	 * per-group needPay flags, where index i of each refers to the same level. With two levels,
	 * the first holding points A and B and the second none, the result is zuList [L1, L2], ziList
	 * [[A, B], []] and needList [[payA, payB], []]. When HttpManager.list is empty nothing is
	 * rebuilt and any earlier adapter stays.
	 */
	private void initData() {
		extend_list = (ExpandableListView) view_exam
				.findViewById(R.id.extend_list);
		// Removes the built-in expand arrow and dividers, leaving the adapter's row views as the
		// only styling.
		extend_list.setGroupIndicator(null);
		extend_list.setDivider(null);

		if (HttpManager.list.size() != 0 && !HttpManager.list.isEmpty()) {
			group_list = new ArrayList<Map<String, String>>();
			zuList = new ArrayList<String>();
			List<String> zuneed = new ArrayList<String>();
			for (int i = 0; i < listEntivity.size(); i++) {
				zuneed.add(listEntivity.get(i).getNeedPlay());
				if (listEntivity.get(i).getNeedPlay().equals("need")) {
					zuList.add(listEntivity.get(i).getName());
				} else {
					zuList.add(listEntivity.get(i).getName());
				}
			}
			ziList = new ArrayList<ArrayList<String>>();
			needList = new ArrayList<ArrayList<String>>();

			for (int ab = 0; ab < listEntivity.size(); ab++) {
				itemList = new ArrayList<String>();
				needItemList = new ArrayList<String>();
				for (int i = 0; i < listEntivity.get(ab).getExamPointList()
						.size(); i++) {
					itemList.add(listEntivity.get(ab).getExamPointList().get(i)
							.getName());
					needItemList.add(listEntivity.get(ab).getExamPointList()
							.get(i).getNeedPay());
				}
				ziList.add(itemList);
				needList.add(needItemList);
			}
			// The adapter receives the name lists and listEntivity itself, so all three must stay
			// the same length.
			mAdapter = new ExamAdapter(getActivity(), zuList, ziList, needList,
					listEntivity);
			extend_list.setAdapter(mAdapter);

		}
	}

	public void initview() {
		menu_list = (LinearLayout) view_exam.findViewById(R.id.list_menu);
		occupational_name = (TextView) view_exam
				.findViewById(R.id.occupational_name);
		occupational = (LinearLayout) view_exam
				.findViewById(R.id.occupational_classify);
		number_one = (TextView) view_exam.findViewById(R.id.number_one);
		number_two = (TextView) view_exam.findViewById(R.id.number_two);
		number_three = (TextView) view_exam.findViewById(R.id.number_three);
		// 获取登录用户名
		logingtext_da = (TextView) view_exam.findViewById(R.id.logingtext_da);
		// 获取头像信息
		head_portrait = (ImageView) view_exam.findViewById(R.id.head_portrait);

		register_da = (LinearLayout) view_exam.findViewById(R.id.register_da);
		study_gallery = (RelativeLayout) view_exam
				.findViewById(R.id.study_gallery);
		framLayout_two = (RelativeLayout) view_exam
				.findViewById(R.id.frameLayout_two);
		frameLayout_one = (RelativeLayout) view_exam
				.findViewById(R.id.frameLayout_one);

		// Header heights are fractions of the screen width, using integer division. On a
		// 1080-pixel-wide screen frameLayout_one becomes 1080x540 and framLayout_two 1080x360.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = width / 2;
		params.width = width;

		FrameLayout.LayoutParams paramss = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		paramss.height = width / 3;
		paramss.width = width;

		frameLayout_one.setLayoutParams(params);

		framLayout_two.setLayoutParams(paramss);

		// 弹出菜单的条目
		viewPop = getActivity().getLayoutInflater().inflate(
				R.layout.item_popupwindow, null);

		// The popup spans the full width and wraps its height; being focusable lets it take
		// touches while shown.
		pop = new PopupWindow(viewPop, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		// 点击外边消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		lianxi_lishi_layout = (LinearLayout) viewPop
				.findViewById(R.id.lianxi_lishi_layout);
		error_jilu_layout = (LinearLayout) viewPop
				.findViewById(R.id.error_jilu_layout);
		xiti_collect_layout = (LinearLayout) viewPop
				.findViewById(R.id.xiti_collect_layout);
		xiti_biji_layout = (LinearLayout) viewPop
				.findViewById(R.id.xiti_biji_layout);

		lianxi_lishi_layout.setOnClickListener(this);
		error_jilu_layout.setOnClickListener(this);
		xiti_collect_layout.setOnClickListener(this);
		xiti_biji_layout.setOnClickListener(this);

		// A single intent serves both practice history and exercise collection. Its "name" extra
		// is overwritten before each start.
		lianxi_lishi = new Intent(getActivity(), Activity_LianXi_LiShi.class);
		// Broadcast with action "back", sent when the notes item is tapped.
		intentscast = new Intent();
		intentscast.setAction("back");
	}

	private void addListener() {
		menu_list.setOnClickListener(this);
		occupational.setOnClickListener(this);
		study_gallery.setOnClickListener(this);
		register_da.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Every branch that needs a logged-in user checks useId, where 0 means logged out.
		switch (v.getId()) {
		case R.id.list_menu:
			menu.toggle(true);// true为带动画切换
			break;
		case R.id.register_da:

			// When a user is already logged in, tapping the header does nothing.
			if (useId == 0) {
				Intent login = new Intent(getActivity(), Activity_Login.class);
				startActivity(login);
			}
			break;
		case R.id.occupational_classify:

			// Toggles the popup so the same tap both opens and closes it, anchored below the
			// tapped view.
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAsDropDown(v);

			}
			break;
		case R.id.zhenti_mokao_layout:
			intent2.putExtra("name", this.getResources().getString(
					R.string.name_zhenti_mokao));
			startActivity(intent2);
			break;
		case R.id.kaoqian_chongci_layout:
			intent2.putExtra("name", this.getResources().getString(
					R.string.name_kaoqian_chongci));
			startActivity(intent2);
			break;
		case R.id.zujuan_mokao_layout:
			intent2.putExtra("name", this.getResources().getString(
					R.string.name_zujuan_mokao));
			startActivity(intent2);
			break;
		case R.id.lianxi_lishi_layout:// 练习历史
			if (useId == 0) {
				ShowUtils.showDiaLog(getActivity(), "登陆", "你还没有登陆，是否去登陆？",
						Activity_Login.class);
			} else {
				lianxi_lishi.putExtra("name", this.getResources().getString(
						R.string.name_lianxi_lishi));
				startActivity(lianxi_lishi);
			}
			break;
		case R.id.error_jilu_layout:// 错题记录
			if (useId == 0) {
				ShowUtils.showDiaLog(getActivity(), "登陆", "你还没有登陆，是否去登陆？",
						Activity_Login.class);
			} else {
				Intent intent1 = new Intent(getActivity(),
						Activity_Error_JiLu.class);
				intent1.putExtra("name", this.getResources().getString(
						R.string.name_error_jilu));
				startActivity(intent1);

			}
			break;
		case R.id.error_lianxi_layout:// 错题重练
			intent.putExtra("name", this.getResources().getString(
					R.string.name_error_lianxi));
			startActivity(intent);
			break;
		case R.id.xiti_collect_layout:// 习题收藏
			if (useId == 0) {
				ShowUtils.showDiaLog(getActivity(), "登陆", "你还没有登陆，是否去登陆？",
						Activity_Login.class);
			} else {
				lianxi_lishi.putExtra("name", this.getResources().getString(
						R.string.name_xiti_collect));
				startActivity(lianxi_lishi);
			}
			break;
		// Closes the popup if it is open, broadcasts "back" and hides the second header frame.
		case R.id.xiti_biji_layout:// 习题笔记
			if (pop.isShowing()) {
				pop.dismiss();
			}
			getActivity().sendBroadcast(intentscast);
			framLayout_two.setVisibility(View.GONE);
			flag = false;
			break;
		// Starts a mixed exercise over every loaded level. Each level contributes its first exam
		// point's id, or its own level id when it has no points. For level A with points 12 and 15
		// and level B with id "7" and no points, the buffer becomes "12,7," with a trailing comma,
		// which is passed to Address.getExercise with type 10.
		case R.id.study_gallery:
			// The user id is reread from preferences here instead of being taken from the static
			// useId.
			int userId = getActivity().getSharedPreferences("userId", 0).getInt("id", 0);
			buffer = new StringBuffer();
			// When no levels are loaded, no request is sent and the dialog is never shown.
			if (listEntivity.size() != 0 && listEntivity != null) {
				for (int i = 0; i < listEntivity.size(); i++) {
					List<ExamPointEntity> examPointList = listEntivity.get(i)
							.getExamPointList();
					if (examPointList.size() != 0) {
						test_Id = "" + examPointList.get(0).getId();
					} else {
						test_Id = listEntivity.get(i).getLevelsId();
					}
					buffer.append(test_Id + ",");
				}
				String url = Address.getExercise(10, userId,
						subjectId, buffer.toString());

				Log.i("infoaaa", url);
				Constant.showProgressDialog(progressDialog);
				AsyncHttpClient client = new AsyncHttpClient();
				client.get(url, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						if (data.equals("") || data.isEmpty()) {

						} else {
								try {
									JSONObject object = new JSONObject(data);
									boolean b = object.getBoolean("success");
									String message = object.getString("message");
									// The progress dialog is closed on the success and message
									// paths, and by onFailure.
									if (b) {
										Constant.exitProgressDialog(progressDialog);
										// The Intent is built and started inside a Runnable posted
										// to the UI thread.
										getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Intent intentTwo = new Intent(
														getActivity(),
														CopyOfActivity_Login_Exam.class);
												Bundle bundle = new Bundle();
												// The paper screen reads these keys from the
												// "exam_data" bundle. Position 2 marks this mixed
												// start, and position 1 marks a single level or
												// point started from getIsPlay.
												bundle.putInt("10", 10);
												bundle.putInt("SubId", subjectId);
												bundle.putInt("position", 2);
												// Here the whole level list is placed under
												// "text_Id", whereas getIsPlay places a single id
												// string under the same key, so the value's type
												// depends on "position".
												bundle.putSerializable("text_Id",
														(Serializable) listEntivity);
												intentTwo.putExtra("exam_data",
														bundle);
												startActivity(intentTwo);
											}
										});
									}else{
										ShowUtils.showMsg(getActivity(), message);
										Constant.exitProgressDialog(progressDialog);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getActivity(), "获取数据失败");
					}
				});
			}

			break;
		}
	}

	/**
	 * 初始化菜单
	 */
	private void initSlidingMenu() {
		// No screen swipe opens the menu, so it moves only through toggle calls from the menu
		// button and the receiver. The menu width is the display height divided by 2.5, so a
		// 1920-pixel-high display gives 768 pixels. The menu is attached to the host activity, and
		// its content is then filled with an Activity_SlidingMenu fragment.
		menu = new SlidingMenu(getActivity());
		menu.setMode(SlidingMenu.LEFT);
		// 设置触摸屏幕模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// 设置滑动时界面的渐变程序
		menu.setBehindScrollScale(0.35f);
		// 设置划出时主页面显示的剩余宽度
		menu.setBehindOffsetRes(R.dimen.menu_offset_with);
		menu.setFadeEnabled(false);
		// 设置渐变程度
		menu.setFadeDegree(0.3f);
		menu.setShadowWidth(5);
		menu.setBehindWidth((int) (getActivity().getWindowManager()
				.getDefaultDisplay().getHeight() / 2.5));
		// 设置菜单布局并附加到Activity
		menu.setMenu(R.layout.sliding_layout);
		menu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.sliding_layout, new Activity_SlidingMenu());
		transaction.commit();
	}

	/**
	 * Each call starts a new thread. The response is stored in the shared centreData field and
	 * handed to the main thread through handler, so getCentre_one reads whatever the latest fetch
	 * wrote.
	 */
	public void getTestCenterData(final int cusId, final int subId) {
		new Thread() {
			public void run() {
				Looper.prepare();
				centreUrl = Address.getTestCentreUrl(cusId, subId);
				Log.i("ggg", centreUrl);
				centreData = HttpManager.getStringContent(centreUrl);

				// what 0 means centreData is usable; a null body sends what 1, which the handler
				// ignores (getCentre_one cannot parse null).
				if (centreData != null) {
					handler.obtainMessage(0)
							.sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}

			}
		}.start();
	}

	/**
	 * Created while the fragment is constructed, so handleMessage runs on that thread's looper,
	 * and this lets getCentre_one change views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getCentre_one();
				break;
			}
		}
	};

	/**
	 * Expects {success, entity: {pointList: [{id, name, qstCount, needPay, subjectId,
	 * examPointList: [{id, parentId, name, addTime, updateTime, subjectId, needPay}]}],
	 * cusDateRecord?: {qstNum, rightQstNum, errorQstNum}}}. listEntivity is cleared only when
	 * success is true. A missing key throws JSONException, which ends parsing, so levels added
	 * before that point stay in the list and initData is not called.
	 */
	protected void getCentre_one() {
		try {
			jsonCentre = new JSONObject(centreData);
			if (jsonCentre != null) {
				boolean success = jsonCentre.getBoolean("success");
				if (success) {
					listEntivity.clear();
					jsonCentreEntity = jsonCentre.getJSONObject("entity");
					if (jsonCentreEntity != null) {
						JsonArrayList = jsonCentreEntity
								.getJSONArray("pointList");
						// This tests the text of the whole serialized entity, so the word
						// appearing anywhere inside it, even in a nested value, passes the check.
						if (jsonCentreEntity.toString().contains("cusDateRecord")) {
							jsonDateRecord = jsonCentreEntity
									.getJSONObject("cusDateRecord");
							if (jsonDateRecord != null) {
								number_one.setText(""
										+ jsonDateRecord.getInt("qstNum"));
								number_two.setText(""
										+ jsonDateRecord
												.getInt("rightQstNum"));
								number_three.setText(""
										+ jsonDateRecord
												.getInt("errorQstNum"));
							} else {
								ShowUtils.showMsg(getActivity(), "获取信息失败，请检查网络是否正确");
							}
						}
						// An empty pointList hides the list and shows a message, but initData
						// still runs on the cleared list.
						if(JsonArrayList.length()>0){
							extend_list.setVisibility(View.VISIBLE);
							for (int i = 0; i < JsonArrayList.length(); i++) {

								checkEntivity = new CheckLevelsEntiviry();
								examPointEntities = new ArrayList<ExamPointEntity>();
								centerQstCount = JsonArrayList.getJSONObject(i)
										.getInt("qstCount");
								centerName = JsonArrayList.getJSONObject(i)
										.getString("name");
								levelsId = JsonArrayList.getJSONObject(i)
										.getString("id");
								needPlay = JsonArrayList.getJSONObject(i)
										.getString("needPay");
								levelSubjectId = JsonArrayList
										.getJSONObject(i).getInt("subjectId");
								JSONArray pointList = JsonArrayList
										.getJSONObject(i).getJSONArray(
												"examPointList");
								for (int j = 0; j < pointList.length(); j++) {
									JSONObject pointObject = pointList
											.getJSONObject(j);
									examPointEntity = new ExamPointEntity();
									examPointEntity
											.setId(pointObject.getInt("id"));
									examPointEntity.setParentId(pointObject
											.getInt("parentId"));
									examPointEntity.setName(pointObject
											.getString("name"));
									examPointEntity.setAddTime(pointObject
											.getString("addTime"));
									examPointEntity.setUpdateTime(pointObject
											.getString("updateTime"));
									examPointEntity.setSubjectId(pointObject
											.getInt("subjectId"));
									examPointEntity.setNeedPay(pointObject
											.getString("needPay"));
									examPointEntities.add(examPointEntity);
								}

								checkEntivity.setLevelsId(levelsId);
								checkEntivity.setSubjectId_maj(levelSubjectId);
								checkEntivity.setName(centerName);
								checkEntivity.setNeedPlay(needPlay);
								checkEntivity.setQstCount(centerQstCount);
								checkEntivity
										.setExamPointList(examPointEntities);
								listEntivity.add(checkEntivity);

							}
						}else{
							ShowUtils.showMsg(getActivity(), "改考试下暂无试题");
							extend_list.setVisibility(View.GONE);
						}

				
						// The listeners are reattached after every successful load.
						initData();
						extend_list.setOnChildClickListener(this);
						extend_list.setOnGroupClickListener(this);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("lala", "出错了。。。");
		}
	}

	/**
	 * The receiver is registered only once, yet the data reloads on every resume while a user is
	 * logged in and a subject is set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (myReceiver == null) {
			myReceiver = new myReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("guangbo");
			filter.addAction("shouye");
			filter.addAction("close");
			filter.addAction("open");
			filter.addAction("titlename");
			getActivity().registerReceiver(myReceiver, filter);
		}
		getData();
		// 获取登录用户名
		if (useId == 0) {
			Activity_Exam.logingtext_da.setText("立即登录");
		} else {
			Activity_Exam.logingtext_da.setText(getActivity()
					.getSharedPreferences("userName", Context.MODE_PRIVATE).getString("userName",
							""));
			subjectId = getActivity().getSharedPreferences("subjectId", 0)
					.getInt("subjectId", 0);
			subName = getActivity().getSharedPreferences("subName", Context.MODE_PRIVATE)
					.getString("subName", "");
			getData();
			if (subjectId != 0) {
				getTestCenterData(useId, subjectId);
				// getTestCenterData is asynchronous, so this initData builds from the list already
				// held. The fresh data reaches the list later through handler.
				initData();
				extend_list.setOnChildClickListener(this);
			}
		}
	}

	/**
	 * Lets other code push login state into the header: it sets the static useId, then shows the
	 * given bitmap or falls back to the default avatar. The catch covers any failure while
	 * updating the static views, such as calls made before any onCreateView has assigned them.
	 */
	public static void getOnResume(final Context context, int userId, Bitmap conmap) {

		useId = userId;
		try {
			if (useId == 0) {
				Activity_Exam.logingtext_da.setText("立即登录");
				head_portrait.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.myheand));
			}else{
				if(conmap != null){	
					head_portrait.setImageBitmap(conmap);
				}else{
					head_portrait.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.myheand));
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When no "avatar" url is stored, the header keeps the avatar from its layout. A bitmap
	 * returned directly by loadImage and one delivered to the callback are treated the same way:
	 * scaled to 120x120 and rounded by ScreenUtil.toRoundCorner with 100.
	 */
	public void showAvatar() {
		String ImageUrl = getActivity().getSharedPreferences("UserPhoto", Context.MODE_PRIVATE)
				.getString("avatar", null);
		Log.e("info", "这里的ImageUrl:"+ImageUrl);
		if (ImageUrl != null) {
			imageLoader = new AsyncImageLoader(getActivity(),
					new AsyncImageLoader.Callback() {
						@Override
						public void imageLoaded(String path, Bitmap bm) {
							if (head_portrait != null && bm != null) {
								bm = Bitmap.createScaledBitmap(bm, 120, 120,
										true);
								conmap = ScreenUtil.toRoundCorner(bm, 100);
								head_portrait.setImageBitmap(conmap);
							} else {
								head_portrait.setImageDrawable(getResources()
										.getDrawable(R.drawable.myheand));
							}
						}
					});

			Bitmap bitmap = imageLoader.loadImage(ImageUrl);
			if (bitmap != null) {
				bitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
				conmap = ScreenUtil.toRoundCorner(bitmap, 100);
				head_portrait.setImageBitmap(conmap);
			} else {
				head_portrait.setImageDrawable(getResources().getDrawable(
						R.drawable.myheand));
			}
		}
	}

	/**
	 * Only the "shouye", "close", "open" and "titlename" actions lead to any work. The first three
	 * each toggle the menu, and the boolean follows the animation meaning noted in onClick.
	 */
	class myReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isNetwork) {
				String action = intent.getAction();
				if (action.equals("shouye")) {
					menu.toggle(false);
				} else if (action.equals("close")) {
					menu.toggle(false);
				} else if (action.equals("open")) {
					menu.toggle(true);
				} else if (action.equals("titlename")) {
					String titlename = intent.getStringExtra("titlename");
					Log.i("titlename", titlename);
					occupational_name.setText(titlename);
					// 侧滑菜单选了科目: 按新科目加载考点
					subjectId = context.getSharedPreferences("subjectId", 0).getInt("subjectId", 0);
					// initData uses the levels already held, and the new subject's data replaces
					// them once the fetch started on the next line returns through handler.
					initData();
					getTestCenterData(useId, subjectId);
				}
			}
		}
	}

	/**
	 * Pairs with the registration in onResume.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myReceiver);
	}

	/**
	 * Only a level without exam points starts an exercise directly, using its level id. Returning
	 * false lets the list expand or collapse the group as usual.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		if (listEntivity.get(groupPosition).getExamPointList().size() <= 0) {
			int userId = getActivity().getSharedPreferences("userId", 0).getInt("id", 0);
			// 知识点
			String levelsId = listEntivity.get(groupPosition).getLevelsId();
			if (HttpManager.isNetworkAvailable(getActivity())) {
				Constant.showProgressDialog(progressDialog);
				getIsPlay(10, userId, subjectId, levelsId,
						groupPosition);
			} else {
				ShowUtils.showMsg(getActivity(), "网络不可用");
			}
		}

		return false;
	}

	/**
	 * Uses the exam point's numeric id, converted to a string. The catch absorbs failures here,
	 * including a position outside the lists.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		try {
			int userId = getActivity().getSharedPreferences("userId", 0).getInt("id", 0);
			// 知识点
			String levelsId = listEntivity.get(groupPosition)
					.getExamPointList().get(childPosition).getId()
					+ "";
			if (HttpManager.isNetworkAvailable(getActivity())) {
				Constant.showProgressDialog(progressDialog);
				getIsPlay(10, userId, subjectId, levelsId,
						groupPosition);
			} else {
				ShowUtils.showMsg(getActivity(), "网络不可用");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Asks the exercise endpoint whether the user may start this level or point. When "success" is
	 * true it opens the paper screen (CopyOfActivity_Login_Exam); otherwise it shows the server message.
	 */
	private void getIsPlay(final int i, final int userId, final int subjectId,
			final String test_Id, final int groupPosition) {
		// Both callers pass 10 for i, and it is the first argument to Address.getExercise.
		AsyncHttpClient client = new AsyncHttpClient();
		Log.i("infoEE", ">" + i + "," + userId + "," + subjectId + "," + test_Id
				+ ">          " + Address.getExercise(i, userId, subjectId, test_Id));
		client.get(Address.getExercise(i, userId, subjectId, test_Id),
				new TextHttpResponseHandler() {
					private String message;

					@Override
					public void onSuccess(int arg0, Header[] arg1, String data) {
						try {
							// The progress dialog is dismissed here only when the body is
							// non-empty.
							if (data != null && !data.isEmpty()) {
								Constant.exitProgressDialog(progressDialog);
								JSONObject object = new JSONObject(data);
								boolean b = object.getBoolean("success");
								message = object.getString("message");
								if (b) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											listEntivity
													.get(groupPosition)
													.getLevelsId();
											Intent intent = new Intent(
													getActivity(),
													CopyOfActivity_Login_Exam.class);
											Bundle bundle = new Bundle();
											bundle.putInt("10", 10);
											bundle.putInt("SubId", subjectId);
											// Position 1 with a single id string; the study
											// gallery path uses position 2 with the whole list.
											bundle.putInt("position", 1);
											bundle.putString("text_Id",
													test_Id);
											intent.putExtra("exam_data", bundle);
											startActivity(intent);
										}
									});
								} else {
									ShowUtils.showMsg(getActivity(), message);
								}

							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getActivity(), "获取数据失败");
					}
				});

	}

}

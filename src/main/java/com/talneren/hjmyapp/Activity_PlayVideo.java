/*
 * Shows one course's details and plays its video inside an activity group. Below the player, a tab
 * host holds child activities. On creation, the stored user id and the course id passed in are
 * read, and the course details are fetched over HTTP. That request fills the title, price,
 * purchase and expiry flags, the first lesson's play id and free flag, and the lesson id. Taps on
 * the play image, and "play" broadcasts, load a video id into the player, and each one posts a
 * play record. A "purchase_ok" broadcast fetches the details again. The player's board listener
 * switches between a 4:3 portrait box and full screen, saving the playback position so playback
 * can resume after the seek in the prepared listener.
 */
package com.talneren.hjmyapp;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.ijk.PolyvOnPreparedListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.polyv.MediaController;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements both the click listener and the radio group listener itself, so every registered view
 * and the bottom navigation are dispatched through onClick and onCheckedChanged.
 */
public class Activity_PlayVideo extends ActivityGroup implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private TextView textprice;
	private TextView texttitleplay;
	private RelativeLayout playrelat;
	private boolean isCheck;
	private SharedPreferences preferences;
	private RadioGroup radioGroup;// 定义底部导航栏
	private TabHost tabhost;// 布局容器对象
	private int userId, courseId;// 身份id,课程id

	/** JSON数据 */
	private JSONObject jsonObject, courseObject, jsonObjectEntity;// json数据类，课程详细数据类，数据实体类
	/** 目录数组 */
	private JSONArray array_catalogList;
	/** 后台信息 */
	private String backMessage;
	/**
	 * Set from entity.isok each time the course details load. Until the first response arrives it
	 * stays false, so paid lessons and downloads are refused.
	 */
	boolean isok;// 判断是否购买
	private boolean isPast;// 判断是否过期
	private boolean flag;// 判断是否连接WIFI
	private AsyncHttpClient httpClient;
	private ImageView playsd, imagebacks, colletImage, shareImage, download;
	private RelativeLayout playerSurfaceViewRL;
	private String name;
	/** 视频解析 */
	private String vid, Mp4_url, VideoUrl_mp4,voideoUrl;
	private String path, dataString;
	private RelativeLayout toplinea;
	private boolean isLandscape = false, isPrepared;
	private Timer timer = new Timer();
	/** 定义一个广播 */
	private MyRecive myRecive;

	/** 缓冲进度 */
	private ProgressBar progressBar;
	private ProgressDialog progressDialog;
	/** 收藏接口返回的信息 */
	private String message;
	/** PalyerSDK */
	private IjkVideoView videoview;
	private TimerTask timerTask;
	/** mediacontroller */
	private MediaController mediaController;
	/** LinearLayout */
	private LinearLayout lineatell;// 打电话控件

	/** 声音大小 */
	private int currentVolume, screenWidth;
	/**
	 * kpointId starts as the first lesson's videoId from the details response. A "play" broadcast
	 * overwrites it, with -1 when that broadcast carries no videoId. It is sent as the lesson id
	 * of each play record.
	 */
	int price, kpointId, audition, cuurtiprice, ifContain;
	private WindowManager wm;
	/**
	 * w and h are the display size read once in initalIjkVideo, in the orientation current at that
	 * time. adjusted_h is the 4:3 player height derived from w.
	 */
	private int h, w, adjusted_h;
	private float ratio;// 视频宽高比
	private RelativeLayout rl;
	private Handler playerHandler;
	// 播放停止的位置
	private int stopPosition;
	// 判断是否有横竖屏切换
	private int screenOrientation;

	/**
	 * Holds 1 when the first lesson is free; any other value sends the play tap through the login
	 * and purchase checks.
	 */
	private int isfree;

	String result_pay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay);
		// Order matters: the ids must be read before initView, because initView starts the details
		// request and passes them to the tabs. The views must exist before listeners are attached
		// to them.
		getIntentMessage();/* 获取上一个Activity传来的两个值 */
		initView();/* 初始化公共控件 */
		addOnClickListeners();/* 按键监听 */
		 initalIjkVideo();/*初始化polyVideview*/
	}
	/**
	 * 初始化监听事件
	 */
	private void addOnClickListeners() {
		playsd.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		colletImage.setOnClickListener(this);
		download.setOnClickListener(this);
		imagebacks.setOnClickListener(this);
		lineatell.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
	}
	/**
	 * 获取上一个Activity传来过来的值
	 */
	private void getIntentMessage() {
		// A stored id of 0, which is also the default, is treated throughout as "not logged in". A
		// missing courseId extra likewise becomes 0.
		SharedPreferences preferences = getSharedPreferences("userId", 0);
		userId = preferences.getInt("id", 0);
		courseId = getIntent().getIntExtra("courseId", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps the receiver from being registered again on each resume; it stays
		// registered until onDestroy.
		if (myRecive == null) {
			myRecive = new MyRecive();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("play");
			intentFilter.addAction("purchase_ok");
			registerReceiver(myRecive, intentFilter);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The top bar is shown only in portrait. After either orientation change the video layout
		// is reset to mode 1 and the controller is hidden.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			toplinea.setVisibility(View.VISIBLE);
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			toplinea.setVisibility(View.GONE);
		}
		videoview.setVideoLayout(1);
		mediaController.hide();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Releases the player's media player, when one exists, after the default back handling has
		// begun finishing the activity.
		if (videoview.getMediaPlayer() != null) {
			videoview.getMediaPlayer().release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Toggles FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS through the
	 * window flags, so the landscape player can cover the status bar area.
	 */
	private void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// The dialog and HTTP client are created first because getCourse_details, called below,
		// uses both immediately.
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		// 初始化ImageView
		imagebacks = (ImageView) findViewById(R.id.imagebacks);
		colletImage = (ImageView) findViewById(R.id.colletImage);
		shareImage = (ImageView) findViewById(R.id.shareImage);
		download = (ImageView) findViewById(R.id.downloadImage);
		playrelat = (RelativeLayout) findViewById(R.id.playrelat);
		texttitleplay = (TextView) findViewById(R.id.texttitleplay);
		playsd = (ImageView) this.findViewById(R.id.playsd);
		playerSurfaceViewRL = (RelativeLayout) findViewById(R.id.playerSurfaceViewRL);
		textprice = (TextView) findViewById(R.id.textprice);
		toplinea = (RelativeLayout) findViewById(R.id.toplinea);
		lineatell = (LinearLayout) findViewById(R.id.lineatell);

		/** 获取网络数据 */
		getCourse_details(userId, courseId);
		// 获取TabHost控件对象 设置布局容器HostTabs的标签下的类
		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		// Setup with the local activity manager is required before adding tabs whose content is an
		// Intent, so the child activities run inside this group.
		tabhost.setup(getLocalActivityManager());
		radioGroup = (RadioGroup) findViewById(R.id.menu_radiogroup);
		// 下面实例化子类 Activity_Course
		Intent intentCourse = new Intent(Activity_PlayVideo.this,
				Activity_Course.class);
		intentCourse.putExtra("userId", userId);
		intentCourse.putExtra("courseId", courseId);
		intentCourse.putExtra("courseShow", "noback");
		// The tags "Course_Shwo" and "Course_Related" are the names onCheckedChanged switches to;
		// renaming one here would break that lookup.
		tabhost.addTab(tabhost.newTabSpec("Course_Shwo").setIndicator("Course")
				.setContent(intentCourse));
		Intent intentKeCheng = new Intent(Activity_PlayVideo.this,
				Activity_CourKe.class);
		intentKeCheng.putExtra("userId", userId);
		intentKeCheng.putExtra("courseId", courseId);
		intentKeCheng.putExtra("backKeCheng", "noback");
		tabhost.addTab(tabhost.newTabSpec("Course_Related").setIndicator(
				"KeCheng").setContent(intentKeCheng));
	}

	/** 点击事件 */
	@Override
	public void onClick(View view) {
		// Any exception thrown while handling a tap is printed and swallowed, so a failed action
		// leaves the screen as it was.
		try {
			switch (view.getId()) {
			/** 播放 */
			case R.id.playsd:
				{
					// isNetWork only shows a toast and does not stop the flow. The play record is
					// posted, and the catalogue is told to update, on every tap, before any login
					// or purchase check.
					this.isNetWork();
					/** 添加播放记录 */
					addPlayRecord(userId, courseId, kpointId);
					//更新目录播放状态
					Intent intentMyAppMulu = new Intent("playMuluoneItem") ;
					sendBroadcast(intentMyAppMulu);
					// voideoUrl stays null when the details request failed or the expected
					// catalogue path was missing.
					if(voideoUrl==null){
						ShowUtils.showMsg(this, "该视频无法播放！！！");
					}else{
						Log.i("lala", voideoUrl);
						// Free lessons skip the login, purchase and Wi-Fi checks entirely.
						if(isfree==1){
							playsd.setVisibility(View.GONE);
							videoview.setVisibility(View.VISIBLE);
							videoview.setVid(voideoUrl, 1);
							
						}else{
							if (userId == 0) {
								ShowUtils.showDiaLog(this, "登陆", "你还没有登陆，是否去登陆？", Activity_Login.class);
								// This break leaves the whole switch, so an anonymous user only
								// gets the login dialog.
								break;
							}
							if (isok) {
								// When the "isboolean" flag in the "numb" preferences is true,
								// purchased lessons play only while Wi-Fi is active; otherwise
								// they play on any network.
								preferences = getSharedPreferences("numb", 0);
								isCheck = preferences.getBoolean("isboolean", false);
								if (isCheck) {
									flag = HttpManager.isWifiActive(Activity_PlayVideo.this);
									if (flag) {
										playsd.setVisibility(View.GONE);
										videoview.setVisibility(View.VISIBLE);
										videoview.setVid(voideoUrl, 1);
									} else {
										// 网络禁止播放
										Toast.makeText(Activity_PlayVideo.this,"请在WIFI下观看！", Toast.LENGTH_SHORT).show();
									}
								} else {
									playsd.setVisibility(View.GONE);
									videoview.setVisibility(View.VISIBLE);
									videoview.setVid(voideoUrl, 1);
								}
								
							}else{
								// isPast is refreshed only when a details response reports the
								// course as not bought, so it picks the expired dialog over the
								// not-purchased dialog.
								if (isPast) {
									getAlerDialogW();
								} else {
									getAlerDialog();
								}
							}
							
						}
					}
				}
				break;
			/** 返回按钮 */
			case R.id.imagebacks:
				finish();
				break;
			/** 下载 */
			case R.id.downloadImage:
				// Downloading requires both a stored login and a bought course. The download
				// screen receives the same two ids.
				if (userId == 0) {
					ShowUtils.showDiaLog(Activity_PlayVideo.this, "温馨提示",
							"你还没有登陆，请前去登录!", Activity_Login.class);
				} else {
					if (isok) {
						Intent intent = new Intent();
						Log.i("load", ".." + userId + ",,," + courseId);
						intent.putExtra("userId", userId);
						intent.putExtra("courseId", courseId);
						intent.setClass(this, Activity_DownLoad_Course.class);
						startActivity(intent);
					} else {
						ShowUtils.showMsg(this, "未购买");
					}
				}
				break;
			/** 收藏 */
			case R.id.colletImage:// Collect the point
				if (userId == 0) {
					ShowUtils.showDiaLog(Activity_PlayVideo.this, "温馨提示",
							"你还没有登陆，请前去登录!", Activity_Login.class);
				} else {
					// The progress dialog opened here is closed by every path of collectCourse's
					// response, error and parse-failure handlers.
					Constant.showProgressDialog(progressDialog);
					collectCourse(userId, courseId);
				}
				break;
			/** 第三方分享 */
			case R.id.shareImage:
				this.isNetWork();
				if (userId == 0) {
					ShowUtils.showDiaLog(Activity_PlayVideo.this, "温馨提示",
							"你还没有登陆，请前去登录!", Activity_Login.class);
				} else {
					showShare();
				}
				break;
			/** 点击电话 */
			case R.id.lineatell:
				// Confirming starts a direct CALL intent, which on Android needs the CALL_PHONE
				// permission. Cancel just closes the non-cancelable dialog.
				AlertDialog alertDialog = new AlertDialog.Builder(
						Activity_PlayVideo.this)
						.setCancelable(false)
						.setMessage("确定拨出电话?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// call your android phone
										Intent phoneIntent = new Intent(
												"android.intent.action.CALL",
												Uri.parse("tel:010-00000000"));
										Activity_PlayVideo.this
												.startActivity(phoneIntent);
									}
								})
						.setNeutralButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 如果没有购买
	public void getAlerDialog() {
		// A single-button alert shown when a paid lesson is tapped and the details report it as
		// neither bought nor expired.
		AlertDialog alertDialog = new AlertDialog.Builder(
				Activity_PlayVideo.this)
				.setTitle("温馨提示！")//
				.setMessage("您未购买该课程,暂不可观看")//
				.setIcon(android.R.drawable.ic_dialog_alert)
				// 重要
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 添加普通按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		alertDialog.show();

	}

	// 课程已过期
	public void getAlerDialogW() {
		// Shown instead of getAlerDialog when the details report the course as expired.
		AlertDialog alertDialog = new AlertDialog.Builder(
				Activity_PlayVideo.this)
				.setTitle("温馨提示！")//
				.setMessage("该课程已过期，暂不可观看")//
				.setIcon(android.R.drawable.ic_dialog_alert)
				// 重要
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {// 添加普通按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		alertDialog.show();

	}

	/**
	 * 点击按钮 调用接口，收藏课程
	 * 
	 */
	private void collectCourse(int userId, int courseId) {
		// Sends a Volley GET to the collect URL built from both ids. The reply's "message" is
		// shown whether "success" is true or false.
		StringRequest stringRequest = new StringRequest(
				Address.getCollectUrl(userId, courseId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Constant.exitProgressDialog(progressDialog);
							JSONObject object = new JSONObject(response);
							message = object.getString("message");
							boolean success = object.getBoolean("success");
							if (success) {
								ShowUtils.showMsg(Activity_PlayVideo.this,
										message);
							} else {
								ShowUtils.showMsg(getApplicationContext(),
										message);
							}
						} catch (JSONException e) {
							Constant.exitProgressDialog(progressDialog);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Constant.exitProgressDialog(progressDialog);
						// On a network error this shows the message saved from the last parsed
						// collect reply, which is null if none has arrived yet.
						ShowUtils.showMsg(Activity_PlayVideo.this, message);
					}
				});
		// The request runs asynchronously on the shared queue, so both callbacks arrive after this
		// method has returned.
		VolleyUtils.getQueue(this).add(stringRequest);
	}

	/** 底部导航 监听 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The first and third buttons switch to tabs added in initView. The middle button builds a
		// catalogue tab with the current ids on every selection, then shows it.
		switch (checkedId) {
		case R.id.bottom_menu_show:
			tabhost.setCurrentTabByTag("Course_Shwo");
			break;
		case R.id.bottom_menu_log:
			Intent intentFolder = new Intent(Activity_PlayVideo.this,
					Activity_MuLu.class);
			intentFolder.putExtra("courseId", courseId);
			intentFolder.putExtra("userId", userId);
			intentFolder.putExtra("catalogueData", "noback");
			tabhost.addTab(tabhost.newTabSpec("Course_Folder")
					.setIndicator("FangTan").setContent(intentFolder));
			tabhost.setCurrentTabByTag("Course_Folder");
			break;
		case R.id.bottom_menu_about:
			this.isNetWork();
			tabhost.setCurrentTabByTag("Course_Related");

			break;
		default:
			break;
		}
	}

	/** 第三方分享类 */
	private void showShare() {
		// The shared title is the course name, which is null until the details have loaded. Every
		// link is Address.SHARD followed by the course id.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(name);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(Address.SHARD + courseId);
		// text是分享文本，所有平台都需要这个字段
		oks.setText(name + "\n" + Address.SHARD + courseId);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(Address.SHARD + courseId);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(Address.SHARD + courseId);
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(Address.SHARD + courseId);
		// 启动分享GUI
		oks.show(this);
	}

	// 判断是否有网操做
	public void isNetWork() {
		// Only warns the user; callers carry on whatever the result.
		boolean flag = HttpManager.isNetworkAvailable(this);
		if (!flag) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取详情界面的任务
	 */
	public void getCourse_details(int userId, int courseId) {
		try {
			// The dialog is closed on every path: success, server failure, parse error, request
			// failure, and an exception while starting the request.
			Constant.showProgressDialog(progressDialog);
			String url = Address.getCourse(courseId, userId);
			Log.i("infouu", "                              " + url);
			httpClient.get(url, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String data) {
					try {
						jsonObject = new JSONObject(data);
						boolean sueccess = jsonObject.getBoolean("success");
						Log.i("info", sueccess + "playvideo");
						backMessage = jsonObject.getString("message");
						if (sueccess) {
							jsonObjectEntity = jsonObject.getJSONObject("entity");
							array_catalogList = jsonObjectEntity.getJSONArray("catalogList");
							isok = jsonObjectEntity.getBoolean("isok");
							if (!isok) {
								// isPast is read only for unbought courses, because the entity is
								// expected to carry it only then.
								isPast = jsonObjectEntity.getBoolean("isPast");
							}
							courseObject = jsonObjectEntity.getJSONObject("course");
							cuurtiprice = courseObject.getInt("currentPrice");
							// A price of 0 leaves the price label with its layout text; any other
							// price is shown, for example 99 as "￥99".
							if (cuurtiprice != 0) {
								textprice.setText("￥" + cuurtiprice);
							}
							name = courseObject.getString("name");
							courseObject.getString("context");
							texttitleplay.setText(name);
							// The first lesson is read at catalogList[0][1].childList[0]. If any
							// level is missing, the JSONException lands in the catch below, and
							// voideoUrl, isfree and kpointId keep their earlier values.
							voideoUrl=array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0).getString("pvUrl");
							  isfree=array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0).getInt("isfree");
							  kpointId=array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0).getInt("videoId");
							  array_catalogList.getJSONArray(0).getJSONObject(1).getJSONArray("childList").getJSONObject(0).getInt("isfree");
							
							Constant.exitProgressDialog(progressDialog);
						} else {
							ShowUtils.showMsg(Activity_PlayVideo.this,
									backMessage);
							Constant.exitProgressDialog(progressDialog);
						}
					} catch (Exception e) {

						// Parse errors only close the dialog, with no message shown to the user.
						Constant.exitProgressDialog(progressDialog);
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					ShowUtils.showMsg(Activity_PlayVideo.this, "网络异常～～～");
					Constant.exitProgressDialog(progressDialog);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			Constant.exitProgressDialog(progressDialog);
		}
	}

	/**
	 * 加载视频播放新的地址
	 */
	public void getNewVideoUrl(String path) {
		// Resolves a path through the new-MP4 endpoint into VideoUrl_mp4, which is set only when
		// "message" and "success" are both true and "entity" is present.
		Constant.showProgressDialog(progressDialog);
		 Mp4_url = Address.getNewMp4Url(path);
		httpClient.get(Mp4_url , new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				try {
					JSONObject js = new JSONObject(data);
					boolean NewMessage = js.getBoolean("message");
					boolean NewSuccess = js.getBoolean("success");
					JSONObject jsentivity = js.getJSONObject("entity");
					// "message" is read as a boolean here, so a text message makes getBoolean
					// throw, and the catch reports a missing play path.
					if (NewMessage && NewSuccess && jsentivity != null) {
						VideoUrl_mp4 = jsentivity.getString("mp4_360");
						Constant.exitProgressDialog(progressDialog);
					} else {
						ShowUtils.showMsg(Activity_PlayVideo.this,
								"该视频没有找到播放路径!");
						Constant.exitProgressDialog(progressDialog);
					}
				} catch (Exception e) {
					ShowUtils
							.showMsg(Activity_PlayVideo.this, "该视频没有找到播放路径!!!");
					Constant.exitProgressDialog(progressDialog);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				ShowUtils.showMsg(Activity_PlayVideo.this, "网络异常！");
				Constant.exitProgressDialog(progressDialog);
			}
		});
	}

	/** 广播中的方法 */
	class MyRecive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A "play" broadcast carries a lesson's video id as "URL" and starts it at once, with
			// no login or purchase check here.
			if (action.equals("play")) {
				VideoUrl_mp4 = intent.getStringExtra("URL");
				kpointId = intent.getIntExtra("videoId", -1);// 视频播放编号
				if (VideoUrl_mp4 != null) {
					playsd.setVisibility(View.GONE);
					videoview.setVisibility(View.VISIBLE);
					videoview.setVid(VideoUrl_mp4, 1);
					addPlayRecord(userId, courseId, kpointId);
				} else {
					ShowUtils.showMsg(Activity_PlayVideo.this, "该视频没有找到播放路径...");
				}
			} else if (action.equals("purchase_ok")) {
				Log.e("info", "这个是从Activity_QuickPayment传来的");
				// Fetching the details again after a purchase refreshes isok, so the next play tap
				// passes the purchase check.
				getCourse_details(userId, courseId);
			}
		}
	}

	/** 异步线程操作接收值 */
	private Handler alertHandler = new Handler() {
		// Messages sent to this handler get only the default handling. The listener field cancels
		// whichever dialog it is attached to.
		AlertDialog.Builder builder;

		// 创建一个确定按钮点击事件
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			// which 是被选中项的位置，第一个为0第二个为1，依次类推
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		};

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration made in onResume.
		unregisterReceiver(myRecive);
	}

	/** 添加播放记录 */
	public void addPlayRecord(int userId, int courseId, int kpointId) {
		// Posts the three ids as form fields, using a new client per call. Both the reply and any
		// failure are only logged.
		RequestParams params = new RequestParams();
		params.add("courseId", courseId + "");
		params.add("kpointId", kpointId + "");
		params.add("userId", userId + "");
		AsyncHttpClient clients = new AsyncHttpClient();
		clients.post(Address.ADDPLAYS_URL, params,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String data) {
						Log.i("infd", data);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Log.i("infd", "-=-=");

					}
				});
	}

	void initalIjkVideo() {

		// 获取宽高
		wm = this.getWindowManager();
		// Measured once at start-up; later size changes reuse these values, swapping them for
		// landscape.
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		// 设置视频比例为4:3，可根据需要自行更改
		ratio = (float) 4.0 / (float) 3.0;
		// Example: with w = 720, 720 / (4/3) = 540.0, so ceil gives a 540-pixel-high player box.
		adjusted_h = (int) Math.ceil((float) w / ratio);
		// 设置视频控件
		rl = (RelativeLayout) findViewById(R.id.playerSurfaceViewRL);
		LinearLayout.LayoutParams params_rl = new LinearLayout.LayoutParams(w,
				adjusted_h);
		rl.setLayoutParams(params_rl);
		// 初始化PolyvVieo
		videoview = (IjkVideoView) findViewById(R.id.videoview);
		// 缓冲进度
		progressBar = (ProgressBar) findViewById(R.id.loadingprogress);
		videoview.setMediaBufferingIndicator(progressBar);
		// Layout mode 1 is applied here, again in onPrepared, and after each configuration change.
		videoview.setVideoLayout(1);
		 mediaController = new MediaController(this, false);
		// 设置媒体控制器
		mediaController.setAnchorView(videoview);
		videoview.setMediaController(mediaController);
		videoview.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				videoview.setVideoLayout(1);
				// Seeks only after a saved position exists, so a fresh start plays from 0, while a
				// restart after an orientation switch resumes where it was.
				if (stopPosition > 0) {
					videoview.seekTo(stopPosition);
				}
			}
		});
		
		videoview.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
					@Override
					public void onStatus(int status) {
					}});
		
		
		mediaController
				.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
					@Override
					public void onPortrait() {
						// As wired, the controller's onPortrait callback enters landscape and
						// onLandscape returns to portrait.
						changeToLandscape();
					}
					@Override
					public void onLandscape() {
						changeToPortrait();
					}
				});
		
		//点击按钮切换视频播放模式
		mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
			@Override
			public void onVideoChange(int id) {
				// The id chosen in the controller is passed straight to the view as its layout
				// mode.
				videoview.setVideoLayout(id);
			}
		});
	}
	// 设置全屏的方法
	public void changeToLandscape() {
		full(true);
		// The box uses the portrait height as width and the portrait width as height. For example,
		// a 720×1280 screen gets a 1280×720 box.
		LinearLayout.LayoutParams params_rl = new LinearLayout.LayoutParams(h,
				w);
		rl.setLayoutParams(params_rl);
		// 记录播放位置
		stopPosition = videoview.getCurrentPosition();
		// The playback position is saved before the orientation is forced, so the prepared
		// listener can seek back to it.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Toggled, not assigned, so the flag stays correct only while the two change methods
		// alternate.
		isLandscape = !isLandscape;
	}
	/**
	 * 设置返回竖屏的方法
	 * */
	public void changeToPortrait() {
		full(false);
		LinearLayout.LayoutParams params_rl = new LinearLayout.LayoutParams(w,
				adjusted_h);
		// Restores the 4:3 box from initalIjkVideo, w by adjusted_h.
		rl.setLayoutParams(params_rl);
		// 记录播放位置
		stopPosition = videoview.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		isLandscape = !isLandscape;
	}

	/** 继承OnPreparedListener */
	class MyListener extends PolyvOnPreparedListener {
		/**
		 * Passes the path and video id to the base listener, and onPrepared defers to the base
		 * behaviour unchanged.
		 */
		public MyListener(String path, String videoId) {
			super(path, videoId);
		}
        @Override
		public void onPrepared(IMediaPlayer mp) {
			super.onPrepared(mp);
		}
	}

}

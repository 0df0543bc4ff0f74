/*
 * Lists the user's play history one page at a time from a JSON service and adds each later page to
 * the same list when the footer button is tapped. Every request is queued through Volley, and its
 * response is parsed into StudyEntity objects that are appended to studyEntities, after which the
 * ListView adapter is rebuilt. Tapping a row opens the video screen for that row's course id. A
 * separate path, getMp4_url, fetches a video address on a worker thread and passes control back to
 * the main thread through the Handler. That handler hands the text to getJson, which starts the
 * media player screen.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.adapter.PlayRecordAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.PlayRecordEntity;
import com.talneren.entivity.StudyEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放记录
 */
public class Activity_PlayRecord extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private LinearLayout backImageView;
	private TextView Title;
	/**
	 * Grows across pages and is never cleared, so row positions in onItemClick index into every
	 * record loaded so far.
	 */
	private List<StudyEntity> studyEntities;
	private ProgressDialog dialog;
	private int userId;
	private Button LoadMore;
	/**
	 * Pages are 1-based. The load-more button increments the page before each request; a network
	 * error takes it back.
	 */
	private int page = 1;
	String string;
	String message;
	/**
	 * Written by the worker thread in getMp4_url and read in getJson on the main thread after the
	 * handler message arrives.
	 */
	private String data;

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper; what 0 means data is ready to parse and what 1 means the fetch failed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getJson(data);
				break;
			case 1:
				ShowUtils.showMsg(Activity_PlayRecord.this.getApplicationContext(), "网络连接失败！");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palyrecord);
		initView();
		Constant.showProgressDialog(dialog);
		SharedPreferences preferences = getSharedPreferences("userId", MODE_PRIVATE);
		// A missing stored id falls back to 0, and that value is still sent in the request.
		userId = preferences.getInt("id", 0);
		// The first page is requested at once, with the progress dialog that was just shown still
		// open.
		getVolleyData(userId,page);

	}

	/******
	 * 网络请求数据
	 ******/
	private void getVolleyData(int userId,int currentPage) {// 获取播放记录
		// 创建一个请求
		Log.i("lala", Address.getPlayRecordUrl(userId, currentPage)+"---course_list");
		StringRequest request = new StringRequest(Address.getPlayRecordUrl(userId,currentPage), 
				new Response.Listener<String>() {

					

					@Override
					public void onResponse(String response) {
						PlayRecordAdapter adapter;
						try {
							// 进行解析
							JSONObject json = new JSONObject(response);
							// message is read before success is checked because it is shown when
							// success is false.
							String message = json.getString("message");
							boolean success = json.getBoolean("success");
							if (success) {
								LoadMore.setText("加载更多");
								JSONObject entityObject = json.getJSONObject("entity");
								int totalPageSize = entityObject.getInt("totalPageSize");
								// A total of zero means the user has no history; the dialog is
								// closed and the list is left unchanged.
								if (totalPageSize==0) {
									Constant.exitProgressDialog(dialog);
									ShowUtils.showMsg(Activity_PlayRecord.this.getApplicationContext(), "没有播放记录...");
								} else {
									PlayRecordEntity entity = new PlayRecordEntity();
									entity.setTotalPageSize(entityObject.getInt("totalPageSize"));
									JSONArray studyArray = entityObject.getJSONArray("studylist");
									// An empty studylist on a later page means the pages have run
									// out, and the else branch hides the load-more button.
									if (studyArray.length() != 0) {
										for (int i = 0; i < studyArray.length(); i++) {
											StudyEntity studyEntity = new StudyEntity();
											JSONObject studyObject = studyArray.getJSONObject(i);
											// A key's presence is tested by searching the whole
											// object's JSON text, and a field whose key is not
											// found keeps the StudyEntity default.
											if (studyObject.toString().contains("courseId")) {
												studyEntity.setCourseId(studyObject.getInt("courseId"));
											}
											if (studyObject.toString().contains("id")) {
												studyEntity.setId(studyObject.getInt("id"));
											}
											if (studyObject.toString().contains("kpointId")) {
												studyEntity.setKpointId(studyObject.getInt("kpointId"));
											}
											if (studyObject.toString().contains("userId")) {
												studyEntity.setUserId(studyObject.getInt("userId"));
											}
											if (studyObject.toString().contains("playercount")) {
												studyEntity.setPlayercount(studyObject.getInt("playercount"));
											}
											if (studyObject.toString().contains("courseName")) {
												studyEntity.setCourseName(studyObject.getString("courseName"));
											}
											if (studyObject.toString().contains("databak")) {
												studyEntity.setDatabak(studyObject.getString("databak"));
											}
											if (studyObject.toString().contains("kpointName")) {
												studyEntity.setKpointName(studyObject.getString("kpointName"));
											}
											if (studyObject.toString().contains("logo")) {
												studyEntity.setLogo(studyObject.getString("logo"));
											}
											if (studyObject.toString().contains("teacherName")) {
												studyEntity.setTeacherName(studyObject.getString("teacherName"));
											}
											if (studyObject.toString().contains("videourl")) {
												studyEntity.setVideourl(studyObject.getString("videourl"));
											}
											if (studyObject.toString().contains("videoType")) {
												studyEntity.setVideoType(studyObject.getString("videoType"));
											}
											// updateTime is read without a check, so a record
											// without it throws a JSONException and the whole
											// response ends in the catch branch below.
											studyEntity.setUpdateTime(studyObject.getString("updateTime"));
											studyEntities.add(studyEntity);
										}
										Constant.exitProgressDialog(dialog);
										// The adapter is rebuilt over the full accumulated list,
										// so after page 2 it holds the page 1 records followed by
										// the page 2 records.
										adapter = new PlayRecordAdapter(
												studyEntities,
												Activity_PlayRecord.this,
												listView);
										listView.setAdapter(adapter);
									} else {
										Constant.exitProgressDialog(dialog);
										ShowUtils.showMsg(Activity_PlayRecord.this.getApplicationContext(), "没有更多数据");
										LoadMore.setVisibility(View.GONE);
									}
								}
							} else {
								// A false success flag shows the server's own message text.
								Constant.exitProgressDialog(dialog);
								ShowUtils.showMsg(Activity_PlayRecord.this,
										message);
							}
						} catch (JSONException e) {
							Constant.exitProgressDialog(dialog);
							ShowUtils.showMsg(Activity_PlayRecord.this,
									"数据加载异常,请稍后再试！");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(dialog);
						// The footer is reset and page taken back, so the next tap asks for this page again.
						LoadMore.setText("加载更多");
						page = currentPage - 1;
						ShowUtils.showMsg(Activity_PlayRecord.this.getApplicationContext(), "获取数据失败");
					}
				});
		// 将创建的请求添加到请求队列中
		VolleyUtils.getQueue(getApplicationContext()).add(request);
	}

	/**
	 * @category 初始化数据
	 */
	private void initView() {
		backImageView = (LinearLayout) findViewById(R.id.backImageViewcoll);
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Title = (TextView) findViewById(R.id.lookrecord);
		Title.setText("播放记录");
		listView = (ListView) findViewById(R.id.recordlist);
		listView.setOnItemClickListener(this);
		dialog = new ProgressDialog(this);
		studyEntities = new ArrayList<StudyEntity>();
		// The footer is added before any adapter is set, and the load-more button lives inside it.
		View loadmore = getLayoutInflater().inflate(R.layout.loadmore, null);
		listView.addFooterView(loadmore);
		LoadMore = (Button) loadmore.findViewById(R.id.loadMoreButton);
		LoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constant.showProgressDialog(dialog);
				LoadMore.setText("正在加载中......");
				// The page counter moves forward before the request, so tapping on page 1 asks for
				// page 2.
				page = page+1;
				getVolleyData(userId,page);
			}
		});
	}

	/***
	 * 传入视频点击事件
	 ****/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		
		
			Intent intent = new Intent(Activity_PlayRecord.this, Activity_PlayVideo.class);
	
	
			// Only the course id is passed; Activity_PlayVideo looks up the rest from it.
			intent.putExtra("courseId", studyEntities.get(position)
					.getCourseId());
			startActivity(intent);
		
	}

	// ====================获取html
		public void getMp4_url(final String url) {
			// The download blocks, so it runs on a new thread; Looper.prepare gives that thread a
			// looper of its own.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					String urls = Address.getNewMp4Url(url);
					Log.i("lala", urls+"---urls");
					// A null result or the literal text "ERROR" counts as failure and sends
					// message 1; any other text sends message 0.
					data = HttpManager.getStringContent(urls);
					if (data != null) {
						if (data.equals("ERROR")) {
							handler.obtainMessage(1).sendToTarget();
						} else {
							handler.obtainMessage(0).sendToTarget();
						}
					} else {
						handler.obtainMessage(1).sendToTarget();
					}
				}

			}).start();
		}
		
		/**
		 * Called on the main thread by the handler; on success it reads entity.mp4_360 and opens
		 * MediaPlayActivity with that address and playType set to false.
		 */
		public void getJson(String str){
			
			// 进行解析
			JSONObject json;
			try {
				json = new JSONObject(str);
				boolean success = json.getBoolean("success");
				if(success){
					
					Constant.exitProgressDialog(dialog);
					JSONObject jsonentity = json.getJSONObject("entity");
					
					String mp4Url = jsonentity.getString("mp4_360");
					
					if(mp4Url!=null){
					Intent intent = new Intent(Activity_PlayRecord.this, MediaPlayActivity.class);
					intent.putExtra("URL", mp4Url);
					intent.putExtra("playType", false);
					startActivity(intent);
					}else {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(Activity_PlayRecord.this.getApplicationContext(), "该视频无法播放");
					}
				}
				else {
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(Activity_PlayRecord.this.getApplicationContext(), "该视频无法播放");
				}
			
				
						
				
			} catch (Exception e) {
				Constant.exitProgressDialog(dialog);
				// Any parse failure, including a missing entity or mp4_360 key, closes the dialog
				// and shows the same message as a false success flag.
				ShowUtils.showMsg(Activity_PlayRecord.this.getApplicationContext(), "该视频无法播放");
				e.printStackTrace();
			}
			
			
		}



}

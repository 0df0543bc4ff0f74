/*
 * Shows one course's chapters and queues the ones the user picks for offline download. onCreate
 * reads the user and course ids from the intent, shows a progress dialog, binds the views and
 * calls loadCatalog. loadCatalog fetches and parses the catalog into downlists, and MyAdapter
 * renders one row per section, each with its own nested chapter list. Tapping a chapter toggles it
 * in three parallel selection lists. The download button checks the network and the wifi-only
 * preference, then save() loads each selected video's metadata and stores a download record if one
 * is not already present.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easefun.polyvsdk.Video;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.DownLoadChildListAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.Course_childListEntity;
import com.talneren.entivity.DownLoadEntity;
import com.talneren.entivity.DownLoadInfo;
import com.talneren.entivity.DownLoadObj;
import com.talneren.entivity.Scarde_Entity;
import com.talneren.polyv.DBservice;
import com.talneren.polyv.DBservice2;
import com.talneren.polyv.DownloadInfo;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_DownLoad_Course extends BaseActivity implements
		View.OnClickListener {
	private int courseId;
	private LinearLayout back;
	private Scarde_Entity scarde_Entity;
	private List<Course_childListEntity> courseEntity_list;
	private ListView downloadListview;
	private Button downloadbtn;
	private List<Map<String, String>> nameList;
	private Map<String, String> map;
	private Course_childListEntity course_childListEntity;
	/**
	 * names, videourls and videoIds are parallel lists, so index i in each describes the same
	 * selected chapter; every add or remove must touch all three, and save() reads them by the
	 * same index.
	 */
	private List<String> names;
	private List<String> videourls;
	private List<Integer> videoIds;
	private String videourl;
	private int videoId;
	private String name;
	private DownLoadEntity downLoadEntity;
	private JSONObject jsonObject, jsonObjectEntity;
	private JSONArray array, array_catalogList, chiledArray;
	private String backMessage, dataString;
	private List<DownLoadInfo> downlists;
	private String url;
	private SharedPreferences preferences;
	private boolean success;
	private boolean ischeckwifi;
	private boolean isnetwork;
	private boolean iswifi;
	private List<DownLoadEntity> list = new ArrayList<DownLoadEntity>();
	/**
	 * Built with the activity as context at field initialisation; save() uses it to check for
	 * existing download records and to store new ones.
	 */
	private DBservice service = new DBservice(this);
	private DBservice2 service2 = new DBservice2(this);
	private ProgressDialog dialog;
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	private int userId;
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_download);
		// These preferences hold the "isboolean" flag that onClick reads; when it is true,
		// downloads are allowed only over wifi.
		preferences = getSharedPreferences("numb", MODE_PRIVATE);
		dialog = new ProgressDialog(this);
		// The dialog opened here is closed by both the success and failure callbacks of
		// loadCatalog().
		Constant.showProgressDialog(dialog);
		Intent intent = getIntent();
		// Both ids default to 0 when the extra is absent, and both are embedded in the catalog
		// request url.
		userId = intent.getIntExtra("userId", 0);
		courseId = intent.getIntExtra("courseId", 0);
		initview();
	}

	/**
	 * Fetches the course url on a worker thread and posts message 0 when a body came back, or 1
	 * when the result was null.
	 */
	private void newThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				url = Address.getCourse(courseId, userId);
				dataString = HttpManager.getStringContent(url);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}

			}
		}).start();
	}

	/**
	 * A Handler constructed without a Looper binds to the thread that creates the activity, so
	 * handleMessage runs on the main thread and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 only signals that a body was fetched; the course is requested again
				// through loadCatalog().
				loadCatalog();
				break;
			default:
				break;
			}
		};

	};
	List<String> listint = new ArrayList<String>();

	private void addListener() {

		back.setOnClickListener(this);
		downloadbtn.setOnClickListener(this);
	}

	/**
	 * The selection lists are created before loadCatalog so that chapter clicks and save() never
	 * find them null.
	 */
	private void initview() {
		back = (LinearLayout) findViewById(R.id.back);
		downloadbtn = (Button) findViewById(R.id.downloadbtn);
		downloadListview = (ListView) findViewById(R.id.download);
		names = new ArrayList<String>();
		videourls = new ArrayList<String>();
		videoIds = new ArrayList<Integer>();
		downlists = new ArrayList<DownLoadInfo>();
		addListener();
		loadCatalog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Checks run in order: no network stops first, then a non-wifi connection stops only when
		// the wifi-only preference is set. For example, with the preference false on mobile data,
		// save() runs.
		case R.id.downloadbtn:
			isnetwork = HttpManager.isNetworkAvailable(this);
			iswifi = HttpManager.isWifiActive(this);
			ischeckwifi = preferences.getBoolean("isboolean", false);
			if (isnetwork == false) {
				ShowUtils.showMsg(this, "网络不可用，请检查网络设置！");
				return;
			}
			if (ischeckwifi == true) {
				if (iswifi == false) {
					ShowUtils.showMsg(this, "请在wifi下下载视频！");
					return;
				}
				save();
			} else {
				save();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each index's url, name and id are copied into final locals because the callback runs later
	 * and needs that iteration's values. Every selected video starts its own metadata load, so
	 * three selections can produce up to three records, broadcasts and messages.
	 */
	public void save() {
		

		if (names == null || names.size() == 0) {
			return;
		}

		// One intent is shared by all callbacks; each putExtra overwrites userId with the same
		// value.
		final Intent intent = new Intent();
		intent.setAction("download");
		for (int i = 0; i < names.size(); i++) {
			final String downUrl=videourls.get(i);
			final String downName=names.get(i);
			final int downId=videoIds.get(i);
			Video.loadVideo(downUrl, new Video.OnVideoLoaded() {
				
				@Override
				public void onloaded(Video video) {
					// When the metadata load returns no video, that selection is skipped without
					// any message.
					if (video != null) {
						
						DownloadInfo downloadInfo = new DownloadInfo(downUrl,
								video.getDuration(), video.getFilesize(1), 1);
						downloadInfo.setUserId(userId);
						downloadInfo.setTitle(downName);
						downloadInfo.setVideId(downId);
						// Only a record that the service reports as not yet added is stored and
						// announced with the "download" broadcast; duplicates just get a toast.
						if (service != null && !service.isAdd(downloadInfo)) {
								
							service.addDownloadFile(downloadInfo);
							intent.putExtra("userId", userId);
							sendBroadcast(intent);
							ShowUtils.showMsg(Activity_DownLoad_Course.this, "已将视频加入离线下载,请前往查看!");
								
						} else {
							Toast.makeText(Activity_DownLoad_Course.this, "该视频已经存在~", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}

	}

	/**
	 * The dialog is closed first on both paths. An empty body closes it and does nothing else,
	 * while a parse error or missing entity is caught and shown as a generic message.
	 */
	public void loadCatalog() {
		url = Address.getCourse(courseId, userId);
		Log.i("lala", url);
		asyncHttpClient.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Constant.exitProgressDialog(dialog);
				if (!TextUtils.isEmpty(responseString)) {
					try {

						DownLoadObj downLoadObj = JSON.parseObject(responseString,
								DownLoadObj.class);
						if (downLoadObj.getEntity().getCatalogList() != null
								&& downLoadObj.getEntity().getCatalogList()
										.size() > 0) {
							// Only the first catalog list is used. If it holds [header, sectionA,
							// sectionB], title comes from the header and the adapter shows two
							// rows.
							downlists = downLoadObj.getEntity()
									.getCatalogList().get(0);
							// the first entry only carries the course name
							title = downlists.get(0).getCourseName();
							downlists.remove(0);
							downloadListview.setAdapter(new MyAdapter());
						}
					} catch (Exception e) {
						ShowUtils.showMsg(Activity_DownLoad_Course.this,
								"......");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_DownLoad_Course.this, "获取数据失败");
			}
		});
	}

	/**
	 * The adapter reads downlists live rather than keeping a copy, and reports zero rows while it
	 * is null.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (downlists != null ? downlists.size() : 0);
		}

		@Override
		public Object getItem(int position) {

			return downlists.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater()
						.inflate(R.layout.item_download, null);
				holder.texttitle = (TextView) view
						.findViewById(R.id.text_section);
				holder.subgriview = (NoScrollListView) view
						.findViewById(R.id.downloadview);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Each row shows the section's video name followed by the course title in parentheses.
			holder.texttitle
					.setText(downlists.get(position).getVideoName() + "("
							+ title + ")");
			// A fresh child adapter and click listener are set on every bind, including recycled
			// views, so the nested list always shows this position's chapters.
			holder.subgriview.setAdapter(new DownLoadChildListAdapter(
					Activity_DownLoad_Course.this, downlists.get(position)
							.getChildList()));
			holder.subgriview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								final View v, int pos, long id) {
							TextView textView = (TextView) v
									.findViewById(R.id.allitem);
							// position is the outer section row captured as final and pos is the
							// tapped chapter inside it; together they locate the chapter's data.
							String urlDown = downlists.get(position)
									.getChildList().get(pos).getVideoUrl();
							name = downlists.get(position).getChildList()
									.get(pos).getVideoName();

							// A chapter without a url can never enter the selection lists.
							if (urlDown == null || urlDown.equals("")) {
								ShowUtils.showMsg(Activity_DownLoad_Course.this,
										"该视频地址为空，无法下载！");
								return;

							}

							// Tapping a chapter toggles it: a video url already selected is removed
							// from all three parallel lists at the same index and its row is reset
							// to white, so selection is keyed by video url and two chapters
							// sharing only a name stay apart.
							if (names != null && names.size() != 0) {
								for (int i = 0; i < names.size(); i++) {
									if (videourls.get(i).equals(urlDown)) {
										names.remove(i);
										videourls.remove(i);
										videoIds.remove(i);
										v.setBackgroundResource(R.color.bgWhite);
										textView.setTextColor(getResources()
												.getColor(R.color.black));
										return;
									}

								}

							}

							// A new selection is appended to all three lists at the same index,
							// and its row is highlighted red with white text.
							names.add(name);
							videourls.add(urlDown);
							videoIds.add(downlists.get(position).getChildList()
									.get(pos).getVideoId());
							v.setBackgroundResource(R.color.color_red);
							textView.setTextColor(getResources().getColor(
									R.color.bgWhite));
							// downLoadEntity describes only the most recently tapped chapter and
							// is replaced on each new selection.
							downLoadEntity = new DownLoadEntity();
							videourl = urlDown;
							videoId = downlists.get(position).getChildList()
									.get(pos).getVideoId();
							downLoadEntity.setPositions(pos);
							downLoadEntity.setName("course");
							downLoadEntity.setVideoId(videoId);
							downLoadEntity.setVideourl(videourl);
						}

					});

			return view;
		}

		/**
		 * Caches the row's title view and nested list so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView texttitle;
			NoScrollListView subgriview;

		}
	}
}

/*
 * Shows a test paper's questions one per ViewPager page for review, with a favourite toggle, a
 * link to each question's analysis and a link to the paper's report. onCreate reads the paper id
 * and subject id from the intent and the user id from preferences, then initView opens a progress
 * dialog and addVolleyData fetches the paper with AsyncHttpClient. The parsed questions fill qList
 * and, in the same order, collect, so both lists are indexed by page; addFragmentList then builds
 * one Exam_Fragment per question. The page listener keeps examIndex and the favourite toggle in
 * step with the shown page, and onClick, addCollect and removeCollect read and update that same
 * shared state.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.LookParserEntity;
import com.talneren.entivity.OptionsEntity;
import com.talneren.entivity.PaperEntity;
import com.talneren.entivity.PaperRecordEntity;
import com.talneren.entivity.QstMiddleEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfActivity_ZhuanXiang extends BaseActivity implements
		View.OnClickListener {
	private ImageView back_imageViewcopy;
	private ImageView shouye_imageViewcopy;
	private TextView shouye_textViewcopy;
	private TextView ti_numbercopy;
	private TextView zong_ti_numbercopy;
	private LinearLayout shouchang_layoutcopy;
	private LinearLayout parse_layoutcopy;
	private LinearLayout baogao_layoutcopy;
	private ViewPager lookparse_pagercopy;
	/**
	 * Set from qList.size() after a successful load; it is both the number of fragments built and
	 * the total shown in the label.
	 */
	private int questionCount;
	private List<Fragment> fragmentList;
	private PaperEntity paperEntity;
	private LookParserEntity lookParserEntity;
	private PaperRecordEntity paperRecordEntity;
	private List<QstMiddleEntity> qList;
	private Intent intent;
	private String id;
	/**
	 * examIndex is the zero-based index of the page on screen; it starts at 0 and is changed only
	 * by onPageSelected.
	 */
	private int subId, userId, examIndex;
	private ProgressDialog progressDialog;
	private TextView name_login_current_titlecopy;// 测试名称
	/**
	 * One entry per question, true when it is a favourite; it lines up with qList by index, so
	 * onPageSelected, addCollect and removeCollect can address it with examIndex.
	 */
	private List<Boolean> collect = new ArrayList<Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copyofactivity_lookparse);

		intent = getIntent();
		id = intent.getStringExtra("id");
		subId = intent.getIntExtra("subId", 0);
		// If no id has been stored under the "userId" preferences, the fallback value is sent to
		// the server as the user.
		SharedPreferences s = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		userId = s.getInt("id", 10001);
		initView();
		addVolleyData();
		addListener();

	}

	private void initView() {
		back_imageViewcopy = (ImageView) findViewById(R.id.back_imageViewcopy);
		ti_numbercopy = (TextView) findViewById(R.id.ti_numbercopy);
		zong_ti_numbercopy = (TextView) findViewById(R.id.zong_ti_numbercopy);
		shouchang_layoutcopy = (LinearLayout) findViewById(R.id.shouchang_layoutcopy);
		parse_layoutcopy = (LinearLayout) findViewById(R.id.parse_layoutcopy);
		baogao_layoutcopy = (LinearLayout) findViewById(R.id.baogao_layoutcopy);
		lookparse_pagercopy = (ViewPager) findViewById(R.id.lookparse_pagercopy);
		shouye_textViewcopy = (TextView) findViewById(R.id.shouye_textViewcopy);
		shouye_imageViewcopy = (ImageView) findViewById(R.id.shouye_imageViewcopy);
		name_login_current_titlecopy = (TextView) findViewById(R.id.name_login_current_titlecopy);

		// The dialog opened here stays up until a branch of addVolleyData's success or failure
		// handler dismisses it.
		progressDialog = new ProgressDialog(this);
		Constant.showProgressDialog(progressDialog);

		fragmentList = new ArrayList<Fragment>();
		paperEntity = new PaperEntity();
		lookParserEntity = new LookParserEntity();
		paperRecordEntity = new PaperRecordEntity();
		qList = new ArrayList<QstMiddleEntity>();
	}

	private void addFragmentList() {

		// Fragments share the qList reference and take their own index, so fragment i renders
		// qList.get(i); with zero questions the pager gets an empty adapter.
		for (int i = 0; i < questionCount; i++) {
			Exam_Fragment fragment = new Exam_Fragment(qList, i);
			fragmentList.add(fragment);
		}
		MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
		lookparse_pagercopy.setAdapter(adapter);
		zong_ti_numbercopy.setText("共" + questionCount + "题");
	}

	private void addListener() {
		lookparse_pagercopy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Also updates the label, examIndex and the toggle so the visible control matches
				// collect for the new page, e.g. moving to the third page shows "第3题" and reads
				// collect.get(2).
				lookparse_pagercopy.setCurrentItem(position);
				ti_numbercopy.setText("第" + (position + 1) + "题");
				examIndex = position;
				if (collect.get(examIndex)) {
					shouye_imageViewcopy
							.setBackgroundResource(R.drawable.yicollect);
					shouye_textViewcopy.setText("取消收藏");
				} else {
					shouye_imageViewcopy
							.setBackgroundResource(R.drawable.one_shouchang);
					shouye_textViewcopy.setText("收藏");
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		shouchang_layoutcopy.setOnClickListener(this);
		parse_layoutcopy.setOnClickListener(this);
		baogao_layoutcopy.setOnClickListener(this);
		back_imageViewcopy.setOnClickListener(this);
	}

	/**
	 * Sends a GET to the look-parser URL built from the paper id, user id and subject id; the
	 * response JSON must carry "success" and "message", and on success either a text entity or an
	 * object with "paper", "paperRecord" and "queryQuestionList".
	 */
	private void addVolleyData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Address.getLookParserUrl(id, userId, subId),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							JSONObject json = new JSONObject(responseString);
							String message = json.getString("message");
							boolean success = json.getBoolean("success");
							if (success) {
								// a "null" message means "entity" holds a plain text instead of the paper data
								if (message.equals("null")) {
									String what = json.getString("entity");
									name_login_current_titlecopy.setText(what);
									ShowUtils.showMsg(
											getApplicationContext(), what);
									Constant.exitProgressDialog(progressDialog);
									return;
								} else {
									JSONObject entityObject = json
											.getJSONObject("entity");
									JSONObject paperObject = entityObject
											.getJSONObject("paper");
									// The paper and its record are copied field by field into the
									// entities created in initView; the report button later reads
									// the record's id and subject id from lookParserEntity.
									paperEntity.setId(paperObject.getString("id"));
									paperEntity.setSubjectId(paperObject
											.getInt("subjectId"));
									paperEntity
											.setName(paperObject.getString("name"));
									lookParserEntity.setPaper(paperEntity);
									JSONObject paperRecord = entityObject
											.getJSONObject("paperRecord");
									paperRecordEntity.setId(paperRecord
											.getString("id"));
									paperRecordEntity.setSubjectId(paperRecord
											.getInt("subjectId"));
									paperRecordEntity.setPaperName(paperRecord
											.getString("paperName"));
									lookParserEntity
											.setPaperRecord(paperRecordEntity);
									// A fresh list replaces the empty one from initView before the
									// fragments are built, so the fragments all reference this
									// filled list.
									qList = new ArrayList<QstMiddleEntity>();
									JSONArray jsonArray = entityObject
											.getJSONArray("queryQuestionList");
									for (int i = 0; i < jsonArray.length(); i++) {
										QstMiddleEntity qEntity = new QstMiddleEntity();
										JSONObject qObject = jsonArray.getJSONObject(i);
										qEntity.setId(qObject.getString("id"));
										qEntity.setQstType(qObject
												.getInt("qstType"));
										qEntity.setQstContent(qObject
												.getString("qstContent"));
										// Presence of the key is found by searching the question
										// object's JSON text, and a missing key counts as not a
										// favourite; for example favoritesId 3 adds true, 0 adds
										// false, and no key adds false.
										if (qObject.toString().contains(
												"favoritesId")) {
											qEntity.setFavoritesId(qObject
													.getInt("favoritesId"));
											if (qObject.getInt("favoritesId") > 0) {
												collect.add(true);
											} else {
												collect.add(false);
											}
										} else {
											qEntity.setFavoritesId(0);
											collect.add(false);
										}
										qEntity.setIsAsr(qObject
												.getString("isAsr"));
										qEntity.setUserAnswer(qObject
												.getString("userAnswer"));
										qEntity.setQstAnalyze(qObject
												.getString("qstAnalyze"));
										qEntity.setStatus(qObject
												.getInt("status"));
										qEntity.setQstRecordstatus(qObject
												.getInt("qstRecordstatus"));
										List<OptionsEntity> oList = new ArrayList<OptionsEntity>();
										JSONArray array = qObject
												.getJSONArray("options");
										for (int j = 0; j < array.length(); j++) {
											OptionsEntity oEntity = new OptionsEntity();
											JSONObject object = array
													.getJSONObject(j);
											oEntity.setOptContent(object
													.getString("optContent"));
											oEntity.setOptOrder(object
													.getString("optOrder"));
											oEntity.setQstType(object
													.getInt("qstType"));
											oList.add(oEntity);
										}
										qEntity.setOptionList(oList);
										qList.add(qEntity);
									}
									questionCount = qList.size();
									addFragmentList();
									// The first page is shown without onPageSelected, so its
									// favourite state is set here.
									if (questionCount > 0 && collect.get(0)) {
										shouye_imageViewcopy
												.setBackgroundResource(R.drawable.yicollect);
										shouye_textViewcopy.setText("取消收藏");
									}
								}
							} else {
								ShowUtils.showMsg(getApplicationContext(),
										message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ShowUtils.showMsg(getApplicationContext(), "数据加载异常,请稍后再试！");
						}
						// Reached after the parsed branch, a failed "success" or a JSONException;
						// the "null"-message branch returns early and has already closed the
						// dialog.
						Constant.exitProgressDialog(progressDialog);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Transport or HTTP failures close the dialog and leave qList empty, so
						// onClick then answers only to Back.
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),
								"获取数据失败,请检查网络");
					}

				});
	}

	@Override
	public void onClick(View v) {
		// Until a question is shown (the load failed or brought none) only Back does anything:
		// the other controls read qList and the paper record.
		if (qList.size() == 0 && v.getId() != R.id.back_imageViewcopy) {
			return;
		}
		switch (v.getId()) {
		case R.id.back_imageViewcopy:
			finish();
			break;
		case R.id.shouchang_layoutcopy:
			// The question id arrives as a string and is turned into an int for the favourite
			// URLs.
			int QstId = Integer.valueOf(qList.get(examIndex).getId());
			boolean available = HttpManager.isNetworkAvailable(this);
			if (available) {
				progressDialog = new ProgressDialog(this);
				Constant.showProgressDialog(progressDialog);
				// The label text is the state used here: "收藏" means not yet a favourite and sends
				// an add, "取消收藏" sends a remove. A new dialog replaces the field so the request
				// callbacks close this one.
				if (shouye_textViewcopy.getText().toString().equals("收藏")) {
					addCollect(userId, QstId, subId);
				} else if (shouye_textViewcopy.getText().toString()
						.equals("取消收藏")) {
					removeCollect(userId, QstId);
				}
			} else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
			}
			break;
		case R.id.parse_layoutcopy:
			Intent intent_parse = new Intent();
			intent_parse.setClass(this, Activity_ParseJilu.class);
			// The analysis screen receives the user's answer, the correct answer, the analysis
			// text under the key "webView", and the page index, all taken from the question on
			// screen.
			intent_parse.putExtra("用户答案", qList.get(examIndex).getUserAnswer());
			Log.i("yonghu",
					qList.get(examIndex).getUserAnswer() + "用户答案");
			intent_parse.putExtra("正确答案", qList.get(examIndex).getIsAsr());
			intent_parse.putExtra("webView", qList.get(examIndex).getQstAnalyze());
			intent_parse.putExtra("position", examIndex);
			startActivity(intent_parse);
			break;
		case R.id.baogao_layoutcopy:
			Intent baogao = new Intent(this, Activity_Check_Report.class);
			// The paper record is set by a successful load; the check at the top of onClick keeps
			// this for a paper that has loaded.
			baogao.putExtra("id", lookParserEntity.getPaperRecord().getId());
			baogao.putExtra("subId",
					lookParserEntity.getPaperRecord().getSubjectId());
			// The report screen receives the record id, its subject id and a fixed "a" flag.
			baogao.putExtra("flag", "a");
			startActivity(baogao);
			break;
		}
	}

	/**
	 * Serves the fragments built in addFragmentList by position; its count is the list size, so it
	 * is only attached once loading has filled the list.
	 */
	private class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	/**
	 * Sends a Volley GET to the cancel URL; on success it clears the entry at examIndex as it is
	 * when the response arrives and switches the toggle back to "收藏".
	 */
	private void removeCollect(int userId, int qstId) {
		StringRequest stringRequest = new StringRequest(
				Address.getCancelCollectUrl(userId, qstId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String message = json.getString("message");
							boolean success = json.getBoolean("success");
							// Both outcomes close the dialog and show the server message; only
							// success changes collect and the toggle.
							if (success) {
								Constant.exitProgressDialog(progressDialog);
								collect.set(examIndex, false);
								shouye_imageViewcopy
										.setBackgroundResource(R.drawable.one_shouchang);
								shouye_textViewcopy.setText("收藏");
								ShowUtils.showMsg(getApplicationContext(),
										message);
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils
										.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),
								"取消收藏失败,请检查网络");
					}
				});
		VolleyUtils.getQueue(getApplicationContext()).add(stringRequest);
	}

	/**
	 * Mirror of removeCollect: sends the add URL with user, question and subject ids, and on
	 * success sets the collect entry and shows "取消收藏".
	 */
	private void addCollect(int curId, int qstId, int subId) {
		StringRequest stringRequest = new StringRequest(
				Address.getTestCollectUrl(curId, qstId, subId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String message = json.getString("message");
							boolean success = json.getBoolean("success");
							if (success) {
								Constant.exitProgressDialog(progressDialog);
								collect.set(examIndex, true);
								shouye_imageViewcopy
										.setBackgroundResource(R.drawable.yicollect);
								shouye_textViewcopy.setText("取消收藏");
								ShowUtils.showMsg(getApplicationContext(),
										message);
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils
										.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(),
								"收藏失败,请检查网络");
					}
				});
		// The request goes through the queue from VolleyUtils with the application context, and
		// its callbacks update the views of this activity.
		VolleyUtils.getQueue(getApplicationContext()).add(stringRequest);
	}
}

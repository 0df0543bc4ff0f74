/*
 * Shows one market-news article. onCreate reads the "id" extra and, with the network available,
 * sets the layout, binds the views through initView, shows a progress dialog and calls getVolley.
 * getVolley queues a Volley string request for Address.getHangQingUrl(id). On success it fills the
 * title, update time, author, description and HTML content, and keeps the response entity in
 * MyEntity. The up and down buttons read the neighbouring article ids from MyEntity and call
 * getVolley again, so they depend on an earlier successful load; the back button finishes the
 * activity.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * 产品详情：行情资讯
 */
public class Activity_Details extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private TextView Time_textview;
	private TextView Laiyuan_textView;
	private TextView laiyuan;
	private TextView webView_zixun;
	private WebView zixun_Context;
	/**
	 * Taken from the "id" extra, 0 when absent. Only the first request uses it; navigation passes
	 * neighbour ids straight to getVolley.
	 */
	private int articleId;
	private LinearLayout uponelinea, backlineasub, downonelinea;
	private ProgressDialog progressDialog;
	/**
	 * Entity of the last successful response, holding the upArticle and downArticle objects that
	 * onClick reads; null until a load succeeds.
	 */
	private JSONObject MyEntity;
	private RelativeLayout load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean flag = HttpManager.isNetworkAvailable(this);
		if (!flag) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = getIntent();
			articleId = intent.getIntExtra("id", 0);
			setContentView(R.layout.activity_showbusiness);
			initView();
			boolean network = HttpManager
					.isNetworkAvailable(getApplicationContext());
			if (network) {
				// The dialog is created only on this path, and each of getVolley's callback
				// branches closes it.
				progressDialog = new ProgressDialog(this);
				Constant.showProgressDialog(progressDialog);
				getVolley(articleId);
			} else {
				ShowUtils.showMsg(getApplicationContext(), "网络不可用");
			}
		}
	}

	private void getVolley(int id) {
		StringRequest stringRequest = new StringRequest(
				Address.getHangQingUrl(id),
				new Response.Listener<String>() {
					private JSONObject jsonObject;

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// This is read before success is tested, so a missing "message" key
							// throws, and the catch closes the dialog.
							String message = object.getString("message");
							boolean success = object.getBoolean("success");
							if (success) {
								progressDialog.dismiss();
								load.setVisibility(View.VISIBLE);
								// The entity is stored before the article fields are read, so it
								// is already set if one of the getString calls below throws.
								MyEntity = object.getJSONObject("entity");
								jsonObject = object.getJSONObject("entity")
										.getJSONObject("article");
								title.setText(jsonObject.getString("title"));
								Time_textview.setText(jsonObject
										.getString("updateTime"));
								laiyuan.setText(getResources().getString(
										R.string.name_Source));
								Laiyuan_textView.setText(jsonObject
										.getString("author"));
								String string = jsonObject
										.getString("description");
								webView_zixun.setText(string);
								// The description goes in as plain text, while the content field
								// is rendered as UTF-8 HTML.
								zixun_Context
										.loadDataWithBaseURL(
												null,
												jsonObject
														.getString("content"),
												"text/html", "utf-8", null);
							} else {
								// When the server reports failure, the dialog closes and the
								// server's own message is shown.
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(),
										message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Constant.exitProgressDialog(progressDialog);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or HTTP error only the dialog closes; the user gets no
						// message.
						Constant.exitProgressDialog(progressDialog);
					}
				});
		// The request uses the queue from VolleyUtils, and Volley delivers both callbacks on the
		// main thread, so they can touch the views directly.
		VolleyUtils.getQueue(this).add(stringRequest);
	}

	public void initView() {
		uponelinea = (LinearLayout) findViewById(R.id.uponelinea);
		backlineasub = (LinearLayout) findViewById(R.id.backlineasub);
		downonelinea = (LinearLayout) findViewById(R.id.downonelinea);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.height = width / 2;
		layoutParams.width = width;
		title = (TextView) findViewById(R.id.title);
		Time_textview = (TextView) findViewById(R.id.Time_textView);
		Laiyuan_textView = (TextView) findViewById(R.id.Laiyuan_textView);
		laiyuan = (TextView) findViewById(R.id.laiyuan);
		webView_zixun = (TextView) findViewById(R.id.WebView_zixun);
		zixun_Context = (WebView) findViewById(R.id.zixun_content);
		load = (RelativeLayout) findViewById(R.id.load);
		downonelinea.setOnClickListener(this);
		uponelinea.setOnClickListener(this);
		backlineasub.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backlineasub:
			finish();
			break;
		case R.id.uponelinea:
			try {
				// The previous article's id comes from the last stored entity; if the key is
				// missing, the exception is only logged and no request is made.
				int id = MyEntity.getJSONObject("upArticle").getInt("id");
				getVolley(id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case R.id.downonelinea:
			try {
				// Works the same as the up case, using the downArticle entry.
				int id = MyEntity.getJSONObject("downArticle").getInt("id");
				getVolley(id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

}

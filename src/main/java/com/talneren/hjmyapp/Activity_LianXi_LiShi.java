/*
 * Lists either finished papers or saved questions, using one GET made in onCreate; the mode
 * depends on whether the "name" extra equals the practice-history string. userId and subId are
 * read from shared preferences before getUrl() is called, so subclasses that override getUrl or
 * getReviewId can use them. Each reply item is kept as a raw JSONObject and drawn by MyAdapter. A
 * tap opens Activity_ZhuanXiang with either the paper's record id or the review id.
 */
package com.talneren.hjmyapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.BaseActivity;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按"name": 练习历史(做完的试卷, 点开查看解析)或习题收藏(收藏的题, 点开在解析页查看)
 */
public class Activity_LianXi_LiShi extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Protected so subclasses can build their own address; set in onCreate before the request goes
	 * out.
	 */
	protected int userId;
	protected int subId;
	/**
	 * True in practice-history mode; it switches the address, the row text and the tap target.
	 */
	private boolean paper;
	private ListView listView;
	/**
	 * Filled once from the reply's entity array and never cleared.
	 */
	private List<JSONObject> list = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhenti_mokao);
		String name = getIntent().getStringExtra("name");
		paper = getString(R.string.name_lianxi_lishi).equals(name);
		((TextView) findViewById(R.id.title_textView)).setText(name);
		findViewById(R.id.backlsi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.zhenti_mokao_listView);
		listView.setOnItemClickListener(this);
		// A missing preference gives 0 for either id.
		userId = getSharedPreferences("userId", 0).getInt("id", 0);
		subId = getSharedPreferences("subjectId", 0).getInt("subjectId", 0);
		// getUrl() is overridable, so a subclass's address is used here.
		new AsyncHttpClient().get(getUrl(), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String data) {
				try {
					JSONObject object = new JSONObject(data);
					if (object.getBoolean("success")) {
						JSONArray array = object.getJSONArray("entity");
						for (int i = 0; i < array.length(); i++) {
							list.add(array.getJSONObject(i));
						}
						// The adapter is set only after every item is added; the empty-list text
						// shows when the array has no items.
						listView.setAdapter(new MyAdapter());
						findViewById(R.id.list_null_text).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					} else {
						ShowUtils.showMsg(Activity_LianXi_LiShi.this, object.getString("message"));
					}
				} catch (Exception e) {
					ShowUtils.showMsg(Activity_LianXi_LiShi.this, "数据加载异常,请稍后再试！");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				ShowUtils.showMsg(Activity_LianXi_LiShi.this, "获取数据失败,请检查网络");
			}
		});
	}

	/**
	 * In paper mode this uses the paper-list address, otherwise the collected-question address;
	 * subclasses replace both.
	 */
	protected String getUrl() {
		return paper ? Address.getPaperListUrl(userId, subId) : Address.getCollectQstUrl(userId, subId);
	}

	/** 在解析页查看这些题时用的id: 收藏的题为"collect" */
	protected String getReviewId() {
		return "collect";
	}

	/** 打开解析页: 试卷按它的记录id, 题目按getReviewId() */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Paper items carry their own id and subjectId. Question items all share one review id and
		// the current subId. Missing fields give "" or 0 through opt*.
		JSONObject item = list.get(position);
		Intent intent = new Intent(this, Activity_ZhuanXiang.class);
		intent.putExtra("id", paper ? item.optString("id") : getReviewId());
		intent.putExtra("subId", paper ? item.optInt("subjectId") : subId);
		startActivity(intent);
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled through convertView, so only a null view is inflated.
				convertView = getLayoutInflater().inflate(R.layout.item_lianxi_lishi, null);
			}
			JSONObject item = list.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.shijuan_leixing);
			TextView detail = (TextView) convertView.findViewById(R.id.shijuan_time);
			if (paper) {
				title.setText(item.optString("paperName"));
				detail.setText(item.optString("addTime") + "  答对" + item.optString("correctNum")
						+ "/" + item.optInt("qstCount") + "  正确率:" + item.optString("accuracy"));
			} else {
				// qstContent is HTML, so fromHtml strips the tags and the text is trimmed.
				title.setText(Html.fromHtml(item.optString("qstContent")).toString().trim());
				// The answer part appears only when the item has isAsr, which is shown as the
				// correct answer.
				detail.setText(item.optString("pointName") + (item.has("isAsr") ? "  你的答案:"
						+ item.optString("userAnswer") + "  正确答案:" + item.optString("isAsr") : ""));
			}
			return convertView;
		}
	}
}

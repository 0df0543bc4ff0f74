/*
 * Shows one paper's answer sheet as two grids, single choice and multiple choice, built from
 * parallel string lists in the "data" bundle. dan/duo hold each question's answer (an empty string
 * means unanswered), danList/duoList hold the question ids, and danPosition/duoPosition hold the
 * zero-based paper positions shown on the cards. onCreate decides the mode from how the screen was
 * started. In pick mode onItemClick packs the chosen question and every answer into the result. In
 * submit mode submit() joins all answers in paper order, sends them in one GET, and on success
 * opens the report.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.AnswerDanAdapter;
import com.talneren.adapter.AnswerDuoAdapter;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SingleEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题卡: 按单选/多选显示每道题是否已作答(data包). 做题中打开时点某题返回结果码1;
 * 做完整卷后打开时交卷, 服务器保存试卷后打开考试报告.
 */
public class Activity_Answer extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Bundle data;
	/**
	 * Index i of dan, danList and danPosition describes the same single-choice question; the three
	 * duo lists match up the same way for multiple choice.
	 */
	private ArrayList<String> dan, duo, danList, duoList, danPosition, duoPosition;
	private GridView danGrid, duoGrid;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_sheet);
		progressDialog = new ProgressDialog(this);
		data = getIntent().getBundleExtra("data");
		dan = data.getStringArrayList("Dan");
		duo = data.getStringArrayList("Duo");
		danList = data.getStringArrayList("danList");
		duoList = data.getStringArrayList("duoList");
		danPosition = data.getStringArrayList("danPosition");
		duoPosition = data.getStringArrayList("duoPosition");
		((TextView) findViewById(R.id.name_card)).setText(data.getString("title"));
		danGrid = (GridView) findViewById(R.id.griviewDatat);
		duoGrid = (GridView) findViewById(R.id.gridview);
		// The anonymous subclass keeps the adapter's own card and only writes the paper number
		// into it.
		danGrid.setAdapter(new AnswerDanAdapter(this, answered(dan)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// number() turns the stored zero-based position into the label, for example
				// danPosition.get(0) = "4" shows 5; a non-numeric entry throws while the grid
				// draws.
				return number(super.getView(position, convertView, parent), danPosition, position);
			}
		});
		duoGrid.setAdapter(new AnswerDuoAdapter(this, answered(duo), duoGrid) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return number(super.getView(position, convertView, parent), duoPosition, position);
			}
		});
		findViewById(R.id.answer_sheet_back).setOnClickListener(this);
		View submit = findViewById(R.id.btn_examination);
		submit.setOnClickListener(this);
		// startActivityForResult(做题中的答题卡): 点题返回; startActivity(最后一题之后): 交卷
		if (getCallingActivity() != null) {
			// Item clicks are wired only in this branch, so in submit mode the cells do nothing
			// when tapped.
			submit.setVisibility(View.GONE);
			danGrid.setOnItemClickListener(this);
			duoGrid.setOnItemClickListener(this);
		}
	}

	/** 未作答("")换成null, 答题卡适配器据此显示未选中 */
	private ArrayList<String> answered(ArrayList<String> results) {
		// Builds a new list, so the bundle's lists keep their empty strings, which onItemClick and
		// submit still read; a null list or element throws here.
		ArrayList<String> list = new ArrayList<String>();
		for (String s : results) {
			list.add(s.length() == 0 ? null : s);
		}
		return list;
	}

	/** 卡片上显示题号 */
	private View number(View card, ArrayList<String> positions, int position) {
		((TextView) card.findViewById(R.id.select_display)).setText(""
				+ (Integer.parseInt(positions.get(position)) + 1));
		return card;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answer_sheet_back:
			finish();
			break;
		case R.id.btn_examination:
			submit();
			break;
		}
	}

	/** 点某题: 返回该题的选项(list)、位置、题型(1单选 2多选)和全部作答(entitys) */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid that fired sets the type: 1 for the single-choice grid, 2 for the other.
		int type = parent == danGrid ? 1 : 2;
		ArrayList<String> list = new ArrayList<String>();
		// Answers are comma-separated and empty pieces are dropped. For example "A,,C" gives [A,
		// C], and an unanswered "" gives an empty list.
		for (String s : (type == 1 ? dan : duo).get(position).split(",")) {
			if (s.length() != 0) {
				list.add(s);
			}
		}
		// Rebuilds the whole sheet, all single-choice entries first and then all multiple-choice
		// ones. dan needs at least danList.size() entries, and duo likewise.
		ArrayList<SingleEntity> entitys = new ArrayList<SingleEntity>();
		for (int i = 0; i < danList.size(); i++) {
			entitys.add(single(danList.get(i), dan.get(i)));
		}
		for (int i = 0; i < duoList.size(); i++) {
			entitys.add(single(duoList.get(i), duo.get(i)));
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("list", list);
		intent.putExtra("position", position);
		intent.putExtra("type", type);
		intent.putExtra("entitys", entitys);
		// The caller receives result code 1, not RESULT_OK, along with the intent.
		setResult(1, intent);
		finish();
	}

	/**
	 * The id must be a decimal integer string; select is kept as given, including "" for an
	 * unanswered question.
	 */
	private SingleEntity single(String id, String select) {
		SingleEntity entity = new SingleEntity();
		entity.setId(Integer.parseInt(id));
		entity.setSelect(select);
		return entity;
	}

	/** 交卷: 按试卷顺序交题目id和作答, 成功后打开考试报告 */
	private void submit() {
		// Entivity gives the paper's questions in order. Each id is looked up first in danList and
		// then in duoList to find its answer.
		ArrayList<QuestionsEntivity> qList = (ArrayList<QuestionsEntivity>) data.getSerializable("Entivity");
		StringBuffer qstIds = new StringBuffer();
		StringBuffer answers = new StringBuffer();
		for (int i = 0; i < qList.size(); i++) {
			String id = qList.get(i).getId() + "";
			int d = danList.indexOf(id);
			int m = duoList.indexOf(id);
			qstIds.append(i == 0 ? "" : ",").append(id);
			// Example: ids 7 and 9, with 7 answered "A" and 9 unanswered, give qstIds "7,9" and
			// answers "A|". An id found in neither list adds an empty answer, so the positions
			// still line up.
			answers.append(i == 0 ? "" : "|").append(d >= 0 ? dan.get(d) : m >= 0 ? duo.get(m) : "");
		}
		// Kept final for the callback, which passes it on to the report screen.
		final int subId = data.getInt("majorId");
		Constant.showProgressDialog(progressDialog);
		// The bundle's Id, majorId and title go in the GET together with the two joined strings;
		// both callbacks close the progress dialog first.
		new AsyncHttpClient().get(Address.getAddPaperUrl(data.getInt("Id"), subId,
				data.getString("title"), qstIds.toString(), answers.toString()),
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String response) {
						Constant.exitProgressDialog(progressDialog);
						try {
							JSONObject object = new JSONObject(response);
							// On success, entity.id is the saved record that the report opens with
							// flag "b". This screen then finishes, so Back does not return to a
							// submitted sheet.
							if (object.getBoolean("success")) {
								Intent report = new Intent(Activity_Answer.this, Activity_Check_Report.class);
								report.putExtra("id", object.getJSONObject("entity").getString("id"));
								report.putExtra("subId", subId);
								report.putExtra("flag", "b");
								startActivity(report);
								finish();
							} else {
								ShowUtils.showMsg(Activity_Answer.this, object.getString("message"));
							}
						} catch (JSONException e) {
							ShowUtils.showMsg(Activity_Answer.this, "数据加载异常,请稍后再试！");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(Activity_Answer.this, "交卷失败,请检查网络");
					}
				});
	}
}

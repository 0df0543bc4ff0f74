/*
 * Shows a reviewed special-practice paper one question at a time. onCreate reads the paper id and
 * subject id from the Intent and the user id from preferences, then addVolleyData fetches the
 * paper with Volley and parses it into qList, plus a parallel list collect of favourite flags. The
 * Previous and Next controls move index and ti together, refresh the header through getTextColor
 * and bind a new MyAdapter for the options. MyAdapter.getView highlights the correct options and
 * also writes several activity-wide views. Favourite requests update collect at the current index
 * when they succeed.
 */
package com.talneren.hjmyapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专项练习的解析
 */
public class Activity_ZhuanXiang extends BaseActivity implements View.OnClickListener{

	private Intent intent;
	private int userId;
	private int subId;
	/**
	 * Paper identifier, kept as a string and passed unchanged to Address.getLookParserUrl.
	 */
	private String id;
	private ImageView back_imageView;
	private TextView name_login_current_title;
	private TextView zong_ti_number;
	private TextView ti_number;
	/**
	 * Holds the parsed paper and paper record; the report button reads the record's id and subject
	 * id from it.
	 */
	private LookParserEntity lookParserEntity;
	private PaperEntity paperEntity;
	private PaperRecordEntity paperRecordEntity;
	/**
	 * Stays null until a response is parsed; onClick and the post-parse display both check it
	 * before reading questions.
	 */
	private List<QstMiddleEntity> qList;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Letters used as row labels: getView reads number[position], so row 0 is "A" and at most 26
	 * rows can be labelled.
	 */
	private String[] number;
	/**
	 * Zero-based position of the shown question in qList and collect; navigation keeps it equal to
	 * ti - 1.
	 */
	public int index=0;
	/**
	 * One-based question number shown as "第N题"; it moves in step with index, e.g. index 2 shows
	 * "第3题".
	 */
	private int ti=1;
	private ProgressDialog progressDialog;
	private TextView add_biji;
	private TextView user_daAn;//用户答案
	private WebView text_danxuan;
	private  TextView result;//结果
	private  WebView look_parse;
	private TextView right_jieguo;    
     /****展开的图标*/
	private RelativeLayout upward_icon,downward_icon;
	private LinearLayout shouchang_layout;//收藏的点击事件
	private LinearLayout parse_layout;//解析的点击事件
	/**
	 * Parallel to qList: entry i is the favourite state of question i, appended in parse order by
	 * addVolleyData and changed in place by addCollect and removeCollect.
	 */
	private List<Boolean> collect=new ArrayList<Boolean>();
	private LinearLayout baogao_layout;
	private TextView up_one_text;
	private ImageView up_one_icon;
	private ImageView down_one_icon;
	private TextView down_one_text;
	private RelativeLayout sssLayout;
	private LinearLayout below_layout;
	private ImageView collect_imageView;
	private TextView collect_textView;
    private TextView text_type;
	/**
	 * Reads the launch extras and the stored user id, then starts the load only when a network is
	 * available; offline, no request is sent and progressDialog stays unset.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookparse);
		intent=getIntent();
		id=intent.getStringExtra("id");
		subId=intent.getIntExtra("subId", 0);
		SharedPreferences sp=getSharedPreferences("userId", MODE_PRIVATE);
		// With no stored id the request is sent for user 10001.
		userId=sp.getInt("id", 10001);
		initView();
		addListener();
		boolean available=HttpManager.isNetworkAvailable(this);
		if(available){
			progressDialog=new ProgressDialog(this);
			Constant.showProgressDialog(progressDialog);
			addVolleyData(id, userId, subId);
		}
		else ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
	}

	/**
	 * Besides binding views, this creates the empty paper, record and wrapper entities that
	 * addVolleyData later fills in place.
	 */
	private void initView() {
		text_type= (TextView) findViewById(R.id.text_type_color);
		parse_layout = (LinearLayout) findViewById(R.id.parse_layout);
		back_imageView=(ImageView) findViewById(R.id.back_imageView);
		ti_number=(TextView) findViewById(R.id.ti_number);
		zong_ti_number=(TextView) findViewById(R.id.zong_ti_number);
		// Created here and reused: addVolleyData sets its paper and record rather than making a
		// new wrapper.
		lookParserEntity = new LookParserEntity();
		listView=(ListView) findViewById(R.id.listView);
		paperEntity = new PaperEntity();
		add_biji = (TextView) findViewById(R.id.add_biji);
		paperRecordEntity = new PaperRecordEntity();
		right_jieguo=(TextView) findViewById(R.id.right_jieguo);
		result=(TextView) findViewById(R.id.result);
		look_parse=(WebView) findViewById(R.id.look_parse);
		collect_imageView = (ImageView) findViewById(R.id.shouye_imageView);
		collect_textView = (TextView) findViewById(R.id.shouye_textView);
		user_daAn=(TextView) findViewById(R.id.user_daan);
		below_layout = (LinearLayout) findViewById(R.id.below_layout);
		sssLayout = (RelativeLayout) findViewById(R.id.sss);
		number=new String[]{"A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };
		text_danxuan=(WebView) findViewById(R.id.text_danxuan);
		upward_icon = (RelativeLayout) findViewById(R.id.upward_icon);
		downward_icon = (RelativeLayout) findViewById(R.id.downward_icon);
		up_one_icon = (ImageView) findViewById(R.id.up_one_icon);
		down_one_icon = (ImageView) findViewById(R.id.down_one_icon);
		up_one_text = (TextView) findViewById(R.id.up_one_text);
		down_one_text = (TextView) findViewById(R.id.down_one_text);
		shouchang_layout = (LinearLayout) findViewById(R.id.shouchang_layout);
		baogao_layout = (LinearLayout) findViewById(R.id.baogao_layout);
		name_login_current_title = (TextView) findViewById(R.id.name_login_current_title); 
	}

	/**
	 * Every control sends clicks to onClick, which switches on the view id.
	 */
	private void addListener() {
		back_imageView.setOnClickListener(this);
		upward_icon.setOnClickListener(this);
		downward_icon.setOnClickListener(this);
		shouchang_layout.setOnClickListener(this);
		baogao_layout.setOnClickListener(this);
		add_biji.setOnClickListener(this);
		parse_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Until a question is shown (the load failed or brought none) only Back does anything:
		// the other controls read qList and the paper record.
		if((qList==null||qList.size()==0)&&v.getId()!=R.id.back_imageView){
			return;
		}
		switch(v.getId()){
		// Opens the feedback screen for the current question with flag 1, after showing that
		// question's id as a toast.
		case R.id.add_biji:
			String qstId=qList.get(index).getId();
			ShowUtils.showMsg(getApplicationContext(), String.valueOf(qstId));
			Intent intent=new Intent(this, Activity_Feedback.class);
			intent.putExtra("subId", subId);
			intent.putExtra("qstId", qstId);
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		case R.id.back_imageView:
			finish();
			break;
		case R.id.shouchang_layout:
				// The question id is stored as a string; Integer.valueOf needs it to be numeric,
				// or it throws NumberFormatException.
				int QstId=Integer.valueOf(qList.get(index).getId());
				boolean available=HttpManager.isNetworkAvailable(this);
				if(available){
					progressDialog=new ProgressDialog(this);
					Constant.showProgressDialog(progressDialog);
					// Add or remove is chosen from the button's current text, which getCollect and
					// both response handlers keep matching collect.get(index).
					if(collect_textView.getText().toString().equals("收藏")){
						addCollect(userId, QstId, subId);
					}
					else if(collect_textView.getText().toString().equals("取消收藏")){
						removeCollect(userId, QstId);
					}
				}
				else ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
			break;
		case R.id.upward_icon:
			// On the first question only the Previous control is restyled as inactive; index and
			// ti do not move.
			if(ti==1){
				up_one_icon.setBackgroundResource(R.drawable.upquestiondata);
				up_one_text.setTextColor(getResources().getColor(R.color.color_textcolor));
			}else{
				down_one_icon.setBackgroundResource(R.drawable.downquestiondata);
				down_one_text.setTextColor(getResources().getColor(R.color.lanse));
				// Stepping back, e.g. from ti 2 and index 1 to ti 1 and index 0, then restyles
				// Previous as inactive again below.
				index--;
				ti--;
				ti_number.setText("第" + ti + "题");
				getTextColor();
				// MyAdapter is bound to one question's options, so each move builds a new adapter
				// for qList.get(index).
				adapter=new MyAdapter(qList.get(index),index);
				listView.setAdapter(adapter);
				if(ti==1){
					up_one_icon.setBackgroundResource(R.drawable.upquestiondata);
					up_one_text.setTextColor(getResources().getColor(R.color.color_textcolor));
				}
			}
			break;
		// Mirrors the Previous case: with 5 questions, Next from ti 4 moves to ti 5 and index 4,
		// then greys Next out.
		case R.id.downward_icon:
			// ti is one-based, so ti == qList.size() means the last question is showing.
			if(ti==qList.size()){
				down_one_icon.setBackgroundResource(R.drawable.canclechoose);
				down_one_text.setTextColor(getResources().getColor(R.color.color_textcolor));
			}
			else{
				up_one_icon.setBackgroundResource(R.drawable.chooseupquestiondata);
				up_one_text.setTextColor(getResources().getColor(R.color.lanse));
				// Next was possible, so Previous is re-enabled before moving forward.
				index++;
				ti++;
				ti_number.setText("第" + ti + "题");
				getTextColor();
				adapter=new MyAdapter(qList.get(index),index);
				listView.setAdapter(adapter);
				if(ti==qList.size()){
					down_one_icon.setBackgroundResource(R.drawable.canclechoose);
					down_one_text.setTextColor(getResources().getColor(R.color.color_textcolor));
				}
			}
			break;
		
		// The extras use the Chinese answer keys and "webView", so Activity_ParseJilu must read
		// these same keys.
		case R.id.parse_layout://跳转到解析
			 Intent intent_parse = new Intent();
			 intent_parse.setClass(this,Activity_ParseJilu.class);
			 // Passes the current question's user answer, correct answer, analysis HTML and
			 // position.
			 intent_parse.putExtra("用户答案", qList.get(index).getUserAnswer());
			 intent_parse.putExtra("正确答案", qList.get(index).getIsAsr());
			 intent_parse.putExtra("webView", qList.get(index).getQstAnalyze());
			 intent_parse.putExtra("position", index);
			 startActivity(intent_parse);
		 break;
		
		 
		// Opens the report for this paper record with the string flag "a".
		case R.id.baogao_layout:
			 Intent baogao = new Intent(this,Activity_Check_Report.class);
			 // These values come from the paper record filled in by addVolleyData; the check at the
			 // top of onClick keeps this for a paper that has loaded.
			 baogao.putExtra("id", lookParserEntity.getPaperRecord().getId());
			 baogao.putExtra("subId", lookParserEntity.getPaperRecord().getSubjectId());
			 // Unlike add_biji's int flag, this flag is a String, so the receiver must read it as
			 // a String extra.
			 baogao.putExtra("flag", "a");
			 startActivity(baogao);
		break;
		}
	}

	/**
	 * Sends the cancel-favourite URL as a Volley request and parses the reply's "success" and
	 * "message"; the progress dialog is dismissed in both success branches and in the error
	 * listener.
	 */
	private void removeCollect(int userId, int QstId) {
		StringRequest request=new StringRequest(Address.getCancelCollectUrl(userId, QstId), 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object=new JSONObject(response);
							String message=object.getString("message");
							boolean success=object.getBoolean("success");
							if(success){
								Constant.exitProgressDialog(progressDialog);
								// Marks the question at the index current when the reply arrives,
								// so that getCollect shows "收藏" when the question is drawn again.
								collect.set(index, false);
								collect_imageView.setBackgroundResource(R.drawable.one_shouchang);
								collect_textView.setText("收藏");
								ShowUtils.showMsg(getApplicationContext(), message);
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "取消收藏失败,请检查网络");
			}
		});
		VolleyUtils.getQueue(getApplicationContext()).add(request);
	}

	/**
	 * curId is the user id; the request carries the user, the question and the subject.
	 */
	private void addCollect(int curId, int QstId, int subId) {
		StringRequest request=new StringRequest(Address.getTestCollectUrl(curId, QstId, subId), 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object=new JSONObject(response);
							String message=object.getString("message");
							boolean success=object.getBoolean("success");
							if(success){
								Constant.exitProgressDialog(progressDialog);
								// Records the new favourite at the current index so later getView
								// calls show "取消收藏" for this question.
								collect.set(index, true);
								collect_imageView.setBackgroundResource(R.drawable.yicollect);
								collect_textView.setText("取消收藏");
								ShowUtils.showMsg(getApplicationContext(), message);
							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "收藏失败,请检查网络");
			}
		});
		VolleyUtils.getQueue(getApplicationContext()).add(request);
	}

	/**
	 * Fetches the paper. The reply holds "success", "message" and "entity". When success is true
	 * and message is the text "null", entity is a plain string that becomes the title and a toast,
	 * and both bottom layouts are hidden. Otherwise entity holds "paper", "paperRecord" and
	 * "queryQuestionList".
	 */
	private void addVolleyData(String id, int userId, int subId) {
		Log.i("qqq", Address.getLookParserUrl(id, userId, subId));
		StringRequest request=new StringRequest(Address.getLookParserUrl(id, userId, subId), 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject entity=new JSONObject(response);
							String	message = entity.getString("message");
							boolean success=entity.getBoolean("success");
							if(success){
								// This compares against the four-letter string "null", not a JSON
								// null; on this path qList stays null, so onClick then only acts
								// on Back.
								if(message.equals("null")){
									below_layout.setVisibility(View.GONE);
									sssLayout.setVisibility(View.GONE);
									String str = entity.getString("entity");
									name_login_current_title.setText(str);
									ShowUtils.showMsg(getApplicationContext(), str);
									Constant.exitProgressDialog(progressDialog);
									return;
								}
								// Paper and record values are written into the entities made in
								// initView and attached to lookParserEntity.
								JSONObject entityObject=entity.getJSONObject("entity");
								JSONObject paperObject=entityObject.getJSONObject("paper");
								paperEntity.setId(paperObject.getString("id"));
								paperEntity.setSubjectId(paperObject.getInt("subjectId"));
								paperEntity.setName(paperObject.getString("name"));
								lookParserEntity.setPaper(paperEntity);
								JSONObject paperRecord=entityObject.getJSONObject("paperRecord");
								paperRecordEntity.setId(paperRecord.getString("id"));
								paperRecordEntity.setSubjectId(paperRecord.getInt("subjectId"));
								paperRecordEntity.setPaperName(paperRecord.getString("paperName"));
								lookParserEntity.setPaperRecord(paperRecordEntity);
								
								// qList is created before the loop, so a JSONException part way
								// through leaves the questions parsed so far, and the block after
								// the catch still displays them.
								qList=new ArrayList<QstMiddleEntity>();
								JSONArray jsonArray=entityObject.getJSONArray("queryQuestionList");
								for(int i=0;i<jsonArray.length();i++){
									QstMiddleEntity qEntity=new QstMiddleEntity();
									JSONObject qObject=jsonArray.getJSONObject(i);
									qEntity.setId(qObject.getString("id"));
									qEntity.setQstType(qObject.getInt("qstType"));
									qEntity.setQstContent(qObject.getString("qstContent"));
									
									// 收藏
									if(qObject.toString().contains("favoritesId")){
										// favoritesId is found by searching the object's text; a
										// positive value marks the question as a favourite, while
										// zero, a negative value or a missing key does not.
										qEntity.setFavoritesId(qObject.getInt("favoritesId"));
										if(qObject.getInt("favoritesId")>0){
											collect.add(true);
										}else{
											collect.add(false);
										}
									} else{
										qEntity.setFavoritesId(0);
										collect.add(false);
									}
									
									// isAsr holds the correct answer as option letters. These
									// letters are matched against list positions in
									// setSinglePosition and setDoublePosition.
									qEntity.setIsAsr(qObject.getString("isAsr"));
									qEntity.setUserAnswer(qObject.getString("userAnswer"));
									qEntity.setQstAnalyze(qObject.getString("qstAnalyze"));
									qEntity.setStatus(qObject.getInt("status"));
									qEntity.setQstRecordstatus(qObject.getInt("qstRecordstatus"));
									
									// Options keep their response order, and getView labels them
									// by list position, so option k is shown as number[k];
									// optOrder is stored but not used for labels here.
									List<OptionsEntity> oList=new ArrayList<OptionsEntity>();
									JSONArray array=qObject.getJSONArray("options");
									for(int k=0;k<array.length();k++){
										OptionsEntity oEntity=new OptionsEntity();
										JSONObject object=array.getJSONObject(k);
										oEntity.setOptContent(object.getString("optContent"));
										// Each option also carries its own qstType, copied as
										// received.
										oEntity.setOptOrder(object.getString("optOrder"));
										oEntity.setQstType(object.getInt("qstType"));
										oList.add(oEntity);
									}
									qEntity.setOptionList(oList);
									qList.add(qEntity);
								}
							}else{
								ShowUtils.showMsg(getApplicationContext(), message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after success, after a failed "success" flag and after a
						// JSONException; the first question is shown only if qList holds at least
						// one entry.
						Constant.exitProgressDialog(progressDialog);
						// A false "success" leaves qList as it was (null on the first load), so
						// nothing is drawn.
						if(qList!=null&&qList.size()!=0){
							name_login_current_title.setText(lookParserEntity.getPaper().getName());
							zong_ti_number.setText("(共"+qList.size()+"题)");
							ti_number.setText("第"+ti+"题");
							getTextColor();
							adapter=new MyAdapter(qList.get(index),index);
							listView.setAdapter(adapter);
						}
					}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败,请检查网络");
			}
		});
		VolleyUtils.getQueue(getApplicationContext()).add(request);
	}

	/**
	 * Fills the question text, correct answer, user answer, result and analysis for
	 * qList.get(index). Types 1, 2 and 3 (true/false, through type 1's branch) are handled here;
	 * the other types are filled in from MyAdapter.getView.
	 */
	public void getTextColor() {
		
		// The question is read again from qList.get(index) on each call, so index must already
		// point at the new question.
		if(qList.get(index).getQstType()==1||qList.get(index).getQstType()==3){
			String str = qList.get(index).getQstContent();
			// Type 3 is labelled as true/false and type 1 as single choice; both share the rest of
			// this branch.
			text_type.setText(qList.get(index).getQstType()==3 ? "(判断题)" : "(单选题)");
			text_type.setTextColor(getResources().getColor(R.color.orange));
			text_danxuan.loadDataWithBaseURL(null, str, "text/html", "utf-8", "");
			String answer=qList.get(index).getIsAsr();
             //调整字体颜色的变化操作
			right_jieguo.setTextColor(getResources().getColor(R.color.blue));
			right_jieguo.setText(answer);
			user_daAn.setText(qList.get(index).getUserAnswer());
			
			// Status 0 means correct and 1 means wrong; any other value leaves the previous
			// question's result text in place.
			if(qList.get(index).getQstRecordstatus()==0){
				result.setText("回答正确");
			}
			else if(qList.get(index).getQstRecordstatus()==1){
				result.setText("回答错误");
			}
			
			look_parse.loadDataWithBaseURL(null, qList.get(index).getQstAnalyze(), "text/html", "utf-8", null);
		}else if(qList.get(index).getQstType()==2){
			String str = qList.get(index).getQstContent();
			text_type.setTextColor(getResources().getColor(R.color.orange));
			text_type.setText("(多选题)");
			text_type.setTextColor(R.color.orange);
			text_danxuan.loadDataWithBaseURL(null, str, "text/html", "utf-8", "");
			String answer=qList.get(index).getIsAsr();
			right_jieguo.setText(answer);
			user_daAn.setText(qList.get(index).getUserAnswer());
			if(qList.get(index).getQstRecordstatus()==0){
				result.setText("回答正确");
			}
			else if(qList.get(index).getQstRecordstatus()==1){
				result.setText("回答错误");
			}
			
			look_parse.loadDataWithBaseURL(null, qList.get(index).getQstAnalyze(), "text/html", "utf-8", null);
		}
		
	}
	
	/**
	 * Adapter for one question's options: one row per option. index is the question's position in
	 * qList and is used only to look up its favourite state.
	 */
	class MyAdapter extends BaseAdapter{
		private int index;
		private QstMiddleEntity qstMiddleEntity;
		
		/**
		 * The question and its index are fixed for the adapter's life; a new question means a new
		 * adapter.
		 */
		public MyAdapter(QstMiddleEntity entity,int index) {
			qstMiddleEntity=entity;
			this.index=index;
		}
		
		public void setData(QstMiddleEntity entity){
			this.qstMiddleEntity=entity;
		}

		@Override
		public int getCount() {
			// Row count is the option count, e.g. four options give rows A to D.
			return qstMiddleEntity.getOptionList().size();
		}

		@Override
		public Object getItem(int position) {
			// Items are identified only by position; the row data is read from qstMiddleEntity
			// inside getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
        /**
         * Caches the label and content views of a row, stored as the row's tag so recycled rows
         * skip findViewById.
         */
        class ViewHolder{
        	  private TextView current_text;
              private WebView current_content;
        }
        
		/**
		 * Builds or reuses a row, labels it, loads the option HTML and marks it if it is part of
		 * the correct answer. Each row also rewrites the activity-wide answer, analysis and
		 * favourite views, so every visible row writes the same values for this question.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no view is given for recycling; otherwise the cached
			// holder comes from the tag.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.look_parser, null);
				holder = new ViewHolder();
				holder.current_text   = (TextView) convertView.findViewById(R.id.current_text);
				holder.current_content= (WebView) convertView.findViewById(R.id.current_content);
			
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			Log.i("text_danxuan", "text_danxuan");
			// The label comes from the row position, e.g. position 2 shows "C".
			holder.current_text.setText(number[position]);
			holder.current_content.loadDataWithBaseURL(null, qstMiddleEntity.getOptionList().get(position).getOptContent(), "text/html", "utf-8", null); 
		// Single choice: the row is first drawn unselected, then setSinglePosition marks it only
		// if it matches the answer.
		if(qstMiddleEntity.getQstType()==1){//单项选择的题
			
			// Rows are first drawn as unselected. setSinglePosition and setDoublePosition then mark
			// only the rows that match the correct answer.
			holder.current_text.setTextColor(R.color.blue);
			holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
			// isAsr holds the correct option letters, e.g. "B" for single choice or "AC" for
			// multiple choice.
			String str=qstMiddleEntity.getIsAsr();
			setSinglePosition(position, holder, str);
			Activity_ZhuanXiang.this.right_jieguo.setTextColor(getResources().getColor(R.color.blue));
			Activity_ZhuanXiang.this.right_jieguo.setText(str);//answer
			Activity_ZhuanXiang.this.user_daAn.setText(qstMiddleEntity.getUserAnswer());
			// getCollect is given the question index, not the row position, so the favourite
			// button reflects this question.
			getCollect(index);
		}else if(qstMiddleEntity.getQstType()==2){
	//多选题自身的颜色显示
			holder.current_text.setTextColor(R.color.blue);
			holder.current_text.setBackgroundResource(R.drawable.duo_no_singleselection);
			
			// For type 2 the question text and label are loaded again here as well as in
			// getTextColor.
			String str = qstMiddleEntity.getQstContent();
			
			text_type.setTextColor(getResources().getColor(R.color.orange));
			text_type.setText("(多选题)");
			text_type.setTextColor(R.color.orange);
			text_danxuan.loadDataWithBaseURL(null, str, "text/html", "utf-8","");
	    // Each letter in the answer marks its row, e.g. "BD" marks rows 1 and 3.
	    String daan=qstMiddleEntity.getIsAsr();
	    setDoublePosition(position, holder, daan);
			
			Activity_ZhuanXiang.this.right_jieguo.setText(daan);
			Activity_ZhuanXiang.this.user_daAn.setText(qstMiddleEntity.getUserAnswer());
			   if(qstMiddleEntity.getQstRecordstatus()==0){
			    Activity_ZhuanXiang.this.result.setText("回答正确");
			   }
			   else if(qstMiddleEntity.getQstRecordstatus()==1){
			    Activity_ZhuanXiang.this.result.setText("回答错误");
			   }
			  
			Activity_ZhuanXiang.this.look_parse.loadDataWithBaseURL(null, qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8", null);
			getCollect(index);
		}else if(qstMiddleEntity.getQstType()==3){
			holder.current_text.setTextColor(R.color.blue);
			holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
			
			Activity_ZhuanXiang.this.right_jieguo.setTextColor(getResources().getColor(R.color.blue));
			
			// The answer must be a single letter, e.g. "A", for setSinglePosition to mark a row.
			String answer=qstMiddleEntity.getIsAsr();
			setSinglePosition(position, holder, answer);
			Activity_ZhuanXiang.this.right_jieguo.setText(answer);
			Activity_ZhuanXiang.this.look_parse.loadDataWithBaseURL(null, qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8", null);
			getCollect(index);
		}
		//不定项选择题
		else if(qstMiddleEntity.getQstType()==5){
			//多选题自身的颜色显示
			holder.current_text.setTextColor(R.color.blue);
			holder.current_text.setBackgroundResource(R.drawable.duo_no_singleselection);
			
			// getTextColor has no branch for type 5, so this branch is what fills the question
			// text, label, answers, result and analysis for it.
			String str = qstMiddleEntity.getQstContent();
			
			text_type.setTextColor(getResources().getColor(R.color.orange));
			text_type.setText("(不定项选择题)");
			text_type.setTextColor(R.color.orange);
			text_danxuan.loadDataWithBaseURL(null, str, "text/html", "utf-8","");
			String daan=qstMiddleEntity.getIsAsr();
			setDoublePosition(position, holder, daan);
			
			Activity_ZhuanXiang.this.right_jieguo.setText(daan);
			Activity_ZhuanXiang.this.user_daAn.setText(qstMiddleEntity.getUserAnswer());
			
			if(qstMiddleEntity.getQstRecordstatus()==0){
				Activity_ZhuanXiang.this.result.setText("回答正确");
			}
			else if(qstMiddleEntity.getQstRecordstatus()==1){
				Activity_ZhuanXiang.this.result.setText("回答错误");
			}
			
			Activity_ZhuanXiang.this.look_parse.loadDataWithBaseURL(null, qstMiddleEntity.getQstAnalyze(), "text/html", "utf-8", null);
			getCollect(index);
		}
		return convertView;
		}
			
		/**
		 * position is an index into collect, i.e. a question position, and must be below
		 * collect.size().
		 */
		private void getCollect(int position){
			if(collect.get(position)){
				collect_imageView.setBackgroundResource(R.drawable.yicollect);
				collect_textView.setText("取消收藏");
			}else{
				collect_imageView.setBackgroundResource(R.drawable.one_shouchang);
				collect_textView.setText("收藏");
			}
	}
		


		/**
		 * Marks the row if its letter appears anywhere in the answer, e.g. "ACD" checks rows 0, 2
		 * and 3; only letters A to J are tested, so rows past the tenth are never marked.
		 */
		private void setDoublePosition(int position, ViewHolder holder,
				String str) {
			// Each letter is tested on its own, so the order of letters in the answer does not
			// matter.
			if (str.contains("A")) {
				if (position == 0)
					holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (str.contains("B")) {
				if (position == 1)
					holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (str.contains("C")) {
				if (position == 2)
					holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (str.contains("D")) {
				if (position == 3)
					holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (str.contains("E")) {
				if (position == 4)
					holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (str.contains("F")) {
				if (position == 5)
					holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (str.contains("G")) {
				if (position == 6)
					holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (str.contains("H")) {
				if (position == 7)
					holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (str.contains("I")) {
				if (position == 8)
					holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			if (str.contains("J")) {
				if (position == 9)
					holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
			}
			
		}

		/**
		 * Marks the row only when the whole answer equals one letter and that letter's row is
		 * being drawn, e.g. "B" at position 1; an answer with extra characters matches no row.
		 */
		private void setSinglePosition(int position, ViewHolder holder,
				String str) {
			// A null answer would throw here, since equals is called on str.
			if (str.equals("A")) {
				if (position == 0)
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
			} else if (str.equals("B")) {
				if (position == 1)
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
			} else if (str.equals("C")) {
				if (position == 2)
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
			} else if (str.equals("D")) {
				if (position == 3)
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
			} else if (str.equals("E")) {
				if (position == 4)
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
			} else if (str.equals("F")) {
				if (position == 5)
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
			} else if (str.equals("G")) {
				if (position == 6)
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
			} else if (str.equals("H")) {
				if (position == 7)
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
			} else if (str.equals("I")) {
				if (position == 8)
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
			} else if (str.equals("j")) {
				if (position == 9)
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
			} else if (str.equals("k")) {
				if (position == 10)
					holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
			}
		}

		
	}
	
}

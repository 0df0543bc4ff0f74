/*
 * Runs one exam session: it downloads a set of questions, shows them one at a time with their
 * options, and records the user's choices. onCreate reads the ids from the intent in getParameter,
 * then initView starts getExercisesData on a worker thread. That thread posts message 0 to
 * handler, and getSpecialTopicData on the main thread parses the reply into qTionList and the
 * parallel answer lists. Button taps and horizontal flings call nextTi or upTi, which store the
 * pending picks (list_DanXuan, list_DuoXuan) into lisDanResult or lisDuoResult at the cursors
 * singles and doubles, then move next. Those three indexes must stay in step with the question
 * types. Moving past the last question hands every list to Activity_Answer.
 */
package com.talneren.hjmyapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.apliction.BaseActivity;
import com.talneren.entivity.CheckLevelsEntiviry;
import com.talneren.entivity.ExamPointEntity;
import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SingleEntity;
import com.talneren.entivity.SpecialExerciseEntivity;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfActivity_Login_Exam extends BaseActivity implements View.OnClickListener,
		GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Last single pick taken from list_DanXuan; it is stored with a trailing comma, so "B" becomes
	 * "B,".
	 */
	private String danPick;
	/**
	 * Reused buffer that joins multi picks into one answer string, such as ["A","C"] into "A,C,".
	 */
	StringBuffer sbuffer;
	/**
	 * Next-question button; upTi and nextTi make it unclickable while the network is unavailable.
	 */
	private LinearLayout downward_icon;
	/**
	 * The single-choice and multi-choice halves of an option row; getView hides one and shows two
	 * for types 2 and 5.
	 */
	RelativeLayout one, two;
	/**
     * 用于手势移动的所需要的值
     */
    private static final int FLING_MIN_DISTANCE = 120;
    /**
     * GestureDetector reports fling velocity in pixels per second, so a swipe must also be faster
     * than 200 px/s along X.
     */
    private static final int FLING_MIN_VELOCITY = 200;
	/**
	 * 当前单选/判断题在结果集合中的位置
	 */
	private int singles = 0;
	/**
	 * 当前多选/不定项题在结果集合中的位置
	 */
	private int doubles = 0;
	/**
	 * 当前题目位置
	 */
	private int next = 0;
	/**
	 * 记录某道不定项的选项状态
	 */
	private List<Boolean> booList = new ArrayList<Boolean>();
	/**
	 * 收藏试题数据
	 */
	private String CollectData;
	/**
	 * 收藏试题地址
	 */
	private String CollectTopicUrl;
	/**
	 * Parsed reply of the favourite request, read only in giveCollData.
	 */
	private JSONObject jsonColl;
	/**
	 * current_ti shows "第n题" and together_ti the total. The text of shouye_textView ("收藏" or
	 * "取消收藏") also decides in onClick which favourite request is sent.
	 */
	private TextView current_title, current_ti, together_ti,
			shouye_textView, updatattext;
	/**
	 * exam_back ends the activity through quitHint without passing any answers on.
	 */
	private ImageView shouye_imageView,exam_back;
	/**
	 * Bottom action bar, hidden together with both title bars when the reply has no question list.
	 */
	private LinearLayout function;
	/**
	 * Collects the option texts of every parsed question, in parse order, across all questions.
	 */
	private List<String> listOpt = new ArrayList<String>();
	private JSONObject jsonEntivity;
	private JSONArray jsonOptions, jsonTopicArray;
	private JSONObject jsonTopic;
	private RelativeLayout tilte_title;
	private RelativeLayout xianshi_title;
	/**
	 * Each is overwritten per question while parsing; only paperTitle is read after parsing, as
	 * the title passed to Activity_Answer.
	 */
	private String paperTitle, qstContent, pointName;
	private String isAsr;
	/**
	 * Level list read from the intent when position is not 1; it is used only to build test_Id.
	 */
	private List<CheckLevelsEntiviry> listEntivity;
	int myItme = 1;
	private ListView my_exam;
	SharedPreferences preferences;
	/**
	 * Comma-joined id string that getExercisesData passes as pointIds.
	 */
	private String test_Id;
	/**
	 * Rebuilt each time next changes, so that getCount and getView read the options of the
	 * question now shown.
	 */
	my_list_exam myAdapter;
	private String optContent, optCt;
	/**
	 * Questions in display order; next indexes into it. Only questions with at least one option
	 * are added.
	 */
	private ArrayList<QuestionsEntivity> qTionList = new ArrayList<QuestionsEntivity>();
	private QuestionsEntivity qTionEntity;
	private SpecialExerciseEntivity SpecialEntity;
	/**
	 * Pending single pick for the current question. getItem_danColor keeps it at exactly one
	 * entry, and navigation flushes it into lisDanResult.
	 */
	private List<String> list_DanXuan = new ArrayList<String>();
	/**
	 * One favourite flag per qTionList entry at the same index, created in getSpecialTopicData;
	 * the favourite requests flip the entry at next.
	 */
	private List<Boolean> booleanList;
	/**
	 * Pending multi picks, in the order they were tapped, for the current multi or indefinite
	 * question.
	 */
	private List<String> list_DuoXuan = new ArrayList<String>();

	/**
	 * Options of the question being parsed; a fresh list is made for each question.
	 */
	private List<SpecialExerciseEntivity> SpeciaList;
	/**
	 * Written on the worker thread and read on the main thread only after message 0 arrives.
	 */
	private String exercisesUrl, exercisesData;
	private LinearLayout collect, answer_sheet, share, upward_icon;
	/**
	 * Its background switches between the active and the grey drawable as next moves off or onto
	 * the first question.
	 */
	private ImageButton upward_icons;
	private Chronometer chron;
	/**
	 * subjectId keeps the value of the last parsed question and is the one sent with every
	 * favourite request; testTime comes from the paper entity.
	 */
	private int userId, pointId, qstId, testTime, subjectId, majorId, testId;
	/**
	 * Option text views of whichever row getView bound most recently.
	 */
	TextView textView, textView_two;
	private int XqstType, qstType, score;
	/**
	 * Shared option checkboxes; getView and the listeners reassign them, so each call acts on the
	 * row it last looked up.
	 */
	CheckBox textTY, textTY_two;
	private LinearLayout linearLayout_one;
	private LinearLayout linearLayout_two;
	/**
	 * Area that receives swipes; its touches go to mygesture.
	 */
	private RelativeLayout ti_layout;
	/**
	 * danList and duoList hold question ids by type in parse order. The position lists hold each
	 * question's index in qTionList as a string. For types [1,2,3], danPositionList is ["0","2"]
	 * and duoPositionList is ["1"].
	 */
	private ArrayList<String> danList, duoList, danPositionList,
			duoPositionList;
	/**
	 * 存放单选结果的集合
	 */
	private ArrayList<String> lisDanResult = new ArrayList<String>();
	/**
	 * 存放多选结果的集合
	 */
	private ArrayList<String> lisDuoResult = new ArrayList<String>();
	/**
	 * 存放判断题结果的集合
	 */
	private ArrayList<String> List_PanDuan = new ArrayList<String>();
	/**
	 * 存放不定项的集合
	 */
	private ArrayList<String> List_BuDingXiang = new ArrayList<String>();
	/**
	 * 打开答题卡的请求码
	 */
	private int RESO = 10;
	/**
	 * Shows the current question's HTML content.
	 */
	private WebView text_danxuan;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. Message 0 follows a downloaded question set and 1 a favourite reply; any other code
	 * matches no case and does nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getSpecialTopicData();
				break;
			case 1:
				giveCollData();
				
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getParameter must run before initView, because initView starts the download with userId,
		// majorId and test_Id.
		setContentView(R.layout.login_exam);
		getParameter();
		initView();
		addListener();
	}

	private void getParameter() {
		
		// Without this bundle, userId and majorId stay 0 and test_Id stays null; the download
		// still starts with those values.
		Bundle bundle = getIntent().getBundleExtra("exam_data");
		if (bundle != null) {
			// 获取到用户id
			preferences = getSharedPreferences("userId", Context.MODE_APPEND);
			// Falls back to 0 when no id has been stored under "id".
			userId = preferences.getInt("id", 0);
			// The "SubId" extra becomes majorId, which is the subId argument of the download.
			majorId = bundle.getInt("SubId");
			int position = bundle.getInt("position");
			// A position of 1 passes the id string directly. Any other value takes it from the
			// serialized level list: one id per level, joined as "101,2,301," like the check in
			// Activity_Exam.
			if (position==1) {
				test_Id = bundle.getString("text_Id");
						
			}else{
					listEntivity = (List<CheckLevelsEntiviry>) bundle
							.getSerializable("text_Id");
					test_Id = "";
					// Each level gives the id of its first exam point when it has any, else its
					// own levels id. An empty list leaves test_Id as "".
					for (int i = 0; i < listEntivity.size(); i++) {
						List<ExamPointEntity>	pointList= listEntivity.get(i).getExamPointList();
						if (pointList.size()!=0) {
							test_Id+=pointList.get(0).getId()+",";
						}else{
							test_Id+=listEntivity.get(i).getLevelsId()+",";
						}
					}
			}
			
		}

	}

	/**
	 * Binds the views, creates the four id lists before any parsing can append to them, and starts
	 * the download when a network is available.
	 */
	private void initView() {
		ti_layout = (RelativeLayout) findViewById(R.id.ti_layout);
		linearLayout_one = (LinearLayout) findViewById(R.id.linearlayout_one);
		linearLayout_two = (LinearLayout) findViewById(R.id.linearLayout_two);
		my_exam = (ListView) findViewById(R.id.my_exam);
		// Null divider removes the lines between option rows.
		my_exam.setDivider(null);
		function = (LinearLayout) findViewById(R.id.function);
		xianshi_title = (RelativeLayout) findViewById(R.id.xianshi_title);
		tilte_title = (RelativeLayout) findViewById(R.id.tilte_title);
		exam_back = (ImageView) findViewById(R.id.list_menu_da);
		shouye_imageView = (ImageView) findViewById(R.id.shouye_imageView);
		chron = (Chronometer) findViewById(R.id.timer_da);
		upward_icons = (ImageButton) findViewById(R.id.upward_icons);
		danList = new ArrayList<String>();
		duoList = new ArrayList<String>();
		danPositionList = new ArrayList<String>();
		duoPositionList = new ArrayList<String>();
		// The timer starts as soon as the views are bound, before the questions arrive.
		chron.start();
		current_ti = (TextView) findViewById(R.id.number_one_da);
		updatattext = (TextView) findViewById(R.id.updatattext);
		shouye_textView = (TextView) findViewById(R.id.shouye_textView);
		
		together_ti = (TextView) findViewById(R.id.number_one_o);
		current_title = (TextView) findViewById(R.id.name_login_current_title);
		text_danxuan = (WebView) findViewById(R.id.text_danxuan);
		
		collect = (LinearLayout) findViewById(R.id.shouchang_layout);
		answer_sheet = (LinearLayout) findViewById(R.id.datika_layout);
		share = (LinearLayout) findViewById(R.id.fenxiang_layout);
		upward_icon = (LinearLayout) findViewById(R.id.upward_icon_exam);
		downward_icon = (LinearLayout) findViewById(R.id.downward_icon_exam);
		addListener();
		// 判断是否有网络
		boolean flag = HttpManager.isNetworkAvailable(this);
		// With no network no request is made, so qTionList stays empty and the size checks in the
		// click handlers leave those buttons inert.
		if (!flag) {
			ShowUtils.showMsg(this, "网络不可用,请检查网络设置!");
		} else {
			// Passes 10 as num to Address.getExercise along with the user, major and point ids.
			getExercisesData(10, userId, majorId, test_Id);

		}
	}

	/**
	 * 控件点击监听器
	 */
	private void addListener() {
		exam_back.setOnClickListener(this);
		collect.setOnClickListener(this);
		answer_sheet.setOnClickListener(this);
		share.setOnClickListener(this);
		upward_icon.setOnClickListener(this);
		downward_icon.setOnClickListener(this);
		// Long-clickable and clickable make the view claim the touch sequence even though onDown
		// returns false, so the later move and up events reach mygesture and onFling can fire.
		ti_layout.setOnTouchListener(this);
		ti_layout.setLongClickable(true);
		ti_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("dianji","点击了");
			}
		});
		
	}

	/**
	 * 上一题点击事件
	 */
	private void upTi(){
		//判断用户是否断网
		boolean flag = HttpManager.isNetworkAvailable(this);
		// When there is no network, the next-question button is disabled, but the current question
		// does not change; a tap once the network is back enables it again.
		if (!flag) {
			// Only the next button is toggled here, even inside the previous-question handler.
			downward_icon.setClickable(false);
		} else {
			downward_icon.setClickable(true);
			// 若数据集合不为0才执行
			if (qTionList.size() != 0) {
				// The current answer is saved into the slot at singles or doubles before the cursors
				// move. The pending list is then cleared so the next question starts with an empty
				// selection.
				if (list_DanXuan.size() != 0) {
					 danPick = list_DanXuan.get(0);
					// The answer is written at singles before the cursor changes, so it lands on
					// the question being left.
					lisDanResult.set(singles, danPick+",");
					list_DanXuan.clear();
				}
				// 保存多选答案
				if (list_DuoXuan.size() != 0 && list_DuoXuan != null) {
					 sbuffer = new StringBuffer();
					
					    // Each pick gets a trailing comma, so ["A","C"] is stored as "A,C,".
					    for(int i=0;i<list_DuoXuan.size();i++){
					    	sbuffer.append(list_DuoXuan.get(i)+",");
					     }
				  lisDuoResult.set(doubles,sbuffer.toString());
				  list_DuoXuan.clear();
				}
				
				// On the first question nothing is saved beyond the flush above, and no cursor
				// moves; only the button turns grey.
				if (next==0) {
					upward_icons.setBackgroundResource(R.drawable.upquestiondata);
					updatattext.setTextColor(getResources().getColor(R.color.color_textcolor));
				}else{
					// Cleared so that restoreDuoXuan can rebuild the flags from index 0, matching
					// option positions.
					booList.clear();
					// 表示有上一题
					next--;
					// 判断是否收藏
					if (booleanList.get(next) == true) {
						// 已收藏
						shouye_textView.setText("取消收藏");
						shouye_imageView.setBackgroundResource(R.drawable.yicollect);
					} else {
						// 未收藏
						shouye_textView.setText("收藏");
						shouye_imageView.setBackgroundResource(R.drawable.one_shouchang);

						}
					// Stepping back onto a single or true/false question moves the single-answer
					// cursor back one. Without this, singles would point at the next such question
					// rather than the one now shown.
					if (qTionList.get(next).getQstType() == 1
							|| (qTionList.get(next).getQstType() == 3)) {
						singles--;
					}
					// Stepping back onto a multi or indefinite question moves doubles back and
					// rebuilds its picks from the saved string.
					if ((qTionList.get(next).getQstType() == 2)
							|| (qTionList.get(next).getQstType() == 5)) {
						doubles--;
						restoreDuoXuan();
					}

					// The raw content loaded here is replaced by getTextColor, which reloads it
					// with its type label.
					if ((next < qTionList.size())&&(next>=0)) {
						text_danxuan.loadDataWithBaseURL(null, qTionList.get(next).getQstContent(), "text/html", "utf-8", null);
						// A new adapter makes the ListView call getCount again for the question
						// now at next.
						myAdapter = new my_list_exam(this);
						my_exam.setAdapter(myAdapter);
						// The previous button looks active only while an earlier question exists.
						if (next>0) {
							upward_icons.setBackgroundResource(R.drawable.chooseupquestiondata);
							updatattext.setTextColor(getResources().getColor(R.color.lanse));
							current_ti.setText("第" + (next + 1) + "题");
						}else if (next==0) {
							upward_icons.setBackgroundResource(R.drawable.upquestiondata);
							updatattext.setTextColor(getResources().getColor(R.color.color_textcolor));
							current_ti.setText("第" + (next + 1) + "题");
						}
						getTextColor();
					}
					}
				}
			}
		}
	/**
	 * Rebuilds list_DuoXuan and booList from the saved answer at doubles. For example, a saved
	 * "A,C," gives list_DuoXuan [A, C] and booList [true, false, true, false, false]; the fifth
	 * flag is for a question with an option E.
	 */
	private void restoreDuoXuan() {
		// Callers move doubles onto the question's slot before calling this. The contains checks
		// look for each letter anywhere, so "C,A," restores the same flags as "A,C,".
		String string = lisDuoResult.get(doubles);
		if (string.contains("A")) {
			
			
			textTY_two
					.setBackgroundResource(R.drawable.duo_yes_singleselection);
			textTY_two.setTextColor(R.color.bgWhite);
			list_DuoXuan.add("A");
			booList.add(true);
		} else {
			booList.add(false);
		}
		if (string.contains("B")) {
			textTY_two
					.setBackgroundResource(R.drawable.duo_yes_singleselection);

			textTY_two.setTextColor(R.color.bgWhite);
			list_DuoXuan.add("B");
			booList.add(true);
		} else {
			booList.add(false);
		}
		if (string.contains("C")) {
			textTY_two
					.setBackgroundResource(R.drawable.duo_yes_singleselection);
			textTY_two.setTextColor(R.color.bgWhite);
			list_DuoXuan.add("C");
			booList.add(true);
		} else {
			booList.add(false);
		}
		if (string.contains("D")) {
			textTY_two
					.setBackgroundResource(R.drawable.duo_yes_singleselection);
			textTY_two.setTextColor(R.color.bgWhite);
			list_DuoXuan.add("D");
			booList.add(true);
		} else {
			booList.add(false);
		}
		// Option E is only recorded; the checkbox styling above covers A to D.
		if (string.contains("E")) {
			list_DuoXuan.add("E");
			booList.add(true);
		} else {
			booList.add(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case maps one control to its action; taps on the answer sheet and share are ignored
		// until questions are loaded.
		switch (v.getId()) {
		case R.id.shouchang_layout:
			if (qTionList.size() != 0) {
				// The request depends on the label text, not on booleanList; every place that
				// flips booleanList also resets the label, which keeps the two in step.
				qstId = qTionList.get(next).getId();
				// 判断是否收藏
				if (shouye_textView.getText().toString().equals("收藏")) {
					// 若未收藏
					getCollectTopic(userId, qstId, subjectId);
				} else if (shouye_textView.getText().toString().equals("取消收藏")) {
					// 若已收藏,取消收藏
					// 传入用户id和题目id
					removeCollect(userId, qstId);
				}

			}

			break;
		case R.id.datika_layout:
			// 试题未加载(或加载失败)时没有答题卡
			if (qTionList.size() == 0) {
				break;
			}
			// 进入答题卡
			Intent intent_datika = new Intent(this, Activity_Answer.class);
			Bundle bundle_answer = new Bundle();
			// "isPontion" carries the current index and "zong" the total question count.
			bundle_answer.putString("title", paperTitle);
			bundle_answer.putInt("majorId", majorId);
			bundle_answer.putInt("time", testTime);
			bundle_answer.putInt("Id", userId);
			bundle_answer.putInt("isPontion", next);
			bundle_answer.putInt("zong", qTionList.size());
			
			// The pending pick is saved at the current cursor without moving it, so the sheet sees
			// the answer for the question on screen. With nothing pending, the stored value is
			// left as it was.
			if (qTionList.get(next).getQstType() == 1
					|| (qTionList.get(next).getQstType() == 3)) {
				// 判断当前选项是否为空
				if (list_DanXuan != null && list_DanXuan.size() != 0) {
					danPick = list_DanXuan.get(0);
					lisDanResult.set(singles, danPick+",");
					list_DanXuan.clear();
				} else {
					// 若是题目已打开，但是没有选择答案，则答案为空
					if (lisDanResult.get(singles).equals("")) {
						lisDanResult.set(singles, "");
					}
				}
			}
			if ((qTionList.get(next).getQstType() == 2)
					|| (qTionList.get(next).getQstType() == 5)) {
				if (list_DuoXuan != null && list_DuoXuan.size() != 0) {
					 sbuffer = new StringBuffer();
					
					    for(int i=0;i<list_DuoXuan.size();i++){
					    	sbuffer.append(list_DuoXuan.get(i)+",");
					     }
				  lisDuoResult.set(doubles,sbuffer.toString());
				  list_DuoXuan.clear();
				} else {
					// 若是题目已打开，但是没有选择答案，则答案为空
					if (lisDuoResult.get(doubles).equals("")) {
						lisDuoResult.set(doubles, "");
					}
				}
			}
			
			// The lists are passed as they stand, so the sheet gets every answer saved so far,
			// together with the index maps.
			bundle_answer.putStringArrayList("danPosition", danPositionList);
			bundle_answer.putStringArrayList("duoPosition", duoPositionList);
			bundle_answer.putStringArrayList("Dan", lisDanResult);
			bundle_answer.putStringArrayList("Duo", lisDuoResult);
			bundle_answer.putStringArrayList("danList", danList);
			bundle_answer.putStringArrayList("duoList", duoList);
			bundle_answer.putStringArrayList("PanDan", List_PanDuan);
			bundle_answer.putStringArrayList("BuDingXiang", List_BuDingXiang);
			bundle_answer.putSerializable("Entivity", qTionList);
			intent_datika.putExtra("data", bundle_answer);
			// RESO lets onActivityResult tell the sheet's reply apart from others.
			startActivityForResult(intent_datika, RESO);
			break;
		case R.id.fenxiang_layout:
			//判断是否有网络
			boolean flags = HttpManager.isNetworkAvailable(this);
			if (!flags) {
				Toast.makeText(this, "网络不可用,请检测网络设置！",
						Toast.LENGTH_SHORT).show();
			} else {
				if (qTionList.size() != 0) {
					showShare();
                }
			}

			
			break;
		case R.id.list_menu_da:
			// Leaves the exam without handing answers to Activity_Answer.
			quitHint();
			break;
		case R.id.upward_icon_exam:
			upTi();
			break;
		case R.id.downward_icon_exam:
			nextTi();
			break;

		default:
			break;
		}

	}

	/**
	 * 下一题点击事件
	 */
	private void nextTi() {
		//判断是否有网络
		boolean flag1 = HttpManager.isNetworkAvailable(this);
		// When there is no network, the current question stays and nothing is saved.
		if (!flag1) {
			downward_icon.setClickable(false);
		} else {
			downward_icon.setClickable(true);
			if (qTionList.size() != 0){
				
				// Any exception while saving is printed and skipped, and next++ still runs after
				// it.
				try {
					// Each branch stores the pending answer at the current cursor and then moves
					// that cursor forward one. Types 1 and 3 advance singles and types 2 and 5
					// advance doubles, which keeps each cursor at the current question's slot in
					// its result list.
					if (qTionList.get(next).getQstType() == 1) {
						if (list_DanXuan != null && list_DanXuan.size() != 0) {
							danPick = list_DanXuan.get(0);
							lisDanResult.set(singles, danPick+",");
							list_DanXuan.clear();
						}else{
							// With nothing pending, the stored answer keeps its earlier value.
							if (lisDanResult.get(singles).equals("")) {
								lisDanResult.set(singles, "");
							}
						}
						singles++;
					}
					if (qTionList.get(next).getQstType() == 2) {
						if (list_DuoXuan != null && list_DuoXuan.size() != 0) {
							sbuffer = new StringBuffer();
							
							    for(int i=0;i<list_DuoXuan.size();i++){
							    	sbuffer.append(list_DuoXuan.get(i)+",");
							     }
						  lisDuoResult.set(doubles,sbuffer.toString());
						  list_DuoXuan.clear();
						}else{
							if (lisDuoResult.get(doubles).equals("")) {
								lisDuoResult.set(doubles, "");
							}
						}
						// Flags for A to D are appended from the saved string. The booList.clear()
						// after next++ drops them unless the too-fast branch is taken.
						String string = lisDuoResult.get(doubles);
						Log.e("hello","取出来的string = "+string);
						if (string.contains("A")) {
								
								
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							}else{
								booList.add(false);
							}
							if(string.contains("B")) {
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);

								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							}else{
								booList.add(false);
							}
							if(string.contains("C")) {
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							}else{
								booList.add(false);
							}
							if(string.contains("D")) {
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							}else{
								booList.add(false);
							}
						
						// Moves doubles onto the next multi or indefinite question's slot.
						doubles++;
					}
					if (qTionList.get(next).getQstType() == 3) {
						if (list_DanXuan != null && list_DanXuan.size() != 0) {
							danPick = list_DanXuan.get(0);
							lisDanResult.set(singles, danPick+",");
							list_DanXuan.clear();
						}else{
							if (lisDanResult.get(singles).equals("")) {
								lisDanResult.set(singles, "");
							}
						}
						singles++;
					}
					// Indefinite questions are saved and advanced exactly like type 2.
					if (qTionList.get(next).getQstType() == 5) {
						if (list_DuoXuan != null && list_DuoXuan.size() != 0) {
							sbuffer = new StringBuffer();
							
							    for(int i=0;i<list_DuoXuan.size();i++){
							    	sbuffer.append(list_DuoXuan.get(i)+",");
							     }
						  lisDuoResult.set(doubles,sbuffer.toString());
						  list_DuoXuan.clear();
						}else{
							if (lisDuoResult.get(doubles).equals("")) {
								lisDuoResult.set(doubles, "");
							}
						}
						String string = lisDuoResult.get(doubles);
						
						Log.e("hello","取出来的string = "+string);
						if (string.contains("A")) {
								
								
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							}else{
								booList.add(false);
							}
							if(string.contains("B")) {
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);

								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							}else{
								booList.add(false);
							}
							if(string.contains("C")) {
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							}else{
								booList.add(false);
							}
							if(string.contains("D")) {
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							}else{
								booList.add(false);
							}
						
						doubles++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// next can equal qTionList.size() only on the call that opens the answer sheet.
				next++;
				// A second call before finish() takes effect (for example a fling right after a
				// tap) finds next equal to the size. get(next) then throws inside the try, next
				// becomes size+1, and this branch clamps it back. With 10 questions: 10 → 11 → 10.
				if (next > qTionList.size()) {
					ShowUtils.showMsg(CopyOfActivity_Login_Exam.this, "你点击的太快了！");
					next = qTionList.size();
				} else {
					booList.clear();
					// Moving past the last question, for example next 9 → 10 with 10 questions,
					// sends every list to Activity_Answer and finishes this activity, so Back does
					// not return here.
					if (next == qTionList.size()) {
						Intent intent = new Intent(this, Activity_Answer.class);
						Bundle bundle_all = new Bundle();
						bundle_all.putString("title", paperTitle);
						bundle_all.putInt("majorId", majorId);
						bundle_all.putInt("time", testTime);
						bundle_all.putInt("Id", userId);
						bundle_all.putStringArrayList("danPosition",
								danPositionList);
						bundle_all.putStringArrayList("duoPosition",
								duoPositionList);
						bundle_all.putStringArrayList("Dan", lisDanResult);
						bundle_all.putStringArrayList("Duo", lisDuoResult);
						bundle_all.putStringArrayList("PanDan", List_PanDuan);
						bundle_all.putStringArrayList("BuDingXiang",
								List_BuDingXiang);
						bundle_all.putStringArrayList("danList", danList);
						bundle_all.putStringArrayList("duoList", duoList);
						bundle_all.putSerializable("Entivity",qTionList);
						intent.putExtra("data", bundle_all);
						startActivity(intent);
						finish();
					} else {
						// 判断是否收藏
						if (booleanList.get(next) == true) {
							// 已收藏
							shouye_textView.setText("取消收藏");
							shouye_imageView.setBackgroundResource(R.drawable.yicollect);
						} else {
							// 未收藏
							shouye_textView.setText("收藏");
							shouye_imageView.setBackgroundResource(R.drawable.one_shouchang);
						}
						// Always true here, because next is at least 1 and below the size.
						if ((next < qTionList.size())&& (next >= 0)) {
							// A multi or indefinite question gets its saved picks back.
							if ((qTionList.get(next).getQstType() == 2)
									|| (qTionList.get(next).getQstType() == 5)) {
								// doubles was already advanced in the save step, so it points at
								// this question's slot.
								restoreDuoXuan();
							}
							text_danxuan.loadDataWithBaseURL(null, qTionList.get(next).getQstContent(), "text/html", "utf-8", "");
							myAdapter = new my_list_exam(this);
							my_exam.setAdapter(myAdapter);
							// After any forward move an earlier question exists, so the previous
							// button is always shown active.
							upward_icons.setBackgroundResource(R.drawable.chooseupquestiondata);
							updatattext.setTextColor(getResources().getColor(R.color.lanse));
							current_ti.setText("第" + (next + 1) + "题");
							getTextColor();
						}
					}

				}

			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the answer sheet's reply is handled, and only once questions exist.
		super.onActivityResult(requestCode, resultCode, data);
		//判断数据集合不能为0或者为空
		if(qTionList != null&&qTionList.size() != 0){
			//判断是否为答题卡返回的结果
			if (requestCode == RESO && resultCode == 1) {
				// 接收答题卡传回的值
				 ArrayList<String> arrayList = data
						.getStringArrayListExtra("list");
			   // Both extras default to 3 when the sheet sends none; a type of 3 then matches
			   // neither write-back branch.
			   int position=	 data.getIntExtra("position",3);
			  int type=	 data.getIntExtra("type",3);
			  // Kept as a field, because getView also reads it to paint the choices returned from
			  // the sheet on every later redraw.
			  singleList=	(List<SingleEntity>) data.getSerializableExtra("entitys");
			  if (singleList != null
						&& singleList.size() != 0) {
					// Index j in danList is also the question's slot in lisDanResult, since both
					// got one entry per single-type question in the same order. With danList
					// ["57","63"], an entity with id 63 and select "B" sets lisDanResult[1] to
					// "B".
					for (int i = 0; i < singleList.size(); i++) {
						int id = singleList.get(i).getId();
						for (int j = 0; j < danList.size(); j++) {
							if (danList.get(j).equals(id + "")) {
								lisDanResult.set(j, singleList.get(i).getSelect());
							}
						}
						for (int k = 0; k < duoList.size(); k++) {
							if (duoList.get(k).equals(id + "")) {
								lisDuoResult.set(k, singleList.get(i).getSelect());
							}
						}
					}
				}
			  //按题目类型写回答案，1为单选，2为多选
			    if (type==1) {
			    	//判断选择的答案集合不能为0
			    	if (arrayList.size()!=0) {
			    	lisDanResult.set(position, arrayList.get(0));
			    	}
				}
			    // Multi picks are joined with trailing commas, so ["A","D"] is stored as "A,D,".
			    if (type==2) {
					//判断选择的答案集合不能为0
			    	if (arrayList.size()!=0) {
			    		StringBuffer	sbuffer=new StringBuffer();
			    		for (int r = 0; r < arrayList.size(); r++) {
			    			sbuffer.append(arrayList.get(r)+",");
						}
			      lisDuoResult.set(position, sbuffer.toString());
			    	}
			    	
				}

				

			}
			// 刷新当前题目的选项
			if (qTionList.get(next).getQstType() == 1
					|| qTionList.get(next).getQstType() == 3) {
				// The adapter only stores this context; rows are inflated with the activity's
				// getLayoutInflater.
				myAdapter = new my_list_exam(this.getApplicationContext());
				my_exam.setAdapter(myAdapter);
				
			}
			if (qTionList.get(next).getQstType() == 2
					|| qTionList.get(next).getQstType() == 5) {
				myAdapter = new my_list_exam(this.getApplicationContext());
				my_exam.setAdapter(myAdapter);
				
			}
	
		}
		
		
	}

	/**
	 * 收藏某道题
	 * 
	 * @param cusId
	 * @param qstId
	 * @param subjectId
	 */
	private void getCollectTopic(final int cusId, final int qstId,
			final int subjectId) {
		// The blocking fetch runs off the main thread. Its reply goes into CollectData, and
		// message 1 makes the main thread read that field in giveCollData.
		new Thread() {
			public void run() {
				Looper.prepare();
				CollectTopicUrl = Address.getTestCollectUrl(cusId, qstId,
						subjectId);
				CollectData = HttpManager.getStringContent(CollectTopicUrl);
				if (CollectData != null) {
					handler.obtainMessage(1).sendToTarget();

				} else {
					// A null reply posts message 2.
					handler.obtainMessage(2).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * 字体颜色变化方法
	 */
	public void getTextColor() {
		try {
		if (qTionList.get(next).getQstType() == 1) {
			SpannableStringBuilder style = new SpannableStringBuilder("( 单选题 )"+qTionList.get(next).getQstContent());    
            // The span covers indexes 0 to 7, the seven characters of "( 单选题 )"; the WebView
            // itself receives the shorter label without spaces.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),0,7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //set字体颜色
			text_danxuan.loadDataWithBaseURL(null,"(单选题)" +qTionList.get(next).getQstContent(), "text/html", "utf-8", "");
				
		}
		if (qTionList.get(next).getQstType() == 2) {
			SpannableStringBuilder style = new SpannableStringBuilder("( 多选题 )"+qTionList.get(next).getQstContent());    
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),0,7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //set字体颜色
			text_danxuan.loadDataWithBaseURL(null,"(多选题)" +qTionList.get(next).getQstContent(), "text/html", "utf-8", "");//加载显示字符串
		
		}
		if (qTionList.get(next).getQstType() == 3) {
			SpannableStringBuilder style = new SpannableStringBuilder("( 判断题 )"+qTionList.get(next).getQstContent());    
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),0,7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //set字体颜色
			text_danxuan.loadDataWithBaseURL(null,"(判断题)" +qTionList.get(next).getQstContent(), "text/html", "utf-8", "");
				
		}
		if (qTionList.get(next).getQstType() == 5) {
			SpannableStringBuilder style = new SpannableStringBuilder("( 不定项题 )"+qTionList.get(next).getQstContent());    
            // "( 不定项题 )" has eight characters, so this span ends at 8.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)),0,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   //set字体颜色
			text_danxuan.loadDataWithBaseURL(null,"(不定向题)" +qTionList.get(next).getQstContent(), "text/html", "utf-8", "");

		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
    
	/**
	 * Selections returned by the answer sheet; it stays null until the first reply with resultCode
	 * 1.
	 */
	private List<SingleEntity> singleList;

	/**
	 * Type and id of each question added to qTionList, kept at the same indexes.
	 */
	List<Integer> lists_type = new ArrayList<Integer>();
	List<Integer> lists_Id = new ArrayList<Integer>();

	/**
	 * 获取练习试题
	 */
	public void getExercisesData(final int num, final int cusId,
			final int subId, final String pointIds) {
		// Same worker-thread pattern as the favourite request: a reply posts message 0 and a null
		// reply posts 100.
		new Thread() {

			@Override
			public void run() {
				Looper.prepare();
				exercisesUrl = Address
						.getExercise(num, cusId, subId, pointIds);
				Log.i("ggg", exercisesUrl);
				exercisesData = HttpManager.getStringContent(exercisesUrl);
				if (exercisesData != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(100).sendToTarget();

				}
			}
		}.start();
	}

	/**
	 * 单选时只保留所点选项的选中状态
	 */
	protected void getItem_danColor(int position) {

		// Runs over the current question's option count. getChildAt only returns rows that are on
		// screen, and null rows are skipped.
		for (int i = 0; i < qTionList.get(next).getListOptions().size(); i++) {

			if (i != position) {
				View view = my_exam.getChildAt(i);
				if (view != null) {

					textTY = (CheckBox) my_exam.getChildAt(i).findViewById(
							R.id.current_A);
					textTY.setBackgroundResource(R.drawable.no_singleselection);
					textTY.setTextColor(getResources().getColor(
							R.color.viewColor3));
					// Unchecking the other rows fires their listeners with isChecked false, which
					// do nothing in single mode, so this cannot recurse.
					textTY.setChecked(false);
				}

			} else {
				View view = my_exam.getChildAt(i);
				if (view != null) {
					textTY = (CheckBox) my_exam.getChildAt(i).findViewById(
							R.id.current_A);
					textTY.setBackgroundResource(R.drawable.yes_singleselection);
					textTY.setTextColor(getResources().getColor(
							R.color.bgWhite));
					textTY.setChecked(true);
					// Both branches leave list_DanXuan holding just the tapped option's optOrder.
					if (list_DanXuan.size() != 0) {
						list_DanXuan.clear();
						list_DanXuan.add(qTionList.get(next).getListOptions()
								.get(position).getOptOrder());
					} else {
						list_DanXuan.add(qTionList.get(next).getListOptions()
								.get(position).getOptOrder());
					}

				}
			}
		}

	}

	/**
	 * 设置多选选项内容及点选状态
	 */
	protected void getColorItem(int position) {

		// Fills the shared fields for row position and then attaches a new toggle listener to its
		// checkbox.
		textView_two.setText(qTionList.get(next).getListOptions().get(position)
				.getOptContent());
		textTY_two.setText(qTionList.get(next).getListOptions().get(position)
				.getOptOrder());
		textTY_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// When booList has flags (the question was restored from a saved answer), a tap
				// flips the stored flag and ignores isChecked. For example, with flags
				// [true,false,…], tapping row 0 sets it to false, greys the row and drops its
				// optOrder from list_DuoXuan.
				if (booList.size() != 0&&booList!=null) {
					Boolean selected = booList.get(position);
					if (selected) {
						booList.set(position, false);
						textTY_two = (CheckBox) my_exam.getChildAt(position)
								.findViewById(R.id.current_Aa);
						textTY_two
								.setBackgroundResource(R.drawable.duo_no_singleselection);

						textTY_two.setTextColor(getResources().getColor(
								R.color.viewColor3));
						for (int i = 0; i < list_DuoXuan.size(); i++) {
							if (list_DuoXuan.get(i).equals(qTionList
									.get(next).getListOptions().get(position)
									.getOptOrder())) {

								list_DuoXuan.remove(i);
							}
						}
					} else {
						booList.set(position, true);
						textTY_two = (CheckBox) my_exam.getChildAt(position)
								.findViewById(R.id.current_Aa);
						textTY_two
								.setBackgroundResource(R.drawable.duo_yes_singleselection);

						textTY_two.setTextColor(getResources().getColor(
								R.color.bgWhite));
						list_DuoXuan.add(qTionList.get(next).getListOptions()
								.get(position).getOptOrder());
					}

				} else {

					// With no stored flags, the checkbox's own checked state decides whether the
					// option is added or removed.
					if (isChecked) {
						textTY_two = (CheckBox) my_exam.getChildAt(position)
								.findViewById(R.id.current_Aa);
						textTY_two
								.setBackgroundResource(R.drawable.duo_yes_singleselection);
						textTY_two.setTextColor(getResources().getColor(
								R.color.bgWhite));
						list_DuoXuan.add(qTionList.get(next).getListOptions()
								.get(position).getOptOrder());
					} else {
						// Both strings come from position, so the test holds and row equals
						// position.
						String positionText = String.valueOf(position);
						String positionKey = position + "";
						if (positionText.contains(positionKey)) {
							int row = Integer.valueOf(positionKey);
							textTY_two = (CheckBox) my_exam.getChildAt(row)
									.findViewById(R.id.current_Aa);
							textTY_two
									.setBackgroundResource(R.drawable.duo_no_singleselection);

							textTY_two.setTextColor(getResources().getColor(
									R.color.viewColor3));

						}
						for (int i = 0; i < list_DuoXuan.size(); i++) {
							if (list_DuoXuan.get(i).equals(qTionList
									.get(next).getListOptions().get(position)
									.getOptOrder())) {

								list_DuoXuan.remove(i);
							}
						}
					}
				}
			}
		});

	}

	/**
	 * Runs on the main thread for message 1, so CollectData is not null here. A reply that fails
	 * to parse is only printed.
	 */
	protected void giveCollData() {
		try {
			jsonColl = new JSONObject(CollectData);
			if (jsonColl != null) {
				boolean success = jsonColl.getBoolean("success");
				if (success) {

					ShowUtils.showMsg(this, "收藏成功");
					shouye_textView.setText("取消收藏");
					shouye_imageView.setBackgroundResource(R.drawable.yicollect);
					// The flag is set at next as it stands when the reply is handled.
					booleanList.set(next, true);
				} else {
					ShowUtils.showMsg(this, "收藏失败");
				}
			} else {
				ShowUtils.showMsg(this, "网络连接失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析试题数据并显示第一题
	 */
	
	protected void getSpecialTopicData() {
		current_title = (TextView) findViewById(R.id.name_login_current_title);

		try {
			// A missing "success" or "message" key throws JSONException, which the catch at the
			// end reports as a load error.
			jsonTopic = new JSONObject(exercisesData);
			if (jsonTopic != null) {
				boolean success = jsonTopic.getBoolean("success");
				String message = jsonTopic.getString("message");
				if (success) {
					jsonEntivity = jsonTopic.getJSONObject("entity");
					
					String content = jsonEntivity.toString();
					// The key is looked for in the entity's JSON text. Without it the bars are
					// hidden and the activity finishes.
					if (content.contains("queryQuestionList")) {

						jsonTopicArray = jsonEntivity
								.getJSONArray("queryQuestionList");
						/**
						 * 记录每道题是否已收藏
						 */
						booleanList = new ArrayList<Boolean>();
						// paperTitle and testTime are read only when the question list exists;
						// both are passed to Activity_Answer later.
						paperTitle = jsonEntivity.getString("paperTitle");
						current_title.setText(paperTitle);
						testTime = jsonEntivity.getInt("testTime");
						// The total shown is the array length, so option-less questions skipped
						// below still count: 12 entries with 2 empty give "(共12题)" while qTionList
						// holds 10.
						if (jsonTopicArray.length() > 0) {
							current_ti.setText("第" + (next + 1) + "题");
							together_ti.setText("(共" + jsonTopicArray.length()
									 + "题" + ")");
							for (int i = 0; i < jsonTopicArray.length(); i++) {
								// 没有选项的题不显示, 也不占答案位置, 否则singles/doubles和收藏标记会错位
								if (jsonTopicArray.getJSONObject(i).getJSONArray("options").length() == 0) continue;
								qTionEntity = new QuestionsEntivity();
								testId = jsonTopicArray.getJSONObject(i).getInt(
										"id");
								qstType = jsonTopicArray.getJSONObject(i)
										.getInt("qstType");
								// Types other than 1, 2, 3 and 5 get no result slot in either list
								// but are still added to qTionList.
								if (qstType == 1 || qstType == 3) {
									// Every single-type question starts with an empty answer
									// string. This lets set(singles, ...) and get(singles) address it
									// later without an index error.
									lisDanResult.add("");
									danList.add(testId+"");
									// The size read before this question is added is its index, so
									// the first single-type question at index 0 records "0".
									danPositionList.add(qTionList.size()+"");
								} else if ((qstType == 2) || (qstType == 5)) {
									lisDuoResult.add("");
									duoList.add(testId+"");
									duoPositionList.add(qTionList.size()+"");
								}
								qstContent = jsonTopicArray.getJSONObject(i)
										.getString("qstContent");
								Log.i("aaa", qstContent);
								pointId = jsonTopicArray.getJSONObject(i).getInt(
										"pointId");
								subjectId = jsonTopicArray.getJSONObject(i).getInt(
										"subjectId");
								pointName = jsonTopicArray.getJSONObject(i)
										.getString("pointName");
								isAsr = jsonTopicArray.getJSONObject(i).getString(
										"isAsr");
								score = jsonTopicArray.getJSONObject(i).getInt(
										"score");
								// The question counts as favourited when its JSON text contains
								// the key "favoritesId" at all. The field's value is not read.
								// booleanList gets one entry per question shown, in the order
								// of qTionList.
								boolean favourited = jsonTopicArray.get(i).toString()
										.contains("favoritesId");
								if (!favourited) {
									booleanList.add(false);
								} else {
									booleanList.add(true);
								}
								jsonOptions = jsonTopicArray.getJSONObject(i)
										.getJSONArray("options");

								// A fresh option list per question keeps questions from sharing
								// options.
								SpeciaList = new ArrayList<SpecialExerciseEntivity>();
								// Questions without options were skipped at the top of the loop,
								// so every question reaching here is added to qTionList.
								if (jsonOptions.length() > 0) {

									for (int j = 0; j < jsonOptions.length(); j++) {
										SpecialEntity = new SpecialExerciseEntivity();
										optContent = jsonOptions.getJSONObject(j)
												.getString("optContent");
										listOpt.add(optContent);
										optCt = jsonOptions.getJSONObject(j)
												.getString("optOrder");
										// Each option carries its own qstType, stored on its
										// option entity.
										XqstType = jsonOptions.getJSONObject(j)
												.getInt("qstType");
										SpecialEntity.setOptContent(optContent);
										SpecialEntity.setQstType(XqstType);
										SpecialEntity.setOptOrder(optCt);
										SpeciaList.add(SpecialEntity);
									}
									// Added only together with the question itself, so these lists
									// line up with qTionList.
									lists_type.add(qstType);
									lists_Id.add(testId);

									qTionEntity.setQstContent(qstContent);
									qTionEntity.setId(testId);
									qTionEntity.setSubjectId(subjectId);
									qTionEntity.setQstType(qstType);
									qTionEntity.setScore(score);

									qTionEntity.setPointId(pointId);
									qTionEntity.setIsAsr(isAsr);
									qTionEntity.setPointName(pointName);
									qTionEntity.setListOptions(SpeciaList);
									qTionList.add(qTionEntity);
								} else {
									ShowUtils.showMsg(this, "未加载到相关数据！");
								}

							}
							// next is still 0 here, so the first question's label, content and
							// options are shown.
							getTextColor();
							myAdapter = new my_list_exam(CopyOfActivity_Login_Exam.this);
							my_exam.setAdapter(myAdapter);
						} else {
							ShowUtils.showMsg(this, "未加载到相关数据！");
						}
					}  else {
						function.setVisibility(View.GONE);
						xianshi_title.setVisibility(View.GONE);
						downward_icon.setVisibility(View.GONE);
						tilte_title.setVisibility(View.GONE);
						ShowUtils.showMsg(this, "该试卷暂无考题");
						finish();
					}

				} else {
					// When success is false, the server's own message is shown and no questions
					// are loaded.
					ShowUtils.showMsg(this, message);
				}
			} else {
				ShowUtils.showMsg(this, "未加载到相关数据！");
			}

		} catch (JSONException e) {
			ShowUtils.showMsg(this, "数据加载异常,请稍后再试！");
			e.printStackTrace();
		}
	}

	/**
	 * Every call reads the outer qTionList.get(next), so rows always reflect the outer next; the
	 * activity builds a new instance whenever next changes.
	 */
	class my_list_exam extends BaseAdapter {
		Context context;
		/**
		 * Keeps the last count; when the lookup throws, for example with an empty qTionList, the
		 * previous value (0 at first) is returned.
		 */
		private int size;

		public my_list_exam(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			try {
				size = qTionList.get(next).getListOptions().size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return qTionList.get(next).getListOptions().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Views are inflated only when they are new, but the shared fields are bound on every
			// call, so a recycled convertView gets its own controls filled.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.itme_exam_option, null);
			}
				// Binds the shared fields to this row's controls so the styling code below and the
				// listeners act on it.
				if (qTionList.get(next).getQstType() == 1
						|| qTionList.get(next).getQstType() == 3) {

					textTY = (CheckBox) convertView.findViewById(R.id.current_A);
					textView = (TextView) convertView.findViewById(R.id.text_A);
				}
				if (qTionList.get(next).getQstType() == 2
						|| qTionList.get(next).getQstType() == 5) {
					one = (RelativeLayout) convertView.findViewById(R.id.one);
					one.setVisibility(View.GONE);
					two = (RelativeLayout) convertView.findViewById(R.id.two);
					two.setVisibility(View.VISIBLE);
					textTY_two = (CheckBox) convertView
							.findViewById(R.id.current_Aa);
					textView_two = (TextView) convertView
							.findViewById(R.id.text_Aa);
				}
			
			// 单选题和判断题
			if (qTionList.get(next).getQstType() == 1
					|| qTionList.get(next).getQstType() == 3) {
				String content = qTionList.get(next).getListOptions()
						.get(position).getOptContent();
				Log.i("qqq", content);
				textView.setText(qTionList.get(next).getListOptions()
						.get(position).getOptContent());
				textTY.setText(qTionList.get(next).getListOptions()
						.get(position).getOptOrder());
				// Replaced on each bind; only a check, not an uncheck, moves the single selection.
				textTY.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							getItem_danColor(position);

						}

					}
				});
				// For the question whose id matches a returned entity, letters map to rows: A to
				// row 0 and D to row 3. When select has no A, every row is reset first, then B, C
				// or D may light it. With select "C", row 2 ends selected and row 0 stays reset.
				if (singleList != null && singleList.size() != 0) {
					for (int i1 = 0; i1 < singleList.size(); i1++) {
						if (qTionList.get(next).getId() == singleList.get(i1)
								.getId()) {
							String select = singleList.get(i1).getSelect();
							Log.i("aaa", singleList.get(i1).getId() + "");
							Log.i("aaa", select);
							if (select.contains("A")) {
								if (position == 0) {
									textTY.setTextColor(getResources().getColor(
											R.color.bgWhite));
									textTY.setBackgroundResource(R.drawable.yes_singleselection);
								}

							} else {
								textTY.setTextColor(getResources().getColor(
										R.color.viewColor3));
								textTY.setBackgroundResource(R.drawable.no_singleselection);
							}
							if (select.contains("B")) {
								if (position == 1) {
									textTY.setTextColor(R.color.white);
									textTY.setBackgroundResource(R.drawable.yes_singleselection);
								}

							}
							if (select.contains("C")) {
								if (position == 2) {
									textTY.setTextColor(R.color.white);
									textTY.setBackgroundResource(R.drawable.yes_singleselection);
								}

							}
							if (select.contains("D")) {
								if (position == 3) {
									textTY.setTextColor(R.color.white);
									textTY.setBackgroundResource(R.drawable.yes_singleselection);
								}

							}
						}

					}
				}
				// This reads the slot at singles, the cursor for the question being shown.
				if (lisDanResult != null && lisDanResult.size() != 0) {
					// This runs after the sheet's painting, so for the same row the saved answer
					// decides the final look. A stored "B," leaves row 1 selected and the others
					// reset.
					String string = lisDanResult.get(singles);
					if (string.contains("A")) {
						if (position == 0) {
							textTY.setTextColor(getResources().getColor(
									R.color.bgWhite));
							textTY.setBackgroundResource(R.drawable.yes_singleselection);
						}

					} else {
						textTY.setTextColor(getResources().getColor(
								R.color.viewColor3));
						textTY.setBackgroundResource(R.drawable.no_singleselection);
					}
					if (string.contains("B")) {
						if (position == 1) {
							textTY.setTextColor(getResources().getColor(
									R.color.bgWhite));
							textTY.setBackgroundResource(R.drawable.yes_singleselection);
						}

					}
					if (string.contains("C")) {
						if (position == 2) {
							textTY.setTextColor(getResources().getColor(
									R.color.bgWhite));
							textTY.setBackgroundResource(R.drawable.yes_singleselection);
						}

					}
					if (string.contains("D")) {
						if (position == 3) {
							textTY.setTextColor(getResources().getColor(
									R.color.bgWhite));
							textTY.setBackgroundResource(R.drawable.yes_singleselection);
						}

					}
				}

			}

			// 多选题和不定项题
			if (qTionList.get(next).getQstType() == 2
					|| qTionList.get(next).getQstType() == 5) {
					// Sets this row's texts and its toggle listener before the saved states are
					// painted.
					getColorItem(position);
					
				// Same letter-to-row painting as for single questions, using the multi checkbox
				// drawables.
				if (singleList != null && singleList.size() != 0) {
					for (int i = 0; i < singleList.size(); i++) {
						if (qTionList.get(next).getId() == singleList.get(i)
								.getId()) {
							String select = singleList.get(i).getSelect();
							Log.i("aaa", select);
							if (select.contains("A")) {
								if (position == 0) {
									textTY_two.setTextColor(getResources()
											.getColor(R.color.bgWhite));
									textTY_two
											.setBackgroundResource(R.drawable.duo_yes_singleselection);

								}

							} else {

								textTY_two.setTextColor(getResources().getColor(
										R.color.viewColor3));
								textTY_two
										.setBackgroundResource(R.drawable.duo_no_singleselection);
							}
							if (select.contains("B")) {
								if (position == 1) {
									textTY_two.setTextColor(getResources()
											.getColor(R.color.bgWhite));
									textTY_two
											.setBackgroundResource(R.drawable.duo_yes_singleselection);

								}

							}
							if (select.contains("C")) {
								if (position == 2) {
									textTY_two.setTextColor(getResources()
											.getColor(R.color.bgWhite));
									textTY_two
											.setBackgroundResource(R.drawable.duo_yes_singleselection);

								}

							}
							if (select.contains("D")) {
								if (position == 3) {
									textTY_two.setTextColor(getResources()
											.getColor(R.color.bgWhite));
									textTY_two
											.setBackgroundResource(R.drawable.duo_yes_singleselection);

								}

							}
						}

					}
				}
				if (lisDuoResult != null && lisDuoResult.size() != 0) {
					// 按已保存的答案字符串（如 "A,B,"）恢复各选项的选中状态
					String string = lisDuoResult.get(doubles);
					if (string.contains("A")) {
						if (position == 0) {
							textTY_two.setTextColor(getResources().getColor(
									R.color.bgWhite));
							textTY_two
									.setBackgroundResource(R.drawable.duo_yes_singleselection);

						}

					} else {

						textTY_two.setTextColor(getResources().getColor(
								R.color.viewColor3));
						textTY_two
								.setBackgroundResource(R.drawable.duo_no_singleselection);
					}
					if (string.contains("B")) {
						if (position == 1) {
							textTY_two.setTextColor(getResources().getColor(
									R.color.bgWhite));
							textTY_two
									.setBackgroundResource(R.drawable.duo_yes_singleselection);

						}

					}
					if (string.contains("C")) {
						if (position == 2) {
							textTY_two.setTextColor(getResources().getColor(
									R.color.bgWhite));
							textTY_two
									.setBackgroundResource(R.drawable.duo_yes_singleselection);

						}

					}
					if (string.contains("D")) {
						if (position == 3) {
							textTY_two.setTextColor(getResources().getColor(
									R.color.bgWhite));
							textTY_two
									.setBackgroundResource(R.drawable.duo_yes_singleselection);

						}

					}
				}

			}
			return convertView;

		}

	}

	/**
	 * 分享方法
	 */
	private void showShare() {
		// The SDK is set up on each share. Title, text and links come from the current question's
		// pointName and id appended to Address.SHARD.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
	
		// 标题
		oks.setTitle(qTionList.get(next).getPointName());
		// 标题链接
		oks.setTitleUrl(Address.SHARD + qTionList.get(next).getId());
		// 分享文本
		oks.setText(qTionList.get(next).getPointName() + "\n" + Address.SHARD
				+ qTionList.get(next).getId());
		// 本地图片路径
		oks.setImagePath("/sdcard/test.jpg");
		// 链接
		oks.setUrl(Address.SHARD + qTionList.get(next).getId());
		// 评论
		oks.setComment("我是测试评论文本");
		// 网站名称
		oks.setSite(Address.SHARD + qTionList.get(next).getId());
		// 网站地址
		oks.setSiteUrl(Address.SHARD + qTionList.get(next).getId());

		// 启动分享界面
		oks.show(this);
	}

	/**
	 * 判断网络
	 */
	public void isNetWork() {
		// Only shows a toast; nothing in the activity depends on its result.
		boolean flag = HttpManager.isNetworkAvailable(this);
		if (!flag) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 退出当前页面
	 */
	public void quitHint() {
		// Ends the exam screen without starting Activity_Answer, so no answers are handed on.
		finish();

	}

	/**
	 * 取消收藏
	 * 
	 * @param userId
	 * @param qstId
	 */
	private void removeCollect(int userId, int qstId) {
		// Volley runs the request off the main thread and delivers both callbacks on the main
		// thread, so they can update views directly.
		StringRequest stringRequest = new StringRequest(
				Address.getCancelCollectUrl(userId, qstId),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String message = jsonObject.getString("message");
							boolean success = jsonObject.getBoolean("success");
							if (success) {
								shouye_imageView
										.setBackgroundResource(R.drawable.one_shouchang);
								shouye_textView.setText("收藏");
								ShowUtils.showMsg(CopyOfActivity_Login_Exam.this,
										"取消成功");
								// Flips the flag at next as it is when the reply arrives.
								booleanList.set(next, false);
							} else {
								ShowUtils.showMsg(getApplicationContext(),
										message);
							}
						} catch (JSONException e) {
							ShowUtils.showMsg(CopyOfActivity_Login_Exam.this,
									"获取数据异常,请稍后再试！");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ShowUtils.showMsg(getApplicationContext(),
								"取消收藏失败,请检查网络");
					}
				});
		// Uses the shared queue built from the application context.
		VolleyUtils.getQueue(getApplicationContext()).add(stringRequest);
	}

	/**
	 * 以下实现手势滑动的方法
	 */
	GestureDetector mygesture = new GestureDetector(this);

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false here is fine, because the clickable ti_layout still claims the touch
		// sequence.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * A left swipe (start x minus end x over 120 px) goes forward, and a right swipe goes back.
	 * For e1.x=500, e2.x=300 and velocityX=-800: 200>120 and 800>200, so nextTi runs. The two
	 * distance tests have opposite signs, so at most one can hold.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
		//判断MOVE方向
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			Log.i("xiayiti", "next");
			//进入下一题
			nextTi();
            
            
        }
        // 向右滑动
        if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
        	Log.i("xiayiti", "up");
        	// The toast is shown at the first question, and upTi still runs; at next 0 it only
        	// greys the previous button.
        	if (next<=0) {
				Toast.makeText(this, "已经是第一题", Toast.LENGTH_LONG).show();
			}
        	//进入上一题
        	upTi();
        }
		// Returning false lets the touch continue to the view's own handling.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on ti_layout goes through the detector, which calls the gesture methods
		// above.
		return mygesture.onTouchEvent(event);
	}

}

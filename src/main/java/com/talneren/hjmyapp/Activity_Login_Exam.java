/*
 * Runs a practice exam screen. It reads the chosen subject and points from the launch intent,
 * fetches a question paper on a worker thread, and hands the JSON to the main thread through
 * handler, which parses it into qTionList. Answers live in two lists indexed by running counters:
 * lisDanResult by singles for question types 1 and 3, and lisDuoResult by doubles for types 2 and
 * 5. The next and previous buttons move these counters in step with next. The inner adapter draws
 * the options of qTionList.get(next), and taps wait in list_DanXuan or list_DuoXuan until a button
 * copies them into the result lists. Collect flags per question sit in booleanList, network
 * replies change them, and the answer sheet activity receives every list and can send picks back
 * through onActivityResult.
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

/**
 * One activity is the click listener for every button and also owns all exam state, so the adapter
 * and the listeners below read and write these fields directly instead of passing values around.
 */
public class Activity_Login_Exam extends BaseActivity implements View.OnClickListener {
	private RelativeLayout tilte_title;// 第一个页面的图标和文字的区域父布局
	private RelativeLayout xianshi_title;// 整个题目界面的父布局
	RelativeLayout one;// 单选按钮
	RelativeLayout two;// 多选按钮
	private WebView text_danxuan;// 题目和知识点的文字显示
	CheckBox textTY; // 单选的选项按钮
	TextView textView;// 单选的选项文字
	TextView textView_two;// 多选的选项文字
	CheckBox textTY_two;// 多选的选项按钮
	private ListView my_exam;// 考试界面中题目的选项部分
	my_list_exam myAdapter;
	private TextView current_title;
	private TextView shouye_textView;
	private TextView updatattext;
	private TextView current_ti;//当前题号下eg: 第1题
	private TextView together_ti;//总共题号下eg:(共2题)
	private ImageButton upward_icons;
	private Chronometer chron;
	/**
	 * *****************声明图片控件*******************
	 */
	
	private ImageView exam_back;
    private ImageView shouye_imageView;
	
	/**
	 * *****************声明按钮及其控件*******************
	 */
	private LinearLayout upward_icon;//上一页
	private LinearLayout collect;// *******收藏
	private LinearLayout answer_sheet;// *******答题卡
	private LinearLayout share;// *******分享
	private LinearLayout downward_icon;// *******下一页
	private LinearLayout linearLayout_one;
	private LinearLayout linearLayout_two;
	private LinearLayout function;//考试密闭时按钮的父布局

	/**
	 * Slot of the current question in lisDanResult. It equals the number of type 1 or 3 questions
	 * before position next, and only the next and previous handlers change it.
	 */
	private int singles = 0;// 控制List集合lisDanResult数据的变量
	/**
	 * Slot of the current question in lisDuoResult. It equals the number of type 2 or 5 questions
	 * before position next, kept the same way as singles.
	 */
	private int doubles = 0;// 控制集合lisDuoResult数据的变量
	/**
	 * Position in qTionList of the question on screen. The adapter, getTextColor, the collect
	 * handlers and showShare all read qTionList.get(next). It runs from 0 up to qTionList.size(),
	 * and reaching that last value sends the answers to Activity_Answer.
	 */
	private int next = 0;// *****************用来控制题目**************************
	private String danPick;
	/**
	 * Holds five flags for options A to E of the current multiple-choice question, rebuilt each
	 * time that question is shown. getColorItem reads it to decide whether a tap selects or clears
	 * an option.
	 */
	private List<Boolean> booList = new ArrayList<Boolean>();
	/**
	 * Reused to join pending multi picks into one string, each letter followed by a comma, e.g. A
	 * and C become "A,C,".
	 */
	StringBuffer sbuffer;
	/**
	 * One entry per type 1 or 3 question, in paper order. Each starts as an empty string and later
	 * holds the picked letter plus a comma, such as "B,".
	 */
	private ArrayList<String> lisDanResult = new ArrayList<String>();// 单选和判断题的作答结果
	/**
	 * One entry per type 2 or 5 question, in paper order, holding letters in tap order such as
	 * "C,A,". Readers only test it with contains, so the order of letters has no effect.
	 */
	private ArrayList<String> lisDuoResult = new ArrayList<String>();// 多选和不定项题的作答结果
	private ArrayList<String> List_PanDuan = new ArrayList<String>();
	private ArrayList<String> List_BuDingXiang = new ArrayList<String>();
	/**
	 * Request code passed to startActivityForResult for the answer sheet and checked again in
	 * onActivityResult.
	 */
	private int RESO = 10;
	private String CollectTopicUrl;//收藏URL
	private String CollectData;//收藏具体内容
	private JSONObject jsonColl;//收藏数据解析
	private String exercisesUrl;//习题URL
	private String exercisesData;//习题具体内容
	private int userId;//用户ID
	private String test_Id;// 题目类别的ID
	private int majorId;
	private String pointName;
	SharedPreferences preferences;
	private List<CheckLevelsEntiviry>listEntivity;

	/***********************************************************************
	 * ****************** 解析专项习题考的到的数据
	 ************************************************************************/
	
	private List<Boolean>booleanList;//控制收藏的集合
	private String paperTitle;
	private int qstId;
	private String qstContent;
	private int subjectId;
	private int qstType;
	private String isAsr;
	private int testId;
	private int score;
	private int pointId;
	private int testTime;
	private QuestionsEntivity qTionEntity;
	private List<SpecialExerciseEntivity> SpeciaList;
	private SpecialExerciseEntivity SpecialEntity;
	private String optContent;
	private String optCt;
	private int XqstType;
	private JSONObject jsonEntivity;
	private JSONArray jsonTopicArray;
	private JSONObject jsonTopic;
	private JSONArray jsonOptions;
	/**
	 * Pending pick for the current single-group question. getItem_danColor keeps it to at most one
	 * letter, and the navigation and answer-sheet handlers move it into lisDanResult and then
	 * clear it.
	 */
	private List<String> list_DanXuan = new ArrayList<String>();// 存取单选选中的值
	/**
	 * Pending picks for the current multi-group question. Taps add or remove letters, and
	 * navigating back to or forward onto such a question refills it from the saved string.
	 */
	private List<String> list_DuoXuan = new ArrayList<String>();// 存取多选选中的值
	/**
	 * Questions that have at least one option, in the order of the server array. It is also sent
	 * whole to Activity_Answer as a Serializable.
	 */
	private ArrayList<QuestionsEntivity>qTionList=new ArrayList<QuestionsEntivity>();//试题集合
	private List<String>listOpt=new ArrayList<String>();//选项内容的集合
	/**
	 * Ids of type 1 or 3 questions as strings. Index j here is slot j of lisDanResult, and
	 * onActivityResult relies on that to place returned picks; duoList pairs with lisDuoResult the
	 * same way.
	 */
	private ArrayList<String> danList;
	private ArrayList<String> duoList;
	/**
	 * Index in qTionList of each type 1 or 3 question, as a string, in danList order. For question
	 * types 1, 2, 3 this holds "0" and "2", and duoPositionList holds "1".
	 */
	private ArrayList<String>danPositionList;//单类型下标的集合
	private ArrayList<String>duoPositionList;//多类型下标的集合
	List<Integer> lists_type = new ArrayList<Integer>();// 题目的类型
	List<Integer> lists_Id = new ArrayList<Integer>();// 题目的ID
	/************************************************************************************/
	
	private List<SingleEntity>singleList;

	int myItme = 1;
	/**
	 * handler处理网络请求返回的数据
	 */
	Handler handler = new Handler(){
		// handler is built on the main thread with the default constructor, so it runs there and
		// may touch views. Code 0 means the paper text is ready in exercisesData, and code 1 means
		// a collect reply is ready in CollectData. The workers post 100 and 2 for a null response;
		// both fall to default, so nothing is shown for them.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getSpecialTopicData();
				break;
		      case 1:
		    	  giveCollData();
		    	  break;
			default:
				break;
			}
		};
	};
	/**
	 * 当activity被创建的时候调用此方法
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_exam);
		// Must run before initView, because initView starts the download with the ids stored here.
		getParameter();
		initView();
		// initView has already called addListener, so this call sets the same listeners a second
		// time and leaves them as they were.
		addListener();
	}

	/**
	 * Reads the launch bundle "exam_data". When it is absent every field keeps its default, so the
	 * request from initView goes out with userId 0, majorId 0 and a null test_Id.
	 */
	private void getParameter() {
		Bundle bundle = this.getIntent().getBundleExtra("exam_data");
		if(bundle!=null){
			preferences=getSharedPreferences("userId", Context.MODE_APPEND);
			// A missing "id" key gives userId 0.
			userId=preferences.getInt("id", 0);
			majorId = bundle.getInt("SubId");
			// position 1 means "text_Id" holds one id string. Any other value means it holds a
			// serialized list of levels to join.
			if(bundle.getInt("position")==1){//position为1时,text_Id是String类型
				test_Id = bundle.getString("text_Id");
				
			}else{
				// An empty level list leaves test_Id as the empty string.
				listEntivity=(List<CheckLevelsEntiviry>)bundle.getSerializable("text_Id");
				// One id per level, joined as "101,2,301," like the check in Activity_Exam: a
				// level's first point, or the level itself when it has no points.
				test_Id = "";
				for (int i = 0; i < listEntivity.size(); i++) {
					List<ExamPointEntity> samplePoint = listEntivity.get(i).getExamPointList();
					if(samplePoint.size() != 0){
						test_Id += samplePoint.get(0).getId()+",";
					}else {
				    test_Id+=listEntivity.get(i).getLevelsId()+",";
					}
					
					
				}
			}
			
		}
		
	}

	/** initView()方法初始化页面 **/
	private void initView() {
		linearLayout_one = (LinearLayout) findViewById(R.id.linearlayout_one);
		linearLayout_two = (LinearLayout) findViewById(R.id.linearLayout_two);
		my_exam = (ListView) findViewById(R.id.my_exam);
		 my_exam.setDivider(null);
		function=(LinearLayout)findViewById(R.id.function);//考试密闭
		// 切换窗体 切换显示
		xianshi_title = (RelativeLayout) findViewById(R.id.xianshi_title);
		tilte_title = (RelativeLayout) findViewById(R.id.tilte_title);
        exam_back=(ImageView)findViewById(R.id.list_menu_da);
        shouye_imageView=(ImageView)findViewById(R.id.shouye_imageView);
		chron = (Chronometer) findViewById(R.id.timer_da);
		upward_icons=(ImageButton)findViewById(R.id.upward_icons);
		danList = new ArrayList<String>();
		duoList = new ArrayList<String>();
		danPositionList=new ArrayList<String>();
		duoPositionList=new ArrayList<String>();
		// The clock starts at view setup, before any question has loaded.
		chron.start();
		current_ti = (TextView) findViewById(R.id.number_one_da);
		updatattext=(TextView)findViewById(R.id.updatattext);
		shouye_textView=(TextView)findViewById(R.id.shouye_textView);
		together_ti=(TextView)findViewById(R.id.number_one_o);
		current_title = (TextView) findViewById(R.id.name_login_current_title);
		text_danxuan = (WebView) findViewById(R.id.text_danxuan);
		collect = (LinearLayout) findViewById(R.id.shouchang_layout);
		answer_sheet = (LinearLayout) findViewById(R.id.datika_layout);
		share = (LinearLayout) findViewById(R.id.fenxiang_layout);
		upward_icon = (LinearLayout) findViewById(R.id.upward_icon_exam);
		downward_icon = (LinearLayout) findViewById(R.id.downward_icon_exam);
		
		addListener();
		//判断网络
		boolean flag=HttpManager.isNetworkAvailable(this);
		if(flag){
			// Asks for 10 questions. The reply comes back later through handler code 0.
			getExercisesData(10,userId,majorId,test_Id);
		}else{
			ShowUtils.showMsg(this, "网络不可用,请检查网络设置!");
		}
		
	}

	/** addListener()方法 添加监听 **/
	private void addListener() {
		exam_back.setOnClickListener(this);//返回按钮
		collect.setOnClickListener(this);// *****收藏作业区
		answer_sheet.setOnClickListener(this);// *****答题卡
		share.setOnClickListener(this);// ****分享
		upward_icon.setOnClickListener(this);// *****上一页
		downward_icon.setOnClickListener(this);
	}

	/** 当点击控件时调用此方法 **/
	@Override
	public void onClick(View v) {
		// Previous and next share one save rule: the pending picks go into the slots that singles
		// and doubles point at before those counters move, so each answer lands in the slot of the
		// question being left.
		switch (v.getId()) {
			case R.id.list_menu_da:
				quitHint();//点击返回关闭页面
				break;
		case R.id.upward_icon_exam:// *******向上翻的图标
		     // Without a network, a previous tap makes the next button unclickable. The next
		     // handler does the same for itself.
		     boolean flag=HttpManager.isNetworkAvailable(this );
			if(!flag){
				downward_icon.setClickable(false);
			}else{
			// 网络恢复后下一题按钮重新可用
			downward_icon.setClickable(true);
			// Both pending lists are saved into their current slots before next moves.
			if (qTionList.size()!=0) {
				if (this.list_DanXuan.size() != 0) {
					danPick = this.list_DanXuan.get(0);
					lisDanResult.set(singles, danPick + ",");
					// 清空存取数据集合
					this.list_DanXuan.clear();
				}
				// 保存选中的多选项
				if (this.list_DuoXuan.size() != 0&&list_DuoXuan!=null) {
					 sbuffer = new StringBuffer();
					for (int i = 0; i < this.list_DuoXuan.size(); i++) {
						sbuffer.append(this.list_DuoXuan.get(i) + ",");
					}
					lisDuoResult.set(doubles, sbuffer.toString());
					
					// 清空存取数据集合
					list_DuoXuan.clear();
				}
				// On the first question nothing moves. The button gets its inactive look, and the
				// saves above are kept.
				if (next==0) {
					upward_icons.setBackgroundResource(R.drawable.upquestiondata);
					updatattext.setTextColor(getResources().getColor (R.color.color_textcolor));
					break;
				}
				
				// booList is emptied so it can be rebuilt for the question being returned to.
				booList.clear();
				next--;
				// booleanList has one flag per qTionList entry, so the same index gives the
				// collect state of the question now shown.
				if(booleanList.get(next))
				{
					//将已收藏的效果显示出来
					shouye_textView.setText("取消收藏");
					shouye_imageView.setBackgroundResource(R.drawable.yicollect);
				}else{
					//为收藏的效果显示
					shouye_textView.setText("收藏");
					shouye_imageView.setBackgroundResource(R.drawable.one_shouchang);
				}
				// Steps the result index back only when the question being returned to uses that
				// list. This keeps singles and doubles aligned with the slot of the question now
				// shown.
				if (qTionList.get(next).getQstType() == 1||qTionList.get(next).getQstType() == 3) {
                   //将singles返回，用来返回之前的状态
					singles--;
				}
				// Example: with types 1, 2, 1 and next at 2, doubles is 1. Stepping back to index
				// 1 makes doubles 0, and a saved "A,C," yields booList true, false, true, false,
				// false and list_DuoXuan A and C. Refilling list_DuoXuan means leaving again
				// stores the same letters even without a new tap.
				if (qTionList.get(next).getQstType() == 2||qTionList.get(next).getQstType() == 5) {
					doubles--;
					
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
					if (string.contains("E")) {
						list_DuoXuan.add("E");
						booList.add(true);
					} else {
						booList.add(false);
					}
				}
               // next is 0 or more here, because the next == 0 case stopped above.
               if (next<qTionList.size()&&next>=0) {
				//显示点击上一页是题面
				 text_danxuan.loadDataWithBaseURL(null, qTionList.get(next)
							.getQstContent(), "text/html", "utf-8", null);
				 // A fresh adapter makes the list redraw every row, since rows read next, singles
				 // and doubles only when drawn.
				 myAdapter = new my_list_exam(Activity_Login_Exam.this);
					my_exam.setAdapter(myAdapter);
			 	if (next > 0) {
			 		upward_icons.setBackgroundResource(R.drawable.chooseupquestiondata);
					updatattext.setTextColor(getResources().getColor (R.color.lanse));
					current_ti.setText("第"+(next+1)+"题");
				} else if (next==0) {
					upward_icons.setBackgroundResource(R.drawable.upquestiondata);
					updatattext.setTextColor(getResources().getColor (R.color.color_textcolor));
					current_ti.setText("第"+(next+1)+"题");
				}
				// getTextColor reloads the WebView with the type label in front, replacing the
				// plain text loaded just above.
				getTextColor();
               }
			}
			}
			break;
		case R.id.shouchang_layout:// *****收藏*****
			
			// The label text is the collect state: the collect text sends a collect request, the
			// cancel text sends a cancel request, and any other text does nothing.
			if (qTionList.size()!=0) {
				 qstId=qTionList.get(next).getId();
				if (shouye_textView.getText().toString().equals("收藏")) {
					getCollectTopic(userId,qstId,subjectId);
				}else if (shouye_textView.getText().toString().equals("取消收藏")) {//已收藏时点击取消收藏
					removeCollect(userId,qstId);
				}
			}
			
			break;
		case R.id.datika_layout:// 答题卡
			// 试题未加载(或加载失败)时没有答题卡
			if (qTionList.size()==0) {
				break;
			}
			Intent intent_datika = new Intent(Activity_Login_Exam.this,Activity_Answer.class);
			// 跳转界面的绑定值
			Bundle bundle_answer = new Bundle();
			bundle_answer.putString("title", paperTitle);// 试卷名称
			bundle_answer.putInt("majorId", majorId);
			bundle_answer.putInt("time", testTime);
			bundle_answer.putInt("Id", userId);
			bundle_answer.putInt("isPontion", next);
			bundle_answer.putInt("zong", qTionList.size());// 总共的题目
			
			// The pending pick of the current question is saved first so the sheet gets the latest
			// answers. Only the list that matches the question's type is saved.
			if (qTionList.get(next).getQstType() == 1||qTionList.get(next).getQstType() == 3) {
			
				if (this.list_DanXuan != null && this.list_DanXuan.size() != 0) {
					danPick = this.list_DanXuan.get(0);
					// 保存选中的选项
					lisDanResult.set(singles, danPick + ",");
					// 清空存取数据集合
					this.list_DanXuan.clear();
				} else {
					if(lisDanResult.get(singles).equals("")){
						lisDanResult.set(singles, "");
					}
					
				}
			}
			if (qTionList.get(next).getQstType() == 2||qTionList.get(next).getQstType() == 5) {
			// 保存选中的多选项
			if(this.list_DuoXuan != null && this.list_DuoXuan.size() != 0) {
					sbuffer = new StringBuffer();
				for (int i = 0; i < this.list_DuoXuan.size(); i++) {
					sbuffer.append( this.list_DuoXuan.get(i) + ",");
				}
					lisDuoResult.set(doubles,sbuffer.toString());
				
				// 清空存取数据集合
				list_DuoXuan.clear();
				
			} else {
				if(lisDuoResult.get(doubles).equals("")){
					lisDuoResult.set(doubles, "");
				}
			}
		}
			// 参数的列表值
			bundle_answer.putStringArrayList("danPosition", danPositionList);
			bundle_answer.putStringArrayList("duoPosition", duoPositionList);
			bundle_answer.putStringArrayList("Dan", lisDanResult);
			bundle_answer.putStringArrayList("Duo", lisDuoResult);
			bundle_answer.putStringArrayList("danList", danList);
			bundle_answer.putStringArrayList("duoList", duoList);
			// 判断题
			bundle_answer.putStringArrayList("PanDan", List_PanDuan);
			// 不定项题
			bundle_answer.putStringArrayList("BuDingXiang", List_BuDingXiang);
			bundle_answer.putSerializable("Entivity", qTionList);
			intent_datika.putExtra("data", bundle_answer);

			 // Answers changed on the sheet come back only through onActivityResult with request
			 // code RESO.
			 startActivityForResult(intent_datika, RESO);

			break;
		case R.id.fenxiang_layout:// 分享

			// Sharing needs a network and a loaded question. Without questions the tap does
			// nothing.
			if (!HttpManager.isNetworkAvailable(Activity_Login_Exam.this)) {
				Toast.makeText(Activity_Login_Exam.this, "网络不可用,请检测网络设置！",
						Toast.LENGTH_SHORT).show();
				break;
			}else if (qTionList.size()!=0) {
				showShare();
			}
		
			break;
		// Next question. It saves the current pick, moves singles or doubles past the current
		// question by its type, and then advances next.
		case R.id.downward_icon_exam:// 向下翻的图标
		   
       boolean flag1=HttpManager.isNetworkAvailable(this);
	     if(!flag1){
		   downward_icon.setClickable(false);
		   }else{
			   if (qTionList.size()!=0) {
				// A question of any other type matches none of these branches, so singles and
				// doubles stay where they are for it. When next already equals the list size,
				// get(next) throws, the catch only prints it, and next++ still runs.
				try {
					if (this.qTionList.get(next).getQstType() == 1) {
						if (this.list_DanXuan != null && this.list_DanXuan.size() != 0) {
							danPick = this.list_DanXuan.get(0);
							// 保存选中的选项
							lisDanResult.set(singles, danPick + ",");
							// 清空存取数据集合
							this.list_DanXuan.clear();
						} else {
							if(lisDanResult.get(singles).equals("")){
								lisDanResult.set(singles, "");
							}
							
						}
						// singles advances only after the type 1 question has stored its value into
						// its own slot.
						singles++;
					}
					// The flags this branch adds to booList are dropped by the clear after next++,
					// before the next question is drawn.
					if (qTionList.get(next).getQstType() == 2) {
						// 保存选中的多选项
						if(this.list_DuoXuan != null && this.list_DuoXuan.size() != 0) {
								sbuffer = new StringBuffer();
							for (int i = 0; i < this.list_DuoXuan.size(); i++) {
								sbuffer.append( this.list_DuoXuan.get(i)+ ",");
							}
							lisDuoResult.set(doubles,sbuffer.toString());
							// 清空存取数据集合
							list_DuoXuan.clear();
						} else {
							if(lisDuoResult.get(doubles).equals("")){
								lisDuoResult.set(doubles, "");
							}
						}
						String string = lisDuoResult.get(doubles);
						Log.e("hello", "取出来的string = " + string);
							if (string.contains("A")) {
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							} else {
								booList.add(false);
							}
							if (string.contains("B")) {

								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							} else {
								booList.add(false);
							}
							if (string.contains("C")) {

								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							} else {
								booList.add(false);
							}
							if (string.contains("D")) {
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);

								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							} else {
								booList.add(false);
							}
						// doubles moves past this question's slot only after the slot has been
						// written.
						doubles++;
					}
					// Type 3 uses the same single-group slot rules as type 1.
					if (qTionList.get(next).getQstType() == 3) {
						if (this.list_DanXuan != null && this.list_DanXuan.size() != 0) {
							danPick = this.list_DanXuan.get(0);

							// 保存选中的选项
							lisDanResult.set(singles, danPick + ",");
							// 清空存取数据集合
							this.list_DanXuan.clear();
						} else {
							if(lisDanResult.get(singles).equals("")){
								lisDanResult.set(singles, "");
							}
						}
						singles++;
					}

				    // Type 5 uses the same multi-group slot rules as type 2.
				    if (qTionList.get(next).getQstType() == 5) {
						// 保存选中的多选项
						if(this.list_DuoXuan != null && this.list_DuoXuan.size() != 0) {
								sbuffer = new StringBuffer();
							for (int i = 0; i < this.list_DuoXuan.size(); i++) {
								sbuffer.append( this.list_DuoXuan.get(i)+ ",");
							}
							lisDuoResult.set(doubles,sbuffer.toString());
							// 清空存取数据集合
							list_DuoXuan.clear();
						} else {
							if(lisDuoResult.get(doubles).equals("")){
								lisDuoResult.set(doubles, "");
							}
						}
						String string = lisDuoResult.get(doubles);
						Log.e("hello", "取出来的string = " + string);
							if (string.contains("A")) {
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							} else {
								booList.add(false);
							}
							if (string.contains("B")) {

								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							} else {
								booList.add(false);
							}
							if (string.contains("C")) {

								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							} else {
								booList.add(false);
							}
							if (string.contains("D")) {
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(R.color.bgWhite);
								booList.add(true);
							} else {
								booList.add(false);
							}
						doubles++;
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
				
				next++;
				// After the last question this screen is finishing, so a quick second tap can push
				// next one past the end. It is clamped back to the size and nothing else happens.
				if (next>qTionList.size()) {
					ShowUtils.showMsg(this, "你点击的太快了！");
					next=qTionList.size();
					break;
				}
				// booList is cleared so the branch below can rebuild it for the question now
				// shown.
				booList.clear();
				// Moving past the last question sends every list to Activity_Answer and closes
				// this screen. Activity_Answer is started without a request code, so no result
				// comes back here.
				if (next == qTionList.size()) {
					
					Intent intent = new Intent(this,Activity_Answer.class);
					// 跳转界面的绑定值
					Bundle bundle_all = new Bundle();
					bundle_all.putString("title", paperTitle);// 试卷名称
					bundle_all.putInt("majorId", majorId);
					bundle_all.putInt("time", testTime);
					bundle_all.putInt("Id", userId);
					// 参数的列表值
					bundle_all.putStringArrayList("danPosition", danPositionList);
					bundle_all.putStringArrayList("duoPosition", duoPositionList);
					bundle_all.putStringArrayList("Dan", lisDanResult);
					bundle_all.putStringArrayList("Duo", lisDuoResult);
					// 判断题
					bundle_all.putStringArrayList("PanDan", List_PanDuan);
					// 不定项题
					bundle_all.putStringArrayList("BuDingXiang",
							List_BuDingXiang);
					bundle_all.putStringArrayList("danList", danList);
					bundle_all.putStringArrayList("duoList", duoList);
					bundle_all.putSerializable("Entivity", qTionList);
					intent.putExtra("data", bundle_all);
					startActivity(intent);
					finish();
					break;
				} else {
					// Restores the collected or not-collected look of the new question from its
					// booleanList flag.
					if(booleanList.get(next))
					{
						//将已收藏的效果显示出来
						shouye_textView.setText("取消收藏");
						shouye_imageView.setBackgroundResource(R.drawable.yicollect);
					}else{
						//为收藏的效果显示
						shouye_textView.setText("收藏");
						shouye_imageView.setBackgroundResource(R.drawable.one_shouchang);
					}
				if (next < this.qTionList.size()&&next>=0) {
					// A multi or indefinite question gets its saved picks back.
					if (qTionList.get(next).getQstType() == 2||qTionList.get(next).getQstType() == 5) {
						// Example: a saved "B,D," gives booList false, true, false, true, false
						// and list_DuoXuan B and D. doubles already points at this question,
						// because the branch above stepped it past the question just left.
						for (String letter : new String[] { "A", "B", "C", "D", "E" }) {
							booList.add(lisDuoResult.get(doubles).contains(letter));
							if (lisDuoResult.get(doubles).contains(letter)) {
								list_DuoXuan.add(letter);
							}
						}
					}
					text_danxuan.loadDataWithBaseURL(null,qTionList
							.get(next).getQstContent(), "text/html",
							"utf-8", "");
					// 继续使用适配器重新设置内容，避免由于前一个数据影响后一个数据的呈现
					myAdapter = new my_list_exam(Activity_Login_Exam.this);
					my_exam.setAdapter(myAdapter);
					// next is at least 1 here, so the previous button gets its active look.
					upward_icons.setBackgroundResource(R.drawable.chooseupquestiondata);
					updatattext.setTextColor(getResources().getColor (R.color.lanse));
					current_ti.setText("第"+(next+1)+"题");
					getTextColor();
				} 
				
			}
			}
			}

			break;
		default:
			break;
		}
	}
	
	// 从答题卡返回时，把选择的值赋到集合内
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Does nothing until questions have loaded. Otherwise the current question is redrawn
		// after every return, whatever the result code.
		if(qTionList != null&&qTionList.size()!=0){
			// Only result code 1 carries picks; any other code just leads to the redraw below.
			if (requestCode == RESO && resultCode == 1) {
				ArrayList<String> arrayList = data.getStringArrayListExtra("list");
				// position is used directly as a slot in lisDanResult or lisDuoResult, not as an
				// index in qTionList. Both extras default to 3, and a type of 3 matches neither
				// branch below.
				int position = data.getIntExtra("position", 3);
				int type = data.getIntExtra("type", 3);//判断是单选还是多选,单选为1,多选为2
				// Kept in the field: getView later reads singleList to mark picks for any question
				// whose id it contains, alongside lisDanResult and lisDuoResult.
				singleList=(List<SingleEntity>) data.getSerializableExtra("entitys");
				if (singleList!=null&&singleList.size()!=0) {
					for (int i = 0; i < singleList.size(); i++) {
					int id=singleList.get(i).getId();//获取第几题
					// danList and duoList hold question ids in slot order, so each matching index
					// j or k is the slot to overwrite with the entity's select string as sent.
					for (int j = 0; j < danList.size(); j++) {//判断题目的类型，然后将对应id的select取出
						if(danList.get(j).equals(id+"")){
							lisDanResult.set(j, singleList.get(i).getSelect());
						
					      }
				       }  
					   for (int k = 0; k < duoList.size(); k++) {
						   if(duoList.get(k).equals(id+"")){
							   lisDuoResult.set(k, singleList.get(i).getSelect());
							   
						   }
					   }
					}
				}
				//判断题目类型,从页面传递单选题或者多选题的集合到本页面.
				
				if (type == 1) {
					if (arrayList.size() != 0) {
						lisDanResult.set(position, arrayList.get(0));
					
					}
				}
				if (type == 2) {
					if (arrayList.size() != 0) {
						// Example: ["A","C"] becomes "A,C,", the same form the buttons store.
						StringBuffer sbuffer2 = new StringBuffer();
						for (int r = 0; r < arrayList.size(); r++) {
							sbuffer2.append(arrayList.get(r) + ",");
						}
						lisDuoResult.set(position, sbuffer2.toString());
						
					}
				}
			}
			// A new adapter redraws the current question so the returned picks show.
			if (qTionList.get(next).getQstType() == 1||qTionList.get(next).getQstType() == 3) {
				myAdapter = new my_list_exam(getApplicationContext());
				my_exam.setAdapter(myAdapter);
			}
			if (qTionList.get(next).getQstType() == 2||qTionList.get(next).getQstType() == 5) {
				myAdapter = new my_list_exam(getApplicationContext());
				my_exam.setAdapter(myAdapter);
			}
		}
	}
	
/**
 * 
 * @param cusId 用户Id
 * @param qstId 题目Id
 * @param subjectId 课程Id
 */
	private void getCollectTopic(final int cusId , final int qstId,final int subjectId) {// 收藏题目
		// The request runs on a plain worker thread. The body is passed through the CollectData
		// field and handler code 1, so giveCollData reads it on the main thread.
		new Thread() {
			public void run() {
				// Prepares a looper for this worker thread; the messages below still go to
				// handler, which belongs to the main thread.
				Looper.prepare();
				CollectTopicUrl = Address.getTestCollectUrl(cusId,qstId,subjectId);
				CollectData = HttpManager.getStringContent(CollectTopicUrl);// 获取收藏结果
				if (CollectData != null) {
					handler.obtainMessage(1).sendToTarget();
				} else {
					handler.obtainMessage(2).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * Reloads the WebView with a type label in front of the question text for types 1, 2, 3 and 5.
	 * Other types leave the WebView as it was. With no question at next, get throws and the catch
	 * only prints it.
	 */
	public void getTextColor() {

		try {
			if (qTionList.get(next).getQstType() == 1) {
				SpannableStringBuilder builder = new SpannableStringBuilder("( 单选题 )"+ qTionList.get(next).getQstContent());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
				builder.setSpan(redSpan, 0, 7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.loadDataWithBaseURL(null, "(单选题)"+ qTionList.get(next).getQstContent(), "text/html","utf-8", "");
			}
			if (qTionList.get(next).getQstType() == 2) {
				SpannableStringBuilder builder = new SpannableStringBuilder("( 多选题 )"+ qTionList.get(next).getQstContent());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
				builder.setSpan(redSpan, 0, 7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.loadDataWithBaseURL(null, "(多选题)"+ qTionList.get(next).getQstContent(), "text/html","utf-8", "");
			}
			if (qTionList.get(next).getQstType() == 3) {
				SpannableStringBuilder builder = new SpannableStringBuilder("( 判断题 )"+ qTionList.get(next).getQstContent());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
				builder.setSpan(redSpan, 0, 7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.loadDataWithBaseURL(null, "(判断题)"+ qTionList.get(next).getQstContent(), "text/html","utf-8", "");
			}
			if (qTionList.get(next).getQstType() == 5) {
				SpannableStringBuilder builder = new SpannableStringBuilder("( 不定项题 )"+ qTionList.get(next).getQstContent());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
				builder.setSpan(redSpan, 0, 8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text_danxuan.loadDataWithBaseURL(null, "(不定向题)"+ qTionList.get(next).getQstContent(), "text/html","utf-8", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取习题文件夹下题目信息
	 * 
	 * @param num
	 * @param cusId
	 * @param subId
	 * @param pointIds
	 */
public void getExercisesData(final int num,final int cusId,final int subId,final String pointIds) {				
		// The URL is built from num, cusId, subId and pointIds. The body lands in exercisesData
		// and handler code 0 parses it on the main thread; a null body posts code 100, which
		// handler ignores.
		new Thread() {
			public void run() {
				Looper.prepare();
				exercisesUrl = Address.getExercise(num, cusId, subId, pointIds);
				Log.i("ggg", exercisesUrl);
				exercisesData = HttpManager.getStringContent(exercisesUrl);// 获取专项习题文本信息				
				if (exercisesData != null) {
					handler.obtainMessage(0).sendToTarget();
					
				} else {
					handler.obtainMessage(100).sendToTarget();
				}
			};
		}.start();
	}
    /**
     * Draws the options of qTionList.get(next). It holds no data of its own, so the activity
     * creates a new one whenever next changes. Each row uses one layout and shows either its
     * single-choice part or its multi-choice part, by question type.
     */
    class my_list_exam extends BaseAdapter {
		private int size;

		Context context;

		public my_list_exam(Context context) {

			this.context = context;
		}

		@Override
		public int getCount() {
			// With no question at next the exception is printed and size keeps its last value,
			// which starts at 0.
			try {
				size = qTionList.get(next).getListOptions().size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return qTionList.get(next).getListOptions()
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 为fatherView 赋值
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// The option widgets are looked up on every call, for a new row and for one the list
			// hands back to be reused; textTY, textTY_two and the others are shared fields, so they
			// point at the row being filled.
			if (convertView == null) {
				// Inflated with a null parent, so the row's own layout parameters come from the
				// default ListView behavior.
				convertView = getLayoutInflater().inflate(
						R.layout.itme_exam_option, null);
			}
				// 判断如果是单选类型的话显示该界面
				if (qTionList.get(next).getQstType() == 1||qTionList.get(next).getQstType() == 3) {
					textTY = (CheckBox) convertView.findViewById(R.id.current_A);
					textView = (TextView) convertView
							.findViewById(R.id.text_A);

				}
				// 判断为多选题的时候初始化多选题的空间
				if (qTionList.get(next).getQstType() == 2||qTionList.get(next).getQstType() == 5) {
					// Multi-group rows hide the part named one and show the part named two.
					one = (RelativeLayout) convertView
							.findViewById(R.id.one);
					one.setVisibility(View.GONE);
					two = (RelativeLayout) convertView
							.findViewById(R.id.two);

					two.setVisibility(View.VISIBLE);
					textTY_two = (CheckBox) convertView
							.findViewById(R.id.current_Aa);
					textView_two = (TextView) convertView
							.findViewById(R.id.text_Aa);

				}
			// 为了避免叠加问题，控制它显示首选项
			if (qTionList.get(next).getQstType() == 1||qTionList.get(next).getQstType() == 3) {
				String content=qTionList.get(next).getListOptions()
				.get(position).getOptContent();
				Log.i("qqq", content);
				textView.setText(qTionList.get(next).getListOptions()
						.get(position).getOptContent());
				textTY.setText(qTionList.get(next).getListOptions()
						.get(position).getOptOrder());

				// The listener reacts only to a check. getItem_danColor unchecks the other rows,
				// and those unchecks call back here with false and are ignored, so the two never
				// loop.
				textTY.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							getItem_danColor(position);
						}
						
					}
				});
				// Picks returned from the answer sheet, matched by question id. Letters A to D map
				// to rows 0 to 3. When A is absent the row first gets the unselected look, and a
				// later letter test can still mark it.
				if (singleList!=null&&singleList.size()!=0) {//判断是单选还是判断的显示
					for (int i = 0; i < singleList.size(); i++) {
						if (qTionList.get(next).getId() == singleList.get(i).getId()) {
							String select=singleList.get(i).getSelect();
							Log.i("aaa", singleList.get(i).getId()+"");
							Log.i("aaa", select);
							if (select.contains("A")) {
								if (position==0) {
									textTY
									.setTextColor(getResources().getColor(R.color.bgWhite));
							     textTY.setBackgroundResource(R.drawable.yes_singleselection);
								}
							}else{
								textTY
								.setTextColor(getResources().getColor(R.color.viewColor3));
						       textTY.setBackgroundResource(R.drawable.no_singleselection);
							}
							if (select.contains("B")&&position==1) {
								textTY.setTextColor(getResources().getColor(R.color.white));
							         textTY.setBackgroundResource(R.drawable.yes_singleselection);
								
							}
							if (select.contains("C")&&position==2) {
								textTY.setTextColor(getResources().getColor(R.color.white));
						         textTY.setBackgroundResource(R.drawable.yes_singleselection);
								
							}
							if (select.contains("D")&&position==3) {
								textTY.setTextColor(getResources().getColor(R.color.white));
						         textTY.setBackgroundResource(R.drawable.yes_singleselection);
								
							}
						}
					}
					
				}	
				// The saved pick in slot singles is applied after the answer-sheet picks, so it
				// can override their look.
				if (lisDanResult != null && lisDanResult.size() != 0) {

					// Example: slot "C," leaves rows 0, 1 and 3 unselected and marks row 2. The A
					// test fails for every row, and the C test passes only at position 2.
					String string = lisDanResult.get(singles);

					if (string.contains("A")) {

						if (position == 0) {
							textTY.setTextColor(getResources().getColor(
									R.color.bgWhite));
							textTY
									.setBackgroundResource(R.drawable.yes_singleselection);

						}
					} else {
						textTY
								.setTextColor(getResources().getColor(
										R.color.viewColor3));
						textTY
								.setBackgroundResource(R.drawable.no_singleselection);
					}
					if (string.contains("B")) {

						if (position == 1) {
							textTY.setTextColor(getResources().getColor(
									R.color.bgWhite));
							textTY
									.setBackgroundResource(R.drawable.yes_singleselection);
						}

					}
					if (string.contains("C")) {

						if (position == 2) {
							textTY.setTextColor(getResources().getColor(
									R.color.bgWhite));
							textTY
									.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}
					if (string.contains("D")) {

						if (position == 3) {
							textTY.setTextColor(getResources().getColor(
									R.color.bgWhite));
							textTY
									.setBackgroundResource(R.drawable.yes_singleselection);
						}
					}
				}
			}

			if (qTionList.get(next).getQstType() == 2||qTionList.get(next).getQstType() == 5) {
					// Sets the row's text and tap listener before the saved picks below restyle
					// it.
					getColorItem(position);
					
					if (singleList!=null&&singleList.size()!=0) {//判断是多选还是不定项的显示
						for (int i = 0; i < singleList.size(); i++) {
							if (qTionList.get(next).getId() == singleList.get(i).getId()) {
								String select=singleList.get(i).getSelect();
								Log.i("aaa", select);
								if (select.contains("A")) {
									if (position==0) {
										textTY_two
										.setTextColor(getResources().getColor(R.color.bgWhite));
								     textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
									}
								}else{
									textTY_two
									.setTextColor(getResources().getColor(R.color.viewColor3));
							       textTY_two.setBackgroundResource(R.drawable.duo_no_singleselection);
								}
								if (select.contains("B")&&position==1) {
									textTY_two
									.setTextColor(getResources().getColor(R.color.bgWhite));
							         textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
									
								}
								if (select.contains("C")&&position==2) {
									textTY_two
									.setTextColor(getResources().getColor(R.color.bgWhite));
									 textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
									
								}
								if (select.contains("D")&&position==3) {
									textTY_two
									.setTextColor(getResources().getColor(R.color.bgWhite));
							         textTY_two.setBackgroundResource(R.drawable.duo_yes_singleselection);
									
								}
							}
						}
						
					}
				
				// Same letter-to-row mapping as the single group, read from slot doubles.
				if (lisDuoResult != null && lisDuoResult.size() != 0) {

					String string = lisDuoResult.get(doubles);

					if (string.contains("A")) {

						if (position == 0) {

							textTY_two
									.setTextColor(getResources().getColor(
											R.color.bgWhite));
							textTY_two
									.setBackgroundResource(R.drawable.duo_yes_singleselection);
						}
					} else {
						textTY_two
								.setTextColor(getResources().getColor(
										R.color.viewColor3));
						textTY_two
								.setBackgroundResource(R.drawable.duo_no_singleselection);

					}
					if (string.contains("B")) {

						if (position == 1) {

							textTY_two
									.setTextColor(getResources().getColor(
											R.color.bgWhite));
							textTY_two
									.setBackgroundResource(R.drawable.duo_yes_singleselection);
						}

					}
					if (string.contains("C")) {

						if (position == 2) {
							textTY_two
									.setTextColor(getResources().getColor(
											R.color.bgWhite));
							textTY_two
									.setBackgroundResource(R.drawable.duo_yes_singleselection);
						}
					}
					if (string.contains("D")) {

						if (position == 3) {

							textTY_two
									.setTextColor(getResources().getColor(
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
	 * ***********************************************************************
	 * *********************** 单选项被点击时刷新选中状态
	 * 
	 * @param position
	 ***********************************************************************/

	protected void getItem_danColor(int position) {
		// Restyles the rows now laid out so that only row position looks checked and is checked,
		// and makes its option letter the only pending single pick. Rows that are not laid out
		// return null from getChildAt and are skipped; they get their look from getView when
		// drawn. textTY is left pointing at the last row visited.
		for (int i = 0; i < qTionList.get(next)
				.getListOptions().size(); i++) {
			if (i != position) {
				View view = my_exam.getChildAt(i);
				if(view!=null){
					textTY = (CheckBox) my_exam.getChildAt(i)
					.findViewById(R.id.current_A);
					textTY.setBackgroundResource(R.drawable.no_singleselection);
					textTY.setTextColor(getResources()
							.getColor(R.color.viewColor3));
					// setChecked(false) fires that row's listener with false, which the listener
					// ignores.
					textTY.setChecked(false);
				}
				

			} else {
				View view = my_exam.getChildAt(i);
				if(view!=null){
					textTY = (CheckBox) my_exam.getChildAt(i)
					.findViewById(R.id.current_A);
					textTY.setBackgroundResource(R.drawable.yes_singleselection);
					textTY.setTextColor(getResources().getColor(
							R.color.bgWhite));
					textTY.setChecked(true);
					// Either way list_DanXuan ends up holding only this option's letter, such as
					// "B".
					if (list_DanXuan.size() != 0) {
						// 清除存取数据集合
						list_DanXuan.clear();
						list_DanXuan
								.add(qTionList.get(next)
										.getListOptions().get(position)
										.getOptOrder());
					} else {
						list_DanXuan
								.add(qTionList.get(next)
										.getListOptions().get(position)
										.getOptOrder());
					}
				}
				

			}

		}
	}
	/**
	 * Sets row position's text and a tap listener for a multi-group question. While booList holds
	 * flags, a tap toggles by the flag instead of by isChecked, so a row restored as selected is
	 * cleared by its first tap. With booList empty, as on the first question after loading, the
	 * checked state decides.
	 */
	protected void getColorItem(int position) {
		
		textView_two.setText(qTionList.get(next).getListOptions()
				.get(position).getOptContent());
		textTY_two.setText(qTionList.get(next).getListOptions().get(
				position).getOptOrder());
		// *********************************
		textTY_two
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						// The flag at position is flipped so the next tap on the same row reverses
						// this one.
						if (booList.size() != 0 && booList != null) {
							Boolean selected = booList.get(position);
							if (selected) {
								booList.set(position, false);

								textTY_two = (CheckBox) my_exam
										.getChildAt(position).findViewById(
												R.id.current_Aa);
								textTY_two
										.setBackgroundResource(R.drawable.duo_no_singleselection);
								textTY_two
										.setTextColor(getResources()
												.getColor(
														R.color.viewColor3));
								// Removes the option's letter from the pending picks, so the next
								// save leaves it out.
								for (int i = 0; i < list_DuoXuan.size(); i++) {
									if (list_DuoXuan.get(i).equals(
											qTionList
													.get(next)
													.getListOptions()
													.get(position)
													.getOptOrder())) {
										list_DuoXuan.remove(i);
									}
								}

							} else {
								booList.set(position, true);
								// 获取点击的cheekbox的下标
								textTY_two = (CheckBox) my_exam
										.getChildAt(position).findViewById(
												R.id.current_Aa);
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(getResources()
										.getColor(R.color.bgWhite));
							
								list_DuoXuan
										.add(qTionList
												.get(next)
												.getListOptions()
												.get(position)
												.getOptOrder());
							
							}
						} else {
							// On this path the box's own checked state says whether the row was
							// picked or unpicked.
							if (isChecked) {
								// 获取点击的cheekbox的下标
								textTY_two = (CheckBox) my_exam
										.getChildAt(position).findViewById(
												R.id.current_Aa);
								textTY_two
										.setBackgroundResource(R.drawable.duo_yes_singleselection);
								textTY_two.setTextColor(getResources()
										.getColor(R.color.bgWhite));
							
								list_DuoXuan
										.add(qTionList
												.get(next)
												.getListOptions()
												.get(position)
												.getOptOrder());
						
							} else {
								// positionText and positionKey are both the decimal text of position, so
								// this branch always runs and clears the tapped row.
								String positionText = String.valueOf(position);
								String positionKey = position + "";
								if (positionText.contains(positionKey)) {
									int row = Integer.valueOf(positionKey);
									textTY_two = (CheckBox) my_exam
											.getChildAt(row)
											.findViewById(R.id.current_Aa);
									textTY_two
											.setBackgroundResource(R.drawable.duo_no_singleselection);
									textTY_two
											.setTextColor(getResources()
													.getColor(
															R.color.viewColor3));
								}
								// 循环取出集合存储的值
								for (int i = 0; i < list_DuoXuan.size(); i++) {
									if (list_DuoXuan
											.get(i)
											.equals(qTionList
													.get(next)
													.getListOptions().get(
															position)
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
	 * giveCollData()收藏结果数据解析
	 */
	protected void giveCollData() {
		// Parses CollectData from getCollectTopic. On success the label flips to the cancel text
		// and booleanList marks the question at the current value of next. A JSON error is only
		// printed and leaves the label unchanged.
		try {
			jsonColl = new JSONObject(CollectData);
			
			if (jsonColl!= null) {
				// A missing "success" key throws JSONException, which ends up in the catch below.
				boolean success = jsonColl.getBoolean("success");
				if (success) {
					ShowUtils.showMsg(this, "收藏成功");
					shouye_textView.setText("取消收藏");
					shouye_imageView.setBackgroundResource(R.drawable.yicollect);
					booleanList.set(next, true);
                     
				} else {
					ShowUtils.showMsg(this, "收藏失败");
				}
			} else {
				ShowUtils.showMsg(this, "网络连接失败");
			}

		} catch (JSONException e1) {

			e1.printStackTrace();
		}
	
	}
/**
 * ********************************************************************************************
 *   getSpecialTopicData() 方法解析专项题目
 *   ********************************************************************************************
 */

	protected void getSpecialTopicData() {
		// Turns exercisesData into qTionList and the per-question bookkeeping lists, and must
		// finish before the buttons do anything, since each handler checks qTionList first. Each
		// question kept adds one entry to qTionList and booleanList, and one slot to either the
		// single-group lists or the multi-group lists, by type.
		current_title = (TextView) findViewById(R.id.name_login_current_title);
		

		try {
			
			jsonTopic = new JSONObject(exercisesData);
			if (jsonTopic != null) {
				boolean success = jsonTopic.getBoolean("success");
				String message = jsonTopic.getString("message");
				// 判断从网络端取出的数据success的状态
				if (success) {
					jsonEntivity = jsonTopic.getJSONObject("entity");
				
					// The test is a text search over the whole entity. A paper without
					// "queryQuestionList" hides the question area and closes the screen.
					if (!(jsonEntivity.toString().contains("queryQuestionList"))) {
						function.setVisibility(View.GONE);
						xianshi_title.setVisibility(View.GONE);
						downward_icon.setVisibility(View.GONE);
						tilte_title.setVisibility(View.GONE);
						ShowUtils.showMsg(this, "该试卷暂无考题");
						finish();
					} else {
						jsonTopicArray = jsonEntivity
								.getJSONArray("queryQuestionList");
						// Replaced on each parse, so collect flags start fresh and line up with
						// qTionList from index 0.
						booleanList=new ArrayList<Boolean>();
						
						paperTitle=jsonEntivity.getString("paperTitle");
						current_title.setText(paperTitle);
						testTime=jsonEntivity.getInt("testTime");
						if (jsonTopicArray.length()>0) {//判断是否获取到数据
						// The number labels start at next + 1, which is 1 on a first load.
						current_ti.setText("第"+(next+1)+"题");
						together_ti.setText("(共"+jsonTopicArray.length()+"题)");
						
                       //提取数据
							for (int i = 0; i < jsonTopicArray.length(); i++) {
								// 没有选项的题不显示, 也不占答案位置, 否则singles/doubles和收藏标记会错位
								if (jsonTopicArray.getJSONObject(i).getJSONArray("options").length() == 0) continue;
								qTionEntity=new QuestionsEntivity();
								testId = jsonTopicArray.getJSONObject(i).getInt("id");
								qstType = jsonTopicArray.getJSONObject(i).getInt("qstType");
								
								//获取该题的类型item为单类型
								if (qstType==1||qstType==3) {
									// qTionList.size() here is the index this question will get,
									// because the question is added at the end of this loop pass.
									// A question of any other type gets no result slot but is
									// still added to qTionList.
									lisDanResult.add("");
									
									danList.add(testId+"");
									danPositionList.add(qTionList.size()+"");
								}
								// Multi-group bookkeeping, kept in the same order as lisDuoResult.
								if (qstType==2||qstType==5) {
									lisDuoResult.add("");
									duoList.add(testId+"");
									duoPositionList.add(qTionList.size()+"");
								}
								qstContent = jsonTopicArray.getJSONObject(i).getString("qstContent");
								 Log.i("aaa", qstContent);
								pointId = jsonTopicArray.getJSONObject(i).getInt("pointId");
								
								subjectId=jsonTopicArray.getJSONObject(i).getInt("subjectId");
							    pointName = jsonTopicArray.getJSONObject(i).getString(
										"pointName");
							    isAsr = jsonTopicArray.getJSONObject(i).getString(
										"isAsr");
							    score = jsonTopicArray.getJSONObject(i).getInt(
										"score");
							    // A question counts as collected when its JSON text contains
							    // "favoritesId". booleanList gets one entry per question shown, in
							    // the order of qTionList.
							    if(!(jsonTopicArray.get(i).toString().contains("favoritesId"))){
							    	booleanList.add(false);
							    }else{
							    	booleanList.add(true);
							    }
							    
								// 解析options
								jsonOptions = jsonTopicArray.getJSONObject(i)
										.getJSONArray("options");
								// 创建对象
								SpeciaList = new ArrayList<SpecialExerciseEntivity>();
								if (jsonOptions.length()>0) {//判断该题是否有选项
								// SpeciaList is created fresh for each question above, so
								// questions never share an option list.
								for (int j = 0; j < jsonOptions.length(); j++) {
									SpecialEntity = new SpecialExerciseEntivity();// 创建对象
									optContent = jsonOptions.getJSONObject(j)
											.getString("optContent");
									// listOpt collects the text of every option of every question,
									// across the whole paper.
									listOpt.add(optContent);
									optCt = jsonOptions.getJSONObject(j)
											.getString("optOrder");
									XqstType = jsonOptions.getJSONObject(j)
											.getInt("qstType");
									// 将数据绑定到相应的字段上
									SpecialEntity.setOptContent(optContent);
									SpecialEntity.setQstType(XqstType);
									SpecialEntity.setOptOrder(optCt);
                                    //将创建好的属性对象赋值给集合对象
									SpeciaList.add(SpecialEntity);
								}
								
								lists_type.add(qstType);
								lists_Id.add(testId);
								qTionEntity.setQstContent(qstContent);
								qTionEntity.setId(testId);
								qTionEntity.setSubjectId(subjectId);//课程ID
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


						// getTextColor loads the first question with its type label, and the new
						// adapter then draws its options.
						getTextColor();
						myAdapter = new my_list_exam(this);
						my_exam.setAdapter(myAdapter);
					} else {
						ShowUtils.showMsg(this, "未加载到相关数据！");
					}
					}
				} else {
					ShowUtils.showMsg(this, message);
				}

			} else {
				ShowUtils.showMsg(this, "未加载到相关数据！");
			}
		} catch (JSONException e) {
			// Questions parsed before the error stay in qTionList, together with their slots.
			ShowUtils.showMsg(this, "数据加载异常,请稍后再试！");
			e.printStackTrace();
		}
		
	}
	/**
	 * ***********************************
	 *   分享方法
	 *	 ***********************************
	 */
	private void showShare() {
		// Builds a share sheet for the question at next. The title uses its point name, the links
		// are Address.SHARD followed by the question id, and the text ends with Address.SHARD
		// followed by the testId field. The caller checks the network first.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题
		oks.setTitle(qTionList.get(next).getPointName());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(Address.SHARD + qTionList.get(next).getId());
		// text是分享文本
		oks.setText(qTionList.get(next).getPointName() + "\n"
				+ "" + Address.SHARD + testId + "");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");
		// url
		oks.setUrl(Address.SHARD + qTionList.get(next).getId());
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(Address.SHARD + qTionList.get(next).getId());
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(Address.SHARD + qTionList.get(next).getId());

		// 启动分享GUI
		oks.show(this);
	}
	
	/**
	 * Only warns with a toast; it returns nothing and changes no state.
	 */
	public void isNetWork() {
		boolean flag=HttpManager.isNetworkAvailable(Activity_Login_Exam.this);
		if (!flag) {
			
			Toast.makeText(Activity_Login_Exam.this, "网络不可用,请检测网络设置！",
					Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 *    ********************************************
	 *    quitHint()关闭页面实现考试的返回操作
	 *    ********************************************
	 *    
	 */
	public void quitHint() {

       // Closes the screen without sending anything to Activity_Answer.
       finish();
	}
	/**
	 * 取消收藏
	 */

	private void removeCollect(int userId,int qstId) {
		// Cancels the collect mark with a Volley GET request added to the queue from VolleyUtils.
		// Volley calls both listeners on the main thread, so they can change views directly.
		StringRequest request=new StringRequest(Address.getCancelCollectUrl(userId, qstId), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object=new JSONObject(response);
					String message=object.getString("message");
					// On success the flag at next is cleared, so navigating back to this question
					// shows the collect label again.
					boolean flag=object.getBoolean("success");
					if (flag) {
						shouye_imageView.setBackgroundResource(R.drawable.one_shouchang);
						shouye_textView.setText("收藏");
						ShowUtils.showMsg(Activity_Login_Exam.this, "取消成功");
						booleanList.set(next, false);
					}else{
					
						ShowUtils.showMsg(Activity_Login_Exam.this.getApplicationContext(), message);
					}
				} catch (JSONException e) {
					ShowUtils.showMsg(Activity_Login_Exam.this, "获取数据异常,请稍后再试！");
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error only a message is shown; the label and booleanList stay as
				// they were.
				ShowUtils.showMsg(Activity_Login_Exam.this.getApplicationContext(), "取消收藏失败,请检查网络");
			}
		});
		VolleyUtils.getQueue(Activity_Login_Exam.this.getApplicationContext()).add(request);
		
	}
}

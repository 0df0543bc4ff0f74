package com.talneren.hjmyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.TestHost;
import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SingleEntity;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 19-22: the exam page, practice, review and the practice records, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
	private static final int USER = 2;

	@BeforeClass
	public static void server() {
		server.CourseServer.start();
	}

	private final Context ctx = RuntimeEnvironment.getApplication();
	private Activity_Tabs tabs;

	// ---------------------------------------------------------------- jobs

	@Test
	public void job19_sideMenuChoosesSubjectAndShowsItsLevels() {
		View root = examPage();
		tabs.findViewById(R.id.list_menu).performClick();
		View menu = root.findViewById(R.id.sliding_ListView);
		assertTrue(menu.isShown());
		ExpandableListAdapter levels = chooseSubject(root, 0);
		assertEquals("会计", text(root, R.id.occupational_name));
		assertEquals(1, ctx.getSharedPreferences("subjectId", 0).getInt("subjectId", 0));
		assertEquals("会计", ctx.getSharedPreferences("subName", 0).getString("subName", ""));
		assertTrue(!menu.isShown());
		assertEquals("会计基础", levels.getGroup(0));
		assertEquals("会计要素", levels.getChild(0, 0));
		assertEquals(3, levels.getGroupCount());
	}

	@Test
	public void job20_practiseAPointAnswerSheetAndEndOfPaperKeepsIt() {
		CopyOfActivity_Login_Exam paper = practiseThePointOfFirstLevel();
		ListView options = (ListView) paper.findViewById(R.id.my_exam);
		assertEquals("会计要素", text(paper.getWindow().getDecorView(), R.id.name_login_current_title));
		pick(options, 0, R.id.current_A); // 第1题 单选 答A (对)

		// 答题卡: 点第1张单选卡, 带着结果码1回到试卷
		paper.findViewById(R.id.datika_layout).performClick();
		ShadowActivity.IntentForResult sheetIntent = shadowOf(paper).getNextStartedActivityForResult();
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, so startNext waits for the next one
		ActivityController<Activity_Answer> c = Robolectric.buildActivity(Activity_Answer.class, sheetIntent.intent);
		shadowOf(c.get()).setCallingActivity(paper.getComponentName());
		Activity_Answer sheet = c.setup().get();
		assertEquals(View.GONE, sheet.findViewById(R.id.btn_examination).getVisibility());
		GridView dan = (GridView) sheet.findViewById(R.id.griviewDatat);
		dan.performItemClick(null, 0, 0);
		Intent result = shadowOf(sheet).getResultIntent();
		assertEquals(1, shadowOf(sheet).getResultCode());
		assertEquals(Arrays.asList("A"), result.getStringArrayListExtra("list"));
		assertEquals(1, result.getIntExtra("type", 0));
		assertEquals(0, result.getIntExtra("position", -1));
		shadowOf(paper).receiveResult(sheetIntent.intent, 1, result);

		next(paper);
		TestHost.until(() -> options.getChildCount() == 4);
		pick(options, 0, R.id.current_Aa); // 第2题 多选 只答A (错, 应为AC)
		next(paper);
		next(paper); // 第3题 判断 不答 -> 最后一题之后进入答题卡
		assertTrue(paper.isFinishing());
		Activity_Answer last = startNext(Activity_Answer.class);
		last.findViewById(R.id.btn_examination).performClick();
		Activity_Check_Report report = startNext(Activity_Check_Report.class);
		TestHost.until(() -> "/3".equals(text(report.getWindow().getDecorView(), R.id.alldata)));
		assertEquals("1", text(report.getWindow().getDecorView(), R.id.suretext));
		assertEquals("考试结果", text(report.getWindow().getDecorView(), R.id.title_name));
	}

	@Test
	public void multiAnswerKeepsItsPicksAfterGoingBackAndForward() {
		CopyOfActivity_Login_Exam paper = practiseThePointOfFirstLevel();
		ListView options = (ListView) paper.findViewById(R.id.my_exam);
		next(paper);
		pick(options, 0, R.id.current_Aa); // 第2题 多选 A
		paper.findViewById(R.id.upward_icon_exam).performClick();
		next(paper);
		pick(options, 1, R.id.current_Aa); // 回来再加 B
		next(paper);
		next(paper);
		Activity_Answer sheet = startNext(Activity_Answer.class);
		assertEquals(list("A,B,"), sheet.getIntent().getBundleExtra("data").getStringArrayList("Duo"));
		sheet.findViewById(R.id.btn_examination).performClick();
		String id = startNext(Activity_Check_Report.class).getIntent().getStringExtra("id");
		assertTrue(TestHost.call("exam/parser?userId=" + USER + "&id=" + id).contains("\"userAnswer\":\"AB\""));
	}

	@Test
	public void job21_reviewExplanationAndReportOfAPaper() throws Exception {
		login();
		String id = keepPaper("1,2", "A,|A,");
		Activity_ZhuanXiang review = Robolectric.buildActivity(Activity_ZhuanXiang.class,
				new Intent(ctx, Activity_ZhuanXiang.class).putExtra("id", id).putExtra("subId", 1)).setup().get();
		View v = review.getWindow().getDecorView();
		TestHost.until(() -> "回答正确".equals(text(v, R.id.result)));
		assertEquals("A", text(v, R.id.right_jieguo));
		review.findViewById(R.id.downward_icon).performClick();
		assertEquals("回答错误", text(v, R.id.result));
		assertEquals("AC", text(v, R.id.right_jieguo));
		assertEquals("A", text(v, R.id.user_daan));

		review.findViewById(R.id.parse_layout).performClick();
		Activity_ParseJilu parse = startNext(Activity_ParseJilu.class);
		assertEquals("第2题", text(parse.getWindow().getDecorView(), R.id.parse_ti_number));
		assertEquals("AC", text(parse.getWindow().getDecorView(), R.id.parse_right_jieguo));

		review.findViewById(R.id.baogao_layout).performClick();
		Activity_Check_Report report = startNext(Activity_Check_Report.class);
		View r = report.getWindow().getDecorView();
		TestHost.until(() -> "/2".equals(text(r, R.id.alldata)));
		assertEquals("查看报告", text(r, R.id.title_name));
		assertEquals("1", text(r, R.id.suretext));
		assertEquals(2, ((GridView) r.findViewById(R.id.check_prot_gridview)).getAdapter().getCount());
	}

	@Test
	public void reviewOfATrueFalseQuestionShowsThatQuestion() throws Exception {
		login();
		String id = keepPaper("1,3", "C,|B,"); // 单选答错, 判断答对
		Activity_ZhuanXiang review = Robolectric.buildActivity(Activity_ZhuanXiang.class,
				new Intent(ctx, Activity_ZhuanXiang.class).putExtra("id", id).putExtra("subId", 1)).setup().get();
		View v = review.getWindow().getDecorView();
		TestHost.until(() -> "回答错误".equals(text(v, R.id.result)));
		review.findViewById(R.id.downward_icon).performClick();
		assertEquals("(判断题)", text(v, R.id.text_type_color));
		assertEquals("B", text(v, R.id.user_daan));
		assertEquals("回答正确", text(v, R.id.result));
		assertTrue(shadowOf((WebView) v.findViewById(R.id.text_danxuan)).getLastLoadDataWithBaseURL().data.contains("所有者权益就是负债"));
	}

	@Test
	public void job22_historyFavouritesAndWrongAnswersLeadIntoReview() throws Exception {
		examPage();
		String id = keepPaper("4", "A,"); // 答错
		HttpManager.getStringContent(Address.getTestCollectUrl(USER, 9, 2));

		Activity_LianXi_LiShi history = fromPopup(R.id.lianxi_lishi_layout, Activity_LianXi_LiShi.class);
		assertEquals("练习历史", text(history.getWindow().getDecorView(), R.id.title_textView));
		Intent review = openFirst(history);
		assertEquals(id, review.getStringExtra("id"));
		assertEquals(1, review.getIntExtra("subId", 0));

		Activity_LianXi_LiShi collect = fromPopup(R.id.xiti_collect_layout, Activity_LianXi_LiShi.class);
		assertTrue(itemText(collect).startsWith("股票属于哪类证券？"));
		assertEquals("collect", openFirst(collect).getStringExtra("id"));

		Activity_LianXi_LiShi error = fromPopup(R.id.error_jilu_layout, Activity_Error_JiLu.class);
		assertTrue(itemText(error).contains("你的答案:"));
		assertEquals("error", openFirst(error).getStringExtra("id"));
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void paidLevelIsRefusedAndMixedPracticeTakesEveryFreeLevel() {
		View root = examPage();
		chooseSubject(root, 0);
		ExpandableListView levels = (ExpandableListView) root.findViewById(R.id.extend_list);
		levels.expandGroup(2); // 真题冲刺, 付费
		levels.performItemClick(null, 3, 0);
		TestHost.until(() -> "该题库需要购买后才能练习".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		root.findViewById(R.id.study_gallery).performClick();
		CopyOfActivity_Login_Exam paper = startNext(CopyOfActivity_Login_Exam.class);
		TestHost.until(() -> "(共5题)".equals(text(paper.getWindow().getDecorView(), R.id.number_one_o)));
		assertEquals("综合练习", text(paper.getWindow().getDecorView(), R.id.name_login_current_title));
	}

	@Test
	public void answerSheetMarksAnsweredCardsAndReturnsMultiAnswerAsLetters() {
		ArrayList<QuestionsEntivity> qs = new ArrayList<QuestionsEntivity>();
		Bundle data = new Bundle();
		data.putStringArrayList("Dan", list("", "B,"));
		data.putStringArrayList("danList", list("1", "3"));
		data.putStringArrayList("danPosition", list("0", "2"));
		data.putStringArrayList("Duo", list("A,C,"));
		data.putStringArrayList("duoList", list("2"));
		data.putStringArrayList("duoPosition", list("1"));
		data.putSerializable("Entivity", qs);
		ActivityController<Activity_Answer> c = Robolectric.buildActivity(Activity_Answer.class,
				new Intent(ctx, Activity_Answer.class).putExtra("data", data));
		shadowOf(c.get()).setCallingActivity(new android.content.ComponentName(ctx, CopyOfActivity_Login_Exam.class));
		Activity_Answer sheet = c.setup().get();
		GridView dan = (GridView) sheet.findViewById(R.id.griviewDatat);
		assertEquals("3", text(card(dan, 1), R.id.select_display));
		assertEquals(R.drawable.card_weixunzhong, shadowOf(card(dan, 0).findViewById(R.id.select_display)
				.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.card_xunzhong, shadowOf(card(dan, 1).findViewById(R.id.select_display)
				.getBackground()).getCreatedFromResId());
		GridView duo = (GridView) sheet.findViewById(R.id.gridview);
		assertEquals(1, duo.getAdapter().getCount());
		duo.performItemClick(null, 0, 0);
		Intent result = shadowOf(sheet).getResultIntent();
		assertEquals(Arrays.asList("A", "C"), result.getStringArrayListExtra("list"));
		assertEquals(2, result.getIntExtra("type", 0));
		@SuppressWarnings("unchecked")
		List<SingleEntity> all = (List<SingleEntity>) result.getSerializableExtra("entitys");
		assertEquals(3, all.size());
		assertEquals("A,C,", all.get(2).getSelect());
	}

	// ---------------------------------------------------------------- helpers

	private void login() {
		ctx.getSharedPreferences("userId", 0).edit().putInt("id", USER).commit();
		ctx.getSharedPreferences("userName", 0).edit().putString("userName", "李四").commit();
	}

	/** Logged in, the tabs open on the exam tab. */
	private View examPage() {
		login();
		tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		tabs.findViewById(R.id.kaos_layout).performClick();
		TestHost.until(() -> tabs.findViewById(R.id.occupational_name) != null);
		return tabs.getWindow().getDecorView();
	}

	private ExpandableListAdapter chooseSubject(View root, int position) {
		ListView subjects = (ListView) root.findViewById(R.id.sliding_ListView);
		TestHost.until(() -> subjects.getAdapter() != null);
		subjects.performItemClick(null, position, 0);
		ExpandableListView levels = (ExpandableListView) root.findViewById(R.id.extend_list);
		TestHost.until(() -> levels.getExpandableListAdapter() != null
				&& levels.getExpandableListAdapter().getGroupCount() > 0);
		return levels.getExpandableListAdapter();
	}

	/** Practises 会计要素, the first level's point, until its first question's options show. */
	private CopyOfActivity_Login_Exam practiseThePointOfFirstLevel() {
		View root = examPage();
		chooseSubject(root, 0);
		ExpandableListView levels = (ExpandableListView) root.findViewById(R.id.extend_list);
		levels.expandGroup(0);
		levels.performItemClick(null, 1, 0); // 会计要素
		CopyOfActivity_Login_Exam paper = startNext(CopyOfActivity_Login_Exam.class);
		ListView options = (ListView) paper.findViewById(R.id.my_exam);
		TestHost.until(() -> options.getAdapter() != null && options.getChildCount() == 4);
		return paper;
	}

	/** Keeps a finished paper through the app's own Address / HttpManager; returns its record id. */
	private String keepPaper(String qstIds, String answers) throws Exception {
		return new JSONObject(HttpManager.getStringContent(Address.getAddPaperUrl(USER, 1, "我的练习", qstIds, answers)))
				.getJSONObject("entity").getString("id");
	}

	private <T extends Activity> T startNext(Class<T> type) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		TestHost.until(() -> app.peekNextStartedActivity() != null);
		Intent intent = app.getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private <T extends Activity_LianXi_LiShi> T fromPopup(int entry, Class<T> type) {
		tabs.findViewById(R.id.occupational_classify).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		T list = startNext(type);
		ListView items = (ListView) list.findViewById(R.id.zhenti_mokao_listView);
		TestHost.until(() -> items.getAdapter() != null && items.getChildCount() > 0);
		return list;
	}

	private Intent openFirst(Activity_LianXi_LiShi list) {
		((ListView) list.findViewById(R.id.zhenti_mokao_listView)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Activity_ZhuanXiang.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String itemText(Activity_LianXi_LiShi list) {
		View item = ((ListView) list.findViewById(R.id.zhenti_mokao_listView)).getChildAt(0);
		return text(item, R.id.shijuan_leixing) + "|" + text(item, R.id.shijuan_time);
	}

	/** Taps the option's check box in row i of the paper's option list. */
	private static void pick(ListView options, int i, int box) {
		options.getChildAt(i).findViewById(box).performClick();
	}

	private static void next(Activity paper) {
		paper.findViewById(R.id.downward_icon_exam).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View card(AbsListView grid, int i) {
		TestHost.until(() -> grid.getChildCount() > i);
		return grid.getChildAt(i);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ArrayList<String> list(String... s) {
		return new ArrayList<String>(Arrays.asList(s));
	}

	@Test
	public void videoExplanationPlaysWhenTappedAfterLeavingAndComingBack() {
		String mp4 = "http://127.0.0.1/jiexi.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mp, s) -> (player[0] = s).setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		ActivityController<Activity_ParseJilu> c = Robolectric.buildActivity(Activity_ParseJilu.class,
				new Intent(ctx, Activity_ParseJilu.class).putExtra("webView", mp4)).setup();
		SurfaceView play = (SurfaceView) c.get().findViewById(R.id.play);
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(play).getFakeSurfaceHolder();
		h.getCallbacks().forEach(cb -> cb.surfaceCreated(h));
		c.pause().stop(); // 离开再回来: 画面销毁又重建
		h.getCallbacks().forEach(cb -> cb.surfaceDestroyed(h));
		c.restart().start().resume();
		h.getCallbacks().forEach(cb -> cb.surfaceCreated(h));
		c.get().findViewById(R.id.playsd).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
	}

	@Test
	public void drawingTheLevelsChangesNoData() {
		View root = examPage();
		ExpandableListAdapter adapter = chooseSubject(root, 0);
		int[] changes = {0};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		ExpandableListView levels = (ExpandableListView) root.findViewById(R.id.extend_list);
		levels.expandGroup(0);
		shadowOf(android.os.Looper.getMainLooper()).idle(); // 展开后重画各级标题
		assertEquals(0, changes[0]);
	}

	@Test
	public void answerSheetRestylesARecycledCardForItsNewQuestion() {
		Bundle data = new Bundle();
		data.putStringArrayList("Dan", list("", "B,"));
		data.putStringArrayList("danPosition", list("0", "1"));
		data.putStringArrayList("Duo", list("A,C,", ""));
		data.putStringArrayList("duoPosition", list("2", "3"));
		Activity_Answer sheet = Robolectric.buildActivity(Activity_Answer.class,
				new Intent(ctx, Activity_Answer.class).putExtra("data", data)).setup().get();
		GridView dan = (GridView) sheet.findViewById(R.id.griviewDatat), duo = (GridView) sheet.findViewById(R.id.gridview);
		TextView d = (TextView) dan.getAdapter().getView(1, dan.getAdapter().getView(0, null, dan), dan).findViewById(R.id.select_display);
		assertEquals(R.drawable.card_xunzhong, shadowOf(d.getBackground()).getCreatedFromResId());
		TextView m = (TextView) duo.getAdapter().getView(1, duo.getAdapter().getView(0, null, duo), duo).findViewById(R.id.select_display);
		assertEquals(R.drawable.duo_no_singleselection, shadowOf(m.getBackground()).getCreatedFromResId());
		assertEquals(ctx.getResources().getColor(R.color.orange), m.getCurrentTextColor());
	}
}

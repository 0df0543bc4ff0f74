/*
 * Drives the exam screens end to end under Robolectric against a CourseServer started once for the
 * class. It covers the side menu that picks a subject and its levels, practice papers and their
 * answer sheet, reviews of a kept paper, the history, favourite and wrong-answer lists, and
 * failure and edge cases. Helpers click a control, then startNext takes the next started Intent,
 * checks its target class and builds that activity. Login is faked by writing user id 2 to
 * preferences. Papers are kept through Address and HttpManager, so the server holds the records a
 * review opens.
 */
package com.talneren.hjmyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import server.CourseServer;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 19-22: the exam page, practice, review and the practice records, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
	/**
	 * Every request and stored preference here uses this id, so reviews and lists show user 2's
	 * server records.
	 */
	private static final int USER = 2;

	@BeforeClass
	public static void server() {
		// Started once before all tests; the failing and answer calls below are undone in finally
		// blocks, so each test starts with the normal replies.
		server.CourseServer.start();
	}

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Set by examPage; job19 and fromPopup use it, so they need examPage to have run first.
	 */
	private Activity_Tabs tabs;

	// ---------------------------------------------------------------- jobs

	@Test
	public void job19_sideMenuChoosesSubjectAndShowsItsLevels() {
		// Opening the side menu and choosing the first subject must store its id and name, close
		// the menu and load three levels.
		View root = examPage();
		tabs.findViewById(R.id.list_menu).performClick();
		View menu = root.findViewById(R.id.sliding_ListView);
		assertTrue(menu.isShown());
		ExpandableListAdapter levels = chooseSubject(root, 0);
		assertEquals("会计", text(root, R.id.occupational_name));
		// The choice is persisted: subject id 1 in the subjectId preferences and its name in
		// subName.
		assertEquals(1, ctx.getSharedPreferences("subjectId", 0).getInt("subjectId", 0));
		assertEquals("会计", ctx.getSharedPreferences("subName", 0).getString("subName", ""));
		assertTrue(!menu.isShown());
		assertEquals("会计基础", levels.getGroup(0));
		assertEquals("会计要素", levels.getChild(0, 0));
		assertEquals(3, levels.getGroupCount());
	}

	/**
	 * Answers question 1, goes through the answer sheet and back, answers question 2 in part,
	 * skips question 3 and submits; the report shows 1 correct out of 3.
	 */
	@Test
	public void job20_practiseAPointAnswerSheetAndEndOfPaperKeepsIt() {
		CopyOfActivity_Login_Exam paper = practiseThePointOfFirstLevel();
		ListView options = (ListView) paper.findViewById(R.id.my_exam);
		assertEquals("会计要素", text(paper.getWindow().getDecorView(), R.id.name_login_current_title));
		pick(options, 0, R.id.current_A); // 第1题 单选 答A (对)

		// 答题卡: 点第1张单选卡, 带着结果码1回到试卷
		paper.findViewById(R.id.datika_layout).performClick();
		// The sheet is started for a result, so its Intent comes from ShadowActivity and the sheet
		// is built by hand with the paper set as its calling activity.
		ShadowActivity.IntentForResult sheetIntent = shadowOf(paper).getNextStartedActivityForResult();
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, so startNext waits for the next one
		ActivityController<Activity_Answer> c = Robolectric.buildActivity(Activity_Answer.class, sheetIntent.intent);
		shadowOf(c.get()).setCallingActivity(paper.getComponentName());
		Activity_Answer sheet = c.setup().get();
		// The submit button is hidden while the sheet is opened from the middle of the paper.
		assertEquals(View.GONE, sheet.findViewById(R.id.btn_examination).getVisibility());
		GridView dan = (GridView) sheet.findViewById(R.id.griviewDatat);
		// Clicking single-choice card 0 must return result code 1, that card's answer as a list,
		// type 1 and position 0.
		dan.performItemClick(null, 0, 0);
		Intent result = shadowOf(sheet).getResultIntent();
		assertEquals(1, shadowOf(sheet).getResultCode());
		assertEquals(Arrays.asList("A"), result.getStringArrayListExtra("list"));
		assertEquals(1, result.getIntExtra("type", 0));
		assertEquals(0, result.getIntExtra("position", -1));
		// Hands the sheet's result to the paper as onActivityResult would receive it.
		shadowOf(paper).receiveResult(sheetIntent.intent, 1, result);

		next(paper);
		// Waits for question 2's four option rows before picking.
		TestHost.until(() -> options.getChildCount() == 4);
		pick(options, 0, R.id.current_Aa); // 第2题 多选 只答A (错, 应为AC)
		next(paper);
		next(paper); // 第3题 判断 不答 -> 最后一题之后进入答题卡
		// Next after the last question finishes the paper and opens the sheet, this time with its
		// submit button.
		assertTrue(paper.isFinishing());
		Activity_Answer last = startNext(Activity_Answer.class);
		last.findViewById(R.id.btn_examination).performClick();
		Activity_Check_Report report = startNext(Activity_Check_Report.class);
		// "/3" shows the report has loaded all three questions; suretext 1 counts the single
		// correct answer.
		TestHost.until(() -> "/3".equals(text(report.getWindow().getDecorView(), R.id.alldata)));
		assertEquals("1", text(report.getWindow().getDecorView(), R.id.suretext));
		assertEquals("考试结果", text(report.getWindow().getDecorView(), R.id.title_name));
	}

	/**
	 * A multiple-choice answer must survive leaving the question: A is picked, the paper goes back
	 * to question 1 and forward again, and B is added.
	 */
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
		// Sheet answers keep each letter followed by a comma, while the stored record joins the
		// letters as AB.
		assertEquals(list("A,B,"), sheet.getIntent().getBundleExtra("data").getStringArrayList("Duo"));
		sheet.findViewById(R.id.btn_examination).performClick();
		String id = startNext(Activity_Check_Report.class).getIntent().getStringExtra("id");
		assertTrue(TestHost.call("exam/parser?userId=" + USER + "&id=" + id).contains("\"userAnswer\":\"AB\""));
	}

	/**
	 * Keeps a paper with question 1 answered A and question 2 answered A. The review must show
	 * question 1 correct and question 2 wrong with right answer AC, then open the explanation and
	 * the report.
	 */
	@Test
	public void job21_reviewExplanationAndReportOfAPaper() throws Exception {
		login();
		// Answers are separated per question by |, and each answer's letters end with a comma.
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
		// The explanation opens on the question being reviewed, here question 2.
		assertEquals("第2题", text(parse.getWindow().getDecorView(), R.id.parse_ti_number));
		assertEquals("AC", text(parse.getWindow().getDecorView(), R.id.parse_right_jieguo));

		review.findViewById(R.id.baogao_layout).performClick();
		Activity_Check_Report report = startNext(Activity_Check_Report.class);
		View r = report.getWindow().getDecorView();
		TestHost.until(() -> "/2".equals(text(r, R.id.alldata)));
		assertEquals("查看报告", text(r, R.id.title_name));
		assertEquals("1", text(r, R.id.suretext));
		// One card per question of the kept paper.
		assertEquals(2, ((GridView) r.findViewById(R.id.check_prot_gridview)).getAdapter().getCount());
	}

	/**
	 * Question 1 answered C is wrong and the true/false question 3 answered B is right; the second
	 * review page must show question 3's own type, answer and text.
	 */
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
		// The question body is shown in a WebView, so its text is read from the last
		// loadDataWithBaseURL call.
		assertTrue(shadowOf((WebView) v.findViewById(R.id.text_danxuan)).getLastLoadDataWithBaseURL().data.contains("所有者权益就是负债"));
	}

	/**
	 * A kept paper, a favourite question and a wrong answer must each appear in the list opened
	 * from the popup, and each first item must lead into a review.
	 */
	@Test
	public void job22_historyFavouritesAndWrongAnswersLeadIntoReview() throws Exception {
		examPage();
		// Question 4 answered A is wrong, so it also goes into the wrong-answer list.
		String id = keepPaper("4", "A,"); // 答错
		// Adds question 9 of subject 2 to the favourites through the app's own URL builder and
		// request.
		HttpManager.getStringContent(Address.getTestCollectUrl(USER, 9, 2));

		Activity_LianXi_LiShi history = fromPopup(R.id.lianxi_lishi_layout, Activity_LianXi_LiShi.class);
		assertEquals("练习历史", text(history.getWindow().getDecorView(), R.id.title_textView));
		Intent review = openFirst(history);
		assertEquals(id, review.getStringExtra("id"));
		assertEquals(1, review.getIntExtra("subId", 0));

		Activity_LianXi_LiShi collect = fromPopup(R.id.xiti_collect_layout, Activity_LianXi_LiShi.class);
		assertTrue(itemText(collect).startsWith("股票属于哪类证券？"));
		// Favourite and wrong-answer reviews open with the fixed ids collect and error rather than
		// a paper id.
		assertEquals("collect", openFirst(collect).getStringExtra("id"));

		// Activity_Error_JiLu meets fromPopup's bound, so it is a subclass of
		// Activity_LianXi_LiShi and uses the same list id.
		Activity_LianXi_LiShi error = fromPopup(R.id.error_jilu_layout, Activity_Error_JiLu.class);
		assertTrue(itemText(error).contains("你的答案:"));
		assertEquals("error", openFirst(error).getStringExtra("id"));
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void paidLevelIsRefusedAndMixedPracticeTakesEveryFreeLevel() {
		// Level 3 is paid, so tapping its first point must show the refusal toast and start
		// nothing; mixed practice must then open a paper of five questions.
		View root = examPage();
		chooseSubject(root, 0);
		ExpandableListView levels = (ExpandableListView) root.findViewById(R.id.extend_list);
		levels.expandGroup(2); // 真题冲刺, 付费
		// Flat position 3: groups 0 and 1 are collapsed at positions 0 and 1, group 2 sits at 2,
		// and its first child at 3.
		levels.performItemClick(null, 3, 0);
		TestHost.until(() -> "该题库需要购买后才能练习".equals(ShadowToast.getTextOfLatestToast()));
		// peek leaves the queue untouched; null shows that no activity was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		root.findViewById(R.id.study_gallery).performClick();
		CopyOfActivity_Login_Exam paper = startNext(CopyOfActivity_Login_Exam.class);
		TestHost.until(() -> "(共5题)".equals(text(paper.getWindow().getDecorView(), R.id.number_one_o)));
		assertEquals("综合练习", text(paper.getWindow().getDecorView(), R.id.name_login_current_title));
	}

	/**
	 * Builds the sheet from a hand-made bundle: two single-choice cards, one unanswered and one
	 * answered B, and one multiple-choice card answered A and C.
	 */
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
		// Cards show question numbers from danList, so card 1 reads 3.
		assertEquals("3", text(card(dan, 1), R.id.select_display));
		// An unanswered card uses card_weixunzhong and an answered one card_xunzhong.
		assertEquals(R.drawable.card_weixunzhong, shadowOf(card(dan, 0).findViewById(R.id.select_display)
				.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.card_xunzhong, shadowOf(card(dan, 1).findViewById(R.id.select_display)
				.getBackground()).getCreatedFromResId());
		GridView duo = (GridView) sheet.findViewById(R.id.gridview);
		assertEquals(1, duo.getAdapter().getCount());
		// Clicking the multi card must split A,C, into the letters A and C and return type 2.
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
		// Writes what a login leaves: the user id under userId/id and a display name under
		// userName.
		ctx.getSharedPreferences("userId", 0).edit().putInt("id", USER).commit();
		ctx.getSharedPreferences("userName", 0).edit().putString("userName", "李四").commit();
	}

	/** Logged in, the tabs open on the exam tab. */
	private View examPage() {
		// occupational_name exists once the exam tab's content is in place, so callers can look up
		// its views.
		login();
		tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		tabs.findViewById(R.id.kaos_layout).performClick();
		TestHost.until(() -> tabs.findViewById(R.id.occupational_name) != null);
		return tabs.getWindow().getDecorView();
	}

	/**
	 * Waits for the subject list, clicks the given row, then waits until the levels adapter has at
	 * least one group, so callers receive loaded levels.
	 */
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
		// Group 0 must be expanded first, so that flat position 1 is its first child.
		chooseSubject(root, 0);
		ExpandableListView levels = (ExpandableListView) root.findViewById(R.id.extend_list);
		levels.expandGroup(0);
		levels.performItemClick(null, 1, 0); // 会计要素
		CopyOfActivity_Login_Exam paper = startNext(CopyOfActivity_Login_Exam.class);
		ListView options = (ListView) paper.findViewById(R.id.my_exam);
		// Four child rows mean the first question's options are laid out.
		TestHost.until(() -> options.getAdapter() != null && options.getChildCount() == 4);
		return paper;
	}

	/** Keeps a finished paper through the app's own Address / HttpManager; returns its record id. */
	private String keepPaper(String qstIds, String answers) throws Exception {
		// If the request fails, getStringContent returns null and the JSONObject constructor
		// throws, failing the test at this point.
		return new JSONObject(HttpManager.getStringContent(Address.getAddPaperUrl(USER, 1, "我的练习", qstIds, answers)))
				.getJSONObject("entity").getString("id");
	}

	/**
	 * Waits up to ten seconds for a start, consumes it, checks its target class and builds that
	 * activity. Each call consumes exactly one start, so a stray start left in the queue changes
	 * what later calls receive.
	 */
	private <T extends Activity> T startNext(Class<T> type) {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		TestHost.until(() -> app.peekNextStartedActivity() != null);
		Intent intent = app.getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Opens the classification popup on the tabs activity, taps the given entry and returns the
	 * list screen once its first row is laid out.
	 */
	private <T extends Activity_LianXi_LiShi> T fromPopup(int entry, Class<T> type) {
		tabs.findViewById(R.id.occupational_classify).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		T list = startNext(type);
		ListView items = (ListView) list.findViewById(R.id.zhenti_mokao_listView);
		TestHost.until(() -> items.getAdapter() != null && items.getChildCount() > 0);
		return list;
	}

	/**
	 * Clicking row 0 must start Activity_ZhuanXiang; the Intent is returned without building the
	 * activity so tests can read its extras.
	 */
	private Intent openFirst(Activity_LianXi_LiShi list) {
		((ListView) list.findViewById(R.id.zhenti_mokao_listView)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Activity_ZhuanXiang.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String itemText(Activity_LianXi_LiShi list) {
		// Type and time of the first row, joined with |.
		View item = ((ListView) list.findViewById(R.id.zhenti_mokao_listView)).getChildAt(0);
		return text(item, R.id.shijuan_leixing) + "|" + text(item, R.id.shijuan_time);
	}

	/** Taps the option's check box in row i of the paper's option list. */
	private static void pick(ListView options, int i, int box) {
		// Row i is a child of the list as laid out; rows must exist, as the waits in paper and
		// practiseThePointOfFirstLevel make sure.
		options.getChildAt(i).findViewById(box).performClick();
	}

	private static void next(Activity paper) {
		paper.findViewById(R.id.downward_icon_exam).performClick();
		// Idling after the click runs the work it posted to the main looper before the next step.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View card(AbsListView grid, int i) {
		// Grid children appear after layout, so this waits until card i exists.
		TestHost.until(() -> grid.getChildCount() > i);
		return grid.getChildAt(i);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ArrayList<String> list(String... s) {
		return new ArrayList<String>(Arrays.asList(s));
	}

	/**
	 * The explanation video must start when tapped after leaving and returning, which destroys and
	 * recreates the surface.
	 */
	@Test
	public void videoExplanationPlaysWhenTappedAfterLeavingAndComingBack() {
		String mp4 = "http://127.0.0.1/jiexi.mp4";
		// Registers the URL with a 1000 ms duration and no preparation delay, so the shadow player
		// can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Keeps the shadow of the player the screen creates. EMULATE makes a call in the wrong
		// state fail as on a device instead of being ignored.
		ShadowMediaPlayer.setCreateListener((mp, s) -> (player[0] = s).setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
		ActivityController<Activity_ParseJilu> c = Robolectric.buildActivity(Activity_ParseJilu.class,
				new Intent(ctx, Activity_ParseJilu.class).putExtra("webView", mp4)).setup();
		SurfaceView play = (SurfaceView) c.get().findViewById(R.id.play);
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf(play).getFakeSurfaceHolder();
		// Surface callbacks are fired by hand on the fake holder to mimic the surface's lifecycle.
		h.getCallbacks().forEach(cb -> cb.surfaceCreated(h));
		c.pause().stop(); // 离开再回来: 画面销毁又重建
		h.getCallbacks().forEach(cb -> cb.surfaceDestroyed(h));
		c.restart().start().resume();
		h.getCallbacks().forEach(cb -> cb.surfaceCreated(h));
		c.get().findViewById(R.id.playsd).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// STARTED proves play was called on a prepared player bound to the recreated surface.
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
	}

	@Test
	public void drawingTheLevelsChangesNoData() {
		View root = examPage();
		ExpandableListAdapter adapter = chooseSubject(root, 0);
		int[] changes = {0};
		// Counts every data-change notice the adapter sends after the levels have loaded.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		ExpandableListView levels = (ExpandableListView) root.findViewById(R.id.extend_list);
		levels.expandGroup(0);
		shadowOf(android.os.Looper.getMainLooper()).idle(); // 展开后重画各级标题
		// Zero means expanding and redrawing the levels sends no data-change notice.
		assertEquals(0, changes[0]);
	}

	@Test
	public void answerSheetRestylesARecycledCardForItsNewQuestion() {
		// No danList or duoList is given, so only answers and positions drive the two grids.
		Bundle data = new Bundle();
		data.putStringArrayList("Dan", list("", "B,"));
		data.putStringArrayList("danPosition", list("0", "1"));
		data.putStringArrayList("Duo", list("A,C,", ""));
		data.putStringArrayList("duoPosition", list("2", "3"));
		Activity_Answer sheet = Robolectric.buildActivity(Activity_Answer.class,
				new Intent(ctx, Activity_Answer.class).putExtra("data", data)).setup().get();
		GridView dan = (GridView) sheet.findViewById(R.id.griviewDatat), duo = (GridView) sheet.findViewById(R.id.gridview);
		// Card 0's view is passed as the recycled view for card 1; answered card 1 must switch to
		// card_xunzhong even though card 0 is unanswered.
		TextView d = (TextView) dan.getAdapter().getView(1, dan.getAdapter().getView(0, null, dan), dan).findViewById(R.id.select_display);
		assertEquals(R.drawable.card_xunzhong, shadowOf(d.getBackground()).getCreatedFromResId());
		// Multi card 1 is unanswered, so the recycled view of answered card 0 must return to
		// duo_no_singleselection with orange text.
		TextView m = (TextView) duo.getAdapter().getView(1, duo.getAdapter().getView(0, null, duo), duo).findViewById(R.id.select_display);
		assertEquals(R.drawable.duo_no_singleselection, shadowOf(m.getBackground()).getCreatedFromResId());
		assertEquals(ctx.getResources().getColor(R.color.orange), m.getCurrentTextColor());
	}

	// ---------------------------------------------------------------- failures, early taps, twins

	@Test
	public void examPageAndReportBearAFailingServerAndMixedPracticeOpensOnTheOtherPaper() {
		// With the exam centre, exercise and report requests failing, the page and the report must
		// show a toast and close their loading dialog. After restoring, mixed practice opens
		// again, and its Intent also works for Activity_Login_Exam.
		View root = examPage();
		ListView subjects = (ListView) root.findViewById(R.id.sliding_ListView);
		TestHost.until(() -> subjects.getAdapter() != null);
		// Each failing path is restored in finally, so later tests get normal answers even if an
		// assertion fails.
		CourseServer.failing("exam/centre");
		CourseServer.failing("exam/exercise");
		CourseServer.failing("exam/report");
		try {
			subjects.performItemClick(null, 0, 0);
			// Lets the failed subject load run to the end before the centre request is restored.
			TestHost.settle(root);
			CourseServer.restore("exam/centre");
			chooseSubject(root, 0);
			root.findViewById(R.id.study_gallery).performClick();
			// Mixed practice fails here because exercise is still failing; the toast must appear
			// and the dialog must close.
			TestHost.until(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
			Robolectric.buildActivity(Activity_Check_Report.class, new Intent(ctx, Activity_Check_Report.class)
					.putExtra("flag", "a").putExtra("id", "1").putExtra("subId", 1)).setup();
			TestHost.until(() -> "未加载到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		} finally {
			CourseServer.restore("exam/centre");
			CourseServer.restore("exam/exercise");
			CourseServer.restore("exam/report");
		}
		root.findViewById(R.id.study_gallery).performClick();
		// Reuses the copy screen's Intent with the class swapped, so both paper screens receive
		// the same extras.
		Intent mixed = new Intent(startNext(CopyOfActivity_Login_Exam.class).getIntent()).setClass(ctx, Activity_Login_Exam.class);
		Activity paper = Robolectric.buildActivity(Activity_Login_Exam.class, mixed).setup().get();
		TestHost.until(() -> "(共5题)".equals(text(paper.getWindow().getDecorView(), R.id.number_one_o)));
	}

	/**
	 * The exercise reply is edited: question 2 gains a fifth option E and question 3 loses all its
	 * options. Both paper screens must skip question 3 and keep multi picks on five options
	 * through going back and forth.
	 */
	@Test
	public void bothPapersSkipOptionlessQuestionsAndKeepMultiPicksOfFiveOptions() throws Exception {
		JSONObject body = new JSONObject(TestHost.call("exam/exercise?num=10&userId=" + USER + "&pointIds=101,102"));
		JSONArray qs = body.getJSONObject("entity").getJSONArray("queryQuestionList");
		qs.getJSONObject(1).getJSONArray("options").put(new JSONObject("{optContent:其他,optOrder:E,qstType:2}"));
		qs.getJSONObject(2).put("options", new JSONArray()); // 第3题没有选项
		// Makes exercise return the edited body until the restore in finally.
		CourseServer.answer("exam/exercise", body.toString());
		try {
			for (Class<? extends Activity> type : Arrays.asList(CopyOfActivity_Login_Exam.class, Activity_Login_Exam.class)) {
				Activity paper = paper(type);
				ListView options = (ListView) paper.findViewById(R.id.my_exam);
				pick(options, 0, R.id.current_A); // 1 单选 A
				next(paper);
				pick(options, 4, R.id.current_Aa); // 2 多选 E
				next(paper);
				pick(options, 2, R.id.current_A); // 4 单选 C
				back(paper);
				pick(options, 4, R.id.current_Aa); // 退回2: 去掉E, 加上A
				pick(options, 0, R.id.current_Aa);
				back(paper);
				next(paper);
				// After the edits and B, question 2's picks are A and B, as asserted for Duo
				// below.
				pick(options, 1, R.id.current_Aa); // 再进2: 加上B
				next(paper);
				next(paper);
				next(paper);
				Bundle sheet = startNext(Activity_Answer.class).getIntent().getBundleExtra("data");
				// Only questions 1 and 4 are single choice once question 3 is skipped.
				assertEquals(list("1", "4"), sheet.getStringArrayList("danList"));
				assertEquals(list("A,", "C,"), sheet.getStringArrayList("Dan"));
				// The last next steps pass the remaining question without answering, so the second
				// multi entry is empty.
				assertEquals(list("A,B,", ""), sheet.getStringArrayList("Duo"));
			}
		} finally {
			CourseServer.restore("exam/exercise");
		}
	}

	@Test
	public void bothPapersBearEarlyTapsAShortOutageAndReusedRows() {
		// The real active network is saved so it can be put back after the offline tap.
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		for (Class<? extends Activity> type : Arrays.asList(CopyOfActivity_Login_Exam.class, Activity_Login_Exam.class)) {
			// For each paper screen: a sheet tap before questions load starts nothing, a recycled
			// row gets option A's text, and going back offline and then online leaves next
			// clickable.
			CourseServer.failing("exam/exercise");
			try {
				// loaded false returns right after setup, so the tap lands before any question
				// exists.
				paper(type, false).findViewById(R.id.datika_layout).performClick();
				assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
			} finally {
				CourseServer.restore("exam/exercise");
			}
			Activity paper = paper(type);
			ListView options = (ListView) paper.findViewById(R.id.my_exam);
			View row = options.getChildAt(1);
			String a = text(options.getChildAt(0), R.id.text_A);
			options.getAdapter().getView(0, row, options); // the list hands row B back for option A
			// Binding option A into the recycled row must overwrite the text that row showed for
			// option B.
			assertEquals(a, text(row, R.id.text_A));
			// A null active network makes HttpManager.isNetworkAvailable report offline for this
			// one back tap.
			shadowOf(cm).setActiveNetworkInfo(null);
			try {
				back(paper);
			} finally {
				// Restored in finally, so the next loop pass and later tests have a network.
				shadowOf(cm).setActiveNetworkInfo(network);
			}
			back(paper);
			// Next must still be clickable after the offline back and the online back.
			assertTrue(paper.findViewById(R.id.downward_icon_exam).isClickable());
		}
	}

	@Test
	public void reviewsWaitForThePaperAndTheCopyMarksAFavouriteFirstQuestion() throws Exception {
		// While the parser request fails, no review control may start anything; then, with
		// question 1 marked as a favourite, the copy screen's favourite button must read 取消收藏.
		login();
		String id = keepPaper("1,2", "A,|A,");
		CourseServer.failing("exam/parser");
		try {
			for (Class<? extends Activity> type : Arrays.asList(Activity_ZhuanXiang.class, CopyOfActivity_ZhuanXiang.class)) {
				// Reset, so the wait below sees this screen's own toast and not one left from the
				// previous pass.
				ShadowToast.reset();
				Activity review = review(type, id);
				TestHost.until(() -> "获取数据失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
				// Each screen has its own control ids; the copy screen's end in copy.
				for (int control : type == Activity_ZhuanXiang.class
						? new int[] { R.id.downward_icon, R.id.add_biji, R.id.shouchang_layout, R.id.parse_layout, R.id.baogao_layout }
						: new int[] { R.id.shouchang_layoutcopy, R.id.parse_layoutcopy, R.id.baogao_layoutcopy }) {
					review.findViewById(control).performClick();
				}
				assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
			}
		} finally {
			CourseServer.restore("exam/parser");
		}
		JSONObject body = new JSONObject(TestHost.call("exam/parser?id=" + id + "&userId=" + USER + "&subjectId=1"));
		// A non-empty favoritesId on the first question is what the copy screen's button text is
		// checked against.
		body.getJSONObject("entity").getJSONArray("queryQuestionList").getJSONObject(0).put("favoritesId", 1);
		CourseServer.answer("exam/parser", body.toString());
		try {
			View copy = review(CopyOfActivity_ZhuanXiang.class, id).getWindow().getDecorView();
			// "共2题" shows the copy screen has loaded the two-question paper.
			TestHost.until(() -> "共2题".equals(text(copy, R.id.zong_ti_numbercopy)));
			assertEquals("取消收藏", text(copy, R.id.shouye_textViewcopy));
		} finally {
			CourseServer.restore("exam/parser");
		}
	}

	private Activity paper(Class<? extends Activity> type) {
		// Waits for the first question's options, as most tests need.
		return paper(type, true);
	}

	/** The paper screen on 会计要素 and 会计等式, as a start from the exam page gives it; loaded: until its options show. */
	private Activity paper(Class<? extends Activity> type, boolean loaded) {
		// The bundle matches what the exam page passes: subject 1, position 1 and point ids
		// 101,102, with a trailing comma.
		login();
		Bundle data = new Bundle();
		data.putInt("SubId", 1);
		data.putInt("position", 1);
		data.putString("text_Id", "101,102,");
		Activity paper = Robolectric.buildActivity(type, new Intent(ctx, type).putExtra("exam_data", data)).setup().get();
		ListView options = (ListView) paper.findViewById(R.id.my_exam);
		// With loaded false the condition holds at once, so the screen is returned before its data
		// arrives.
		TestHost.until(() -> !loaded || options.getChildCount() == 4);
		return paper;
	}

	private static void back(Activity paper) {
		paper.findViewById(R.id.upward_icon_exam).performClick();
		// Idling after the click runs the work it posted to the main looper before the next step.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private Activity review(Class<? extends Activity> type, String id) {
		// Builds a review of paper id for subject 1 through create, start and resume.
		return Robolectric.buildActivity(type, new Intent(ctx, type).putExtra("id", id).putExtra("subId", 1)).setup().get();
	}
}

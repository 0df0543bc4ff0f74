/*
 * Robolectric tests drive the tab activity against a local CourseServer to check the home page,
 * the all-courses page and the news list with its article view. JUnit makes a new instance for
 * each test, so the field initializers build a fresh Activity_Tabs each time. The tests switch
 * tabs, click, pull and type, then hand conditions to TestHost.until before asserting.
 * CourseServer.failing and answer change the replies for a path, and every such change is undone
 * with restore in a finally block. The server is static and shared across tests, so a leftover
 * change would alter later tests.
 */
package com.talneren.hjmyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.TestHost;
import com.talneren.adapter.All_Course_Adapter;
import com.talneren.entivity.EntityCourse;
import com.talneren.entivity.Entity_Save;


import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.CourseServer;

/** Jobs 4, 5 and 7: home, all courses, news. */
@RunWith(RobolectricTestRunner.class)
public class HomeCoursesNewsTest {

	static {
		// The static block starts the server once for the class, before any instance field builds
		// the activity that requests from it.
		CourseServer.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * setup() takes the activity through its lifecycle up to resumed, so its fragments exist when
	 * the next field reads the pager.
	 */
	private Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
	/**
	 * page1 is the view of the pager adapter's item 1, the all-courses page. It is not final
	 * because allCoursesRefreshModesAndRebuiltView points it at the view rebuilt after a detach
	 * and attach.
	 */
	private View page1 = ((FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.viewpage)).getAdapter()).getItem(1).getView();

	private String shown() {
		return TestHost.texts(tabs.getWindow().getDecorView(), new StringBuilder()).toString();
	}

	/** The names the all-courses list shows, once it holds count rows. */
	private String courses(int count) {
		ListView list = (ListView) page1.findViewById(R.id.allCourse_List);
		// Waiting for the exact row count avoids reading a list that is still the size of an
		// earlier page or mode.
		TestHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// Each name is followed by a comma, so three rows a, b and c give "a,b,c,", the form
			// the expected strings use.
			names.append(((Entity_Save) list.getAdapter().getItem(i)).getName()).append(',');
		}
		return names.toString();
	}

	/** The first page of the server's own hottest order (play counts change as lessons are played). */
	private static String hottest() {
		StringBuilder names = new StringBuilder();
		// The server's own "course/list?order=time" reply is read directly, and names are taken
		// from entity.courseList. This lets the expected order follow the server's current counts
		// instead of a fixed string.
		for (Object c : JSON.parseObject(TestHost.call("course/list?order=time")).getJSONObject("entity").getJSONArray("courseList")) {
			names.append(((JSONObject) c).getString("name")).append(',');
		}
		return names.toString();
	}

	private void click(int id) {
		page1.findViewById(id).performClick();
	}

	@Test
	public void homeAndShortcut() {
		GridView recommended = (GridView) tabs.findViewById(R.id.manage_gridView);
		ListView list = (ListView) tabs.findViewById(R.id.allCourse_List_one);
		// The banner text and both adapters must be present before item 3 of each can be read.
		TestHost.until(() -> shown().contains("初级会计免费学") && recommended.getAdapter() != null && list.getAdapter() != null);
		assertEquals("证券交易", ((EntityCourse) recommended.getAdapter().getItem(3)).getCourseName());
		assertEquals("证券市场基础知识", ((Entity_Save) list.getAdapter().getItem(3)).getName());
		// the shortcut 热门 opens all courses, hottest first
		GridView shortcuts = (GridView) tabs.findViewById(R.id.Myapp_Gridview);
		shortcuts.performItemClick(null, 2, 2);
		// Waiting for the pager to reach index 1 confirms the shortcut switched tabs before the
		// list is read.
		TestHost.until(() -> ((ViewPager) tabs.findViewById(R.id.viewpage)).getCurrentItem() == 1);
		assertEquals(hottest(), courses(4));
		// Shortcut position 0 narrows the all-courses list to the three names asserted next.
		shortcuts.performItemClick(null, 0, 0);
		assertEquals("初级会计实务精讲,证券市场基础知识,会计基础入门,", courses(3));
	}

	@Test
	public void homePagingStopsAtTheLastPage() {
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) tabs.findViewById(R.id.refreshScrollView);
		ListView list = (ListView) tabs.findViewById(R.id.allCourse_List_one);
		// The first page holds 4 rows. One pull-up appends 3 more to make 7, and a second pull
		// finds no further page.
		TestHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		pullUp(refresh);
		TestHost.until(() -> list.getAdapter().getCount() == 7);
		pullUp(refresh);
		// the last page came: pulling up no longer asks for more
		assertFalse(TestHost.texts(refresh, new StringBuilder()).toString().contains("正在加载..."));
	}

	private static void pullUp(PullToRefreshScrollView refresh) {
		ScrollView scroll = refresh.getRefreshableView();
		// Scrolling far past the end leaves the inner ScrollView at its bottom edge, where an
		// upward pull can start.
		scroll.scrollTo(0, 100000);
		// The touch goes down at y 900, moves to y 100 and is released there, an upward drag of
		// 800 px.
		refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 900, 0));
		refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
		refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	@Test
	public void allCoursesOrdersSubjectsSearchAndPaging() {
		// Clicking the courses tab layout moves the pager to the all-courses page.
		tabs.findViewById(R.id.kecheng_layout).performClick();
		assertEquals("初级会计实务精讲,中级财务管理,中级会计实务,证券市场基础知识,", courses(4));
		click(R.id.btnnewest);
		assertTrue(courses(4).startsWith("会计基础入门,基金法律法规,"));
		click(R.id.btntime);
		assertEquals(hottest(), courses(4));
		click(R.id.mianfei);
		// The returned names are discarded here; the call only waits for the 3 rows of this
		// filter, and the next call waits for 4 again.
		courses(3);
		click(R.id.allcoursebtn);
		courses(4);
		pullUp((PullToRefreshScrollView) page1.findViewById(R.id.refreshScrollView));
		// The pull appends the second page, taking 4 rows to 7, and its last row is the course
		// named.
		assertTrue(courses(7).endsWith("会计基础入门,"));
		// parent subject 金融, then its child 基金从业
		Spinner parent = (Spinner) page1.findViewById(R.id.parentspinner), child = (Spinner) page1.findViewById(R.id.childspinner);
		// Three parent entries must be loaded before index 2 can be picked.
		TestHost.until(() -> parent.getAdapter() != null && parent.getAdapter().getCount() == 3);
		select(parent, 2);
		TestHost.settle(page1); // the child spinner's reset asks for the same first page once more
		assertEquals("证券市场基础知识,证券交易,基金法律法规,", courses(3));
		assertEquals("基金从业", child.getAdapter().getItem(2));
		select(child, 2);
		assertEquals("基金法律法规,", courses(1));
		((EditText) page1.findViewById(R.id.seachtwo)).setText("会计");
		// The search runs within the subject and child spinner choices still set, and three
		// courses match the text.
		click(R.id.seachimage);
		assertEquals("初级会计实务精讲,中级会计实务,会计基础入门,", courses(3));
	}

	@Test
	public void searchWithNoMatchShowsAnEmptyList() {
		ListView home = (ListView) tabs.findViewById(R.id.allCourse_List_one);
		TestHost.until(() -> home.getAdapter() != null && home.getAdapter().getCount() == 4);
		EditText homeSearch = (EditText) tabs.findViewById(R.id.courseseachtext);
		// A search that matches nothing must leave the home list empty.
		homeSearch.setText("物理化学");
		searchEmpties(home, tabs.findViewById(R.id.soushuo));
		homeSearch.setText("会计");
		tabs.findViewById(R.id.soushuo).performClick();
		// ListView.getCount is read here instead of the adapter count, so the list itself has
		// taken the 3 matches.
		TestHost.until(() -> home.getCount() == 3);
		tabs.findViewById(R.id.kecheng_layout).performClick();
		courses(4);
		((EditText) page1.findViewById(R.id.seachtwo)).setText("天文");
		searchEmpties((ListView) page1.findViewById(R.id.allCourse_List), page1.findViewById(R.id.seachimage));
	}

	/** Searches with the button; the list then takes a layout pass and is empty. */
	private static void searchEmpties(ListView list, View button) {
		ListAdapter before = list.getAdapter();
		button.performClick();
		// The search installs a new adapter, so the wait compares adapter identity rather than a
		// count that may already be zero.
		TestHost.until(() -> list.getAdapter() != before);
		list.requestLayout();
		// Measuring at an exact width of 480 with an unspecified height, then laying out, makes
		// the list take up its new adapter before getCount is read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		list.layout(0, 0, 480, list.getMeasuredHeight());
		assertEquals(0, list.getCount());
	}

	/** Picks an entry as a user does: the spinner shows it and tells its listener. */
	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
	}

	@Test
	public void newsListAndArticle() {
		tabs.findViewById(R.id.zixun_layout).performClick();
		ListView list = (ListView) tabs.findViewById(R.id.pulltorefreshListview);
		// a header row and a footer row around the articles
		TestHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		View more = list.findViewById(R.id.loadMoreButton);
		more.performClick();
		TestHost.until(() -> list.getAdapter().getCount() == 7);
		more.performClick();
		// The second load gets no more articles, shows this toast and hides the button.
		TestHost.until(() -> "无更多数据...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, more.getVisibility());
		// Row 0 is the header, so position 2 is the second article.
		list.performItemClick(null, 2, 2);
		// Robolectric records the started intent rather than launching it, so the test builds
		// Activity_Details from that intent itself.
		Intent open = shadowOf(app).getNextStartedActivity();
		Activity_Details article = Robolectric.buildActivity(Activity_Details.class, open).setup().get();
		TextView title = (TextView) article.findViewById(R.id.title);
		TestHost.until(() -> "证券从业考试改革解读".equals(title.getText().toString()));
		article.findViewById(R.id.downonelinea).performClick();
		TestHost.until(() -> "基金从业备考经验分享".equals(title.getText().toString()));
		// Two steps up from the following article pass the opened one and reach the one before it.
		article.findViewById(R.id.uponelinea).performClick();
		TestHost.until(() -> "证券从业考试改革解读".equals(title.getText().toString()));
		article.findViewById(R.id.uponelinea).performClick();
		TestHost.until(() -> "2015年会计职称考试报名通知".equals(title.getText().toString()));
	}

	/** A failed page is asked for again; a reply that is not the list still ends the loading. */
	@Test
	public void newsLoadMoreAfterAFailedOrBadReply() {
		tabs.findViewById(R.id.zixun_layout).performClick();
		ListView list = (ListView) tabs.findViewById(R.id.pulltorefreshListview);
		TestHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		Button more = (Button) list.findViewById(R.id.loadMoreButton);
		try {
			CourseServer.failing("article/list");
			// The failed request must still close the dialog and restore the button text; the
			// click after restore then brings the page that failed.
			loadedMore(more);
			CourseServer.restore("article/list");
			more.performClick();
			TestHost.until(() -> list.getAdapter().getCount() == 7);
			// A plain text reply stands in for a body that is not the article list.
			CourseServer.answer("article/list", "没有数据");
			loadedMore(more);
		} finally {
			CourseServer.restore("article/list");
		}
	}

	/** Taps load more; its request ends with the dialog closed and the button free again. */
	private static void loadedMore(Button more) {
		more.performClick();
		// Both the closed dialog and the "加载更多" text must hold, showing the request finished on
		// either path.
		TestHost.until(() -> !ShadowDialog.getLatestDialog().isShowing() && "加载更多".equals(more.getText().toString()));
	}

	/** All courses: a failed refresh ends, a refresh lists all, the later of two quick modes wins, a failed page comes next,
	 * a rebuilt view starts at page one. */
	@Test
	public void allCoursesRefreshModesAndRebuiltView() {
		tabs.findViewById(R.id.kecheng_layout).performClick();
		String all = courses(4);
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) page1.findViewById(R.id.refreshScrollView);
		try {
			CourseServer.failing("subject/list");
			pullDown(refresh);
			// A failed subject list must still end the pull and close the dialog.
			TestHost.until(() -> !refreshing(refresh) && !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			CourseServer.restore("subject/list");
		}
		pullDown(refresh);
		TestHost.settle(page1);
		// Once the server is restored, the refresh lists the same four courses as the first load.
		assertEquals(all, courses(4));
		click(R.id.btnnewest);
		click(R.id.btntime);
		// settle lets both quick replies arrive, so the assertion shows the later tap, hottest
		// order, decides the list.
		TestHost.settle(page1);
		assertEquals(hottest(), courses(4));
		failingPullUp(refresh);
		pullUp(refresh);
		// Reaching 7 rows after the failed pull shows the failed page is the one asked for next,
		// not skipped.
		courses(7);
		Fragment fragment = ((FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.viewpage)).getAdapter()).getItem(1);
		tabs.getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
		// executePendingTransactions runs the detach and attach now, so fragment.getView() returns
		// the rebuilt view.
		tabs.getSupportFragmentManager().executePendingTransactions();
		page1 = fragment.getView();
		// The rebuilt view starts again at the first page of four, not the seven loaded before.
		assertEquals(all, courses(4));
	}

	private static boolean refreshing(PullToRefreshScrollView refresh) {
		// The pull-to-refresh view's private field "refreshing" is read by reflection, since the
		// test has no other way to see whether a refresh is running.
		return ReflectionHelpers.getField(refresh, "refreshing");
	}

	/** Pulls down from the top; the refresh has started. */
	private static void pullDown(PullToRefreshScrollView refresh) {
		refresh.getRefreshableView().scrollTo(0, 0);
		refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		// This drag goes the other way: down from y 100 to y 900 while scrolled to the top.
		refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 900, 0));
		refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 900, 0));
		assertTrue(refreshing(refresh));
	}

	/** Home: a search after the full list's last page still pages; a failed page of it ends its pull and comes next. */
	@Test
	public void homeSearchPagesAfterTheFullListAndAfterAFailure() {
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) tabs.findViewById(R.id.refreshScrollView);
		ListView list = (ListView) tabs.findViewById(R.id.allCourse_List_one);
		TestHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		pullUp(refresh);
		TestHost.until(() -> list.getAdapter().getCount() == 7);
		((EditText) tabs.findViewById(R.id.courseseachtext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestHost.until(() -> list.getAdapter().getCount() == 4);
		failingPullUp(refresh);
		pullUp(refresh);
		TestHost.until(() -> list.getAdapter().getCount() == 7);
	}

	/** Pulls up while the course list fails; the pull ends. */
	private static void failingPullUp(PullToRefreshScrollView refresh) {
		try {
			CourseServer.failing("course/list");
			pullUp(refresh);
			// Checking that the pull started keeps the wait that follows from passing before any
			// refresh began.
			assertTrue(refreshing(refresh));
			TestHost.until(() -> !refreshing(refresh));
		} finally {
			CourseServer.restore("course/list");
		}
	}

	/** Home rebuilt: page one again, a page for each banner though one image fails, and one banner thread. */
	@Test
	public void homeViewRebuilt() {
		ListView list = (ListView) tabs.findViewById(R.id.allCourse_List_one);
		TestHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4
				&& ((ViewPager) tabs.findViewById(R.id.page)).getAdapter() != null);
		pullUp((PullToRefreshScrollView) tabs.findViewById(R.id.refreshScrollView));
		TestHost.until(() -> list.getAdapter().getCount() == 7);
		// The thread count taken before the rebuild is the baseline the final wait returns to.
		long threads = bannerThreads();
		Fragment home = ((FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.viewpage)).getAdapter()).getItem(0);
		try {
			// One banner image fails while the view is rebuilt, yet the banner must still have
			// three pages.
			CourseServer.failing("images/banner2.png");
			tabs.getSupportFragmentManager().beginTransaction().detach(home).attach(home).commit();
			tabs.getSupportFragmentManager().executePendingTransactions();
			ViewPager banner = (ViewPager) home.getView().findViewById(R.id.page);
			ListView rebuilt = (ListView) home.getView().findViewById(R.id.allCourse_List_one);
			TestHost.until(() -> banner.getAdapter() != null && rebuilt.getAdapter() != null && rebuilt.getAdapter().getCount() == 4);
			assertEquals(3, banner.getAdapter().getCount());
		} finally {
			CourseServer.restore("images/banner2.png");
		}
		// the old view's thread ends when it next wakes (every 5 s)
		TestHost.until(() -> bannerThreads() == threads);
	}

	private static long bannerThreads() {
		// A thread is counted when any frame of its stack belongs to a nested or anonymous class
		// of Activity_One, as the class-name prefix with "$" selects.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().startsWith(Activity_One.class.getName() + "$"))).count();
	}

	/** A reused course row whose course has no logo shows the placeholder, not the logo it was loading. */
	@Test
	public void reusedCourseRowWithoutLogo() {
		Entity_Save logo = new Entity_Save(), none = new Entity_Save();
		for (Entity_Save c : new Entity_Save[] { logo, none }) {
			// Both courses get empty subject and teacher lists so that building their rows has
			// lists to read.
			c.setSubjectList(Arrays.asList());
			c.setTeacherList(Arrays.asList());
		}
		logo.setLogo("row.png");
		All_Course_Adapter adapter = new All_Course_Adapter(tabs, Arrays.asList(logo, none));
		View row = adapter.getView(0, null, null);
		// The row made for the course with a logo is passed back as the view to reuse for the
		// course without one.
		adapter.getView(1, row, null);
		TestHost.settle(row);
		// The image must end on the placeholder drawable after settling, so a late logo load must
		// not overwrite it.
		assertEquals(R.drawable.weijiazai, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
	}
}

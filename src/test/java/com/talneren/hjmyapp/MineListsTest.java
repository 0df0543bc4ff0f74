/*
 * Exercises the Mine tab and its three list screens (bought courses, play history, favourites)
 * against the local CourseServer. Each test makes a fresh user through TestHost and seeds the
 * server with HTTP calls. It then opens a screen with Robolectric and polls with TestHost.until
 * until the asynchronous replies have filled the list. The helpers pages and opensPlayer hold the
 * shared paging-to-the-end check and the started-player check. Failure cases swap a server route
 * with failing or answer and put it back with restore in a finally block, so a failed wait cannot
 * leave the route broken for later tests.
 */
package com.talneren.hjmyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.TestHost;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CourseServer;

/** Jobs 8-11: Mine, my courses, play history, favourite courses. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

	static {
		// The server has to be running before any activity sends a request, so the static
		// initializer starts it once, before the first test of the class.
		CourseServer.start();
	}

	/**
	 * The Robolectric application gives the shadow that records started activities, and the shared
	 * preferences the screens read the user id from.
	 */
	private final Application app = RuntimeEnvironment.getApplication();



	/**
	 * Reads the next activity started from the application, so call it straight after the click
	 * that opens the player; an earlier start not yet read would be taken instead. getIntExtra
	 * falls back to 0 when courseId is missing, which no tested course id matches.
	 */
	private void opensPlayer(int courseId) {
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity_PlayVideo.class.getName(), play.getComponent().getClassName());
		assertEquals(courseId, play.getIntExtra("courseId", 0));
	}

	/** Waits until the list holds rows rows, then taps load more until the end hides it. */
	private ListView pages(Activity a, int... rows) {
		// Example pages(a, 5, 6): wait for 6 adapter rows (5 items plus the footer), click more,
		// wait for 7 rows, click more again, then wait for the footer button to go GONE and check
		// the no-more-data toast. So the first page holds 5 rows.
		ListView list = (ListView) a.findViewById(R.id.recordlist);
		// The load-more button is found through the list, because it sits in the list's footer
		// view and not in the activity layout.
		View more = list.findViewById(R.id.loadMoreButton);
		for (int n : rows) {
			// the footer row counts too
			TestHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == n + 1);
			more.performClick();
		}
		TestHost.until(() -> more.getVisibility() == View.GONE);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		return list;
	}

	@Test
	public void mineShowsStateAndEntries() {
		ActivityController<Activity_Tabs> shell = Robolectric.buildActivity(Activity_Tabs.class).setup();
		Activity_Tabs out = shell.get();
		// wo_layout selects the Mine tab. While logged out, its name label shows the login prompt,
		// and the My courses entry opens a dialog asking to log in instead of a screen.
		out.findViewById(R.id.wo_layout).performClick();
		assertEquals("立即登录", ((TextView) out.findViewById(R.id.logingtext)).getText().toString());
		out.findViewById(R.id.course_layout).performClick();
		assertEquals("你还没有登陆，请前去登录!", TabsAccountTest.message(ShadowDialog.getLatestDialog()));
		// the closed shell's Mine no longer takes the "singn" broadcast
		shell.destroy();
		app.sendBroadcast(new Intent("singn"));
		// Idling the main looper delivers the broadcast inside this test, so a receiver the
		// destroyed shell left registered would run here; the test passes when nothing throws.
		shadowOf(Looper.getMainLooper()).idle();
		// The shell built after newUser shows that user's name, so newUser must store the login
		// before setup reads it.
		TestHost.newUser("mine01");
		Activity_Tabs in = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		in.findViewById(R.id.wo_layout).performClick();
		assertEquals("mine01", ((TextView) in.findViewById(R.id.logingtext)).getText().toString());
		// entries and screens are parallel arrays: each click must start screens[i], and each
		// started intent is read off in turn.
		int[] entries = { R.id.course_layout, R.id.collectlayout, R.id.play_layout, R.id.settinglayout };
		Class<?>[] screens = { Activity_MyCourse.class, Activity_Collect.class, Activity_PlayRecord.class, Activity_Setting.class };
		for (int i = 0; i < entries.length; i++) {
			in.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void playHistoryRefusedForAnUnknownUser() {
		// The id 999 is written to preferences without going through the server. The play-history
		// request is then for a user the server does not know, and the screen answers with the
		// log-in-first toast and closes its loading dialog.
		app.getSharedPreferences("userId", 0).edit().putInt("id", 999).commit();
		Robolectric.setupActivity(Activity_PlayRecord.class);
		TestHost.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myCoursesOpenThePlayer() {
		// Marking course 2 bought for the new user gives My courses exactly one row, which holds
		// course 2's title and opens the player for course 2.
		CourseServer.markBought(TestHost.newUser("mine02"), 2);
		Activity_MyCourse my = Robolectric.setupActivity(Activity_MyCourse.class);
		ListView list = (ListView) my.findViewById(R.id.recordlist);
		TestHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// getView builds a detached row, so the click runs the row's own click listener, not the
		// list's item click.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("中级财务管理", ((TextView) row.findViewById(R.id.Course_Title)).getText().toString());
		row.performClick();
		opensPlayer(2);
	}

	@Test
	public void playHistoryPagesAndOpensThePlayer() {
		int user = TestHost.newUser("mine03");
		// Each pair is {courseId, kpointId}: four plays of course 1 and one each of courses 2 and
		// 4. That makes six history rows, seen as 5 after the first page and 6 after the second.
		int[][] plays = { { 1, 1001 }, { 1, 1002 }, { 1, 1003 }, { 1, 1004 }, { 2, 2001 }, { 4, 4001 } };
		for (int[] p : plays) {
			TestHost.call("play/add?userId=" + user + "&courseId=" + p[0] + "&kpointId=" + p[1]);
		}
		ListView list = pages(Robolectric.setupActivity(Activity_PlayRecord.class), 5, 6);
		// the latest first
		list.performItemClick(null, 0, 0);
		// The last play recorded was for course 4, so the first row opens course 4.
		opensPlayer(4);
	}

	@Test
	public void favouritesPageAndOpenThePlayer() {
		int user = TestHost.newUser("mine04");
		// Six favourites, courses 1 to 6, give the same 5-then-6 paging as the play history.
		for (int course = 1; course <= 6; course++) {
			TestHost.call("favourite/add?userId=" + user + "&courseId=" + course);
		}
		ListView list = pages(Robolectric.setupActivity(Activity_Collect.class), 5, 6);
		assertEquals("证券市场基础知识", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.textName)).getText().toString());
		// Row 5 is the last of six and opens course 1, the first one added.
		list.performItemClick(null, 5, 5);
		opensPlayer(1);
	}

	@Test
	public void aFailedPageIsAskedAgainAndABadReplyClosesTheDialog() {
		int user = TestHost.newUser("mine05");
		for (int course = 1; course <= 6; course++) {
			TestHost.call("favourite/add?userId=" + user + "&courseId=" + course);
		}
		Activity_Collect a = Robolectric.setupActivity(Activity_Collect.class);
		ListView list = (ListView) a.findViewById(R.id.recordlist);
		// Six rows means the first page of 5 favourites plus the footer.
		TestHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		// While favourite/list fails, clicking more must still close the loading dialog.
		CourseServer.failing("favourite/list");
		try {
			list.findViewById(R.id.loadMoreButton).performClick();
			TestHost.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			CourseServer.restore("favourite/list");
		}
		// After the restore, pages starts again from 6 rows, so the failed page added no rows and
		// did not end the list; the next click asks for that page again.
		pages(a, 5, 6);
		// play/list now answers with text that is not JSON, so a new play-history screen must show
		// the load-error toast and close its dialog.
		CourseServer.answer("play/list", "x");
		try {
			Robolectric.setupActivity(Activity_PlayRecord.class);
			TestHost.until(() -> "数据加载异常,请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			CourseServer.restore("play/list");
		}
	}
}

/*
 * Drives the course player, its tab screens, the download picker and the downloading and
 * downloaded lists against the local CourseServer. It also covers the login, purchase, expiry and
 * wifi checks that come before play and download. Helpers build a player for a course and wait for
 * its title, and build each tab's screen from that tab's intent. Others read list views out of the
 * tab shell's fragments, set the shadow network type, and hand "download" broadcasts straight to
 * the receivers. Server state is read back through TestHost.call. Local download state is read
 * from the DBservice queue, the DBservice2 downloaded table and the SDK's download directory.
 */
package com.talneren.hjmyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.talneren.TestHost;
import com.talneren.polyv.DBservice;
import com.talneren.polyv.DBservice2;
import com.talneren.polyv.DownloadInfo;
import com.talneren.polyv.Play_Download;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.CourseServer;

/** Jobs 6, 16, 17, 18: the course player and the downloads, and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDownloadsTest {

	static {
		// Starting the server in the static initializer means it is up before the first player or
		// list screen sends a request.
		CourseServer.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();



	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Looks for the JSON pair "kpointId":<lesson> in the first page of the user's play history,
	 * which the tests expect to fill once a lesson has started playing.
	 */
	private static boolean played(int user, int lesson) {
		return TestHost.call("play/list?userId=" + user + "&currentPage=1").contains("\"kpointId\":" + lesson);
	}

	private static void dialogSays(String text) {
		// Gathers the text of every view under the latest dialog's window, so the message matches
		// wherever the dialog shows it. It polls because the dialog appears only after an
		// asynchronous check.
		TestHost.until(() -> TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder())
				.toString().contains(text));
	}

	/** The player of a course, once the course details have come. */
	private Activity_PlayVideo player(int courseId) {
		// A non-empty title shows that the course details reply has arrived; callers click play
		// only after this.
		Activity_PlayVideo a = Robolectric.buildActivity(Activity_PlayVideo.class,
				new Intent(app, Activity_PlayVideo.class).putExtra("courseId", courseId)).setup().get();
		TestHost.until(() -> text(a, R.id.texttitleplay).length() > 0);
		return a;
	}

	/** The screen a player tab hosts (the host's tabs do not start activities under Robolectric). */
	private static <T extends Activity> T tab(Activity_PlayVideo a, String tag, Class<T> screen) {
		TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
		// The tab spec's content intent is used to build the hosted screen as a separate activity,
		// so the tag must be one the player registered, such as "Course_Folder".
		return Robolectric.buildActivity(screen, shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent()).setup().get();
	}

	private static ListView listOf(Activity_Tabs tabs, int fragment) {
		// The id picks the fragment's container in the tab shell's layout; inside each fragment
		// the list has the id R.id.list.
		return (ListView) tabs.getSupportFragmentManager().findFragmentById(fragment).getView().findViewById(R.id.list);
	}

	private void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		// Sets a connected active network of type wifi or mobile; the wifi checks treat a mobile
		// network as not wifi, as UtilRulesTest checks.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The downloading list takes a "download" broadcast (a lesson was queued) at once. */
	private void queued() {
		// Each receiver registered for "download" gets onReceive directly on the test thread, so
		// delivery happens at once without idling the looper.
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent("download"))) {
			r.onReceive(app, new Intent("download"));
		}
	}

	@Test
	public void playerShowsTheCourseAndPlaysLessons() {
		int user = TestHost.newUser("player01");
		Activity_PlayVideo a = player(1);
		assertEquals("初级会计实务精讲", text(a, R.id.texttitleplay));
		// The intro tab loads the course on its own, so its title is waited for separately from
		// the player's.
		Activity_Course intro = tab(a, "Course_Shwo", Activity_Course.class);
		TestHost.until(() -> text(intro, R.id.courseTitle).equals("初级会计实务精讲"));
		ListView related = (ListView) tab(a, "Course_Related", Activity_CourKe.class).findViewById(R.id.curriclist);
		TestHost.until(() -> related.getAdapter() != null && related.getAdapter().getCount() > 0);
		// the first lesson is free
		a.findViewById(R.id.playsd).performClick();
		IjkVideoView video = (IjkVideoView) a.findViewById(R.id.videoview);
		// The video playing is not enough: the wait also needs the server to hold a play record
		// for lesson 1001.
		TestHost.until(() -> video.isPlaying() && played(user, 1001));
		// catalog: open the first chapter and section, play its second lesson
		((RadioGroup) a.findViewById(R.id.menu_radiogroup)).check(R.id.bottom_menu_log);
		ListView tree = (ListView) tab(a, "Course_Folder", Activity_MuLu.class).findViewById(R.id.listView);
		TestHost.until(() -> tree.getAdapter() != null);
		// playing from the player marks the catalog's first row
		a.findViewById(R.id.playsd).performClick();
		TestHost.until(() -> ((TextView) tree.getAdapter().getView(0, null, tree).findViewById(R.id.item_ketextView))
				.getCurrentTextColor() == app.getResources().getColor(R.color.lanse));
		// Item 0 expands the first chapter and item 1 its first section; row 3, checked by its
		// title before the click, is that section's second lesson and plays 1002.
		tree.performItemClick(null, 0, 0);
		tree.performItemClick(null, 1, 1);
		assertEquals("所有者权益", ((TextView) tree.getAdapter().getView(3, null, tree).findViewById(R.id.item_ketextView)).getText());
		tree.performItemClick(null, 3, 3);
		TestHost.until(() -> played(user, 1002));
		// The favourite button reports success with a toast. The share button starts a chooser
		// intent, not a share target directly.
		a.findViewById(R.id.colletImage).performClick();
		TestHost.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.shareImage).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		// full screen from the media controller
		View controller = ReflectionHelpers.getField(a, "mediaController");
		controller.findViewById(R.id.landscape).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
	}

	@Test
	public void pickedVideosAreQueuedForDownload() {
		int user = TestHost.newUser("down01");
		// buildActivity points the bare intent at the class; the screen reads the user and course
		// from its extras.
		Activity_DownLoad_Course a = Robolectric.buildActivity(Activity_DownLoad_Course.class,
				new Intent().putExtra("userId", user).putExtra("courseId", 1)).setup().get();
		ListView sections = (ListView) a.findViewById(R.id.download);
		TestHost.until(() -> sections.getAdapter() != null);
		// Each section row holds a nested list of videos. Picking item 1 of the first section
		// selects the second video, whose queued row has vid vid002_a and id 1002.
		ListView videos = (ListView) sections.getAdapter().getView(0, null, sections).findViewById(R.id.downloadview);
		videos.performItemClick(videos.getAdapter().getView(1, null, videos), 1, 1);
		a.findViewById(R.id.downloadbtn).performClick();
		DBservice queue = new DBservice(app);
		// The button writes one row to the local queue for this user and broadcasts "download",
		// the first broadcast this test sees.
		TestHost.until(() -> queue.getDownloadFiles(user).size() == 1);
		DownloadInfo info = queue.getDownloadFiles(user).get(0);
		assertEquals("vid002_a", info.getVid());
		assertEquals(1002, info.getVideId());
		assertEquals("download", shadowOf(app).getBroadcastIntents().get(0).getAction());
		// the same video is not queued twice
		a.findViewById(R.id.downloadbtn).performClick();
		// The second press shows the already-exists toast, and the queue stays at one row.
		TestHost.until(() -> "该视频已经存在~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, queue.getDownloadFiles(user).size());
	}

	@Test
	public void queuedDownloadsRunOnceAndMoveToTheDownloadedList() throws Exception {
		int user = TestHost.newUser("down02");
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		// Opening the download tab first creates its fragments and their "download" receivers
		// before the queue is filled.
		tabs.findViewById(R.id.download_layout).performClick();
		for (int i = 3; i <= 4; i++) {
			// Two rows for vid003_a and vid004_a go straight into the queue, without the picker.
			DownloadInfo info = new DownloadInfo("vid00" + i + "_a", "600", 2048, 1);
			info.setUserId(user);
			info.setVideId(1000 + i);
			info.setTitle("会计科目" + i);
			new DBservice(app).addDownloadFile(info);
		}
		queued();
		Thread.sleep(1500); // both transfers end; their success callbacks wait for the main thread
		queued(); // the list is rebuilt before they run
		// Once both rows are in the downloaded list, they must also have left the queue database
		// and moved to DBservice2.
		ListView downloaded = listOf(tabs, R.id.fragment_downloaded);
		TestHost.until(() -> downloaded.getAdapter().getCount() == 2);
		TestHost.settle(downloaded); // a lesson started over would end meanwhile
		assertTrue(new DBservice(app).getDownloadFiles(user).isEmpty());
		assertEquals("会计科目3,会计科目4", new DBservice2(app).getDownloadedFiles(user).stream().map(DownloadInfo::getTitle)
				.sorted().collect(Collectors.joining(",")));
		// Each finished transfer leaves a file named after the vid's part before the underscore
		// plus _1.mp4, as vid003_a gives vid003_1.mp4.
		assertTrue(new File(PolyvSDKClient.getInstance().getDownloadDir(), "vid003_1.mp4").exists());
		assertTrue(new File(PolyvSDKClient.getInstance().getDownloadDir(), "vid004_1.mp4").exists());
		// Each finished transfer broadcasts "sucess" once, so exactly two shows that neither
		// transfer ran twice.
		assertEquals(2, shadowOf(app).getBroadcastIntents().stream().filter(i -> "sucess".equals(i.getAction())).count());
		assertEquals(0, listOf(tabs, R.id.fragment_downloading).getAdapter().getCount());
	}

	@Test
	public void downloadedVideoPlaysOfflineAndIsDeleted() throws Exception {
		int user = TestHost.newUser("down03");
		// a video the server does not have: it can only play from the local file
		DownloadInfo info = new DownloadInfo("off001_a", "600", 2048, 1);
		info.setUserId(user);
		info.setTitle("离线视频");
		// The row goes straight into the downloaded table. The 2048-byte file is written where the
		// SDK looks, named the way finished transfers name theirs.
		new DBservice2(app).addDownloadedFile(info);
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		File file = new File(PolyvSDKClient.getInstance().getDownloadDir(), "off001_1.mp4");
		// The download directory may not exist yet in a fresh test, so its parent folders are made
		// first.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[2048]);
		tabs.findViewById(R.id.download_layout).performClick();
		ListView list = listOf(tabs, R.id.fragment_downloaded);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("离线视频", ((TextView) row.findViewById(R.id.tv_vid)).getText().toString());
		// The play button starts Play_Download. The activity is then built from that intent,
		// because Robolectric does not launch started activities itself.
		row.findViewById(R.id.play).performClick();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Play_Download.class.getName(), play.getComponent().getClassName());
		IjkVideoView video = (IjkVideoView) Robolectric.buildActivity(Play_Download.class, play).setup().get().findViewById(R.id.videoview);
		TestHost.until(video::isPlaying);
		// Delete asks for confirmation; the sure button removes the file, the adapter row and the
		// database row.
		row.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
		assertFalse(file.exists());
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(new DBservice2(app).getDownloadedFiles(user).isEmpty());
	}

	@Test
	public void paidLessonsNeedLoginPurchaseAndAnUnexpiredCourse() {
		// An id of 0 means nobody is logged in, so course 2's play button asks for a login.
		app.getSharedPreferences("userId", 0).edit().putInt("id", 0).commit();
		player(2).findViewById(R.id.playsd).performClick();
		dialogSays("你还没有登陆");
		// A new player is built after each change of login or purchase. Logged in but not bought
		// gives the not-bought dialog, and passing true to markBought gives the expired dialog,
		// with the video not playing.
		int user = TestHost.newUser("paid01");
		player(2).findViewById(R.id.playsd).performClick();
		dialogSays("您未购买该课程");
		CourseServer.markBought(user, 2, true);
		Activity_PlayVideo expired = player(2);
		expired.findViewById(R.id.playsd).performClick();
		dialogSays("该课程已过期");
		assertFalse(((IjkVideoView) expired.findViewById(R.id.videoview)).isPlaying());
		// A plain markBought for the same user and course lets the next player play.
		CourseServer.markBought(user, 2);
		Activity_PlayVideo bought = player(2);
		bought.findViewById(R.id.playsd).performClick();
		TestHost.until(((IjkVideoView) bought.findViewById(R.id.videoview))::isPlaying);
	}

	@Test
	public void wifiOnlySettingStopsPlayAndDownloadOffWifi() {
		int user = TestHost.newUser("wifi01");
		CourseServer.markBought(user, 2);
		// The isboolean flag in the "numb" preferences turns on wifi only. On a mobile network,
		// both the play click and the download click answer with a toast.
		app.getSharedPreferences("numb", 0).edit().putBoolean("isboolean", true).commit();
		wifi(false);
		Activity_PlayVideo a = player(2);
		a.findViewById(R.id.playsd).performClick();
		assertEquals("请在WIFI下观看！", ShadowToast.getTextOfLatestToast());
		Activity_DownLoad_Course d = Robolectric.buildActivity(Activity_DownLoad_Course.class,
				new Intent().putExtra("userId", user).putExtra("courseId", 2)).setup().get();
		d.findViewById(R.id.downloadbtn).performClick();
		assertEquals("请在wifi下下载视频！", ShadowToast.getTextOfLatestToast());
		// With wifi on, the same click on the same player plays, so the network is read on each
		// click and not when the player opens.
		wifi(true);
		a.findViewById(R.id.playsd).performClick();
		TestHost.until(((IjkVideoView) a.findViewById(R.id.videoview))::isPlaying);
	}

	@Test
	public void catalogBearsAFailedLoadAndAnEmptyChapter() {
		Activity_PlayVideo a = player(1);
		((RadioGroup) a.findViewById(R.id.menu_radiogroup)).check(R.id.bottom_menu_log);
		// A catalog screen built while course/detail fails must still dismiss its private dialog.
		CourseServer.failing("course/detail");
		try {
			Activity_MuLu failed = tab(a, "Course_Folder", Activity_MuLu.class);
			TestHost.until(() -> shadowOf((Dialog) ReflectionHelpers.getField(failed, "dialog")).hasBeenDismissed());
		} finally {
			CourseServer.restore("course/detail");
		}
		// playing tells the catalog, which has no rows
		a.findViewById(R.id.playsd).performClick();
		TestHost.until(((IjkVideoView) a.findViewById(R.id.videoview))::isPlaying);
		// A catalog whose first chapter is an empty list and whose second has only a name still
		// gives two rows, one per chapter.
		CourseServer.answer("course/detail", "{\"success\":true,\"entity\":{\"catalogList\":[[],[{\"courseName\":\"第二章\"}]]}}");
		try {
			ListView tree = (ListView) Robolectric.buildActivity(Activity_MuLu.class).setup().get().findViewById(R.id.listView);
			TestHost.until(() -> tree.getAdapter() != null);
			assertEquals(2, tree.getAdapter().getCount());
		} finally {
			CourseServer.restore("course/detail");
		}
	}

	@Test
	public void downloadListLetsGoOfItsReceiverWhenDestroyed() {
		ActivityController<Activity_Tabs> tabs = Robolectric.buildActivity(Activity_Tabs.class).setup();
		tabs.get().findViewById(R.id.download_layout).performClick();
		// After the shell is destroyed, a "fragment" broadcast is sent and the main looper idled.
		// The test passes when delivery throws nothing, with the download tab's receiver let go.
		tabs.pause().stop().destroy();
		app.sendBroadcast(new Intent("fragment"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Related courses: a failed fetch frees the screen; each list starts no request threads of its own. */
	@Test
	public void relatedCoursesFailFreeAndStartNoThreads() {
		Intent open = new Intent(app, Activity_CourKe.class).putExtra("courseId", 1);
		try {
			CourseServer.failing("course/detail");
			Robolectric.buildActivity(Activity_CourKe.class, open).setup();
			// While the details fail, the related-courses screen shows the failure toast and
			// closes its loading dialog.
			TestHost.until(() -> "获取数据失败...".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			CourseServer.restore("course/detail");
		}
		// Equal counts after a first and a second open show that opening the screen adds no
		// NetworkDispatcher threads.
		assertEquals(dispatchersAfterOpening(open), dispatchersAfterOpening(open));
	}

	/** Opens the related courses until their list shows; how many Volley request threads then run. */
	private static long dispatchersAfterOpening(Intent open) {
		ListView related = (ListView) Robolectric.buildActivity(Activity_CourKe.class, open).setup().get().findViewById(R.id.curriclist);
		TestHost.until(() -> related.getAdapter() != null);
		// Counts every live thread in the JVM that is a Volley NetworkDispatcher, not only those
		// of this screen.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}
}

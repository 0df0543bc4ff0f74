package com.talneren.hjmyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.talneren.TestHost;
import com.talneren.polyv.DBservice;
import com.talneren.polyv.DownloadInfo;
import com.talneren.polyv.ListAdapter;
import com.talneren.service.DownLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import server.CourseServer;

/** Jobs 12-15: settings from Mine, feedback, the update check and download, the download count. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static {
		CourseServer.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/** The tabs open, Mine's settings entry pressed: the settings screen it starts. */
	private Activity_Setting settings() {
		Robolectric.buildActivity(Activity_Tabs.class).setup().get().findViewById(R.id.settinglayout).performClick();
		// The settings screen is built from the intent Mine started, so it gets whatever extras
		// that entry sets.
		return Robolectric.buildActivity(Activity_Setting.class, started(Activity_Setting.class)).setup().get();
	}

	private Intent started(Class<?> type) {
		// Starts are consumed in order, so each call checks the next one.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	private Activity_Feedback sendFeedback(int flag, String text) {
		Intent intent = new Intent(app, Activity_Feedback.class).putExtra("flag", flag);
		Activity_Feedback f = Robolectric.buildActivity(Activity_Feedback.class, intent).setup().get();
		((EditText) f.findViewById(R.id.test_components)).setText(text);
		f.findViewById(R.id.send_feedback).performClick();
		return f;
	}

	@Test
	public void settingsFromMine() {
		Activity_Setting s = settings();
		s.findViewById(R.id.shezhi_cbtn).performClick();
		// Wi-Fi only: the player, catalog and download screens read numb/isboolean
		assertTrue(app.getSharedPreferences("numb", 0).getBoolean("isboolean", false));
		s.findViewById(R.id.loadnum).performClick();
		started(Activity_Loadnumber.class);
		s.findViewById(R.id.feedbacklayout).performClick();
		// The default of -1 makes a missing flag extra fail.
		assertEquals(0, started(Activity_Feedback.class).getIntExtra("flag", -1));
	}

	@Test
	public void wifiOnlyStopsDownloadOnMobileData() {
		// No network is set here. Robolectric's default active network is mobile data.
		settings().findViewById(R.id.shezhi_cbtn).performClick();
		Intent course = new Intent(app, Activity_DownLoad_Course.class).putExtra("courseId", 1);
		Robolectric.buildActivity(Activity_DownLoad_Course.class, course).setup().get().findViewById(R.id.downloadbtn)
				.performClick();
		assertEquals("请在wifi下下载视频！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsStored() {
		app.getSharedPreferences("userId", 0).edit().putInt("id", 7).commit();
		Activity_Feedback f = sendFeedback(0, "播放很流畅");
		TestHost.until(f::isFinishing);
		// the stand-in answers success only once it has kept the text
		assertEquals("提交成功,感谢您的反馈!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackRefused() {
		// Empty text is refused before any request, so the toast is there at once, with no wait.
		sendFeedback(0, "");
		assertEquals("输入不能为空...", ShadowToast.getTextOfLatestToast());
		// blank text is sent; the server refuses it and the screen stays
		Activity_Feedback f = sendFeedback(0, "  ");
		TestHost.until(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(f.isFinishing());
		// a reply that is not JSON: the spinner closes and the failure shows
		CourseServer.answer("feedback/add", "busy");
		try {
			sendFeedback(0, "很好");
			TestHost.until(() -> "提交数据失败!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			CourseServer.restore("feedback/add");
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void updateDownloadsPackage() {
		Activity_Setting s = settings();
		// the host's part: the service UpdateEditionActivity starts and binds
		DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
		// Binding to DownLoadService hands back this service's binder, so the activity talks to
		// the service object built here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class),
				service.onBind(new Intent()));
		s.findViewById(R.id.newsofware).performClick();
		Intent[] up = new Intent[1];
		// The array carries the intent out of the lambda. Polling consumes starts until one
		// arrives.
		TestHost.until(() -> (up[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("2.0", up[0].getStringExtra("name"));
		Robolectric.buildActivity(UpdateEditionActivity.class, up[0]).setup();
		// The service does not start by itself here. Its start command is replayed with the intent
		// the activity sent.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File apk = new File(app.getExternalFilesDir(null), "hjmyapp.apk");
		// The wait is for the full 1024-byte package the server returns.
		TestHost.until(() -> apk.length() == 1024);
	}

	@Test
	public void upgradeTappedBeforeServiceConnects() {
		Intent up = new Intent(app, UpdateEditionActivity.class).putExtra("name", "2.0")
				.putExtra("url", System.getProperty("hjmyapp.server") + "app/hjmyapp.apk");
		UpdateEditionActivity u = Robolectric.buildActivity(UpdateEditionActivity.class, up).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the binder comes after the tap: the download starts then
		DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
		// The first bound connection is the activity's. Connecting after the tap must still start
		// the download.
		shadowOf(app).getBoundServiceConnections().get(0).onServiceConnected(null,
				service.onBind(shadowOf(app).getNextStartedService()));
		assertTrue(u.isFinishing());
		File apk = new File(app.getExternalFilesDir(null), "hjmyapp.apk");
		TestHost.until(() -> apk.length() == 1024);
	}

	@Test
	public void updateWithNoTabShellRunning() throws Exception {
		// as in a process that Android restarted on settings: no tab shell was made yet
		Field running = Activity_Tabs.class.getDeclaredField("activity_Tabs");
		running.setAccessible(true);
		running.set(null, null);
		Robolectric.setupActivity(Activity_Setting.class).findViewById(R.id.newsofware).performClick();
	}

	@Test
	public void sameVersionIsNoUpdate() {
		// "1.0" counts as the installed version, so no update is offered.
		Intent same = new Intent(app, UpdateEditionActivity.class).putExtra("name", "1.0").putExtra("url", "u");
		UpdateEditionActivity u = Robolectric.buildActivity(UpdateEditionActivity.class, same).create().get();
		assertEquals(UpdateEditionActivity.RESULT_NO_UPDATE, shadowOf(u).getResultCode());
		assertTrue(u.isFinishing());
		assertEquals("暂无最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadCountCapsRunningDownloads() {
		settings().findViewById(R.id.loadnum).performClick();
		Robolectric.buildActivity(Activity_Loadnumber.class, started(Activity_Loadnumber.class)).setup().get()
				.findViewById(R.id.loadnumone).performClick();
		// The loadnumone entry stores 2.
		assertEquals(2, app.getSharedPreferences("numb", 0).getInt("select_number", 0));
		// three queued: two download at once, the third waits until the list is rebuilt
		DBservice queue = new DBservice(app);
		for (String vid : new String[] { "vid004_a", "vid005_a", "vid006_a" }) {
			DownloadInfo info = new DownloadInfo(vid, "600", 2048, 1);
			// All three rows use user 900 so they are read back as one queue.
			info.setUserId(900);
			queue.addDownloadFile(info);
		}
		new ListAdapter(app, queue.getDownloadFiles(900));
		TestHost.until(() -> queue.getDownloadFiles(900).size() == 1);
		// The first two queued videos run, so vid006_a is the one left.
		assertEquals("vid006_a", queue.getDownloadFiles(900).get(0).getVid());
	}
}

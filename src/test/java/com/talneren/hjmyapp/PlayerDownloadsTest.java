package com.talneren.hjmyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.talneren.TestHost;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CourseServer;

/** Jobs 6, 16, 17, 18: the course player and downloads. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDownloadsTest {

	static {
		CourseServer.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();

	private static String call(String path) {
		try (InputStream in = new URL(System.getProperty("hjmyapp.server") + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private int newUser(String name) {
		call("user/register?username=" + name + "&userPassword=pw1234&confirmPwd=pw1234");
		int id = JSON.parseObject(call("user/login?username=" + name + "&password=pw1234")).getJSONObject("entity").getIntValue("id");
		app.getSharedPreferences("userId", 0).edit().putInt("id", id).commit();
		return id;
	}

	private Activity_PlayVideo player(int courseId) {
		Activity_PlayVideo a = Robolectric.buildActivity(Activity_PlayVideo.class,
				new Intent(app, Activity_PlayVideo.class).putExtra("courseId", courseId)).setup().get();
		TextView title = (TextView) a.findViewById(R.id.texttitleplay);
		TestHost.until(() -> title.getText().length() > 0);
		return a;
	}

	@Test
	public void playerPlaysAFreeLessonAndSendsAPlayRecord() {
		int user = newUser("player01");
		Activity_PlayVideo a = player(1);
		assertEquals("初级会计实务精讲", ((TextView) a.findViewById(R.id.texttitleplay)).getText().toString());
		android.widget.TabHost th = (android.widget.TabHost) a.findViewById(android.R.id.tabhost);
		System.out.println("DBG3 " + th.getCurrentTab() + " " + th.getTabWidget().getTabCount() + " " + a.getLocalActivityManager().getCurrentId());
		System.out.println("DBG " + a.getLocalActivityManager().getActivity("Course_Shwo") + " " + app.getExternalFilesDir("x") + " " + com.easefun.polyvsdk.PolyvSDKClient.getInstance().getDownloadDir());
		a.findViewById(R.id.playsd).performClick();
		IjkVideoView video = (IjkVideoView) a.findViewById(R.id.videoview);
		TestHost.until(() -> video.isPlaying());
		TestHost.until(() -> call("play/list?userId=" + user + "&currentPage=1").contains("1001"));
	}
}

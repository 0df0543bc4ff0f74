/*
 * Runs the app's launcher activity under Robolectric and prints the texts shown on screen once
 * they stop changing. It starts CourseServer, finds the launcher activity the manifest declares
 * for this package, builds it with setup() through create, start and resume, and lets
 * TestHost.settle run the main looper until the screen is stable.
 */
package com.talneren;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start (README): launches the manifest's launcher activity under Robolectric against the
 * server stand-in, lets its requests finish and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

	@Test
	public void start() throws Exception {
		server.CourseServer.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		System.out.println(TestHost.settle(activity.getWindow().getDecorView()));
	}
}

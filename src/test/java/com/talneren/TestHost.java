package com.talneren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start: runs the main looper while the app's requests go on,
 * and asks the server stand-in directly where a test needs it.
 */
public final class TestHost {

	private TestHost() {
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void until(BooleanSupplier condition) {
		// Each pass idles the main looper, so callbacks that background requests posted get to
		// run. The sleep between passes gives those threads time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			sleep();
		}
	}

	/** Idles the main looper until what the view shows stays the same for a second. */
	public static String settle(View root) {
		String shown = "";
		// Waits for one quiet second, but gives up after 15 seconds and returns the last text seen
		// without failing. A blank screen returns "" after one second.
		long still = System.currentTimeMillis(), end = still + 15000;
		while (System.currentTimeMillis() - still < 1000 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			String now = texts(root, new StringBuilder()).toString();
			if (!now.equals(shown)) {
				shown = now;
				still = System.currentTimeMillis();
			}
			sleep();
		}
		return shown;
	}

	/** The texts of the text views under root that are on the screen, one a line. */
	public static StringBuilder texts(View root, StringBuilder out) {
		// getGlobalVisibleRect is false for views clipped or scrolled off screen, so only what a
		// user could see is collected, depth-first.
		if (root instanceof TextView && root.isShown() && root.getGlobalVisibleRect(new Rect())
				&& ((TextView) root).getText().length() > 0) {
			out.append(((TextView) root).getText()).append('\n');
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts(((ViewGroup) root).getChildAt(i), out);
			}
		}
		return out;
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The server stand-in's answer to path. */
	public static String call(String path) {
		// The property value must end with "/", the same rule Address.BASE follows.
		try (InputStream in = new URL(System.getProperty("hjmyapp.server") + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (Exception e) {
			// Wrapping the error in AssertionError makes an unreachable server fail the test at
			// once.
			throw new AssertionError(e);
		}
	}

	/** A new user of the server, logged in as Activity_Login leaves it. */
	public static int newUser(String name) {
		// name goes into the query unencoded, so it must need no escaping.
		call("user/register?username=" + name + "&userPassword=pw1234&confirmPwd=pw1234");
		int id = JSON.parseObject(call("user/login?username=" + name + "&password=pw1234")).getJSONObject("entity").getIntValue("id");
		// commit() writes synchronously, so the next activity started reads the new user. The
		// names and keys match what ExamJobsTest.login writes.
		RuntimeEnvironment.getApplication().getSharedPreferences("userId", 0).edit().putInt("id", id).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("userName", 0).edit().putString("userName", name).commit();
		return id;
	}
}

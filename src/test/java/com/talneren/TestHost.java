package com.talneren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** The host's part for tests and the start: runs the main looper while the app's requests go on. */
public final class TestHost {

	private TestHost() {
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void until(BooleanSupplier condition) {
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
}

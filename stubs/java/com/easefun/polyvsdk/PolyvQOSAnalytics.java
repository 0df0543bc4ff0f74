// Stand-in for the video SDK's quality-of-service reporter (com.easefun.polyvsdk.PolyvQOSAnalytics): not the
// vendor's code; written from IjkUtil's calls. It only logs: there is no vendor service to report to.
package com.easefun.polyvsdk;

import android.util.Log;

public class PolyvQOSAnalytics {
	public static void error(String pid, String vid, String errorType, String s1, String s2, String s3, String s4,
			String param, String detail) {
		Log.e("PolyvQOSAnalytics", errorType + " vid=" + vid + " " + detail);
	}
}

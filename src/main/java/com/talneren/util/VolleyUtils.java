/*
 * Hands out one Volley RequestQueue per process, created on the first call.
 */
package com.talneren.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyUtils {

	private static RequestQueue queue;

	/** 整个应用共用一个请求队列 */
	public static synchronized RequestQueue getQueue(Context context) {
		if (queue == null) {
			// Uses the application context, so the queue does not keep the first caller's Activity
			// alive.
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}
}

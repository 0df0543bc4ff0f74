/*
 * Network helpers over HttpURLConnection. Two methods check the active network. getStringContent
 * GETs a URL, or POSTs a form body when one is given, and returns the UTF-8 response text or null.
 * Each successful response also replaces the single entry of the shared static list, so other code
 * can read the last fetched body.
 */
package com.talneren.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HttpManager {

	/**
	 * 最近一次getStringContent取到的数据; 为空表示还没有取到过数据
	 */
	public static List<String> list = new ArrayList<String>();

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否连接的是WIFI
	 */
	public static boolean isWifiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A connected mobile network gives false here even though isNetworkAvailable gives true.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 阻塞GET请求, 返回内容, 失败返回null (不要在主线程调用)
	 */
	public static String getStringContent(String url) {
		return getStringContent(url, null);
	}

	/**
	 * 同上; params不为空时以表单POST发送(如密码不放进地址)
	 */
	public static String getStringContent(String url, String params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// setDoOutput switches the request to POST. Without params the default GET is used and
			// nothing is written.
			if (params != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(params.getBytes("UTF-8"));
				os.close();
			}
			// Any status other than 200, including 201 or 204, returns null and leaves list
			// unchanged.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4 KB chunks until end of stream and decodes all bytes at once afterwards,
			// so a multi-byte character split across two chunks is still decoded whole.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			String data = out.toString("UTF-8");
			// Clear and add run under the list's own lock, so a reader that also locks it sees
			// either the old body or the new one, never the empty list in between.
			synchronized (list) {
				list.clear();
				list.add(data);
			}
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

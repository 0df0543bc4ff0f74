// Stand-in for the video SDK's video details (com.easefun.polyvsdk.Video): not the vendor's code; written from
// the app's calls. loadVideo reads <base>video/info?vid=VID from the app's server stand-in.
package com.easefun.polyvsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Video {
	public interface OnVideoLoaded {
		void onloaded(Video video);
	}

	private String duration;
	private long[] filesize;

	public String getDuration() {
		return duration;
	}

	/** The file size for a bitrate (1, 2, 3), 0 when the server gave none. */
	public long getFilesize(int bitrate) {
		return bitrate >= 1 && bitrate <= filesize.length ? filesize[bitrate - 1] : 0;
	}

	/** Fetches the details on a worker thread; the callback gets them (null on failure) on the main thread. */
	public static void loadVideo(final String vid, final OnVideoLoaded callback) {
		new Thread() {
			public void run() {
				Video v = null;
				try {
					JSONObject js = new JSONObject(get(base() + "video/info?vid=" + URLEncoder.encode(vid, "UTF-8")));
					v = new Video();
					v.duration = js.getString("duration");
					JSONArray a = js.getJSONArray("filesize");
					v.filesize = new long[a.length()];
					for (int i = 0; i < a.length(); i++) {
						v.filesize[i] = a.getLong(i);
					}
				} catch (Exception e) {
					v = null;
				}
				final Video video = v;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.onloaded(video);
					}
				});
			}
		}.start();
	}

	static String base() {
		return System.getProperty("hjmyapp.server", "http://127.0.0.1:8080/");
	}

	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		try {
			if (c.getResponseCode() != 200) {
				throw new Exception("HTTP " + c.getResponseCode());
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			c.disconnect();
		}
	}
}

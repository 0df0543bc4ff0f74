/*
 * Image helpers: one lazily built DisplayImageOptions shared by every caller of getDisPlay, and a
 * blocking download that decodes a URL's body into a Bitmap.
 */
package com.talneren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talneren.hjmyapp.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientUtil {

	private static DisplayImageOptions options;

	/**
	 * 图片加载配置: 加载中/空地址/失败都显示weijiazai
	 */
	public static DisplayImageOptions getDisPlay() {
		// Built on the first call and then reused, so the same placeholder and memory and disk
		// caching apply everywhere the options are used.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.weijiazai)
					.showImageForEmptyUri(R.drawable.weijiazai)
					.showImageOnFail(R.drawable.weijiazai)
					.cacheInMemory(true).cacheOnDisk(true).build();
		}
		return options;
	}

	/**
	 * 阻塞下载图片, 失败返回null (不要在主线程调用)
	 */
	public static Bitmap getBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for a body that is not an image, so a null result can mean
			// either a failed request or data that could not be decoded.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

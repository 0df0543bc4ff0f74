/*
 * Loads bitmaps by URL through a process-wide cache of soft references. A hit returns the bitmap
 * at once. A miss returns null and starts a background thread, whose bitmap is cached and then
 * handed to the callback on the main thread.
 */
package com.talneren.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.talneren.util.Address;
import com.talneren.util.HttpClientUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片: 有缓存直接返回, 否则在子线程下载, 完成后在主线程回调
 */
public class AsyncImageLoader {

	public interface Callback {
		void imageLoaded(String imageurl, Bitmap bitmap);
	}

	/**
	 * The cache is shared by all instances and guarded by locking on itself. Soft references let
	 * the VM drop bitmaps under memory pressure, and a cleared entry then counts as a miss.
	 */
	private static final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Callback callback;

	public AsyncImageLoader(Context context, Callback callback) {
		this.callback = callback;
	}

	/**
	 * 返回缓存中的图片; 没有时返回null, 下载成功后回调imageLoaded. 相对路径前加Address.IMAGE_NET
	 */
	public Bitmap loadImage(final String imageurl) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(imageurl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// Each miss starts its own thread, so two calls for one URL before the first finishes both
		// download it.
		new Thread() {
			public void run() {
				// A path not starting with http gets the image host prefix, while the cache key
				// stays the string that was passed in.
				final Bitmap bitmap = HttpClientUtil.getBitmap(imageurl.startsWith("http") ? imageurl : Address.IMAGE_NET + imageurl);
				// A failed download is neither cached nor reported, so the caller keeps whatever
				// it showed before.
				if (bitmap == null) {
					return;
				}
				synchronized (cache) {
					cache.put(imageurl, new SoftReference<Bitmap>(bitmap));
				}
				// Posting to the main looper lets the callback update views directly.
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(imageurl, bitmap);
					}
				});
			}
		}.start();
		return null;
	}
}

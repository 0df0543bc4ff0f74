/*
 * AsyncTask that reads an image address from the ImageView's tag and downloads it with
 * HttpClientUtil off the main thread. Back on the main thread it sets the bitmap and notifies the
 * callback, which may be null.
 */
package com.talneren.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.talneren.database.AsyncImageLoader;
import com.talneren.util.HttpClientUtil;

/**
 * 按ImageView的tag(完整图片地址)在后台下载图片并显示; callback可为null
 */
public class AsyncImageLoaders extends AsyncTask<ImageView, Void, Bitmap> {

	/**
	 * Taken from the first execute() argument, so each task serves one view.
	 */
	private ImageView imageView;
	private AsyncImageLoader.Callback callback;

	public AsyncImageLoaders(Context context, AsyncImageLoader.Callback callback) {
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(ImageView... params) {
		imageView = params[0];
		// The tag must be a String; any other type throws ClassCastException.
		return HttpClientUtil.getBitmap((String) imageView.getTag());
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A null bitmap leaves the view unchanged and skips the callback.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (callback != null) {
				callback.imageLoaded((String) imageView.getTag(), bitmap);
			}
		}
	}
}

/*
 * Downloads one file from updateURL, which is taken from the start or bind intent, on a plain
 * thread launched by the binder. Bytes are copied in 8 KB chunks until the stream ends or cancel()
 * is called. A cancelled or failed download deletes the partial file, and the service stops itself
 * when the thread finishes.
 */
package com.talneren.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包: 由UpdateEditionActivity启动并绑定(extra updateURL), binder.start()开始下载,
 * 保存到应用的外部存储目录(没有时用内部目录), 文件名取地址的最后一段
 */
public class DownLoadService extends Service {

	/**
	 * Must be set by a start or bind intent before binder.start(); a null value throws before the
	 * try block.
	 */
	private String updateURL;
	private DownloadBinder binder = new DownloadBinder();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A later intent without the extra keeps the previous address.
		if (intent != null && intent.getStringExtra("updateURL") != null) {
			updateURL = intent.getStringExtra("updateURL");
		}
		// The system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (intent.getStringExtra("updateURL") != null) {
			updateURL = intent.getStringExtra("updateURL");
		}
		return binder;
	}

	public class DownloadBinder extends Binder {
		/**
		 * Volatile, so the download thread sees a cancel() made from another thread straight away.
		 */
		private volatile boolean cancelled;

		/** 开始下载 */
		public void start() {
			// Reset so a start after a cancel runs again; each call launches a new thread.
			cancelled = false;
			new Thread() {
				public void run() {
					download();
				}
			}.start();
		}

		public void cancel() {
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}
	}

	private void download() {
		File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
		// Example: an address ending in "/files/app.apk" is saved as app.apk.
		File file = new File(dir, updateURL.substring(updateURL.lastIndexOf('/') + 1));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(updateURL).openConnection();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Cancel is checked before each read, so the copy stops within one chunk.
			while (!binder.isCancelled() && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			if (binder.isCancelled()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		}
		// Runs after success, cancel or failure, so the service ends after one attempt.
		stopSelf();
	}
}

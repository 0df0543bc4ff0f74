// Stand-in for the video SDK's downloader (com.easefun.polyvsdk.PolyvDownloader): not the vendor's code; written
// from the app's calls. It copies <base>video/file/<vid>_<bitrate>.mp4 from the app's server stand-in into the
// download folder as <pvid>_<bitrate>.mp4 (pvid: the vid up to its first "_"), the name the app and IjkUtil read.
package com.easefun.polyvsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PolyvDownloader {
	private final String vid;
	private final int bitrate;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PolyvDownloadProgressListener listener;
	private volatile boolean running;

	public PolyvDownloader(String vid, int bitrate) {
		this.vid = vid;
		this.bitrate = bitrate;
	}

	public void setPolyvDownloadProressListener(PolyvDownloadProgressListener listener) {
		this.listener = listener;
	}

	/** Starts the transfer on a worker thread; does nothing while one is running. */
	public synchronized void start() {
		if (running) {
			return;
		}
		running = true;
		new Thread() {
			public void run() {
				download();
			}
		}.start();
	}

	/** Ends a running transfer; its partial file is removed and no callback follows. */
	public void stop() {
		running = false;
	}

	public void deleteVideo(String vid, int bitrate) {
		file(vid, bitrate).delete();
	}

	private static File file(String vid, int bitrate) {
		int i = vid.indexOf('_');
		return new File(PolyvSDKClient.getInstance().getDownloadDir(), (i < 0 ? vid : vid.substring(0, i)) + "_" + bitrate + ".mp4");
	}

	private void download() {
		File f = file(vid, bitrate);
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(Video.base() + "video/file/" + URLEncoder.encode(vid, "UTF-8") + "_" + bitrate + ".mp4").openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			if (c.getResponseCode() != 200) {
				throw new Exception("HTTP " + c.getResponseCode());
			}
			final long total = c.getContentLength();
			f.getParentFile().mkdirs();
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(f);
			long current = 0;
			try {
				byte[] b = new byte[8192];
				for (int n; running && (n = in.read(b)) > 0;) {
					out.write(b, 0, n);
					current += n;
					final long now = current;
					post(new Runnable() {
						public void run() {
							listener.onDownload(now, total < 0 ? now : total);
						}
					});
				}
			} finally {
				out.close();
			}
			if (!running) {
				f.delete();
				return;
			}
			running = false;
			post(new Runnable() {
				public void run() {
					listener.onDownloadSuccess();
				}
			});
		} catch (final Exception e) {
			f.delete();
			if (running) {
				running = false;
				post(new Runnable() {
					public void run() {
						listener.onDownloadFail(String.valueOf(e.getMessage()));
					}
				});
			}
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	/** Posts a callback to the main thread, if a listener is set. */
	private void post(Runnable r) {
		if (listener != null) {
			handler.post(r);
		}
	}
}

// Stand-in for the video SDK's download listener (com.easefun.polyvsdk): not the vendor's code.
// PolyvDownloader calls it on the main thread.
package com.easefun.polyvsdk;

public interface PolyvDownloadProgressListener {
	void onDownload(long current, long total);

	void onDownloadSuccess();

	void onDownloadFail(String error);
}

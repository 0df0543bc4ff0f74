// Stand-in for the video SDK's client singleton (com.easefun.polyvsdk.PolyvSDKClient): not the vendor's code;
// written from the app's calls. Holds the download folder and user id; there is no local HLS server here.
package com.easefun.polyvsdk;

import java.io.File;

public class PolyvSDKClient {
	private static final PolyvSDKClient instance = new PolyvSDKClient();
	private File downloadDir;
	private String userId;

	public static PolyvSDKClient getInstance() {
		return instance;
	}

	public void setDownloadDir(File dir) {
		downloadDir = dir;
	}

	public File getDownloadDir() {
		return downloadDir;
	}

	/** The SDK's local HLS port; no such server runs in this stand-in. */
	public int getPort() {
		return 0;
	}

	public String getSign(String ts, String pvid) {
		return SDKUtil.MD5(ts + pvid);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}

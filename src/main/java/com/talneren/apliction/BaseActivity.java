/*
 * On each screen's creation, this sets up the global image loader and the video SDK's download
 * folder if they are not set yet. Subclasses get both by calling super.onCreate first.
 */
package com.talneren.apliction;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 所有界面的基类: 第一次启动时初始化图片加载器和视频SDK(下载目录)
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// getExternalFilesDir can return null when external storage is unavailable, and the null
		// check then simply tries again on the next screen.
		if (PolyvSDKClient.getInstance().getDownloadDir() == null) {
			PolyvSDKClient.getInstance().setDownloadDir(getExternalFilesDir("polyvdownload"));
		}
	}
}

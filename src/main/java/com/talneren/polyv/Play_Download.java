/*
 * Plays a downloaded video by its vid instead of an address; it reuses MediaPlayActivity's setup
 * and overrides only the source.
 */
package com.talneren.polyv;

import com.talneren.hjmyapp.MediaPlayActivity;

/**
 * 播放已下载的视频: 播放器通过SDK(IjkUtil)找到本地文件
 */
public class Play_Download extends MediaPlayActivity {

	@Override
	protected void play() {
		videoview.setVid(getIntent().getStringExtra("vid"), 1);
	}
}

/*
 * Plays a video from the "URL" extra in an IjkVideoView, with a buffering indicator and the custom
 * MediaController. Subclasses change the source by overriding play().
 */
package com.talneren.hjmyapp;

import android.os.Bundle;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.talneren.apliction.BaseActivity;
import com.talneren.polyv.MediaController;

/**
 * 播放传入的视频地址(extra "URL")
 */
public class MediaPlayActivity extends BaseActivity {
	protected IjkVideoView videoview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_play);
		videoview = (IjkVideoView) findViewById(R.id.videoview);
		videoview.setMediaBufferingIndicator(findViewById(R.id.loadingprogress));
		MediaController mediaController = new MediaController(this, false);
		mediaController.setAnchorView(videoview);
		videoview.setMediaController(mediaController);
		// Called last, so the controller and indicator are attached before a source is set.
		play();
	}

	protected void play() {
		videoview.setVideoPath(getIntent().getStringExtra("URL"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is null when no source was ever opened, so it is released only if present.
		if (videoview.getMediaPlayer() != null) {
			videoview.getMediaPlayer().release();
		}
	}
}

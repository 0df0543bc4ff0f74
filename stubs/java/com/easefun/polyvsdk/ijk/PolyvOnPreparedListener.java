// Stand-in for the video SDK's PolyvOnPreparedListener (com.easefun.polyvsdk.ijk): not the vendor's code;
// written from Activity_PlayVideo, which extends it with (path, videoId) and calls super.onPrepared.
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PolyvOnPreparedListener implements OnPreparedListener {
	protected final String path;
	protected final String videoId;

	public PolyvOnPreparedListener(String path, String videoId) {
		this.path = path;
		this.videoId = videoId;
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
	}
}

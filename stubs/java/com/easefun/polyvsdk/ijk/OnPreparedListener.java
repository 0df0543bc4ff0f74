// Stand-in for the video SDK's prepared listener (com.easefun.polyvsdk.ijk.OnPreparedListener): not the
// vendor's code; IjkVideoView calls it on the main thread when a video is ready.
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface OnPreparedListener {
	void onPrepared(IMediaPlayer mp);
}

// Stand-in for the ijkplayer player interface (tv.danmaku.ijk.media.player.IMediaPlayer): not the library's
// code; only what the app and the IjkVideoView stand-in use.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
	void release();

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}
}

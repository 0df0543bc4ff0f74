// Stand-in for the video SDK's player view (com.easefun.polyvsdk.ijk.IjkVideoView): not the vendor's code; written
// from the app's calls. A renderer that decodes nothing: it takes the video, keeps play / pause / position / duration
// state (the position runs with the clock while playing) and reports prepared, status and completion on the main
// thread. A downloaded video is found through the project's own IjkUtil before it plays.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

import com.easefun.polyvsdk.Video;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends View implements MediaController.MediaPlayerControl {
	public interface OnVideoStatusListener {
		/** -1 error, 2 prepared, 3 playing, 4 paused, 5 completed */
		void onStatus(int status);
	}

	private static final int ERROR = -1, IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3, PAUSED = 4, COMPLETED = 5;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final IMediaPlayer player = new IMediaPlayer() {
		/** Stops and drops the current video. */
		public void release() {
			handler.removeCallbacks(completion);
			request++;
			state = IDLE;
			duration = 0;
			basePosition = 0;
		}
	};
	private OnPreparedListener preparedListener;
	private IMediaPlayer.OnCompletionListener completionListener;
	private OnVideoStatusListener statusListener;
	private View bufferingIndicator;
	private int videoLayout;
	private int state;
	private int request;
	private int duration;
	private int basePosition;
	private long startedAt;
	private final Runnable completion = new Runnable() {
		public void run() {
			basePosition = duration;
			setState(COMPLETED);
			if (completionListener != null) {
				completionListener.onCompletion(player);
			}
		}
	};

	public IjkVideoView(Context context) {
		this(context, null);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnVideoStatusListener(OnVideoStatusListener l) {
		statusListener = l;
	}

	/** Shown while a video is being prepared. */
	public void setMediaBufferingIndicator(View indicator) {
		bufferingIndicator = indicator;
	}

	public void setVideoLayout(int layout) {
		videoLayout = layout;
		requestLayout();
	}

	/** The player of the current video, null when none is set or it was released. */
	public IMediaPlayer getMediaPlayer() {
		return state == IDLE ? null : player;
	}

	/** An android.widget.MediaController gets this view as its player. */
	public void setMediaController(View controller) {
		if (controller instanceof MediaController) {
			((MediaController) controller).setMediaPlayer(this);
		}
	}

	/**
	 * Plays the SDK video vid at bitrate: the downloaded file when IjkUtil finds it, otherwise the server's file.
	 * The duration comes from the server's video details; without them only a downloaded file can play.
	 */
	public void setVid(String vid, int bitrate) {
		final int r = reset();
		int i = vid.indexOf('_');
		final File local = IjkUtil.validateMP4Video(i < 0 ? vid : vid.substring(0, i), bitrate);
		Video.loadVideo(vid, new Video.OnVideoLoaded() {
			public void onloaded(Video video) {
				if (r != request) {
					return;
				}
				if (video == null && local == null) {
					fail();
				} else {
					prepared(video == null ? 0 : seconds(video.getDuration()) * 1000);
				}
			}
		});
	}

	/** Plays a URL or a local file; a missing local file fails. The duration is unknown (0). */
	public void setVideoPath(final String path) {
		final int r = reset();
		handler.post(new Runnable() {
			public void run() {
				if (r != request) {
					return;
				}
				if (path == null || path.startsWith("/") && !new File(path).exists()) {
					fail();
				} else {
					prepared(0);
				}
			}
		});
	}

	@Override
	public void start() {
		if (state == PREPARED || state == PAUSED || state == COMPLETED) {
			if (state == COMPLETED) {
				basePosition = 0;
			}
			startedAt = SystemClock.uptimeMillis();
			setState(PLAYING);
			schedule();
		}
	}

	@Override
	public void pause() {
		if (state == PLAYING) {
			basePosition = getCurrentPosition();
			handler.removeCallbacks(completion);
			setState(PAUSED);
		}
	}

	@Override
	public void seekTo(int ms) {
		basePosition = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
		if (state == PLAYING) {
			startedAt = SystemClock.uptimeMillis();
			schedule();
		}
	}

	@Override
	public int getCurrentPosition() {
		if (state != PLAYING) {
			return basePosition;
		}
		long p = basePosition + SystemClock.uptimeMillis() - startedAt;
		return (int) (duration > 0 ? Math.min(p, duration) : p);
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public boolean isPlaying() {
		return state == PLAYING;
	}

	@Override
	public int getBufferPercentage() {
		return state >= PREPARED ? 100 : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	/** Drops the current video; returns the number of the new request. */
	private int reset() {
		handler.removeCallbacks(completion);
		duration = 0;
		basePosition = 0;
		state = PREPARING;
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(View.VISIBLE);
		}
		return ++request;
	}

	private void prepared(int durationMs) {
		duration = durationMs;
		hideIndicator();
		setState(PREPARED);
		if (preparedListener != null) {
			preparedListener.onPrepared(player);
		}
		start();
	}

	private void fail() {
		hideIndicator();
		setState(ERROR);
	}

	private void hideIndicator() {
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(View.GONE);
		}
	}

	private void schedule() {
		handler.removeCallbacks(completion);
		if (duration > 0) {
			handler.postDelayed(completion, duration - basePosition);
		}
	}

	private void setState(int s) {
		state = s;
		if (statusListener != null) {
			statusListener.onStatus(s);
		}
	}

	/** "600" or "00:10:00" as seconds; 0 when unreadable. */
	private static int seconds(String d) {
		int s = 0;
		try {
			for (String part : d.split(":")) {
				s = s * 60 + (int) Float.parseFloat(part);
			}
		} catch (Exception e) {
			return 0;
		}
		return s;
	}
}

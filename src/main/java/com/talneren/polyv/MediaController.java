/*
 * Extends the platform MediaController with an inflated bar holding two buttons, added when the
 * controller is attached to a view. The first button alternates calls to onPortrait and
 * onLandscape, starting with onPortrait. The second button advances a layout number from 1 and
 * reports 2, 3, 0, 1 and so on. Tapping the anchor view shows or hides the controller.
 */
package com.talneren.polyv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talneren.hjmyapp.R;

/**
 * 播放控制条: 系统控制条(播放/暂停、进度)加全屏与画面比例按钮, 点击画面时显示或隐藏
 */
public class MediaController extends android.widget.MediaController {
	private OnBoardChangeListener onBoardChangeListener;
	private OnVideoChangeListener onVideoChangeListener;
	/**
	 * Flips after every tap, even with no listener set, so the two callbacks keep alternating.
	 */
	private boolean isLandscape;
	/**
	 * Starts at 1; each tap adds one modulo 4, so the values stay in 0 to 3.
	 */
	private int videoLayout = 1;

	public MediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}

	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		View bar = LayoutInflater.from(getContext()).inflate(R.layout.ijkmedia_controller, this, false);
		addView(bar);
		bar.findViewById(R.id.landscape).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBoardChangeListener != null) {
					if (isLandscape) {
						onBoardChangeListener.onLandscape();
					} else {
						onBoardChangeListener.onPortrait();
					}
				}
				isLandscape = !isLandscape;
			}
		});
		bar.findViewById(R.id.videochange).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				videoLayout = (videoLayout + 1) % 4;
				if (onVideoChangeListener != null) {
					onVideoChangeListener.onVideoChange(videoLayout);
				}
			}
		});
		// Replaces any click listener already set on the anchor view.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					hide();
				} else {
					show();
				}
			}
		});
	}

	public void setOnBoardChangeListener(OnBoardChangeListener l) {
		onBoardChangeListener = l;
	}

	public void setOnVideoChangeListener(OnVideoChangeListener l) {
		onVideoChangeListener = l;
	}

	/** 全屏按钮: 竖屏时回调onPortrait, 横屏时回调onLandscape */
	public interface OnBoardChangeListener {
		void onPortrait();

		void onLandscape();
	}

	/** 画面比例按钮: 回调下一个画面模式(0-3) */
	public interface OnVideoChangeListener {
		void onVideoChange(int layout);
	}
}

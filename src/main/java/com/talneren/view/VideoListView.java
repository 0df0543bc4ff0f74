/*
 * Builds a list row that shows a video name as single-line black text, vertically centred in a
 * RelativeLayout. The row's minimum height is 48dp, converted to pixels through Const.dpToPx.
 */
package com.talneren.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.util.Const;

public class VideoListView extends RelativeLayout {

	protected TextView videoView;

	/**
	 * The same id is assigned to the label in every instance of this row.
	 */
	protected final int VIDEOIDVIEW_ID = 5000001;

	public VideoListView(Context context, String videoName) {
		super(context);

		videoView = new TextView(context);
		videoView.setText(videoName);
		videoView.setId(VIDEOIDVIEW_ID);
		videoView.setTextSize(15);
		videoView.setTextColor(Color.BLACK);
		// These padding values are raw pixels, unlike the minimum height below, which is converted
		// from dp.
		videoView.setPadding(10, 10, 10, 0);
		// Keeps the name on one line, so long names don't wrap.
		videoView.setSingleLine();
		RelativeLayout.LayoutParams VideoLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		VideoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(videoView, VideoLayoutParams);

		setMinimumHeight(Const.dpToPx(context, 48));
		setPadding(10, 10, 10, 10);

	}
}

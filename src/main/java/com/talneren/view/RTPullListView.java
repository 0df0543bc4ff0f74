/*
 * Adds pull-to-refresh to a ListView through a header hidden by a top padding equal to minus its
 * own height. Touch moves reveal the header in proportion to a drag that starts at the first row.
 * The states DONE, PULL, RELEASE and REFRESHING drive the arrow, the spinner and the tip text.
 * Lifting the finger in RELEASE calls the listener once, and the header stays open until
 * onRefreshComplete returns it to DONE.
 */
package com.talneren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.hjmyapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView: 顶部头部(位置0)下拉超过头部高度后松开, 调用OnRefreshListener.onRefresh,
 * 刷新结束后调用onRefreshComplete收起头部
 */
public class RTPullListView extends ListView {

	/**
	 * Touches are ignored while in REFRESHING, so only onRefreshComplete leaves that state.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/** 手指移动距离与头部移动距离的比例 */
	private static final int RATIO = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener refreshListener;
	private View headView, arrowImageView, progressBar;
	private TextView tipsTextView, lastUpdatedTextView;
	private int headHeight;
	private int state = DONE;
	/**
	 * A value of -1 means no drag from the top row is being tracked.
	 */
	private float startY = -1;

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.pulllist_head, null);
		arrowImageView = headView.findViewById(R.id.head_arrowImageView);
		progressBar = headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// measure(0, 0) means UNSPECIFIED in both directions, which gives the header's natural
		// height before any layout; that height is then used to hide it.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// Added as a non-selectable header, so it is list position 0 and the positions passed to
		// item clicks are one higher than adapter positions.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// startY stays -1 unless the first row is visible, so a drag in the middle of the list
			// never pulls the header.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began mid-list starts pulling from where it reaches the top row.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// For example, with headHeight 60: a 120 px drag gives 120/3 − 60 = −20 (PULL);
				// 180 px gives 0 (RELEASE); an upward drag is clamped at −60 (DONE).
				int top = Math.max((int) (ev.getY() - startY) / RATIO - headHeight, -headHeight);
				setState(top >= 0 ? RELEASE : top > -headHeight ? PULL : DONE);
				// Applied after setState, because setState resets the padding to fully hidden or
				// fully open.
				headView.setPadding(0, top, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Lifting in PULL only hides the header again; DONE and REFRESHING are left as they
			// are.
			if (state == RELEASE) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(DONE);
			}
			break;
		}
		// The event is always passed on, so the list still scrolls and receives item clicks during
		// a pull.
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		arrowImageView.setRotation(state == RELEASE ? 180 : 0);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tipsTextView.setText(state == RELEASE ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
		// Only REFRESHING shows the header at its full height.
		headView.setPadding(0, state == REFRESHING ? 0 : -headHeight, 0, 0);
	}

	/** 刷新结束: 收起头部, 记录更新时间 */
	public void onRefreshComplete() {
		// Resets the header even if no refresh was running, and stamps the time of this call.
		setState(DONE);
		lastUpdatedTextView.setText("最近更新: " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}
}

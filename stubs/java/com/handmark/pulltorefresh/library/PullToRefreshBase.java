// Stand-in for the PullToRefresh library's base view (com.handmark.pulltorefresh.library.PullToRefreshBase): not the
// library's code; written from Activity_One's and Activity_Allcourse's calls. A vertical box around the refreshable
// view: pulling down at its top (any mode) or up at its bottom (mode BOTH) past 60dp calls the listener once, until
// onRefreshComplete(). A one-line label above or below shows the pull's state.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * This stub has only two modes. The library also has DISABLED, PULL_FROM_END and
	 * MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header, footer;
	private final int slop, threshold;
	/**
	 * This stub starts in BOTH. The library's default mode is PULL_FROM_START.
	 */
	private Mode mode = Mode.BOTH;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	/** 1 pulling down, -1 pulling up, 0 none */
	private int pull;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = label(context);
		footer = label(context);
		refreshableView = createRefreshableView(context, attrs);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
	}

	/** Children declared in a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pull = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			startPull(ev.getY() - downY);
		}
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pull = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pull == 0) {
				startPull(dy);
			}
			if (pull != 0) {
				(pull > 0 ? header : footer).setText(Math.abs(dy) > threshold ? "松开刷新" : pull > 0 ? "下拉刷新" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pull != 0 && dy * pull > threshold) {
				refreshing = true;
				(pull > 0 ? header : footer).setText("正在加载...");
				if (listener != null) {
					if (pull > 0) {
						listener.onPullDownToRefresh(this);
					} else {
						listener.onPullUpToRefresh(this);
					}
				}
			} else if (!refreshing) {
				onRefreshComplete();
			}
			pull = 0;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) {
				onRefreshComplete();
			}
			pull = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Starts a pull when the move goes past the touch slop at an end the mode allows. */
	private void startPull(float dy) {
		if (refreshing) {
			return;
		}
		if (dy > slop && !refreshableView.canScrollVertically(-1)) {
			pull = 1;
		} else if (dy < -slop && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
			pull = -1;
		} else {
			return;
		}
		(pull > 0 ? header : footer).setVisibility(View.VISIBLE);
	}

	private static TextView label(Context context) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setPadding(0, 16, 0, 16);
		t.setVisibility(View.GONE);
		return t;
	}
}

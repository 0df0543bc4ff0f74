// Stand-in for the SlidingMenu library's side menu (com.slidingmenu.lib.SlidingMenu): not the library's code;
// written from Activity_Exam's calls. The menu lies behind the activity's content; toggle() slides the content
// aside to show it and back. No swipe gestures (the app sets TOUCHMODE_NONE); the setters are kept settings.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind, above;
	private final Paint shadowPaint = new Paint();
	private int mode, touchModeAbove, behindOffset, behindWidth, shadowWidth;
	private float scrollScale, fadeDegree;
	private boolean fadeEnabled = true, showing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
		shadowPaint.setColor(0x66000000);
	}

	/** Only LEFT (the menu on the left) is supported. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** How far the menu itself moves while opening, as a part of its width (0 = it stays still). */
	public void setBehindScrollScale(float scale) {
		scrollScale = scale;
	}

	/** The menu is as wide as this view less this dimension. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behindWidth = 0;
		requestLayout();
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setMenu(int layoutId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutId, behind, false));
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu);
	}

	/** Puts the activity's content above the menu and this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored and the content always moves; the library's SLIDING_WINDOW would
		// move the whole window.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View v = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(v, v.getLayoutParams());
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Attached while a layout pass runs (a pager building its pages): lay out again after it.
		post(new Runnable() {
			public void run() {
				requestLayout();
			}
		});
	}

	/** Opens the menu when it is closed, closes it when it is open. */
	public void toggle(boolean animate) {
		showing = !showing;
		int w = menuWidth(getWidth());
		float behindX = showing ? 0 : -w * scrollScale;
		float alpha = showing || !fadeEnabled ? 1 : 1 - fadeDegree;
		if (showing) {
			behind.setTranslationX(-w * scrollScale);
			behind.setAlpha(fadeEnabled ? 1 - fadeDegree : 1);
			behind.setVisibility(View.VISIBLE);
		}
		final boolean open = showing;
		Runnable end = new Runnable() {
			public void run() {
				if (!showing) {
					behind.setVisibility(View.INVISIBLE);
				}
				invalidate();
			}
		};
		if (animate) {
			above.animate().translationX(open ? w : 0).setDuration(250);
			behind.animate().translationX(behindX).alpha(alpha).setDuration(250).withEndAction(end);
		} else {
			above.setTranslationX(open ? w : 0);
			behind.setTranslationX(behindX);
			behind.setAlpha(alpha);
			end.run();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		behind.getLayoutParams().width = menuWidth(MeasureSpec.getSize(widthMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int menuWidth(int width) {
		return behindWidth > 0 ? behindWidth : Math.max(0, width - behindOffset);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = above.getTranslationX();
		// Any shadowWidth draws a fixed translucent band here; the library draws only a shadow
		// drawable set by setShadowDrawable.
		if (x > 0 && shadowWidth > 0) {
			canvas.drawRect(x - shadowWidth, 0, x, getHeight(), shadowPaint);
		}
	}
}

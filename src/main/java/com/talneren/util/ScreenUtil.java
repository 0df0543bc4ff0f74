/*
 * Reads the screen width through one shared instance, and rounds a bitmap's corners.
 */
package com.talneren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ScreenUtil {

	private static ScreenUtil screenUtil;
	private int screenWidth;

	/**
	 * One instance is created lazily, but its width is refreshed from the given context on every
	 * call, so after a rotation the next getInstance reports the new width.
	 */
	public static ScreenUtil getInstance(Context context) {
		if (screenUtil == null) {
			screenUtil = new ScreenUtil();
		}
		screenUtil.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		return screenUtil;
	}

	/** 屏幕宽度(px) */
	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * 图片圆角处理, pixels为圆角半径
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// A rounded rectangle is drawn first as a mask. SRC_IN then keeps the source bitmap only
		// where the mask is opaque, so corners outside the radius become transparent, which needs
		// ARGB_8888's alpha channel. The input bitmap is not drawn on; a new one is returned.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}

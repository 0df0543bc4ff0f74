/*
 * Android helpers shared by screens. They show and dismiss a loading dialog, read the stored user
 * id from SharedPreferences, format the current time and the previous day, read the device model
 * and brand, and post a device report to Address.UP_DATA_URL. The dialog pair is meant to bracket
 * a load: showProgressDialog before the request, exitProgressDialog in its callback. Both accept
 * null and repeated calls without effect.
 */
package com.talneren.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

public class Constant {

	/**
	 * 显示加载框, 空或已显示时不做处理
	 */
	public static void showProgressDialog(ProgressDialog dialog) {
		// The isShowing guard makes a repeated call during a load a no-op, so the message and
		// settings are not reapplied to a visible dialog.
		if (dialog != null && !dialog.isShowing()) {
			dialog.setMessage("正在加载中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * 关闭加载框
	 */
	public static void exitProgressDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 读取保存的用户id: 文件name(mode)中key对应的int, 没有时为defValue
	 */
	public static int getSharedPreferencesUserId(Context context, String name,
			int mode, String key, int defValue) {
		// Returns the stored int for key, or defValue when the file has no such key.
		return context.getSharedPreferences(name, mode).getInt(key, defValue);
	}

	/**
	 * 当前系统时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getTime() {
		// A new formatter is made on each call, so concurrent callers never share a
		// SimpleDateFormat; it uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * time(yyyy-MM-dd...)的前一天 yyyy-MM-dd
	 */
	public static String getQianDayTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			// Only the yyyy-MM-dd prefix is parsed. A null, too short or unparsable string raises
			// an exception that is caught here, so the calendar keeps the current time and the
			// result is yesterday.
			calendar.setTime(format.parse(time.substring(0, 10)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Calendar rolls month and year boundaries, so the first day of a month yields the last
		// day of the previous one.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return format.format(calendar.getTime());
	}

	/** 手机型号 */
	public static String getPhoneType() {
		return Build.MODEL;
	}

	/** 手机品牌 */
	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	/**
	 * 上传设备信息 type: 1登录 2退出, size: 宽*高
	 */
	public static void upData(Context context, int userId, String phoneType,
			String phoneBrand, int type, String size) {
		// userId and type are put as ints; all five values are sent as fields of a form POST.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("phoneType", phoneType);
		params.put("phoneBrand", phoneBrand);
		params.put("type", type);
		params.put("size", size);
		// Both callbacks are empty, so the caller learns nothing about whether the report arrived
		// or failed.
		new AsyncHttpClient().post(Address.UP_DATA_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}

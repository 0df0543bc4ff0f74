/*
 * Holds the CREATE TABLE statement for the downloadinfo table and a dp-to-pixel conversion.
 */
package com.talneren.util;

import android.content.Context;

public class Const {

	/**
	 * downloadinfo下载信息表 (DataSet.DOWNLOADINFO), 由DBOpenHelper.onCreate执行
	 */
	public static final String sql = "create table downloadinfo(" +
			"_id integer primary key autoincrement," +
			"vid varchar(100)," +
			"title varchar(100)," +
			"duration varchar(20)," +
			"filesize integer," +
			"bitrate integer," +
			"percent integer default 0)";

	/**
	 * dp转px
	 */
	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
		// plus 0.5 gives 8, where plain truncation would give 7.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

/*
 * Opens downloadlist.db with two tables of identical columns, one for downloads in progress and
 * one for finished downloads.
 */
package com.talneren.polyv;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载数据库: 下载中(downloadlist)与已下载(downloadedlist)两张表
 */
public class DBOpenHepler2 extends SQLiteOpenHelper {
	/**
	 * The shared column list; percent is the only column with a default, 0.
	 */
	private static final String COLUMNS = "(userId integer,videoId integer,buyPlayerNum integer,vid varchar(50),"
			+ "title varchar(100),duration varchar(20),filesize integer,bitrate integer,percent integer default 0)";

	public DBOpenHepler2(Context context, int version) {
		super(context, "downloadlist.db", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists downloadlist" + COLUMNS);
		db.execSQL("create table if not exists downloadedlist" + COLUMNS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

/*
 * Reads and writes the downloadlist table through DBOpenHepler2 at version 1. addDownloadFile
 * inserts without checking for duplicates; isAdd finds an existing row by vid, bitrate and userId.
 * deleteDownloadFile matches on vid and bitrate only. getDownloadFiles rebuilds DownloadInfo
 * objects for one user.
 */
package com.talneren.polyv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;

/**
 * 下载中列表数据库操作类
 */
public class DBservice {

	private DBOpenHepler2 dbOpenHepler2;

	public DBservice(Context context) {
		// Each instance opens its own helper; ListAdapter creates a new DBservice for each
		// finished download.
		dbOpenHepler2 = new DBOpenHepler2(context, 1);
	}

	/**
	 * 添加下载
	 */
	public void addDownloadFile(DownloadInfo info) {
		SQLiteDatabase db = dbOpenHepler2.getWritableDatabase();
		// percent is not set, so it takes the default 0.
		String sql = "insert into downloadlist(userId,videoId,buyPlayerNum,vid,title,duration,filesize,bitrate) values(?,?,?,?,?,?,?,?)";
		db.execSQL(sql, new Object[] { info.getUserId(), info.getVideId(), info.getBuyPlayerNum(), info.getVid(),
				info.getTitle(), info.getDuration(), info.getFilesize(), info.getBitrate() });
	}

	/**
	 * 下载完成后移出下载中列表
	 */
	public void deleteDownloadFile(DownloadInfo info) {
		SQLiteDatabase db = dbOpenHepler2.getWritableDatabase();
		// Removes matching rows for every user, unlike isAdd, which also matches userId.
		db.execSQL("delete from downloadlist where vid=? and bitrate=?", new Object[] { info.getVid(), info.getBitrate() });
	}

	/**
	 * 判断要添加的下载项是不是已添加
	 */
	public boolean isAdd(DownloadInfo info) {
		SQLiteDatabase db = dbOpenHepler2.getWritableDatabase();
		// rawQuery takes string arguments, so the ints are joined to "" to turn them into strings.
		Cursor cursor = db.rawQuery("select vid from downloadlist where vid=? and bitrate=? and userId=?",
				new String[] { info.getVid(), info.getBitrate() + "", info.getUserId() + "" });
		boolean added = cursor.getCount() > 0;
		cursor.close();
		return added;
	}

	/**
	 * 某用户的下载中列表
	 */
	public LinkedList<DownloadInfo> getDownloadFiles(int userId) {
		LinkedList<DownloadInfo> list = new LinkedList<DownloadInfo>();
		SQLiteDatabase db = dbOpenHepler2.getWritableDatabase();
		// There is no ORDER BY; items are appended in the order the cursor returns them.
		Cursor cursor = db.rawQuery("select * from downloadlist where userId=?", new String[] { userId + "" });
		while (cursor.moveToNext()) {
			// percent is not read back, so every loaded item starts at 0 in memory.
			DownloadInfo info = new DownloadInfo(cursor.getString(cursor.getColumnIndex("vid")),
					cursor.getString(cursor.getColumnIndex("duration")), cursor.getLong(cursor.getColumnIndex("filesize")),
					cursor.getInt(cursor.getColumnIndex("bitrate")));
			info.setUserId(userId);
			info.setVideId(cursor.getInt(cursor.getColumnIndex("videoId")));
			info.setBuyPlayerNum(cursor.getInt(cursor.getColumnIndex("buyPlayerNum")));
			info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			list.addLast(info);
		}
		cursor.close();
		return list;
	}
}

/*
 * Keeps one writable handle from DBOpenHelper, opened in the constructor and held for the object's
 * lifetime.
 */
package com.talneren.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地数据库操作, 创建时打开(首次即建表)
 */
public class SyqDao {

	private SQLiteDatabase db;

	public SyqDao(Context context) {
		db = new DBOpenHelper(context).getWritableDatabase();
	}
}

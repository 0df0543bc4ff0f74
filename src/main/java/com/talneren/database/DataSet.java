/*
 * Holds a static database helper and SyqDao, both built from the Context passed to init.
 */
package com.talneren.database;

import android.content.Context;

public class DataSet {

	private static final String DOWNLOADINFO = "downloadinfo";

	private static SyqDao dao;
	private static DBOpenHelper sqLiteOpenHelper;

	public static void init(Context context) {
		sqLiteOpenHelper = new DBOpenHelper(context);
		dao=new SyqDao(context);
	}
}

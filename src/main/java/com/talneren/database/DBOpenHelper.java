/*
 * Creates the app's local SQLite database at version 1 and, on first creation, builds its cache
 * tables: download list rows, administrator info, course info and named image blobs, plus one more
 * table from the statement in Const.sql. Android calls onCreate only when the database file does
 * not yet exist. Edits to these statements therefore reach existing installs only through a
 * VERSION bump handled in onUpgrade.
 */
package com.talneren.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talneren.util.Const;

/**
 * 数据库连接   数据库操作语句
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * 数据库的名称
	 */
	private static final String DBNAME = "268education.db";
	
	/**
	 * 数据库的版本
	 */
	private static final int VERSION = 1;
	
	public DBOpenHelper(Context context) {
		// Passing null as the cursor factory uses SQLite's default cursors.
		super(context, DBNAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		/**
		 * data存储下载列表数据
		 */
		db.execSQL("create table data(" +
				"_id integer primary key autoincrement," +
				"id varchar(100)," +
				"currentPage varchar(10)," +
				"teacherName varchar(50)," +
				"sellName varchar(100)," +
				"imagepath varchar(50)," +
				"videourl varchar(50))");
		// Runs a statement defined outside this class as part of the same first-creation pass as
		// the other tables.
		db.execSQL(Const.sql);
		/**
		 * manger管理员信息的缓存表
		 * 管理员  id   显示名称 图片路径
		 */
		db.execSQL("create table manger(" +
				"_id integer primary key autoincrement," +
				"mangerId INTEGER," +
				"Name varchar(50)," +
				"mangerLogo varchar(100))");
		/**
		 * allcourse课程表缓存
		 * 列为Id 显示名称 图片路径 课程分类 老师
		 */
		db.execSQL("create table allcourse(" +
				"_id integer primary key autoincrement," +
				"courseId INTEGER," +
				"Name varchar(50)," +
				"courseLogo varchar(100)," +
				"courseF varchar(50)," +
				"courseTeacher varchar(50))");
		/**
		 * imagetab缓存图片 索引为图片名 二进制格式
		 */
		db.execSQL("create table imagetab(" +
				"_id integer primary key autoincrement," +
				"Name varchar(50)," +
				"image blob not null)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}

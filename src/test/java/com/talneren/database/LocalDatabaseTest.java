/*
 * Checks that DataSet.init leaves the database 268education.db with exactly five app tables.
 */
package com.talneren.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23: the start's DataSet.init creates the local database with its tables. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

	@Test
	public void initCreatesTables() {
		Context ctx = RuntimeEnvironment.getApplication();
		DataSet.init(ctx);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("268education.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// The framework's android_metadata and sqlite_sequence tables are left out, and names are
		// sorted in the subquery, so group_concat yields one fixed comma list to compare.
		Cursor c = db.rawQuery("select group_concat(name) from (select name from sqlite_master"
				+ " where type='table' and name not in ('android_metadata','sqlite_sequence') order by name)", null);
		c.moveToFirst();
		assertEquals("allcourse,data,downloadinfo,imagetab,manger", c.getString(0));
		c.close();
		db.close();
	}
}

/*
 * Keeps the list of downloaded videos in the downloadedlist table through DBOpenHepler2, with rows
 * matched by videoId and bitrate together. Adding first removes an existing match, so a
 * re-download replaces its row. The percent column is written separately by updatePercented.
 * getDownloadedFiles reads back one user's rows as DownloadInfo objects in cursor order.
 */
package com.talneren.polyv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;

/**
 * 已下载列表数据库操作类
 *
 */
public class DBservice2 {

	private DBOpenHepler2 dbOpenHepler2;
	private final static String TAG="DBservice2";
	
	public DBservice2(Context context) {
		dbOpenHepler2= new DBOpenHepler2(context, 1);
	}
	/**
	 * 添加下载
	 */
	public void addDownloadedFile(DownloadInfo info){
		SQLiteDatabase db=dbOpenHepler2.getWritableDatabase();
		// isAdded is true only for exactly one matching row, so with two or more matches nothing
		// is deleted and one more row is inserted.
		if(isAdded(info)){
			deleteDownloadedFile(info);
		}
		String sql="insert into downloadedlist(userId,videoId,buyPlayerNum,vid,title,duration,filesize,bitrate)" +
				" values(?,?,?,?,?,?,?,?)";
		// percent is not part of this insert; it keeps whatever the table defines for it until
		// updatePercented writes it.
		db.execSQL(sql, new Object[]{info.getUserId(),info.getVideId(),info.getBuyPlayerNum(),info.getVid(),info.getTitle(),info.getDuration(),info.getFilesize(),info.getBitrate()});
	}
	
	
	public void deleteDownloadedFile(DownloadInfo info){
		SQLiteDatabase db=dbOpenHepler2.getWritableDatabase();
		String sql="delete from downloadedlist where videoId=? and bitrate=?";
		// The same video at another bitrate is left untouched.
		db.execSQL(sql, new Object[]{info.getVideId()+"",info.getBitrate()});
	}
	
	/**
	 * 更新已下载文件的百分比
	 */
	public void updatePercented(DownloadInfo info,int percent){
		SQLiteDatabase db=dbOpenHepler2.getWritableDatabase();
		String sql="update downloadedlist set percent=? where videoId=? and bitrate=?";
		db.execSQL(sql, new Object[]{percent,info.getVideId()+"",info.getBitrate()});
	}
	/**
	 * 判断要添加的下载项是不是已添加
	 */
	public boolean isAdded(DownloadInfo info){
		SQLiteDatabase db=dbOpenHepler2.getWritableDatabase();		
		// Only exactly one match counts as added; with two or more rows this returns false.
		String sql="select userId,videoId,buyPlayerNum,vid ,duration,filesize,bitrate from downloadedlist where videoId=? and bitrate="+info.getBitrate();
		// videoId is bound as a string argument, while the bitrate is written into the SQL text
		// itself.
		Cursor cursor=db.rawQuery(sql, new String[]{info.getVideId()+""});
		int count=cursor.getCount();
		cursor.close();
		if(count==1){
			return true;
		}
		return false;
	}
	
	/**
	 * i is the userId to match; the result is empty, not null, when that user has no rows.
	 */
	public LinkedList<DownloadInfo> getDownloadedFiles(int i){
		LinkedList<DownloadInfo> list=new LinkedList<DownloadInfo>();		
			SQLiteDatabase db=dbOpenHepler2.getWritableDatabase();		
			String sql="select userId,videoId,buyPlayerNum,vid,title,duration,filesize,bitrate,percent from downloadedlist where userId=?";
			Cursor cursor = db.rawQuery(sql, new String[]{i+""});
			while(cursor.moveToNext()){			
				int userId=cursor.getInt(cursor.getColumnIndex("userId"));
				int videId=cursor.getInt(cursor.getColumnIndex("videoId"));
				int buyPlayerNum=cursor.getInt(cursor.getColumnIndex("buyPlayerNum"));
				String vid=cursor.getString(cursor.getColumnIndex("vid"));			
				String title=cursor.getString(cursor.getColumnIndex("title"));
				String duration=cursor.getString(cursor.getColumnIndex("duration"));
				int filesize=cursor.getInt(cursor.getColumnIndex("filesize"));
				int bitrate=cursor.getInt(cursor.getColumnIndex("bitrate"));
				int percent=cursor.getInt(cursor.getColumnIndex("percent"));
				// Built from vid, duration, filesize and bitrate, then the remaining columns are
				// set; list order follows the cursor.
				DownloadInfo info=new DownloadInfo(vid,duration,filesize,bitrate);
				info.setUserId(userId);
				info.setVideId(videId);
				info.setBuyPlayerNum(buyPlayerNum);
				info.setPercent(percent);
				info.setTitle(title);
				list.addLast(info);
			
			}
			cursor.close();
			return list;		
	}
	
	
	
}

/*
 * Creates the history table the first time history.db is opened, and drops and rebuilds it when
 * DB_VERSION rises.
 */
package com.galrara.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 观看记录数据库
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "history.db";
	/**
	 * Raising this makes onUpgrade drop and recreate history, so every stored watch record is
	 * lost.
	 */
	public static final int DB_VERSION = 1;

	// 创建history表sql语句
	private String history_table = "create table history( "
			+ "movieID integer primary key autoincrement not null,"
			+ "movieName text,moviePic text,movieAnth text,time text,playUrl text)";

	public SQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(history_table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS history");
		onCreate(db);
	}
}

/*
 * Defines the push.db schema, its column names and the SQL that builds it, for DBHelper to open.
 * The push table holds the push settings, soft holds one row per pushed app and image holds
 * picture URLs keyed by softId. onCreate builds the three tables and two softId indexes. onUpgrade
 * drops all three tables and calls onCreate, so an upgrade discards every stored row.
 */
package com.yz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作帮助类
 */
public class SQLiteHelper extends SQLiteOpenHelper {

	public static final String DB_NAME="push.db";
	public static final int DB_VERSION=1;
	//推荐列表表
	public static final String PUSH_TABLE_NAME="push";
	//推荐软件信息表
	public static final String SOFT_TABLE_NAME="soft";
	//推荐软件图片表
	public static final String IMAGE_TABLE_NAME="image";
	
	public static final String PUSHID="pushId";
	public static final String TITLE="title";
	public static final String EVERYTIME="everytime";
	public static final String EVERYCOUNT="everycount";
	public static final String PUSHTITLE="pushtitle";
	
	public static final String MESSCON="messCon";
	public static final String ICONURL="icon";
	public static final String PUSHTIME="pushtime";
	public static final String SIZE="size";
	public static final String SOFTPACKAGE="softpackage";
	public static final String OPENTYPE="opentype";
	public static final String VERSION="version";
	/**
	 * softId links soft and image rows and is separate from each table's own autoincrement key.
	 */
	public static final String SOFTID="softId";
	public static final String SCON="scon";
	public static final String STITLE="stitle";
	public static final String ISPUSHED="isPush";
	
	public static final String ID="id";
	public static final String IMAGEURL="url";
	public static final String IMAGEID="imageId";
	public static final String TABLE_NAME ="thread_info";
	
	//创建push表sql语句
	private String push_table="create table "+PUSH_TABLE_NAME+"( "+
	                          PUSHID+" integer primary key autoincrement not null,"+EVERYTIME+" integer,"+EVERYCOUNT+" integer,"+PUSHTITLE+" text"+")";

	//创建soft表sql语句
	private String soft_table="create table "+SOFT_TABLE_NAME+"( "+
	                          ID+" integer primary key autoincrement not null,"+SOFTID+" integer,"+ICONURL+" text,"+TITLE+" text,"+MESSCON+" text,"+
			                  PUSHTIME+" text,"+SOFTPACKAGE+" text,"+OPENTYPE+" text,"+VERSION+" text,"+SIZE+" integer,"+ISPUSHED+" integer,"+
	                          STITLE+" text,"+SCON+" text"+")";
	
	//创建image表sql语句
	private String image_table="create table "+IMAGE_TABLE_NAME+"( "+
	                          IMAGEID+" integer primary key autoincrement not null,"+SOFTID+" integer,"+IMAGEURL+" text"+")";
	//创建索引sql语句
	private String soft_index="create index soft_index on soft("+SOFTID+" ASC)";
	
	/**
	 * Both indexes cover softId, a column DBHelper filters soft and image rows by.
	 */
	private String image_index="create index image_index on image("+SOFTID+" ASC)";
	
	
	public SQLiteHelper(Context context) {
		// Opens at schema version 2, so a database stored at a lower version goes through
		// onUpgrade.
		super(context, DB_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL(push_table);
		db.execSQL(soft_table);
		db.execSQL(image_table);

		// Indexes are created after the tables they refer to, since an index on a missing table
		// fails.
		db.execSQL(soft_index);
		db.execSQL(image_index);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String dropTableSQLPush="DROP TABLE IF EXISTS "+PUSH_TABLE_NAME;
		String dropTableSQLSoft="DROP TABLE IF EXISTS "+SOFT_TABLE_NAME;
		String dropTableSQLImage="DROP TABLE IF EXISTS "+IMAGE_TABLE_NAME;
		db.execSQL(dropTableSQLPush);
		db.execSQL(dropTableSQLSoft);
		db.execSQL(dropTableSQLImage);
		// Recreating through onCreate keeps the rebuilt schema identical to a fresh install.
		onCreate(db);
	}

}

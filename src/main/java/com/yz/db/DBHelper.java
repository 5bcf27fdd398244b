/*
 * Wraps one writable SQLite database from SQLiteHelper and maps rows of its push, soft and image
 * tables to and from ExtendBean, SoftBean and URL strings. The constructor opens the database, so
 * every method can be called at once. closeDB must be called when the owner is done, as
 * InfoActivity does in onDestroy, and the query methods should not be used after it unless openDB
 * runs again. Each query method closes its cursor before returning. Image rows link to soft rows
 * through the shared softId column.
 */
package com.yz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.yz.bean.ExtendBean;
import com.yz.bean.SoftBean;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {

	private SQLiteDatabase db=null;
	private SQLiteHelper sqLiteHelper=null;
	private Context context=null;
	
	public DBHelper(Context mContext){
		context=mContext;
		openDB();
	}
	
	/**
	 * Calling this again after closeDB creates a fresh helper and reopens the database.
	 */
	public void openDB(){
		sqLiteHelper=new SQLiteHelper(context);
		db=sqLiteHelper.getWritableDatabase();
	}
	
	public void closeDB(){
		db.close();
		sqLiteHelper.close();
	}
	
	/**
	 * Only the three scalar fields are stored, not the bean's list; returns the new row id, or -1
	 * if the insert fails.
	 */
	public long addPushInfo(ExtendBean bean){
		ContentValues values=new ContentValues();
		values.put(SQLiteHelper.EVERYTIME, bean.getEveryTime());
		values.put(SQLiteHelper.EVERYCOUNT, bean.getEveryCount());
		values.put(SQLiteHelper.PUSHTITLE, bean.getPushTitle());
		return db.insert(SQLiteHelper.PUSH_TABLE_NAME, null, values);
	}

	/**
	 * Writes every SoftBean field into a new soft row, with pushId as softId; inserting the same
	 * pushId twice gives two rows, and selectID reports whether one exists.
	 */
	public long addSoftInfo(SoftBean bean){
		ContentValues values=new ContentValues();
		values.put(SQLiteHelper.SOFTID, bean.getPushId());
		values.put(SQLiteHelper.ICONURL, bean.getLogo());
		values.put(SQLiteHelper.TITLE, bean.getTitle());
		values.put(SQLiteHelper.MESSCON, bean.getShowCon());
		values.put(SQLiteHelper.PUSHTIME, bean.getPushTime());
		values.put(SQLiteHelper.SOFTPACKAGE, bean.getSoftPackage());
		values.put(SQLiteHelper.OPENTYPE, bean.getOpenType());
		values.put(SQLiteHelper.VERSION, bean.getVersion());
		values.put(SQLiteHelper.SIZE,bean.getSize());
		values.put(SQLiteHelper.ISPUSHED, bean.getPushed());
		values.put(SQLiteHelper.STITLE, bean.getNotiTitle());
		values.put(SQLiteHelper.SCON, bean.getNotiContent());
		return db.insert(SQLiteHelper.SOFT_TABLE_NAME, null, values);
	}
	
	public long addImageInfo(String url,int softID){
		ContentValues values=new ContentValues();
		values.put(SQLiteHelper.SOFTID, softID);
		values.put(SQLiteHelper.IMAGEURL, url);
		return db.insert(SQLiteHelper.IMAGE_TABLE_NAME, null, values);
	}
	
	public ExtendBean getPushInfo(){
		Cursor cursor=db.query(SQLiteHelper.PUSH_TABLE_NAME, null, null, null, null, null, null);
		ExtendBean bean=new ExtendBean();
		// Each row overwrites the bean, so the result holds the last row returned; with an empty
		// table the bean keeps zeros and a null title.
		while(cursor.moveToNext()){
			bean.setEveryCount(cursor.getInt(cursor.getColumnIndex(SQLiteHelper.EVERYCOUNT)));
			bean.setEveryTime(cursor.getInt(cursor.getColumnIndex(SQLiteHelper.EVERYTIME)));
			bean.setPushTitle(cursor.getString(cursor.getColumnIndex(SQLiteHelper.PUSHTITLE)));
		}
		cursor.close();
		return bean;
	}
	
	/**
	 * Returns rows whose isPush equals push. A limit of 0 means no limit; any other value caps
	 * the number of rows.
	 */
	public List<SoftBean> getSoftList(int limit,int push){
		String sql=null;
		if(limit==0){
			// For example, getSoftList(5, 0) runs "select * from soft where isPush=0 limit 5".
			sql="select * from "+SQLiteHelper.SOFT_TABLE_NAME+" where isPush="+push;
		}else{
			 sql="select * from "+SQLiteHelper.SOFT_TABLE_NAME+" where isPush="+push+" limit "+limit;
		}
		Log.i("DBHelper", sql);
		List<SoftBean> list=new ArrayList<SoftBean>();
		Cursor cursor=db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			SoftBean bean=new SoftBean();
			bean.setPushId(cursor.getInt(cursor.getColumnIndex(SQLiteHelper.SOFTID)));
			bean.setLogo(cursor.getString(cursor.getColumnIndex(SQLiteHelper.ICONURL)));
			bean.setTitle(cursor.getString(cursor.getColumnIndex(SQLiteHelper.TITLE)));
			bean.setShowCon(cursor.getString(cursor.getColumnIndex(SQLiteHelper.MESSCON)));
			bean.setPushTime(cursor.getString(cursor.getColumnIndex(SQLiteHelper.PUSHTIME)));
			bean.setSoftPackage(cursor.getString(cursor.getColumnIndex(SQLiteHelper.SOFTPACKAGE)));
			bean.setOpenType(cursor.getInt(cursor.getColumnIndex(SQLiteHelper.OPENTYPE)));
			bean.setVersion(cursor.getString(cursor.getColumnIndex(SQLiteHelper.VERSION)));
			// Size is read back as an int, matching its integer column.
			bean.setSize(cursor.getInt(cursor.getColumnIndex(SQLiteHelper.SIZE)));
			bean.setPushed(cursor.getInt(cursor.getColumnIndex(SQLiteHelper.ISPUSHED)));
			bean.setNotiTitle(cursor.getString(cursor.getColumnIndex(SQLiteHelper.STITLE)));
			bean.setNotiContent(cursor.getString(cursor.getColumnIndex(SQLiteHelper.SCON)));
			list.add(bean);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Returns the image URLs for one softId in cursor order, or an empty list when none are
	 * stored.
	 */
	public List<String> getImageList(int softID){
		List<String> list=new ArrayList<String>();
		Cursor cursor=db.rawQuery("select * from "+SQLiteHelper.IMAGE_TABLE_NAME+" where "+SQLiteHelper.SOFTID+"="+softID, null);
		while(cursor.moveToNext()){
			 list.add(cursor.getString(cursor.getColumnIndex(SQLiteHelper.IMAGEURL)));
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Returns the softId of the last soft row with this package name, or 0 when none matches.
	 */
	public int getSoftID(String packageName){
		int softID=0;
		Cursor cursor=db.rawQuery("select * from "+SQLiteHelper.SOFT_TABLE_NAME+" where "+SQLiteHelper.SOFTPACKAGE+"=?", new String[]{String.valueOf(packageName)});
		while(cursor.moveToNext()){
			softID=cursor.getInt(cursor.getColumnIndex(SQLiteHelper.SOFTID));
		}
		cursor.close();
		return softID;
	}
	
	/**
	 * 清楚表中所有数据
	 * @param tableName
	 */
	public void clearTable(String tableName){
        // Removes every row but keeps the table itself; tableName goes into the SQL exactly as
        // given.
        String sql="delete from "+tableName;
        db.execSQL(sql);
	}
	
	/**
	 * 跟新通知状态
	 * @param softId
	 * @param push
	 */
	public long updatePushStatu(int softId,int push){
		ContentValues values=new ContentValues();
		values.put(SQLiteHelper.ISPUSHED, push);
		// Sets isPush on every soft row with this softId and returns how many rows changed.
		return db.update(SQLiteHelper.SOFT_TABLE_NAME, values, SQLiteHelper.SOFTID+"=?", new String[]{String.valueOf(softId)});
	}
	
	public boolean  selectID(int id){

		// Stays true only when no soft row has this softId, so true means the id is not yet
		// stored.
		boolean flag=true;
		Cursor cursor=db.rawQuery("select * from "+SQLiteHelper.SOFT_TABLE_NAME+" where "+SQLiteHelper.SOFTID+"="+id, null);
		while(cursor.moveToNext()){
			flag=false;
		}
		cursor.close();
		return flag;
	}
	
	/**
	 * 查询包名是否存在
	 * @param pk
	 */
	public boolean isPackageExit(String pk){
		// Becomes true when at least one soft row has this package name.
		boolean b=false;
		Cursor cursor=db.rawQuery("select * from "+SQLiteHelper.SOFT_TABLE_NAME+" where "+SQLiteHelper.SOFTPACKAGE+"=?", new String[]{String.valueOf(pk)});
		while(cursor.moveToNext()){
			b=true;
		}
		cursor.close();
		return b;
	}
}

/*
 * Wraps a writable SQLite database from SQLiteHelper and reads and writes its history table. The
 * database is opened in the constructor. insertData adds a row only when its playUrl is not stored
 * yet. getHistoryList maps every row back to a HistoryBean. deleteById removes one row by movieID
 * and then closes the database, so later queries need a new DBHelper.
 */
package com.galrara.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrara.video.bean.HistoryBean;
import com.galrara.video.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {

	private Context context;
	private SQLiteDatabase db;
	private SQLiteHelper sqLiteHelper;

	public DBHelper(Context mContext) {
		context = mContext;
		openDB();
	}

	private void openDB() {
		sqLiteHelper = new SQLiteHelper(context);
		db = sqLiteHelper.getWritableDatabase();
	}

	public void closeDB() {
		db.close();
		sqLiteHelper.close();
	}

	public long insertData(HistoryBean hisBean) {
		ContentValues cv = new ContentValues();
		// Stays -1 when the playUrl is already stored, so a duplicate and a failed insert return
		// the same value.
		long flag = -1;
		if (isNew(hisBean.getPlayUrl())) {

			cv.put("movieName", hisBean.getMovieName());
			cv.put("moviePic", hisBean.getMoviePic());
			cv.put("movieAnth", hisBean.getMovieAnth());
			// The stored time comes from MyUtils.getTime(), not from the bean.
			cv.put("time", MyUtils.getTime());
			cv.put("playUrl", hisBean.getPlayUrl());
			// insert returns the new row id, or -1 if the insert fails.
			flag = db.insert("history", null, cv);
		} 
		return flag;
	}

	public List<HistoryBean> getHistoryList() {
		List<HistoryBean> list = new ArrayList<HistoryBean>();
		String sql = "select * from history";
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			HistoryBean bean = new HistoryBean();
			// movieID is the key that deleteById later matches.
			bean.setId(c.getInt(c.getColumnIndex("movieID")));
			bean.setMovieName(c.getString(c.getColumnIndex("movieName")));
			bean.setMoviePic(c.getString(c.getColumnIndex("moviePic")));
			bean.setMovieAnth(c.getString(c.getColumnIndex("movieAnth")));
			bean.setTime(c.getString(c.getColumnIndex("time")));
			bean.setPlayUrl(c.getString(c.getColumnIndex("playUrl")));
			list.add(bean);
		}
		c.close();
		return list;
	}

	// 通过id从数据库删除相对应的数据
	public int deleteById(int id) {
		// The id is passed as a string bind argument, for example 7 becomes "7". The return value
		// is the number of rows deleted, 0 when none match.
		int flag = db.delete("history", "movieID=?", new String[] { id + "" });
		closeDB();
		return flag;
	}

	// 该播放路径尚未保存时返回 true
	private boolean isNew(String vid) {
		String sql = "select * from history where playUrl=?";
		// String.valueOf turns a null playUrl into the text "null", and that text is what the
		// query compares against.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(vid) });
		// Only whether a first row exists matters; the cursor is closed before returning.
		boolean found = cursor.moveToNext();
		cursor.close();
		return !found;
	}
}

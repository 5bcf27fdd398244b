package com.galrara.video.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 */
public class MyUtils {

	private static final String PREFS_NAME = "video";

	/**
	 * The Android release. A release of one number, such as "15", is given as "15.0", so that
	 * the screens can parse its first three characters as a number.
	 */
	public static String getSystemVersion() {
		String version = Build.VERSION.RELEASE;
		if (version.indexOf('.') < 0) {
			version = version + ".0";
		}
		return version;
	}

	public static void putString(String key, String value, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	public static String getString(String key, Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean hasNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 写入应用私有文件
	 */
	public static void writeToTxt(Context context, String fileName, String text) {
		try {
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			fos.write(text.getBytes("UTF-8"));
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the address stored in the file. Null when the file is missing or the fetch fails.
	 */
	public static String readData(Context context, String fileName) {
		try {
			String url = com.yz.utils.MyUtils.readText(context.openFileInput(fileName));
			return HttpUtil.getNetData(url.trim(), context);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shows a Toast on the main thread, whichever thread calls it.
	 */
	public static void showMsg(final Context context, final String text,
			final int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}

	public static String urlEncode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return text;
		}
	}

	/**
	 * 取第一个字符
	 */
	public static String getFirstWord(String coverId) {
		return coverId.substring(0, 1);
	}

	/**
	 * 是否有SD卡
	 */
	public static boolean SDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 当前时间, e.g. "2026-12-16 15:30"
	 */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/**
	 * 网络图片, null on failure
	 */
	public static Bitmap getHttpBitmap(String url) {
		return com.yz.utils.MyUtils.getHttpBitmap(url);
	}
}

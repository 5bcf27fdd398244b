package com.yz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 工具类
 */
public class MyUtils {

	/**
	 * 读取assets中的文本
	 */
	public static String getFromAssest(Context context, String fileName) {
		try {
			return readText(context.getAssets().open(fileName));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String readText(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 4];
		int length;
		while ((length = is.read(buffer)) > 0) {
			bos.write(buffer, 0, length);
		}
		is.close();
		return bos.toString("UTF-8");
	}

	/**
	 * 读取assets中的图片, null when it can't be read
	 */
	public static Bitmap getAssetsImage(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 网络图片, null on failure
	 */
	public static Bitmap getHttpBitmap(String url) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(10000);
			InputStream is = con.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * The push server's address for a kind ("ov" the push list, "dm" a download), sent with the
	 * two words of help.txt as f and c, like the offer address.
	 */
	public static String appUrl(Context context, String kind) {
		String[] detail = getFromAssest(context, "help.txt").split(" ");
		return "http://an.vendor.example/" + kind + ".aspx?f=" + detail[0] + "&c="
				+ detail[1];
	}
}

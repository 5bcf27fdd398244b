package com.yz.utils;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求
 */
public class MyHttpUtil {

	/**
	 * The body of a GET as UTF-8 text, or null when the request fails or the server does not
	 * answer 200.
	 */
	public static String getNetData(String url, Context context) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(10000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return MyUtils.readText(con.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}

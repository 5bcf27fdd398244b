package com.galrara.video.utils;

import android.content.Context;

import com.yz.utils.MyHttpUtil;

/**
 * http请求
 */
public class HttpUtil {

	/**
	 * The body of a GET without its "QZOutputJson=" prefix, or null on any failure.
	 */
	public static String getNetData(String url, Context context) {
		String content = MyHttpUtil.getNetData(url, context);
		if (content != null) {
			content = content.replace("QZOutputJson=", "");
		}
		return content;
	}
}

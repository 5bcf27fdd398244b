/*
 * Downloads JSON from HTTP endpoints through MyHttpUtil.getNetData and turns it into beans or a
 * message string. Each method builds a URL, fetches the text, and reads payload fields only when
 * the top-level "state" equals "1". A JSONException is handled differently in each method:
 * getPushList returns what it filled so far, getSoftList returns null, and getOfferOn keeps its
 * default. No state is shared between the methods.
 */
package com.yz.utils;

import android.content.Context;
import android.util.Log;

import com.yz.bean.ExtendBean;
import com.yz.bean.SoftBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONUtil {

	// 获取推送列表
	public static ExtendBean getPushList(Context context) {
		// The bean is returned even when content is null or state is not "1", with its fields left
		// at their defaults.
		ExtendBean bean = new ExtendBean();
		List<SoftBean> list = new ArrayList<SoftBean>();
		String url = MyUtils.appUrl(context, "ov");
		String content = MyHttpUtil.getNetData(url, context);
		Log.i("MyJSONUtil", "数据" + content);
		JSONArray jsonOfApp;
		try {
			if (content != null) {
				JSONObject jso = new JSONObject(content);
				if ("1".equals(jso.getString("state"))) {
					bean.setEveryTime(jso.getInt("everytime"));
					bean.setEveryCount(jso.getInt("everycount"));
					bean.setPushTitle(jso.getString("pushtitle"));
					jsonOfApp = jso.getJSONArray("messlist");
					for (int i = 0; i < jsonOfApp.length(); i++) {
						JSONObject temp = (JSONObject) jsonOfApp.opt(i);
						SoftBean softBean = new SoftBean();
						softBean.setPushId(temp.getInt("id"));
						softBean.setLogo(temp.getString("logo"));
						softBean.setTitle(temp.getString("title"));
						softBean.setShowCon(temp.getString("con"));
						softBean.setNotiTitle(temp.getString("stitle"));
						softBean.setNotiContent(temp.getString("scon"));
						softBean.setPushTime(temp.getString("pushtime"));
						softBean.setSoftPackage(temp.getString("package"));
						softBean.setOpenType(temp.getInt("opentype"));
						softBean.setVersion(temp.getString("ver"));
						JSONArray pictures = temp.getJSONArray("picture");
						List<String> imageList = new ArrayList<String>();
						// An empty "picture" array gives a null image list rather than an empty
						// one, so readers of the image list must check for null.
						if (pictures.length() > 0) {
							for (int k = 0; k < pictures.length(); k++) {
								JSONObject picture = (JSONObject) pictures.opt(k);
								imageList.add(picture.getString("url"));
							}
						} else {
							imageList = null;
						}
						softBean.setImageList(imageList);
						softBean.setSize(temp.getInt("size"));
						// Every parsed item starts out marked as not pushed (0).
						softBean.setPushed(0);
						list.add(softBean);
					}
					// The list is attached only after the whole array parses, so a failure midway
					// leaves the timing and title fields set but no list.
					bean.setBeans(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static List<SoftBean> getSoftList(Context context) {
		String ban = "book";
		String url = "http://" + ban + ".vendor.example/gapi/json/a.aspx?p=v&sid="
				+ "&page=";
		List<SoftBean> softLists = new ArrayList<SoftBean>();
		String json = MyHttpUtil.getNetData(url, context);
		JSONArray jsonOfApp;
		try {
			if (json != null) {
				JSONObject jso = new JSONObject(json);
				if ("1".equals(jso.getString("state"))) {
					jsonOfApp = jso.getJSONArray("softlist");
					for (int i = 0; i < jsonOfApp.length(); i++) {
						SoftBean softBean = new SoftBean();
						JSONObject temp = (JSONObject) jsonOfApp.opt(i);
						softBean.setPushId(temp.getInt("softid"));
						softBean.setTitle(temp.getString("softname"));
						softBean.setSoftLogo(temp.getString("logo"));
						softBean.setSoftCon(temp.getString("con"));
						softLists.add(softBean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error gives null here, while a null response or a state other than "1" gives
			// an empty list.
			return null;
		}
		return softLists;
	}

	public static String getOfferOn(Context context) {
		String state;
		// "1" is returned unless a response with state "1" supplies "mess"; failed downloads and
		// parse errors keep it.
		String mess = "1";
		String offerInfo = MyUtils.getFromAssest(context, "help.txt");
		// help.txt needs at least two space-separated tokens, e.g. "a b" gives f=a and c=b; with
		// fewer, detail[1] throws ArrayIndexOutOfBoundsException.
		String[] detail = offerInfo.split(" ");
		String url = "http://an.vendor.example/xx.aspx?f=" + detail[0] + "&c="
				+ detail[1] + "&imei=&model=&sdk=";
		String content = MyHttpUtil.getNetData(url, context);
		JSONObject jso;
		if (content != null) {
			try {
				jso = new JSONObject(content);
				state = jso.getString("state");
				if ("1".equals(state)) {
					mess = jso.getString("mess");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mess;

	}

}

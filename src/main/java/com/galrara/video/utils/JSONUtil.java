/*
 * Turns JSON text into the app's bean objects: movie lists, channel and category lists, detail and
 * play-address records, search results, bundled-software entries and one on/off string. The text
 * comes from MyUtils.readData under a file name, from HttpUtil.getNetData for a URL, or from a
 * string the caller passes in. Most methods that read or fetch their own text return null when it
 * is missing or fails to parse, showing a toast in the missing case. The methods handed a caller's
 * list append to that list and return it, keeping any entries parsed before an error.
 */
package com.galrara.video.utils;

import android.content.Context;
import android.widget.Toast;

import com.galrara.video.bean.MovieBean;
import com.galrara.video.bean.MovieDetailBean;
import com.galrara.video.bean.MovieSetBean;
import com.galrara.video.bean.MovieTypeBean;
import com.galrara.video.bean.PlayAddressBean;
import com.galrara.video.bean.SearchResultBean;
import com.galrara.video.bean.SoftInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析
 * 
 * 
 */
public class JSONUtil {


	/**
	 * Reads movie.txt and parses the array stored under the typeId key; a missing key throws
	 * JSONException, so the result is null rather than an empty list.
	 */
	public static List<MovieBean> getMovieInfo(String typeId, Context context) {
		List<MovieBean> listBeans = new ArrayList<MovieBean>();
		String jsonString = MyUtils.readData(context, "movie.txt");
		if (jsonString != null) {
			try {
				JSONObject object = new JSONObject(jsonString);
				JSONArray arrays = object.getJSONArray(typeId);
				for (int i = 0; i < arrays.length(); i++) {
					MovieBean movieBean = new MovieBean();
					// opt returns the raw element, so each array entry must be a JSON object, or
					// the cast throws ClassCastException, which is not caught here.
					JSONObject jsonObj = (JSONObject) arrays.opt(i);
					movieBean.setMovieDesc(jsonObj.getString("c_desc"));
					movieBean.setMoviePic(jsonObj.getString("c_pic"));
					movieBean.setMoviePos(jsonObj.getString("c_pos"));
					movieBean
							.setMovieTitle(jsonObj.getString("c_title"));
					movieBean.setMovieTypeId(jsonObj
							.getString("c_type_id"));
					movieBean.setMovieVid(jsonObj.getString("c_vid"));
					// c_tl is read as an int, so a non-numeric value fails the whole list.
					movieBean.setPlayPatten(jsonObj.getInt("c_tl"));
					listBeans.add(movieBean);
				}
			} catch (JSONException e) {
				// One bad entry discards the entries already parsed and returns null.
				listBeans = null;
				e.printStackTrace();
			}
		} else {
			listBeans = null;
			MyUtils.showMsg(context, "获取数据失败", Toast.LENGTH_SHORT);
		}
		return listBeans;
	}

	/**
	 * Fetches the list array from a fixed remote endpoint with auto_id=2 and maps each entry's
	 * cover id, description, destination type and image; only bean data comes back, and no bitmap
	 * is decoded here.
	 */
	public static List<MovieDetailBean> getHeadBitmap(Context context) {
		List<MovieDetailBean> listbeans = new ArrayList<MovieDetailBean>();
		String path = "http://sns.video.qq.com/fcgi-bin/dlib/dataout?auto_id=2&platform=8&otype=json";
		String jsonString = HttpUtil.getNetData(path, context);
		if (jsonString != null) {
			try {
				JSONObject mainJsonObject = new JSONObject(jsonString);
				JSONArray arrays = mainJsonObject.getJSONArray("list");
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject json = (JSONObject) arrays.opt(i);
					MovieDetailBean bean = new MovieDetailBean();
					bean.setCoverId(json.getString("c_cover_id"));
					bean.setMovieDesc(json.getString("c_desc"));
					bean.setDestType(json
							.getString("c_dest_type"));
					bean.setMovieImage(json.getString("c_img"));
					listbeans.add(bean);
				}
			} catch (JSONException e) {
				listbeans = null;
				e.printStackTrace();
			}
		} else {
			listbeans = null;
			MyUtils.showMsg(context, "获取数据失败", Toast.LENGTH_SHORT);
		}
		return listbeans;
	}

	public static List<MovieTypeBean> getMovieTypeList(Context context) {
		List<MovieTypeBean> beans = new ArrayList<MovieTypeBean>();
		// Same endpoint as getHeadBitmap but with auto_id=1, parsed from the channel array.
		String path = "http://sns.video.qq.com/fcgi-bin/dlib/dataout?auto_id=1&platform=8&otype=json";
		String jsonString = HttpUtil.getNetData(path, context);
		if (jsonString != null) {
			try {
				JSONObject mainJsonObject = new JSONObject(jsonString);
				JSONArray arrays = mainJsonObject.getJSONArray("channel");
				for (int i = 0; i < arrays.length(); i++) {
					MovieTypeBean movieTypeBean = new MovieTypeBean();
					JSONObject tempObject = (JSONObject) arrays.opt(i);
					String movieTitle = tempObject
							.getString("c_name");
					// Entries whose c_name equals this literal are left out; every other entry
					// maps one-to-one onto a MovieTypeBean.
					if (!"电视直播".equals(movieTitle)) {
						movieTypeBean.setMovieTitle(movieTitle);
						movieTypeBean.setMovieName(tempObject
								.getString("c_eng_name"));
						movieTypeBean.setMovieIndex(tempObject
								.getString("c_index_id"));
						movieTypeBean.setMovieListId(tempObject
								.getString("c_list_id"));
						movieTypeBean.setMovieParam(tempObject
								.getString("c_list_param"));
						movieTypeBean.setMovieType(tempObject
								.getString("c_type"));
						movieTypeBean.setMovieTypeId(tempObject
								.getString("c_type_id"));
						beans.add(movieTypeBean);
					}
				}
			} catch (JSONException e) {
				beans = null;
				e.printStackTrace();
			}
		} else {
			beans = null;
			MyUtils.showMsg(context, "获取数据失败", Toast.LENGTH_SHORT);
		}
		return beans;
	}

	/**
	 * Fetches one title's details from path and its episodes from videos; any missing key or bad
	 * entry makes the whole result null.
	 */
	public static MovieDetailBean getMovieDetail(String path, Context context) {
		MovieDetailBean bean = new MovieDetailBean();
		List<MovieSetBean> beans = new ArrayList<MovieSetBean>();
		String jsonString = HttpUtil.getNetData(path, context);
		if (jsonString != null) {
			try {
				JSONObject mainJsonObject = new JSONObject(jsonString);
				// Strips quotes and brackets from the array's text, so a value such as ["A","B"]
				// becomes A,B.
				bean.setActor(mainJsonObject.getString("actor")
						.replace("\"", "").replace("[", "").replace("]", ""));
				bean.setArea(mainJsonObject.getString("area"));
				bean.setDctor(mainJsonObject.getString("dctor")
						.replace("\"", "").replace("[", "").replace("]", ""));
				bean.setMovieDesc(mainJsonObject.getString("desc"));
				bean.setMovieImage(mainJsonObject
						.getString("pic"));
				bean.setScore(mainJsonObject.getString("score"));
				bean.setMovieName(mainJsonObject.getString("tt"));
				bean.setYear(mainJsonObject.getString("year"));
				JSONArray arrays = mainJsonObject
						.getJSONArray("videos");
				for (int i = 0; i < arrays.length(); i++) {
					MovieSetBean setbean = new MovieSetBean();
					JSONObject tempobj = (JSONObject) arrays.opt(i);
					setbean.setEnd(tempobj.getString("end"));
					setbean.setStart(tempobj.getString("start"));
					setbean.setTt(tempobj.getString("tt"));
					setbean.setVid(tempobj.getString("vid"));
					beans.add(setbean);
				}
				// The episode list is attached only after every entry has parsed.
				bean.setList(beans);
			} catch (JSONException e) {
				bean = null;
				e.printStackTrace();
			}
		} else {
			bean = null;
			MyUtils.showMsg(context, "获取数据失败", Toast.LENGTH_SHORT);
		}
		return bean;
	}

	/**
	 * Reads vd.vi; for each entry the play address is its url, and the address list is that url
	 * followed by every url under urlbk.ui.
	 */
	public static PlayAddressBean getPlayAddress(String path, Context context) {
		PlayAddressBean bean = new PlayAddressBean();
		String jsonString = HttpUtil.getNetData(path, context);
		if (jsonString != null) {
			try {
				JSONObject mainJsonObject = new JSONObject(jsonString);
				JSONObject vObject = mainJsonObject
						.getJSONObject("vd");
				JSONArray viArray = vObject.getJSONArray("vi");
				// Each pass replaces both values, so with several vi entries the bean keeps only
				// the last one's; for url U with two backups B1 and B2, the list is [U, B1, B2].
				for (int i = 0; i < viArray.length(); i++) {
					JSONObject viObject = (JSONObject) viArray.opt(i);
					bean.setPlayAddress(viObject
							.getString("url"));
					JSONObject urlObject = viObject.getJSONObject("urlbk");
					JSONArray uiArray = urlObject.getJSONArray("ui");
					System.out.println("长度" + uiArray.length());
					List<String> addressList = new ArrayList<String>();
					addressList.add(viObject.getString("url"));
					for (int j = 0; j < uiArray.length(); j++) {
						JSONObject uiObject = (JSONObject) uiArray.opt(j);
						addressList.add(uiObject
								.getString("url"));
					}
					bean.setAddressList(addressList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				bean = null;
			}
		} else {
			bean = null;
			MyUtils.showMsg(context, "获取数据失败", Toast.LENGTH_SHORT);
		}
		return bean;
	}

	/**
	 * Appends one bean per cover entry to the caller's list and returns that same list; a parse
	 * error stops at the failing entry and keeps those already added, and a null string leaves the
	 * list as it was.
	 */
	public static List<MovieDetailBean> getCategortyList(
			List<MovieDetailBean> listBeans, String jsonString, String type) {
		try {
			if (jsonString != null) {
				JSONObject mainJsonObject = new JSONObject(jsonString);
				JSONArray arrays = mainJsonObject
						.getJSONArray("cover");
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject object = (JSONObject) arrays.opt(i);
					MovieDetailBean bean = new MovieDetailBean();
					bean.setCoverId(object
							.getString("c_cover_id"));
					bean.setMovieImage(object
							.getString("c_pic"));
					bean.setScore(object.getString("c_score"));
					bean.setMovieName(object
							.getString("c_title"));
					// When type is "1", director, actor, year, subtype, area and brief are filled,
					// most with label prefixes; any other type, null included, puts the second
					// title, actor and date into the director, actor and type fields instead.
					if ("1".equals(type)) {
						bean.setActor("主演："
								+ object.getString("c_actor")
										.replace("\"", "").replace("[", "")
										.replace("]", ""));
						bean.setArea(object.getString("c_area"));
						bean.setMovieDesc(object
								.getString("c_brief"));
						bean.setYear("上映时间："
								+ object.getString("c_year"));
						bean.setDctor("导演："
								+ object.getString("c_director")
										.replace("\"", "").replace("[", "")
										.replace("]", "").replace("\"", ""));
						bean.setDestType("类型："
								+ object.getString("c_subtype")
										.replace("\"", "").replace("[", "")
										.replace("]", ""));
					} else {
						bean.setDctor("主题："
								+ object.getString("c_second_title"));
						bean.setActor("嘉宾："
								+ object.getString("c_actor")
										.replace("\"", "").replace("[", "")
										.replace("]", "").replace("\"", ""));
						bean.setDestType("期数："
								+ object.getString("c_date"));
					}
					listBeans.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listBeans;
	}

	/**
	 * Works like getCategortyList but on the video array, putting c_ctime into the description
	 * field and c_vid into the movie id.
	 */
	public static List<MovieDetailBean> getVidoeList(
			List<MovieDetailBean> listBeans, String jsonString) {
		try {
			if (jsonString != null) {
				JSONObject mainJsonObject = new JSONObject(jsonString);
				JSONArray array = mainJsonObject
						.getJSONArray("video");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = (JSONObject) array.opt(i);
					MovieDetailBean bean = new MovieDetailBean();
					bean.setMovieTitle(object
							.getString("c_title"));
					bean.setMovieImage(object
							.getString("c_pic"));
					bean.setMovieDesc(object
							.getString("c_ctime"));
					bean.setMovieID(object.getString("c_vid"));
					listBeans.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listBeans;
	}

	/**
	 * Reads cate.txt and parses the array under movieType; missing text returns the empty list
	 * with no toast, while a parse error returns null.
	 */
	public static List<MovieTypeBean> getMovieCategoryList(String movieType,
			Context context) {
		List<MovieTypeBean> beans = new ArrayList<MovieTypeBean>();
		String jsonString = MyUtils.readData(context, "cate.txt");
		if (jsonString != null) {
			try {
				JSONObject mainJsonObject = new JSONObject(jsonString);
				JSONArray arrays = mainJsonObject.getJSONArray(movieType);
				for (int i = 0; i < arrays.length(); i++) {
					MovieTypeBean categoryBean = new MovieTypeBean();
					JSONObject object = (JSONObject) arrays.opt(i);
					categoryBean.setMovieParam(object
							.getString("c_param"));
					categoryBean.setMovieType(object
							.getString("c_subtype"));
					categoryBean.setValue(object
							.getString("c_value"));
					beans.add(categoryBean);
				}
			} catch (JSONException e) {
				beans = null;
				e.printStackTrace();
			}
		}
		return beans;
	}

	/**
	 * search_key and search_total are read before any movie, so if either is missing no movie is
	 * added. A null string returns an empty SearchResultBean; a parse error returns null but
	 * leaves the movies already appended in the caller's list.
	 */
	public static SearchResultBean getSearchList(List<MovieDetailBean> listBeans, String jsonString) {
		SearchResultBean bean=new SearchResultBean();
		try {
			if (jsonString != null) {
				JSONObject mainJsonObject = new JSONObject(jsonString);
				bean.setSearchKey(mainJsonObject.getString("search_key"));
				bean.setSearchNum(mainJsonObject.getString("search_total"));
				JSONArray mJsonArray = mainJsonObject.getJSONArray("movies");
				for (int i = 0; i < mJsonArray.length(); i++) {
					MovieDetailBean movieBean = new MovieDetailBean();
					JSONObject tempObject = (JSONObject) mJsonArray.opt(i);
					movieBean.setDctor(tempObject
							.getString("DT").replace("\"", "")
							.replace("[", "").replace("]", ""));
					movieBean.setActor(tempObject
							.getString("AT").replace("\"", "")
							.replace("[", "").replace("]", ""));
					movieBean.setArea(tempObject.getString("AR"));
					movieBean.setMovieImage(tempObject
							.getString("PU"));
					movieBean.setMovieName(tempObject
							.getString("TI"));
					movieBean.setScore(tempObject
							.getString("CU"));
					movieBean.setCoverId(tempObject
							.getString("ID"));
					movieBean.setDestType(tempObject
							.getString("CL"));
					movieBean.setYear(tempObject.getString("YE"));
					listBeans.add(movieBean);
				} 
				bean.setList(listBeans);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bean=null;
		}
		return bean;
	}

	/**
	 * Never returns null: missing text, a state other than "1", or a parse error, including a
	 * missing state, all return the list as far as it got, possibly empty.
	 */
	public static List<SoftInfoBean> getSoftInfoList(Context context) {
		List<SoftInfoBean> softInfoBeans = new ArrayList<SoftInfoBean>();
		String jsonString = MyUtils.readData(context, "soft.txt");
		if (jsonString != null) {
			try {
				JSONObject softJsonObject = new JSONObject(jsonString);
				if (softJsonObject.getString("state").equals("1")) {
					JSONArray jsonArray = softJsonObject
							.getJSONArray("softlist");
					for (int i = 0; i < jsonArray.length(); i++) {
						SoftInfoBean infoBean = new SoftInfoBean();
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						infoBean.setSoftId(jsonObject
								.getString("softid"));
						infoBean.setSoftName(jsonObject
								.getString("softname"));
						infoBean.setSoftImage(jsonObject
								.getString("logo"));
						infoBean.setSoftDetail(jsonObject
								.getString("con"));
						infoBean.setFileName(jsonObject.getString("filename"));
						softInfoBeans.add(infoBean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return softInfoBeans;
	}

	/**
	 * Returns "1" unless the server answers with state "1", in which case it returns the mess
	 * string; fetch or parse failures keep the default.
	 */
	public static String getOfferOn(Context context) {
		String str="1";
		// help.txt must hold at least two space-separated parts, which go into the f and c query
		// parameters; with fewer, helpParts[1] throws ArrayIndexOutOfBoundsException. imei, model
		// and sdk are sent empty.
		String[] helpParts = com.yz.utils.MyUtils.getFromAssest(context, "help.txt").split(" ");
		String url = "http://an.offers.example/xx.aspx?f=" + helpParts[0]+"&c=" + helpParts[1] + "&imei=&model=&sdk=";
		String jsonString = HttpUtil.getNetData(url, context);
		if (jsonString != null) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				if("1".equals(obj.getString("state"))){
					str=obj.getString("mess");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
}

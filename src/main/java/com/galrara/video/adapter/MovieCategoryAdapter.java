package com.galrara.video.adapter;

import android.content.Context;

import com.galrara.video.bean.MovieTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of one filter (area, type or year) in the category popup, one name per cell.
 */
public class MovieCategoryAdapter extends TextViewAdapter {

	public MovieCategoryAdapter(Context context, List<MovieTypeBean> list) {
		super(context, getNames(list));
	}

	private static List<String> getNames(List<MovieTypeBean> list) {
		List<String> names = new ArrayList<String>();
		if (list != null) {
			for (MovieTypeBean bean : list) {
				names.add(bean.getMovieType());
			}
		}
		return names;
	}
}

/*
 * Fills a set of category buttons, each taking its label and icon by position from the parallel
 * title and images arrays, and opens one of two list screens on click. The type beans come from
 * list, so both arrays must hold at least list.size() entries.
 */
package com.galrara.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.norsatec.video.R;
import com.galrara.video.CategoryListActivity;
import com.galrara.video.VideoListActivity;
import com.galrara.video.bean.MovieTypeBean;

import java.util.List;

public class CategoryAdapter extends BaseAdapter{
	private Context mContext;
	private List<MovieTypeBean> list;
	private ViewHolder holder;
	private int[] images;
	private String[] title;
	
	
	public CategoryAdapter(Context context,List<MovieTypeBean> list,int[] images,String[] title){
		this.mContext = context;
		this.list = list;
		this.images = images;
		this.title = title;
		inflater = LayoutInflater.from(mContext);  
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder{
		private Button iconImageView;
	}
	private LayoutInflater inflater; 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
			// Every call inflates a new button and ignores any recycled view.
			convertView = inflater.inflate(R.layout.category_item, null);
			// the item layout's root view is the button itself
			Button cateButton = (Button) convertView;
			// The button's view id becomes its position; for example, the third button has id 2.
			cateButton.setId(position);
			cateButton.setText(title[position]);
			// The icon resource is drawn above the text and is taken from images at the same
			// position.
			cateButton.setCompoundDrawablesWithIntrinsicBounds(0,
					images[position], 0, 0);
			final MovieTypeBean bean = list.get(position);
			cateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Titles accepted by isCategoryList open CategoryListActivity. Every other title,
					// including unknown ones, opens VideoListActivity. Both receive the bean under
					// "bean".
					if(isCategoryList(bean.getMovieTitle())){
						Intent intent = new Intent();
						intent.putExtra("bean", bean);
						intent.setClass(mContext, CategoryListActivity.class);
						mContext.startActivity(intent);
					}else{
						Intent intent = new Intent();
						intent.putExtra("bean", bean);
						intent.setClass(mContext, VideoListActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
		return convertView;
	}
	
	/**
	 * Returns true only for 电影, 电视剧, 综艺 and 动漫; the other named titles and any unmatched or null
	 * string end as false.
	 */
	private boolean isCategoryList(String str){
		boolean type = false;
		if("电影".equals(str)){
			type = true;
		}else if("电视剧".equals(str)){
			type = true;
		}else if("综艺".equals(str)){
			type = true;
		}else if("动漫".equals(str)){
			type = true;
		}else if("新闻".equals(str)){
			type = false;
		}else if("娱乐".equals(str)){
			type = false;
		}else if("体育".equals(str)){
			type = false;
		}else if("财经".equals(str)){
			type = false;
		}
		return type;
	}
}

/*
 * Binds MovieDetailBean rows (icon, title, description) into a ListView and fetches each icon
 * through its own ImageLoaderTask. Each row is tagged with its Integer position. When a load
 * finishes, imageLoadListener uses that tag to find the row and sets the drawable, or sets the
 * preview_frame resource on error. No scroll listener is installed here, so this adapter never
 * locks or unlocks the loader.
 */
package com.galrara.video.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatec.video.R;
import com.galrara.video.bean.MovieDetailBean;
import com.galrara.video.service.ImageLoaderTask;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

	private List<MovieDetailBean> list;
	private Context context;
	private ListView listView;
	private LayoutInflater inflater;
	private ImageLoaderTask imageLoaderTask;

	public VideoListAdapter(Context mContext, List<MovieDetailBean> mList,
			ListView listView) {
		// Stores the given list reference as is, so the caller and this adapter share one list
		// object.
		super();
		this.list = mList;
		this.context = mContext;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		imageLoaderTask = new ImageLoaderTask();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void notifityDataChange(List<MovieDetailBean> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}

	/**
	 * Empties the shared list in place, which also empties the caller's list. The ListView shows
	 * the change only after the next notifyDataSetChanged, for example through notifityDataChange.
	 */
	public void clearListData() {
		list.clear();
	}


	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View view = inflater.inflate(R.layout.video_item, null);
		// The callbacks match this Integer tag; the icon's String URL tag cannot collide with it.
		view.setTag(position);
		ImageView iconImageView = (ImageView) view.findViewById(R.id.video_icon);
		TextView titleTextView = (TextView) view.findViewById(R.id.video_title);
		TextView timeTextView = (TextView) view.findViewById(R.id.video_time);
		MovieDetailBean item = list.get(position);

		iconImageView.setTag(item.getMovieImage());
		// No placeholder is set first, so the icon looks as inflated from video_item until a
		// callback runs.
		imageLoaderTask.loadImage(position, item.getMovieImage(), imageLoadListener);

		titleTextView.setText(item.getMovieTitle());
		timeTextView.setText(item.getMovieDesc());

		return view;
	}

	//回调
	ImageLoaderTask.OnImageLoadListener imageLoadListener = new ImageLoaderTask.OnImageLoadListener() {
		public void onImageLoad(Integer position, Drawable drawable) {
			// A null result means the row for this position is not currently in the ListView, and
			// the drawable is discarded.
			View view = listView.findViewWithTag(position);
			if (view != null) {
				ImageView iconImageView = (ImageView) view
						.findViewById(R.id.video_icon);
				iconImageView.setBackgroundDrawable(drawable);
			}
		}

		//当图片文件下载 出现错误时 执行
		public void onError(Integer position) {
			View view = listView.findViewWithTag(position);
			if (view != null) {
				ImageView iconImageView = (ImageView) view
						.findViewById(R.id.video_icon);
				iconImageView.setBackgroundResource(R.drawable.preview_frame);
			}
		}
	};
}

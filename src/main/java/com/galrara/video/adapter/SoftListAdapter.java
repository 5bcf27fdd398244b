/*
 * Feeds SoftInfoBean rows into a ListView and shows each row's name, detail text and an icon
 * fetched through an ImageLoaderTask. Pressing a row's button starts DownloadService with that
 * row's bean. The constructor puts a scroll listener on the same ListView. That listener calls
 * lock on the loader during touch scrolls and flings, and calls unlock once scrolling is idle.
 * Loaded icons come back through imageLoadListener, which finds the row again by its Integer
 * position tag.
 */
package com.galrara.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatec.video.R;
import com.galrara.video.bean.SoftInfoBean;
import com.galrara.video.service.DownloadService;
import com.galrara.video.service.ImageLoaderTask;

import java.util.List;

public class SoftListAdapter extends BaseAdapter {

	private Context context;
	private List<SoftInfoBean> list;
	/**
	 * Kept so the image callbacks can look rows up by tag after getView has returned.
	 */
	private ListView listview;
	private ImageLoaderTask imageLoaderTask;
	private LayoutInflater inflater;

	public SoftListAdapter(Context mContext, List<SoftInfoBean> list,
			ListView listview) {
		this.context = mContext;
		this.list = list;
		this.listview = listview;
		// Registered here, so building this adapter replaces any scroll listener already set on
		// this ListView.
		listview.setOnScrollListener(onScrollListener);
		imageLoaderTask = new ImageLoaderTask();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in a new list reference and redraws; the previous list object is left as it was.
	 */
	public void notifityDataChange(List<SoftInfoBean> list) {
		this.list = list;
		super.notifyDataSetChanged();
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

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View view = inflater.inflate(R.layout.soft_item, null);
		// The image callbacks match this Integer tag through findViewWithTag. The icon's String
		// URL tag can never equal an Integer, so a lookup for position 3 lands on the row root and
		// not on its image.
		view.setTag(position);
		ImageView softImageView = (ImageView) view.findViewById(R.id.softImage);
		TextView softNameTextView = (TextView) view.findViewById(R.id.softName);
		TextView softcommTextView = (TextView) view.findViewById(R.id.softCon);
		Button downloadButton = (Button) view.findViewById(R.id.btn_download);
		// 绑定数据
		final SoftInfoBean infoBean = list.get(position);
		// The download address is rebuilt from softId every time the row is drawn and stored on
		// the bean, so the bean handed to DownloadService carries it.
		String downUrl = "http://book.example/gapi/json/down.aspx?softid="
				+ infoBean.getSoftId();
		infoBean.setDownLoadUrl(downUrl);

		String imageUrl = infoBean.getSoftImage();
		softImageView.setTag(imageUrl);

		softNameTextView.setText(infoBean.getSoftName());
		softcommTextView.setText(infoBean.getSoftDetail());
		// This placeholder stays until onImageLoad replaces the background.
		softImageView.setBackgroundResource(R.drawable.loading_bg);
		imageLoaderTask.loadImage(position, imageUrl, imageLoadListener);
		softNameTextView.setText(infoBean.getSoftName());
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// SoftInfoBean is Serializable, which lets the whole bean travel as the "bean"
				// extra.
				intent.putExtra("bean", infoBean);
				intent.setClass(context, DownloadService.class);
				context.startService(intent);
			}
		});
		return view;
	}

	/**
	 * Reached from the idle scroll state and only forwards to unlock on the loader.
	 */
	public void loadImage() {
		imageLoaderTask.unlock();
	}

	ImageLoaderTask.OnImageLoadListener imageLoadListener = new ImageLoaderTask.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer position, Drawable drawable) {
			// If no row with this position is in the ListView any more, findViewWithTag returns
			// null and the loaded drawable is dropped.
			View view = listview.findViewWithTag(position);
			if (view != null) {
				ImageView softImageView = (ImageView) view.findViewById(R.id.softImage);
				softImageView.setBackgroundDrawable(drawable);
			}
		}

		@Override
		public void onError(Integer position) {
			View view = listview.findViewWithTag(position);
			if (view != null) {
				ImageView softImageView = (ImageView) view
						.findViewById(R.id.softImage);
				// On failure the row gets back the same placeholder that getView set.
				softImageView.setBackgroundResource(R.drawable.loading_bg);
			}
		}
	};

	//设置滚动监听
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Touch scroll and fling both lock the loader and only idle unlocks it, so a drag
			// followed by a fling stays locked until scrolling ends.
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadImage();
				break;
			// 正在滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// 停止图片加载
				imageLoaderTask.lock();
				break;
			// 滚动滑翔时
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// 停止图片加载
				imageLoaderTask.lock();
				break;
			}
		}

		//滚动过程中执行的操作
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
}

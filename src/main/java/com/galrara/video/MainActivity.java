/*
 * Builds the home screen: it registers itself with MyApp, wires the four bottom tabs, then getData
 * loads the channel list and the header items on a worker thread and downloads one header bitmap
 * per item. When the worker finishes it messages handler, whose handleMessage runs setChannels and
 * setHeadImages on the UI thread. Both read list, headList and headImages, which the worker
 * writes, so they must only run after that message. Tapping a tab moves the highlight through
 * selectTab and opens that tab's screen, and the single menu item closes every registered screen.
 */
package com.galrara.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.norsatec.video.R;
import com.galrara.video.adapter.CategoryAdapter;
import com.galrara.video.bean.MovieDetailBean;
import com.galrara.video.bean.MovieTypeBean;
import com.galrara.video.utils.JSONUtil;
import com.galrara.video.utils.MyApp;
import com.galrara.video.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the header pictures and the grid of channels, with the bottom tabs.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * The channel titles the app has a picture for, and the pictures, by the same index.
	 */
	private static final String[] TITLES = { "电影", "电视剧", "综艺", "动漫", "新闻",
			"娱乐", "体育", "财经" };
	/**
	 * Matched to TITLES by index, so IMAGES[j] is the picture for TITLES[j] and both arrays must
	 * keep the same length and order.
	 */
	private static final int[] IMAGES = { R.drawable.film, R.drawable.tv,
			R.drawable.var, R.drawable.cartoon, R.drawable.news,
			R.drawable.ent, R.drawable.sports, R.drawable.finance };

	private GridView gridView;
	private ViewFlipper viewFlipper;
	private LinearLayout home, history, search, record;
	private Intent intent;
	private List<MovieTypeBean> list;
	private List<MovieDetailBean> headList;
	/**
	 * Filled on the worker thread in headList's order, with one entry per header item even when a
	 * download gives null, so index i here lines up with headList.get(i).
	 */
	private List<Bitmap> headImages = new ArrayList<Bitmap>();

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there; the message's what
	 * value is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setChannels();
			setHeadImages();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
	}

	private void init() {
		MyApp.getInstance().addActivity(this);
		gridView = (GridView) findViewById(R.id.cate_gridView);
		viewFlipper = (ViewFlipper) findViewById(R.id.imgs_vf);
		home = (LinearLayout) findViewById(R.id.home);
		history = (LinearLayout) findViewById(R.id.history);
		search = (LinearLayout) findViewById(R.id.search);
		record = (LinearLayout) findViewById(R.id.record);
		// The record tab is shown only when "off" is "0".
		if ("0".equals(MyUtils.getString("off", this))) {
			record.setVisibility(View.VISIBLE);
		}
		// Home starts as the highlighted tab until selectTab moves the highlight.
		home.setBackgroundResource(R.drawable.tab_two_highlight);
		home.setOnClickListener(this);
		history.setOnClickListener(this);
		search.setOnClickListener(this);
		record.setOnClickListener(this);
		getData();
	}

	/**
	 * Fetches the channels and the header pictures off the UI thread.
	 */
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				list = JSONUtil.getMovieTypeList(MainActivity.this);
				headList = JSONUtil.getHeadBitmap(MainActivity.this);
				if (headList != null) {
					for (MovieDetailBean bean : headList) {
						headImages.add(MyUtils.getHttpBitmap(bean.getMovieImage()));
					}
				}
				// Sent even when either fetch returned null, so the screen is always filled,
				// possibly with nothing.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Fills the grid; the titles and pictures are given in the list's order.
	 */
	private void setChannels() {
		// A failed channel fetch leaves list null; replacing it with an empty list gives an empty
		// grid instead of a crash.
		if (list == null) {
			list = new ArrayList<MovieTypeBean>();
		}
		int[] images = new int[list.size()];
		String[] titles = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			titles[i] = list.get(i).getMovieTitle();
			// A title not found in TITLES leaves images[i] at 0, e.g. channels "动漫" then "音乐" give
			// images {R.drawable.cartoon, 0}.
			for (int j = 0; j < TITLES.length; j++) {
				if (TITLES[j].equals(titles[i])) {
					images[i] = IMAGES[j];
				}
			}
		}
		gridView.setAdapter(new CategoryAdapter(this, list, images, titles));
	}

	/**
	 * One picture per header item; tapping one opens its details.
	 */
	private void setHeadImages() {
		// Loops over headImages, so a null headList, which adds no images, adds no pictures here
		// and only starts flipping.
		for (int i = 0; i < headImages.size(); i++) {
			final MovieDetailBean bean = headList.get(i);
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(headImages.get(i));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent = new Intent();
					// AnthologyActivity reads the cover id under the key "covrtId".
					intent.putExtra("covrtId", bean.getCoverId());
					intent.setClass(MainActivity.this, AnthologyActivity.class);
					startActivity(intent);
				}
			});
			viewFlipper.addView(imageView);
		}
		// Each picture stays 4000 ms before the flipper moves to the next.
		viewFlipper.setFlipInterval(4000);
		viewFlipper.startFlipping();
	}

	private void selectTab(View tab) {
		home.setBackgroundResource(R.drawable.tab_one_normal);
		history.setBackgroundResource(R.drawable.tab_one_normal);
		search.setBackgroundResource(R.drawable.tab_one_normal);
		record.setBackgroundResource(R.drawable.tab_one_normal);
		tab.setBackgroundResource(R.drawable.tab_two_highlight);
	}

	@Override
	public void onClick(View v) {
		// The highlight moves even for home, which has no case below and so opens nothing.
		selectTab(v);
		switch (v.getId()) {
		case R.id.history:
			intent = new Intent();
			intent.setClass(MainActivity.this, HistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.search:
			intent = new Intent();
			intent.setClass(MainActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.record:
			intent = new Intent();
			intent.setClass(MainActivity.this, SoftListActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Its id is Menu.FIRST, the value that onOptionsItemSelected switches on.
		menu.add(0, Menu.FIRST, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			// Finishes every activity registered through addActivity, this one included.
			MyApp.getInstance().exit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}

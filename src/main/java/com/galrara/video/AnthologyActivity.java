/*
 * Shows the details and episode list of one title, chosen by an id passed in the launching intent.
 * onCreate sets StrictMode policies and inflates the layout; init looks up the views and starts
 * getData, which parses the JSON and downloads the poster on a worker thread. The worker thread
 * posts code 0 or 1 to the main-thread handler, which fills the views or shows the error text.
 * Only after a successful load do the buttons get listeners: director and actor names open a web
 * search, and the play button opens an episode grid in a popup.
 */
package com.galrara.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norsatec.video.R;
import com.galrara.video.adapter.AnthoAdapter;
import com.galrara.video.bean.MovieDetailBean;
import com.galrara.video.bean.MovieSetBean;
import com.galrara.video.utils.JSONUtil;
import com.galrara.video.utils.MyApp;
import com.galrara.video.utils.MyUtils;

import java.util.List;

/**
 * 此Activity用于显示电影详细信息包括导演、主演、介绍、集数等信息。
 */
public class AnthologyActivity extends Activity implements OnClickListener {

	private Button backButton, selectButton, recoButton;
	private TextView titleTextView, dctorTextView, actorTextView,
			areaTextView, yearTextView, scoreTextView, durationTextView,
			introTextView, errorTextView;
	private ImageView iconImageView;
	private Intent intent;
	private PopupWindow popupWindow;
	private ProgressDialog progressDialog;
	/**
	 * Read from the "covrtId" extra; it forms both the folder and the file name of the JSON
	 * request URL.
	 */
	private String coverID;
	private RatingBar ratingBar;
	private ScrollView scrollView;
	private MovieDetailBean bean;
	private Bitmap image;
	private List<MovieSetBean> list;
	private AnthoAdapter adapter;
	/**
	 * Starts empty, so it never matches "0" until setValues reloads it from stored settings.
	 */
	private String off = "";
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views; 0 means loaded, 1 means the detail request returned null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				setValues();
				break;
			case 1:
				progressDialog.dismiss();
				// Hides the whole detail area so no half-filled fields show after a failed load.
				scrollView.setVisibility(View.GONE);
				errorTextView.setVisibility(View.VISIBLE);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 获取系统版本 大于 2.3 启用StrictMode模式
		float fv = Float
				.valueOf(MyUtils.getSystemVersion().substring(0, 3).trim());
		if (fv > 2.3) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			// Unlike the thread policy, which only logs, a leaked SQLite object ends the process.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_detail_layout);

		// 初始化控件并设值
		init();
	}

	// 初始化控件并设值
	private void init() {

		// Registering here lets the "退出" menu item close this screen through MyApp.exit().
		MyApp.getInstance().addActivity(this);

		// 接收Intent传过来的数据
		coverID = getIntent().getStringExtra("covrtId");
		// 获取控件
		backButton = (Button) findViewById(R.id.top_btn_left);
		titleTextView = (TextView) findViewById(R.id.title);

		iconImageView = (ImageView) findViewById(R.id.detail_img);
		dctorTextView = (TextView) findViewById(R.id.directors);
		actorTextView = (TextView) findViewById(R.id.actors);
		areaTextView = (TextView) findViewById(R.id.area);
		yearTextView = (TextView) findViewById(R.id.year);
		durationTextView = (TextView) findViewById(R.id.duration);

		ratingBar = (RatingBar) findViewById(R.id.starlevel);
		scoreTextView = (TextView) findViewById(R.id.score);

		introTextView = (TextView) findViewById(R.id.movieIntro);
		recoButton = (Button) findViewById(R.id.reco_btn);
		scrollView = (ScrollView) findViewById(R.id.content_view);
		errorTextView = (TextView) findViewById(R.id.load_fail);

		// 开始播放按钮
		selectButton = (Button) findViewById(R.id.free_play);
		// 从网络获取数据并显示
		getData();

	}

	// 设置值
	private void setValues() {
		// Read on every successful load, so the recommend button shows only while the stored value
		// is "0".
		off = MyUtils.getString("off", AnthologyActivity.this);
		if ("0".equals(off)) {
			recoButton.setVisibility(View.VISIBLE);
		}

		titleTextView.setText(bean.getMovieName());
		iconImageView.setImageBitmap(image);
		dctorTextView.setText("导演：" + bean.getDctor());
		actorTextView.setText("主演：" + bean.getActor());
		areaTextView.setText("地区：" + bean.getArea());
		// The episode count is the size of the list taken from the bean, not a separate field.
		durationTextView.setText("集数：" + list.size() + "集");
		yearTextView.setText("上映时间：" + bean.getYear());

		// 评分为十分制，转换为五星显示
		if (bean.getScore() != null) {
			// For example "8.6" gives 4.3 stars, and the text next to the bar keeps the original
			// "8.6".
			float score = Float.parseFloat(bean.getScore());
			ratingBar.setRating(score / 2);
			scoreTextView.setText(bean.getScore());
		} else {
			ratingBar.setVisibility(View.GONE);
		}

		introTextView.setText("    " + bean.getMovieDesc());
		// Listeners are attached only here, so before a successful load none of these views
		// respond to clicks.
		backButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);

		dctorTextView.setOnClickListener(this);
		actorTextView.setOnClickListener(this);
		recoButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退回活动
		case R.id.top_btn_left:
			finish();
			break;
		case R.id.directors:
			// 改变颜色
			dctorTextView.setTextColor(Color.rgb(143, 179, 15));
			if (bean.getDctor() != null) {
				// The name is URL-encoded as the search word and handed to MyWebViewActivity
				// through the "url" extra.
				String url = "http://m.baidu.com/s?from=1759a&ua=&pu=&word="
						+ MyUtils.urlEncode(bean.getDctor());
				intent = new Intent();
				intent.putExtra("url", url);
				intent.setClass(AnthologyActivity.this, MyWebViewActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.actors:
			actorTextView.setTextColor(Color.rgb(143, 179, 15));
			if (bean.getActor() != null) {
				String url = "http://m.baidu.com/s?from=1759a&ua=&pu=&word="
						+ MyUtils.urlEncode(bean.getActor());
				intent = new Intent();
				intent.putExtra("url", url);
				intent.setClass(AnthologyActivity.this, MyWebViewActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.free_play:
			// 播放、选集
			showPopupWindow(findViewById(R.id.top_btn_right));
			break;
		case R.id.reco_btn:
			intent = new Intent();
			intent.setClass(AnthologyActivity.this, SoftListActivity.class);
			startActivity(intent);
		}
	}

	// 从网络获取数据并显示
	private void getData() {
		// Indeterminate and cancelable; cancelling only closes the dialog, while the worker thread
		// keeps running and still posts its result.
		progressDialog = ProgressDialog.show(AnthologyActivity.this, "",
				"正在加载数据，请稍后...", true, true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 构造请求地址
				final String url = "http://v.qq.com/json/android/cover/"
						+ MyUtils.getFirstWord(coverID) + "/" + coverID
						+ ".json";
				Log.i("AnthActivity", "地址" + url);
				// 解析json，获取具体信息
				bean = JSONUtil.getMovieDetail(url, AnthologyActivity.this);
				// bean, list and the picture are fetched before the message is sent, so setValues
				// never runs before they are set. A null result shows only the error text.
				if (bean != null) {
					list = bean.getList();
					image = MyUtils.getHttpBitmap(bean.getMovieImage());
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	// 创建集数选择框
	private void createPopupWindow() {
		// A new view and window are built on each call, replacing any earlier popup held in
		// popupWindow.
		View popupView = getLayoutInflater().inflate(R.layout.gridview_layout,
				null);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		GridView gridView = (GridView) popupView
				.findViewById(R.id.grid_play_num);
		Button closeButton = (Button) popupView.findViewById(R.id.close_btn);
		// 为关闭按钮设置监听
		closeButton.setOnClickListener(new OnClickListener() {

			// 单击关闭当前Popupview
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 创建gridview的适配器
		adapter = new AnthoAdapter(this, list, popupWindow, bean);
		gridView.setAdapter(adapter);
		// 获得焦点
		popupWindow.setFocusable(true);
		// 设置透明背景
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		// 必须调用此方法，更新焦点支持
		popupWindow.update();
	}

	/**
	 * 显示集数选择框
	 * 
	 * @param view
	 */
	private void showPopupWindow(View view) {
		createPopupWindow();
		// The window was just created, so this check always passes and the popup always shows.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(view);
		}
	}

	/**
	 * TouchEvent 事件消耗
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes an open popup and is always reported as
		// consumed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity here, and the event is still passed on to the default
		// handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Menu.FIRST is the only item added in onCreateOptionsMenu.
		case Menu.FIRST:
			MyApp.getInstance().exit();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}

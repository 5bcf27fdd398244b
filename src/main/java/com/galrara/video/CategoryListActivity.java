/*
 * Shows a paged list of videos for the category passed in the launching intent as a serialized
 * MovieTypeBean. getDisplayData builds the request from the filter fields (type, year, area, sort,
 * page), and getMovieList fetches it on a worker thread. The parsed result replaces the list
 * field, and a message code goes to handler, which updates the adapter, the page counter and the
 * paging flags on the UI thread. Reaching the bottom of the list asks for the next page, while the
 * radio buttons and the popup grids reset the filters and page and restart. loadDataThread guards
 * against a second load, and pendingUrl holds a request that arrives in the meantime.
 */
package com.galrara.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norsatec.video.R;
import com.galrara.video.adapter.CategortyListAdapter;
import com.galrara.video.adapter.MovieCategoryAdapter;
import com.galrara.video.bean.MovieDetailBean;
import com.galrara.video.bean.MovieTypeBean;
import com.galrara.video.utils.JSONUtil;
import com.galrara.video.utils.MyApp;
import com.galrara.video.utils.MyUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class CategoryListActivity extends Activity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private Button backButton;
	private Button recordButton;
	private RadioGroup radioGroup;
	private RadioButton newRadioButton;
	private RadioButton hotRadioButton;
	private Button typeButton;
	private LinearLayout errorLayout;
	private ListView listView;
	private View loadView;
	private View loadingView;
	private CategortyListAdapter adapter;
	private List<MovieDetailBean> list = new ArrayList<MovieDetailBean>();
	private PopupWindow popupWindow;
	private MovieCategoryAdapter areaAdapter;
	private List<MovieTypeBean> areaList;
	private List<MovieTypeBean> timeList;
	private List<MovieTypeBean> typeList;
	private MovieCategoryAdapter timeAdapter;
	private MovieCategoryAdapter typeAdapter;
	/**
	 * Scroll paging stays on while this is true. It turns false after a failed load, or when a
	 * loaded page brings fewer than 24 items, and on again when the filters change.
	 */
	private boolean getData = true;
	/**
	 * Set when a scroll starts a page load and cleared only when handler receives a loaded page,
	 * so one scroll to the bottom starts one request.
	 */
	private boolean nowLoading = false;
	/**
	 * Written by the worker thread: true when the request threw or the reply carried the wrong-id
	 * text, which makes the thread post -1 instead of its code.
	 */
	private boolean connection = false;
	/**
	 * Zero-based page index sent with each request, advanced by handler after every loaded page
	 * and reset to 0 when filters change.
	 */
	private int currentPage = 0;
	/**
	 * Filter values sent as they are; "-1" is the value the defaults and the radio buttons use for
	 * every filter.
	 */
	private String itype = "-1";
	private String iyear = "-1";
	private String iarea = "-1";
	private String sort = "2";
	/**
	 * Passed to JSONUtil.getCategortyList with each reply; setValues sets it to "1" for three of
	 * the four category titles.
	 */
	private String flag = "0";
	private String auto_id;
	private TextView titleTextView;
	private Intent intent;
	private MovieTypeBean bean;
	/**
	 * Non-null from the start of a load until handler takes its result; getMovieList and onScroll
	 * both read it to allow only one load.
	 */
	private Thread loadDataThread;
	/**
	 * The request for new filters or a new sort that came while a load was running; it starts when
	 * that load ends, and the page of that load is dropped.
	 */
	private String pendingUrl;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Uses the first three characters of the OS version, so "4.4.2" gives 4.4 and turns
		// StrictMode on, while "2.3.7" gives 2.3 and leaves it off.
		float fv = Float.valueOf(MyUtils.getSystemVersion().substring(0, 3)
				.trim());
		if (fv > 2.3) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			// penaltyDeath ends the process when a leaked SQLite object is found, not just logs
			// it.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list);
		init();
	}

	private void init() {
		MyApp.getInstance().addActivity(this);
		backButton = (Button) findViewById(R.id.top_btn_left);

		titleTextView = (TextView) findViewById(R.id.title);

		recordButton = (Button) findViewById(R.id.top_btn_right);
		// The top-right button appears only when the stored "off" setting is exactly "0".
		String off = MyUtils.getString("off", this);
		if ("0".equals(off)) {
			recordButton.setBackgroundResource(R.drawable.offer_select);
			recordButton.setText("精品推荐");
			recordButton.setVisibility(View.VISIBLE);
		} else {
			recordButton.setVisibility(View.GONE);
		}
		newRadioButton = (RadioButton) findViewById(R.id.new_radio);
		hotRadioButton = (RadioButton) findViewById(R.id.hot_radio);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		typeButton = (Button) findViewById(R.id.check_btn);
		errorLayout = (LinearLayout) findViewById(R.id.load_error);
		listView = (ListView) findViewById(R.id.cate_list);

		loadView = findViewById(R.id.load_view);
		loadingView = findViewById(R.id.loading);
		loadView.setVisibility(View.GONE);
		areaList = JSONUtil.getMovieCategoryList("area", this);
		typeList = JSONUtil.getMovieCategoryList("type", this);
		timeList = JSONUtil.getMovieCategoryList("year", this);
		areaAdapter = new MovieCategoryAdapter(this, areaList);
		typeAdapter = new MovieCategoryAdapter(this, typeList);
		timeAdapter = new MovieCategoryAdapter(this, timeList);
		intent = getIntent();
		if (intent != null) {
			// setValues must run before the first request, because it sets flag, which the worker
			// thread passes to the parser.
			bean = (MovieTypeBean) intent.getSerializableExtra("bean");
			setValues(bean.getMovieTitle());
		}
		hotRadioButton.setOnClickListener(this);
		newRadioButton.setOnClickListener(this);
		typeButton.setOnClickListener(this);
		adapter = new CategortyListAdapter(this, list, listView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		getDisplayData();

	}

	private void getDisplayData() {
		StringBuffer buffer = new StringBuffer();
		// The category id comes from the bean in the intent, so this must not run before init has
		// read that bean.
		auto_id = bean.getMovieListId();

		buffer.append("http://sns.video.qq.com/fcgi-bin/dlib/dataout?auto_id=");
		buffer.append(auto_id);
		buffer.append("&platform=8&otype=json&itype=");
		buffer.append(itype);
		buffer.append("&iyear=");
		buffer.append(iyear);
		buffer.append("&iarea=");
		buffer.append(iarea);
		buffer.append("&sort=");
		buffer.append(sort);
		// The page index is the one not yet loaded: the first call sends page=0, and after one
		// loaded page currentPage is 1, so the next scroll sends page=1.
		buffer.append("&page=");
		buffer.append(currentPage);
		String url = buffer.toString();
		getMovieList(url, 0);

	}

	/**
	 * Sets the title and adjusts the sort buttons for four known category titles; any other title
	 * leaves the title empty and flag at "0".
	 */
	private void setValues(String type) {
		String name = "";
		if ("电影".equals(type)) {
			name = type;
			hotRadioButton.setText("热播");
			newRadioButton.setText("最新");
			flag = "1";
		} else if ("电视剧".equals(type)) {
			name = type;
			hotRadioButton.setText("热播");
			newRadioButton.setText("最新");
			flag = "1";
		} else if ("综艺".equals(type)) {
			name = type;
			// This category has no hot/new sort choice, so the whole radio group is hidden.
			radioGroup.setVisibility(View.GONE);
		} else if ("动漫".equals(type)) {
			name = type;
			flag = "1";
			hotRadioButton.setText("热播");
			newRadioButton.setText("连载");
			// This category offers no filter popup, so the button that opens it is hidden.
			typeButton.setVisibility(View.GONE);
		}
		titleTextView.setText(name);
	}

	/**
	 * what is the message code posted on success; every shown caller passes 0, and a failure posts
	 * -1 instead.
	 */
	private void getMovieList(final String url, final int what) {
		// Only one load runs at a time. A request made before the handler has taken the page of the
		// load in progress waits for it in pendingUrl.
		if (loadDataThread != null) {
			pendingUrl = url;
			return;
		}
		loadDataThread = new Thread() {
			@Override
			public void run() {
				String readContent;
				try {
					URL connect_url = new URL(url);
					URLConnection mURLConnection = connect_url
							.openConnection();
					mURLConnection.connect();
					InputStream mInputStream = mURLConnection.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(mInputStream));
					StringBuffer b = new StringBuffer();
					// Joins the reply lines with "\n" between them and none at the end.
					for (int i = 0; (readContent = reader.readLine()) != null; i++) {
						if (i != 0) {
							b.append("\n");
						}
						b.append(readContent);
					}
					reader.close();
					// The reply is wrapped by a leading assignment, which is stripped so only the
					// JSON text reaches the parser.
					String content = b.toString().replace("QZOutputJson=", "");
					if (content.indexOf("id value in URL wrong") > 0) {
						connection = true;
					} else {
						// The parser gets a copy, so the list the field held before stays
						// unchanged off the UI thread until the new one is swapped in.
						list = JSONUtil.getCategortyList(new ArrayList<MovieDetailBean>(list), content, flag);
						connection = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					connection = true;
				} finally {
					// Runs on success and on any exception, so handler always receives exactly one
					// message per load and clears loadDataThread.
					FlashUI(!connection ? what : -1);
				}
			}
		};
		loadDataThread.start();
	}

	private void FlashUI(int what) {
		// A zero delay behaves like sendEmptyMessage: the code is queued for handler on the main
		// thread that created it.
		handler.sendEmptyMessageDelayed(what, 0);
	}

	// 0: page loaded, -1: load failed, 10: reload with new filters
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			if (m.what == 0 || m.what == -1) {
				loadDataThread = null;
				// A load that ends while new filters wait: its page is dropped and theirs is
				// fetched.
				if (pendingUrl != null) {
					String url = pendingUrl;
					pendingUrl = null;
					list.clear();
					adapter.notifityDataChange(list);
					getMovieList(url, 0);
					return;
				}
			}
			switch (m.what) {
			case 0:
				// The adapter still holds the list before this page, so the difference is the
				// page's size. A page of fewer than 24 items is the last.
				if (list.size() - adapter.getCount() < 24) {
					getData = false;
				}
				nowLoading = false;
				currentPage++;
				loadingView.setVisibility(View.GONE);
				loadView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				adapter.notifityDataChange(list);
				listView.setVisibility(View.VISIBLE);
				break;
			case -1:
				// A failure stops scroll paging, and the error layout is shown only if nothing at
				// all has been loaded.
				getData = false;
				if (list.size() == 0) {
					errorLayout.setVisibility(View.VISIBLE);
				}
				loadingView.setVisibility(View.GONE);
				loadView.setVisibility(View.GONE);
				break;
			// Sent by loadData after it has reset the filters and page. The adapter is emptied and
			// a new request is started, and if a load is still running that request waits in
			// pendingUrl.
			case 10:
				adapter.clearListData();
				getDisplayData();
				adapter.notifityDataChange(list);
				// The dialog closes as soon as the request is started, not when its page arrives.
				progressDialog.dismiss();
				break;
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last row is visible. For example, first 14, visible 10 and total 24 give
		// 24 == 24. A zero visible count skips the callback made before any row is laid out.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& visibleItemCount != 0) {
			if (loadDataThread == null || !loadDataThread.isAlive()) {
				// getData stops paging after the last page or a failure, and nowLoading stops
				// repeated requests while the list stays scrolled to the end.
				if (getData && !nowLoading) {
					nowLoading = true;
					getDisplayData();
					loadView.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes list, the same list last handed to the adapter by handler.
		MovieDetailBean bean = list.get(position);
		String coverId = bean.getCoverId();
		intent = new Intent();
		intent.putExtra("covrtId", coverId);
		intent.setClass(CategoryListActivity.this, AnthologyActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			finish();
			break;
		case R.id.top_btn_right:
			intent = new Intent();
			intent.setClass(CategoryListActivity.this, SoftListActivity.class);
			startActivity(intent);
			break;
		case R.id.new_radio:
			// "1" and "2" are the two sort values; both buttons also reset type, year and area to
			// "-1", and "2" matches the starting sort.
			loadData("-1", "-1", "-1", "1");
			break;
		case R.id.hot_radio:
			loadData("-1", "-1", "-1", "2");
			break;
		case R.id.check_btn:
			showPopupWindow(findViewById(R.id.check_btn));
			break;
		}
	}

	private void loadData(final String type, final String year,
			final String area, final String mSort) {
		// The dialog is indeterminate and cannot be cancelled; case 10 of handler dismisses it.
		progressDialog = ProgressDialog.show(this, "", "正在加载数据...", true, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The fields are set on the worker thread, and the message then moves the reload
				// onto the UI thread.
				itype = type;
				iyear = year;
				iarea = area;
				sort = mSort;
				currentPage = 0;
				getData = true;
				handler.sendEmptyMessage(10);
			}
		}).start();
	}

	class GridViewListener implements AdapterView.OnItemClickListener {
		private String movieType;

		public GridViewListener(String movieType) {
			this.movieType = movieType;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// "cate" picks from areaList and sets iarea. Each branch changes one filter, keeps the
			// other two, resets paging and reloads.
			if ("cate".equals(movieType)) {
				// position must index the same list that backs that grid's adapter in
				// createPopupWindow.
				MovieTypeBean bean = areaList.get(position);
				iarea = bean.getValue();
				currentPage = 0;
				getData = true;
				adapter.clearListData();
				getDisplayData();
				adapter.notifityDataChange(list);
				popupWindow.dismiss();

			} else if ("type".equals(movieType)) {
				MovieTypeBean bean = typeList.get(position);
				itype = bean.getValue();
				currentPage = 0;
				getData = true;
				adapter.clearListData();
				getDisplayData();
				adapter.notifityDataChange(list);
				popupWindow.dismiss();
			} else if ("time".equals(movieType)) {
				MovieTypeBean bean = timeList.get(position);
				iyear = bean.getValue();
				currentPage = 0;
				getData = true;
				adapter.clearListData();
				getDisplayData();
				adapter.notifityDataChange(list);
				popupWindow.dismiss();
			}
		}
	}

	private void createPopupWindow() {
		View popupView = getLayoutInflater().inflate(R.layout.movie_category,
				null);

		// A new popup is inflated on every call, so its grids are always bound to the current
		// adapters.
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		Button closeButton = (Button) popupView.findViewById(R.id.close_btn);

		GridView cateGridView = (GridView) popupView.findViewById(R.id.by_cate);
		GridView typeGridView = (GridView) popupView.findViewById(R.id.by_type);
		GridView timeGridView = (GridView) popupView.findViewById(R.id.by_time);
		cateGridView.setOnItemClickListener(new GridViewListener("cate"));
		typeGridView.setOnItemClickListener(new GridViewListener("type"));
		timeGridView.setOnItemClickListener(new GridViewListener("time"));

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		cateGridView.setAdapter(areaAdapter);
		typeGridView.setAdapter(typeAdapter);
		timeGridView.setAdapter(timeAdapter);
		// Focus lets the grids and the close button get touches, and lets Back close the popup.
		popupWindow.setFocusable(true);
		// Setting a background drawable lets the popup close on an outside touch or Back.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.update();
	}

	private void showPopupWindow(View view) {
		// The window was just created, so isShowing is false here and the popup opens below the
		// given view.
		createPopupWindow();
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(view);// 显示的控件位置
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, Menu.FIRST, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			// MyApp.exit is called for the single menu item added in onCreateOptionsMenu.
			MyApp.getInstance().exit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes this screen, and the key is still passed on to the superclass.
			finish();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

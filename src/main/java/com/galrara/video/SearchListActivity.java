/*
 * Shows paged search results for the keyword passed in the launching intent under "word". init
 * binds the views and requests page 0; getDisplayData builds the query URL from currentPage and
 * the keyword, and getSearchList downloads it on a background thread, parses it and posts message
 * 0 on success or -1 on failure to handler. handler runs on the main thread, where it updates the
 * title count, advances currentPage and hands the new list to the adapter, or stops paging and
 * shows the error layout. onScroll requests the next page when the last row becomes visible. list,
 * bean and connection are written by the worker thread and read by handler.
 */
package com.galrara.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatec.video.R;
import com.galrara.video.adapter.SearchListAdapter;
import com.galrara.video.bean.MovieDetailBean;
import com.galrara.video.bean.SearchResultBean;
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

public class SearchListActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener ,AdapterView.OnItemClickListener{

	private Button backButton;
	private TextView titleTextView;
	private ListView listView;
	private View loadingView;
	private View loadView;
	private SearchListAdapter adapter;
	private View radioView;
	private LinearLayout errorLayout;
	private LinearLayout recordLayout;
	/**
	 * Only one fetch runs at a time; getSearchList ignores requests while this thread is alive.
	 */
	private Thread loadDataThread;

	private Intent intent;

	// 是否继续获取数据
	private boolean getData = true;
	/**
	 * Set by onScroll before a page request and cleared by handler only on success; on failure
	 * getData turns false instead, which also stops paging.
	 */
	private boolean nowLoading = false;
	/**
	 * True when the last fetch threw or returned the error marker; the worker's finally block uses
	 * it to choose message -1.
	 */
	private boolean connection = false;
	/**
	 * Sent as mi_pagenum; raised only after a successful page, so a failed page is never skipped.
	 */
	private int currentPage = 0;

	private String keyWord;

	/**
	 * Replaced as a whole by each parsed result rather than changed in place; the adapter gets the
	 * new reference through notifityDataChange.
	 */
	private List<MovieDetailBean> list = new ArrayList<MovieDetailBean>();
	/**
	 * Latest parsed response; handler reads its total count for the title.
	 */
	private SearchResultBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Keeps the first three characters of the version, e.g. "4.4.2" gives 4.4; getSystemVersion
		// gives at least three.
		float systemVersion = Float.valueOf(MyUtils.getSystemVersion()
				.substring(0, 3).trim());
		// Thread violations are only logged, but the VM policy kills the process when a leaked
		// SQLite object is detected.
		if (systemVersion > 2.3) {
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.detectDiskReads().detectDiskWrites()
							.detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list);
		init();
	}

	private void init() {

		MyApp.getInstance().addActivity(SearchListActivity.this);

		intent = getIntent();
		if(intent != null){
			keyWord = intent.getStringExtra("word");
		}
		backButton = (Button) findViewById(R.id.top_btn_left);
		titleTextView = (TextView) findViewById(R.id.title);
		errorLayout = (LinearLayout) findViewById(R.id.load_error);
		recordLayout = (LinearLayout) findViewById(R.id.recod_ll);
		
		// Only a stored value of exactly "0" reveals the record entry; any other value or a
		// missing one leaves the layout's own visibility.
		String off = MyUtils.getString("off", this);
		if("0".equals(off)){
			recordLayout.setVisibility(View.VISIBLE);
		}
		
		listView = (ListView) findViewById(R.id.cate_list);
		loadView = findViewById(R.id.load_view);
		loadingView = findViewById(R.id.loading);
		// The footer loading view stays hidden until onScroll asks for another page.
		loadView.setVisibility(View.GONE);
		radioView = findViewById(R.id.radio_view);
		radioView.setVisibility(View.GONE);

		adapter = new SearchListAdapter(SearchListActivity.this, list, listView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		recordLayout.setOnClickListener(this);

		// Starts loading page 0 as soon as the views are bound.
		getDisplayData();
		
	}

	// 获取信息
	private void getDisplayData() {

		StringBuffer buffer = new StringBuffer();
		buffer.append("http://sns.video.qq.com/fcgi-bin/soso_ipad_search?ms_search_type=1&ms_sort=0&ms_mode=0&pagetype=1&uin=123456789&ms_seq=1&ms_source=9&otype=json&ms_platform=8&mi_pagenum=");
		buffer.append(currentPage);
		// The page size of 20 must match the 20 that handler uses to detect the last page.
		buffer.append("&mi_pagesize=20&ms_key=");
		buffer.append(MyUtils.urlEncode(keyWord));
		final String url = buffer.toString();
		// Message code 0 tells handler to show the new page.
		getSearchList(url,0);
	}

	// 获取搜索结果
	private void getSearchList(final String url, final int what) {

		// A call made while a fetch is running is dropped, not queued.
		if (loadDataThread == null || !loadDataThread.isAlive()) {
			loadDataThread = new Thread() {

				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					
					try {
						URL serverUrl = new URL(url);
						URLConnection mURLConnection = serverUrl.openConnection();
						mURLConnection.connect();
						InputStream mInputStream = mURLConnection.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(mInputStream));
						StringBuffer b = new StringBuffer();
						// Counts lines read so far so a newline goes between lines but not before
						// the first.
						int line = 0;
						while (true) {
							String readContent = reader.readLine();
							if (readContent == null) {
								break;
							} else {
								if (line != 0) {
									b.append("\n");
								}
								b.append(readContent);
								line++;
							}
						}
						reader.close();

						String content = b.toString();
						// Strips the assignment prefix around the JSON so the rest can be parsed.
						content = content.replace("QZOutputJson=", "");
						// Error text found after the first character counts as a failure;
						// returning here still runs finally, which posts -1.
						if(content.indexOf("id value in URL wrong")>0){
							connection = true;
							return;
						}
						// 解析搜索结果
						bean = JSONUtil.getSearchList(new ArrayList<MovieDetailBean>(list),content);
						list = bean.getList();
						connection = false;
					} catch (Exception e) {
						e.printStackTrace();
						connection = true;
						return;
					}finally{
						// Posts one message per fetch: -1 on failure, otherwise the caller's code.
						FlashUI(connection?-1:what);
					}
				}
			};
			loadDataThread.start();
		}

	}

	// handler刷新
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取数据失败
			case -1:

				// After a failure no more pages are requested; the error view and a zero count
				// show only if nothing was loaded yet.
				getData = false;
				if (list.size() == 0) {
					errorLayout.setVisibility(View.VISIBLE);
					titleTextView.setText("共搜索到0条");
				}
				loadingView.setVisibility(View.GONE);
				loadView.setVisibility(View.GONE);
				break;
			// 刷新
			case 0:

				titleTextView.setText("共搜索到"+bean.getSearchNum()+"条");
				// The adapter still holds the list before this page, so the difference is the
				// page's size. A page shorter than the 20-item page size ends paging.
				if (list.size() - adapter.getCount() < 20) {
					getData = false;
				}
				nowLoading = false;
				// Advances the page only here, so the next getDisplayData asks for the following
				// page.
				currentPage++;
				loadingView.setVisibility(View.GONE);
				loadView.setVisibility(View.GONE);

				listView.setVisibility(View.GONE);
				adapter.notifityDataChange(list);
				listView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	// 更新UI线程
	private void FlashUI(int i) {

		// A zero delay just queues the message for the main thread, since the worker may not touch
		// views.
		handler.sendEmptyMessageDelayed(i, 0L);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// True when the last row is on screen, e.g. first 5 plus 10 visible equals 15 total; a
		// zero visible count skips layout passes with no rows shown.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& visibleItemCount != 0) {
			if ((loadDataThread == null || !loadDataThread.isAlive()) && getData
					&& !nowLoading) {
				// Set before the request so repeated scroll callbacks do not start it again.
				nowLoading = true;
				getDisplayData();
				loadView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_btn_left:
			finish();
			break;
		case R.id.recod_ll:
			intent = new Intent();
			intent.setClass(SearchListActivity.this, SoftListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The tapped position indexes list directly.
		MovieDetailBean detailBean = list.get(position);
		
		intent = new Intent();
		// The cover id travels under the key "covrtId".
		intent.putExtra("covrtId", detailBean.getCoverId());
		intent.setClass(SearchListActivity.this, AnthologyActivity.class);
		startActivity(intent);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Menu.FIRST is the id that onOptionsItemSelected matches.
		menu.add(0, Menu.FIRST, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case Menu.FIRST:
			// Calls MyApp.getInstance().exit(); init registered this activity with MyApp through
			// addActivity.
			MyApp.getInstance().exit();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// finish() is called and the event still goes on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

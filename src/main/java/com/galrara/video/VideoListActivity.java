/*
 * Shows a paged list of videos for the category passed in the launching intent. Pages are fetched
 * on a worker thread, and the results reach the main thread through a Handler keyed by message
 * codes. getDisplayData builds a request from auto_id, itype, sort and currentPage, and
 * getMovieList fetches that page and parses it into a new copy of list. The handler's case 0 then
 * advances currentPage and refreshes the adapter, and onScroll asks for the next page once the
 * last row is visible. Tapping a row looks up play addresses on another thread and opens
 * PlayActivity with the first address.
 */
package com.galrara.video;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norsatec.video.R;
import com.galrara.video.adapter.TextViewAdapter;
import com.galrara.video.adapter.VideoListAdapter;
import com.galrara.video.bean.HistoryBean;
import com.galrara.video.bean.MovieDetailBean;
import com.galrara.video.bean.MovieTypeBean;
import com.galrara.video.bean.PlayAddressBean;
import com.galrara.video.utils.JSONUtil;
import com.galrara.video.utils.MyApp;
import com.galrara.video.utils.MyUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 电影分类列表界面
 */
public class VideoListActivity extends Activity implements
		OnScrollListener, OnItemClickListener, OnClickListener {

	private TextView titleTextView;
	private Button backButton;
	private Button recordButton;
	private RadioGroup radioGroup;
	private RadioButton newRadioButton;
	private RadioButton hotRadioButton;
	private Button typeButton;
	private LinearLayout errorLayout;
	private Dialog dialog;
	private ListView listView;
	private VideoListAdapter adapter;
	private TextViewAdapter textViewAdapter;

	private ProgressDialog progressDialog;

	private Intent intent;
	private MovieTypeBean bean;

	private List<MovieDetailBean> list = new ArrayList<MovieDetailBean>();
	/**
	 * Cleared after a short page or a failed load, so onScroll stops requesting pages; loadData
	 * sets it back to true.
	 */
	private boolean getData = true;
	/**
	 * Set by onScroll before it requests a page and cleared only in message 0, so one scroll to
	 * the bottom asks for one page.
	 */
	private boolean nowLoading = false;
	/**
	 * Written by the load thread and read in its own finally block to choose between message -1
	 * and the success code.
	 */
	private boolean connection = false;
	/**
	 * Zero-based page index sent with each request; it advances only when a page arrives as
	 * message 0, and loadData resets it.
	 */
	private int currentPage = 0;
	/**
	 * Non-null from the start of a load until the handler takes its result, which is what makes
	 * getMovieList start at most one load thread.
	 */
	private Thread loadThread;
	/**
	 * The request for a new sort that came while a load was running; it starts when that load
	 * ends, and the page of that load is dropped.
	 */
	private String pendingUrl;
	private View loadView;
	private View loadingView;
	private View view;
	/**
	 * Both values are sent unchanged as query parameters by getDisplayData; loadData replaces
	 * sort.
	 */
	private String itype = "-1";// 筛选类型
	private String sort = "1";// 排序方式

	/**
	 * The movie fields are set by onItemClick and copied into the HistoryBean passed to
	 * PlayActivity.
	 */
	private String movieName;
	private String moviePic;
	private String vid;
	/**
	 * Filled by an address worker thread before it posts message 3 or 5, and read by the handler
	 * for those messages.
	 */
	private List<String> addrList;

	private String auto_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the first three characters of the version string as a number, so "4.4.2" gives 4.4
		// and turns StrictMode on, while "2.3.7" gives 2.3 and does not; a string shorter than
		// three characters throws here.
		float sdkVersion = Float.valueOf(MyUtils.getSystemVersion().substring(0,
				3).trim());
		if (sdkVersion > 2.3) {
			// The thread policy only logs disk and network access, but the VM policy ends the
			// process when a SQLite object is leaked.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode
					.setVmPolicy(new StrictMode.VmPolicy.Builder()
							.detectLeakedSqlLiteObjects().penaltyLog()
							.penaltyDeath().build());
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list);
		init();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		MyApp.getInstance().addActivity(this);
		backButton = (Button) findViewById(R.id.top_btn_left);
		titleTextView = (TextView) findViewById(R.id.title);
		recordButton = (Button) findViewById(R.id.top_btn_right);
		newRadioButton = (RadioButton) findViewById(R.id.new_radio);
		hotRadioButton = (RadioButton) findViewById(R.id.hot_radio);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		typeButton = (Button) findViewById(R.id.check_btn);
		// With the filter button hidden, itype keeps its starting value for every request.
		typeButton.setVisibility(View.GONE);

		errorLayout = (LinearLayout) findViewById(R.id.load_error);
		listView = (ListView) findViewById(R.id.cate_list);
		loadView = findViewById(R.id.load_view);
		loadingView = findViewById(R.id.loading);
		loadView.setVisibility(View.GONE);

		// The recommendation button is shown only when the stored "off" value equals "0";
		// WelcomeActivity stores that value at startup.
		String flag = MyUtils.getString("off", this);
		if ("0".equals(flag)) {
			recordButton.setVisibility(View.VISIBLE);
			recordButton.setBackgroundResource(R.drawable.offer_select);
			recordButton.setText("精品推荐");
		}

		newRadioButton.setChecked(true);
		hotRadioButton.setChecked(false);

		backButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);

		// The launching intent must carry a MovieTypeBean under "bean", because getDisplayData
		// reads its list id.
		intent = getIntent();
		if (null != intent) {
			bean = (MovieTypeBean) intent.getSerializableExtra("bean");
			setValues(bean.getMovieTitle());
		}
		// The adapter starts with the empty list. Later pages reach it only through
		// notifityDataChange, because the load thread assigns a new list object.
		adapter = new VideoListAdapter(this, list, listView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		listView.setOnItemClickListener(this);

		// Requests page 0 right away, before any scrolling.
		getDisplayData();
		setListener();
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {

		newRadioButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Restarts the list from page 0 with sort "1".
				loadData("1");
			}
		});

		hotRadioButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 获取数据，调用getMovieList方法
	 */
	private void getDisplayData() {
		// For example, an auto_id of 7 with the starting itype, sort and page ends the request
		// with "auto_id=7&platform=8&otype=json&itype=-1&sort=1&page=0".
		StringBuffer buffer = new StringBuffer();
		auto_id = bean.getMovieListId();
		buffer.append("http://sns.video.qq.com/fcgi-bin/dlib/dataout?auto_id=");
		buffer.append(auto_id);
		buffer.append("&platform=8&otype=json&itype=");
		buffer.append(itype);
		buffer.append("&sort=");
		buffer.append(sort);
		buffer.append("&page=");
		buffer.append(currentPage);
		String url = buffer.toString();
		Log.i("CategoryListActivity", "url--" + url);
		getMovieList(url, 0);
	}

	/**
	 * 设置定义的类型值
	 * 
	 * @param type
	 */
	private void setValues(String type) {
		// The title is set only for the four category names checked below; any other name leaves
		// an empty title and keeps the radio labels from the layout.
		String name = "";
		if ("新闻".equals(type)) {
			name = type;
			hotRadioButton.setText("热播");
			newRadioButton.setText("最新");
		} else if ("娱乐".equals(type)) {
			name = type;
			hotRadioButton.setText("热播");
			newRadioButton.setText("最新");
		} else if ("体育".equals(type)) {
			name = type;
			hotRadioButton.setText("热播");
			newRadioButton.setText("最新");
		} else if ("财经".equals(type)) {
			name = type;
			hotRadioButton.setText("热播");
			newRadioButton.setText("最新");
		}
		titleTextView.setText(name);
	}

	/**
	 * Refreshes the adapter from the current list when run; onPause removes any pending post of
	 * it.
	 */
	Runnable runnableFlash = new Runnable() {
		public void run() {
			adapter.notifityDataChange(list);
		}
	};

	/**
	 * 通过分析http地址获取数据，存放到list集合中
	 * 
	 * @param url
	 */
	private void getMovieList(final String url, final int what) {
		// Only one load runs at a time. A request made before the handler has taken the page of
		// the load in progress waits for it in pendingUrl.
		if (loadThread != null) {
			pendingUrl = url;
		} else {
			loadThread = new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					try {
						InputStream mInputStream;
						java.net.URL mURL = new java.net.URL(url);
						URLConnection mURLConnection = mURL.openConnection();

						mURLConnection.connect();
						mInputStream = mURLConnection.getInputStream();
						BufferedReader mBufferedReader = new BufferedReader(
								new InputStreamReader(mInputStream));
						// Puts a newline between lines but not after the last one.
						int line = 0;
						String readContent = "";
						StringBuffer b = new StringBuffer();
						while ((readContent = mBufferedReader.readLine()) != null) {
							if (line != 0) {
								b.append("\n");
							}
							++line;
							b.append(readContent);
						}
						mBufferedReader.close();
						// Removes every "QZOutputJson=" so that the rest can be parsed as JSON.
						String content = b.toString().replace("QZOutputJson=",
								"");
						// An indexOf above 0 means the marker text was found, and it is treated as
						// a failure: returning here still runs the finally block, which posts -1.
						if (content.indexOf("id value in URL wrong") > 0) {// 列表为空判断

							connection = true;
							return;
						} else {
							// Appends the parsed page to a copy of the current list, so the
							// adapter's list stays unchanged until the handler refreshes it.
							list = JSONUtil.getVidoeList(new ArrayList<MovieDetailBean>(list), content);
						}
						connection = false;
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception, whether from the URL, the connection, reading or parsing,
						// ends in message -1.
						connection = true;
					} finally {

						// Always posts exactly one result: -1 after any failure, otherwise what,
						// which getDisplayData always passes as 0.
						FlashUI(connection ? -1 : what);
					}
				}
			};
			loadThread.start();
		}
	}

	/**
	 * ui更新方法
	 * 
	 * @param num
	 */
	private void FlashUI(int num) {

		// A delay of 0 still queues the message, so the handler handles it on the main thread
		// after the worker has finished writing list.
		handler.sendEmptyMessageDelayed(num, 0);
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views. Codes: 0 is a loaded page, -1 a failed load, 10 a sort reset, and 3, 4 and
	 * 5 are play-address results.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0 || msg.what == -1) {
				// Only load results release the gate, so the next getMovieList call can start a
				// thread.
				loadThread = null;
				// A load that ends while a new sort waits: its page is dropped and theirs is
				// fetched.
				if (pendingUrl != null) {
					String url = pendingUrl;
					pendingUrl = null;
					// Clearing first makes the waiting sort's page 0 replace the old items instead
					// of being appended to them.
					list.clear();
					adapter.notifityDataChange(list);
					getMovieList(url, 0);
					return;
				}
			}
			switch (msg.what) {
			case 0:
				// The adapter still holds the list before this page, so the difference is the
				// page's size. After a page of fewer than 24 items, no further pages are requested.
				if (list.size() - adapter.getCount() < 24) {
					getData = false;
				}
				nowLoading = false;
				// The next request from onScroll asks for the following page.
				currentPage++;
				loadingView.setVisibility(View.GONE);
				loadView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				adapter.notifityDataChange(list);
				listView.setVisibility(View.VISIBLE);
				break;
			case -1:
				// A failed load stops further scroll requests; the error layout appears only when
				// no items are shown at all.
				getData = false;
				if (list.size() == 0) {
					errorLayout.setVisibility(View.VISIBLE);
				}
				loadingView.setVisibility(View.GONE);
				loadView.setVisibility(View.GONE);
				break;
			case 10:
				// getDisplayData returns at once, and the page for the new sort arrives later as
				// message 0; if a load is still running, its URL waits in pendingUrl.
				adapter.clearListData();
				getDisplayData();
				adapter.notifityDataChange(list);
				progressDialog.dismiss();
				break;
			// 3 and 4 are posted by getPlayAddr, 5 and 4 by onItemClick, and each closes its
			// progress dialog.
			case 3:
				progressDialog.dismiss();
				showDialog(addrList);
				break;
			case 4:
				progressDialog.dismiss();
				MyUtils.showMsg(VideoListActivity.this, "地址加载失败，请重试...",
						Toast.LENGTH_SHORT);
				break;
			case 5:
				progressDialog.dismiss();
				HistoryBean historyBean = new HistoryBean();
				historyBean.setMovieName(movieName);
				historyBean.setMovieAnth("");
				historyBean.setMoviePic(moviePic);
				historyBean.setPlayUrl(vid);
				// Reuses the intent field, which holds the launching intent or the one built in
				// onClick, adding the extras and retargeting it to PlayActivity. The address list
				// must not be empty, or get(0) throws.
				intent.putExtra("url", addrList.get(0));
				intent.putExtra("bean", historyBean);
				intent.setClass(VideoListActivity.this, PlayActivity.class);
				startActivity(intent);
				break;
			}
		};
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with first visible row 10, 8 rows visible and 18 in total, the last row is
		// showing; the zero check skips calls made while no rows are visible.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& (visibleItemCount != 0)) {
			// Requests a page only when no load thread is alive, more pages are expected and no
			// page is already pending.
			if ((loadThread == null || !loadThread.isAlive()) && getData
					&& !nowLoading) {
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
	protected void onPause() {
		handler.removeCallbacks(runnableFlash);
		super.onPause();
	}

	// 点击列表获取播放地址
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		MovieDetailBean bean = list.get(position);
		movieName = bean.getMovieTitle();
		moviePic = bean.getMovieImage();
		vid = bean.getMovieID();
		// The address lookup uses the movie id with a fixed format value.
		final String url = "http://vv.video.qq.com/geturl?otype=json&vid=" + bean.getMovieID()
				+ "&format=100001";
		// The address lookup runs on a worker thread; message 5 plays the first address and 4
		// reports that none was found.
		progressDialog = ProgressDialog.show(this, "", "正在获取播放地址...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				PlayAddressBean addressBean = JSONUtil.getPlayAddress(url,
						VideoListActivity.this);
				// A null result or a null address list both post message 4.
				if (addressBean != null && addressBean.getAddressList() != null) {
					addrList = addressBean.getAddressList();
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/**
	 * 通过最新加载数据
	 * 
	 * @param msort
	 */
	private void loadData(final String msort) {
		// An indeterminate dialog that cannot be cancelled; case 10 dismisses it.
		progressDialog = ProgressDialog.show(this, "", "正在加载数据...", true, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The fields are written before message 10 is sent, so the handler reads the new
				// sort and page 0 when it calls getDisplayData.
				sort = msort;
				currentPage = 0;
				getData = true;
				handler.sendEmptyMessage(10);
			}
		}).start();
	}

	/**
	 * 获取播放地址
	 * 
	 * @param bean
	 */
	private void getPlayAddr(final MovieDetailBean bean) {
		progressDialog = ProgressDialog
				.show(this, "", "正在获取播放地址...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "http://vv.video.qq.com/geturl?otype=json&vid=" + bean.getMovieID()
						+ "&format=100001";
				PlayAddressBean addressBean = JSONUtil.getPlayAddress(url,
						VideoListActivity.this);
				// A null result posts 4; otherwise message 3 shows every address in a dialog for
				// the user to choose.
				if (addressBean != null) {
					addrList = addressBean.getAddressList();
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/**
	 * 弹出播放地址
	 * 
	 * @param addrList
	 */
	private void showDialog(final List<String> addrList) {
		dialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.playaddr_list, null);
		dialog.setContentView(view);
		ListView listView = (ListView) view.findViewById(R.id.addr_list);
		final Button closeButton = (Button) view.findViewById(R.id.close_btn);
		textViewAdapter = new TextViewAdapter(this, addrList);
		listView.setAdapter(textViewAdapter);

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View row,
					int position, long id) {
				// Builds a fresh intent for each choice, and the tapped position selects the
				// address passed as "url".
				Intent intent = new Intent();
				HistoryBean historyBean = new HistoryBean();
				historyBean.setMovieName(movieName);
				historyBean.setMovieAnth("");
				historyBean.setMoviePic(moviePic);
				historyBean.setPlayUrl(vid);
				intent.putExtra("url", addrList.get(position));
				intent.putExtra("bean", historyBean);
				intent.setClass(VideoListActivity.this, PlayActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			finish();
			break;
		case R.id.top_btn_right:
			// Replaces the intent field, so a later message 5 builds on this intent.
			intent = new Intent();
			intent.setClass(this, SoftListActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single menu item under Menu.FIRST, which onOptionsItemSelected matches.
		menu.add(0, Menu.FIRST, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			MyApp.getInstance().exit();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The activity finishes, and super still receives the key event.
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

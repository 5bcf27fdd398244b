/*
 * Shows the watch history stored through DBHelper, with a bottom tab bar that opens the home,
 * search and recommendation screens. refreshListView reloads the rows from the database and
 * rebuilds the adapter. The public static instance lets other code call it while this screen is
 * alive. Tapping a row looks up playable addresses on a worker thread and opens PlayActivity with
 * the first address and the history entry.
 */
package com.galrara.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatec.video.R;
import com.galrara.video.adapter.HistoryAdapter;
import com.galrara.video.bean.HistoryBean;
import com.galrara.video.bean.PlayAddressBean;
import com.galrara.video.db.DBHelper;
import com.galrara.video.utils.JSONUtil;
import com.galrara.video.utils.MyApp;
import com.galrara.video.utils.MyUtils;

import java.util.List;

public class HistoryActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Holds the most recently created instance, so refreshListView can be called from outside this
	 * screen; it is let go when that screen is destroyed.
	 */
	public static HistoryActivity instance = null;
	private Button backButton;
	private TextView titleTextView;
	private ListView listView;
	private TextView errorTextView;
	private HistoryAdapter adapter;
	private LinearLayout home;
	private LinearLayout history;
	private LinearLayout search;
	private LinearLayout record;
	private Intent intent;
	private LinearLayout recordLayout;
	private List<HistoryBean> list;
	private DBHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		float fv = Float.valueOf(MyUtils.getSystemVersion().substring(0, 3)
				.trim());
		if (fv > 2.3) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_list);

		init();
	}

	private void init() {
		MyApp.getInstance().addActivity(this);
		// Set on every creation, so instance always points at the newest screen until onDestroy
		// clears it.
		instance = this;
		backButton = (Button) findViewById(R.id.top_btn_left);
		titleTextView = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.history_list);
		errorTextView = (TextView) findViewById(R.id.no_tv);
		home = (LinearLayout) findViewById(R.id.home);
		history = (LinearLayout) findViewById(R.id.history);
		search = (LinearLayout) findViewById(R.id.search);
		record = (LinearLayout) findViewById(R.id.record);
		recordLayout = (LinearLayout) findViewById(R.id.recod_ll);
		// The recommendation tab and its layout are shown only when the stored "off" setting is
		// exactly "0".
		String off = MyUtils.getString("off", this);
		if ("0".equals(off)) {
			recordLayout.setVisibility(View.VISIBLE);
			record.setVisibility(View.VISIBLE);
		}
		titleTextView.setText("观看记录");
		// The helper must exist before refreshListView, which reads the history through it.
		dbHelper = new DBHelper(this);
		refreshListView();

		home.setOnClickListener(this);
		search.setOnClickListener(this);
		record.setOnClickListener(this);
		backButton.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			finish();
			break;
		case R.id.home:
			// Each tab branch highlights its own tab and resets the other three before opening a
			// screen.
			home.setBackgroundResource(R.drawable.tab_two_highlight);
			history.setBackgroundResource(R.drawable.tab_one_normal);
			search.setBackgroundResource(R.drawable.tab_one_normal);
			record.setBackgroundResource(R.drawable.tab_one_normal);
			intent = new Intent();
			intent.setClass(HistoryActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.history:
			home.setBackgroundResource(R.drawable.tab_one_normal);
			history.setBackgroundResource(R.drawable.tab_two_highlight);
			search.setBackgroundResource(R.drawable.tab_one_normal);
			record.setBackgroundResource(R.drawable.tab_one_normal);
			break;
		case R.id.search:
			home.setBackgroundResource(R.drawable.tab_one_normal);
			history.setBackgroundResource(R.drawable.tab_one_normal);
			search.setBackgroundResource(R.drawable.tab_two_highlight);
			record.setBackgroundResource(R.drawable.tab_one_normal);
			intent = new Intent();
			intent.setClass(HistoryActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.record:
			home.setBackgroundResource(R.drawable.tab_one_normal);
			history.setBackgroundResource(R.drawable.tab_one_normal);
			search.setBackgroundResource(R.drawable.tab_one_normal);
			record.setBackgroundResource(R.drawable.tab_two_highlight);
			intent = new Intent();
			intent.setClass(HistoryActivity.this, SoftListActivity.class);
			startActivity(intent);
			break;
		// The recommendation layout opens the same screen as the recommendation tab, without
		// changing any highlights.
		case R.id.recod_ll:
			intent = new Intent();
			intent.setClass(HistoryActivity.this, SoftListActivity.class);
			startActivity(intent);
			break;
		}
	}

	public void refreshListView() {
		// Replaces list, so onItemClick indexes the rows just read; both branches build a new
		// adapter, and an empty result also shows the no-records text.
		list = dbHelper.getHistoryList();
		if (list.size() == 0) {
			errorTextView.setVisibility(View.VISIBLE);
			adapter = new HistoryAdapter(this, list);
			adapter.notifityDataChange(list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} else {
			errorTextView.setVisibility(View.GONE);
			adapter = new HistoryAdapter(this, list);
			listView.setAdapter(adapter);
			adapter.notifityDataChange(list);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final HistoryBean bean = list.get(position);

		// The stored play id is sent as the video id of the address lookup.
		final String url = "http://vv.video.qq.com/geturl?otype=json&vid="
				+ bean.getPlayUrl() + "&format=100001";
		// The address is looked up on a worker thread, and the player starts on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PlayAddressBean addressBean = JSONUtil.getPlayAddress(url, HistoryActivity.this);
				// When no address bean or address list comes back, nothing happens and the player
				// is not opened.
				final List<String> addrList = addressBean == null ? null : addressBean.getAddressList();
				if (addrList != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							intent = new Intent();
							// Only the first address is passed to the player, together with the
							// tapped history entry.
							intent.putExtra("url", addrList.get(0));
							intent.putExtra("bean", bean);
							intent.setClass(HistoryActivity.this, PlayActivity.class);
							startActivity(intent);
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// The check keeps a newer screen registered. If screen A is created and then B, instance
		// is B, and when A is destroyed instance stays B.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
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
			finish();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

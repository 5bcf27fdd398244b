/*
 * Shows a list of recommended software with a bottom tab bar. init registers the activity with
 * MyApp, loads the entries once through JSONUtil.getSoftInfoList, binds them to a SoftListAdapter
 * and reveals the record tab when the stored "off" value is "0". onClick highlights the tapped
 * tab, sets the other three to normal, and opens the main, history or search screen; the record
 * tab only changes highlights.
 */
package com.galrara.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsatec.video.R;
import com.galrara.video.adapter.SoftListAdapter;
import com.galrara.video.bean.SoftInfoBean;
import com.galrara.video.utils.JSONUtil;
import com.galrara.video.utils.MyApp;
import com.galrara.video.utils.MyUtils;

import java.util.List;

public class SoftListActivity extends Activity implements View.OnClickListener{

	
	private Button backButton;
	private TextView titleTextView;
	private ListView listView;
	private SoftListAdapter adapter;
	/**
	 * Tab containers; at most one shows the highlight background after a tab click.
	 */
	private LinearLayout home,history,search,record; 
	
	private Intent intent;
	/**
	 * Filled once in init and not reloaded.
	 */
	private List<SoftInfoBean> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Keeps the first three characters of the version, e.g. "5.0.1" gives 5.0; getSystemVersion
		// gives at least three.
		float systemVersion = Float.valueOf(MyUtils.getSystemVersion()
				.substring(0, 3).trim());
		// Same policies as the search list: thread violations are logged, and a leaked SQLite
		// object ends the process.
		if (systemVersion > 2.3) {
			StrictMode
					.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
							.detectDiskReads().detectDiskWrites()
							.detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}
		// Runs after the StrictMode setup, so the policies already apply when the layout is
		// inflated and the list is loaded.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_list);
		
		init();
		
	}


	/**
	 * 初始化信息
	 */
	private void init() {

		// 把该activity加到list集合中
		MyApp.getInstance().addActivity(SoftListActivity.this);
		
		backButton = (Button) findViewById(R.id.top_btn_left);
		titleTextView = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.soft_list);
		home = (LinearLayout) findViewById(R.id.home);
		history = (LinearLayout) findViewById(R.id.history);
		search = (LinearLayout) findViewById(R.id.search);
		record = (LinearLayout) findViewById(R.id.record);
		
		// Loaded on the main thread while the screen starts.
		list = JSONUtil.getSoftInfoList(this);
		adapter = new SoftListAdapter(SoftListActivity.this, list, listView);
		listView.setAdapter(adapter);
		
		titleTextView.setText("精品软件推荐");
		
		// Only a stored value of exactly "0" reveals the record tab; otherwise it keeps its layout
		// visibility.
		String off = MyUtils.getString("off", this);
		if("0".equals(off)){
			record.setVisibility(View.VISIBLE);
		}
		
		home.setOnClickListener(this);
		history.setOnClickListener(this);
		search.setOnClickListener(this);
		record.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.top_btn_left:
			finish();
			break;
		// Each tab case sets all four backgrounds, so no earlier highlight is left behind.
		case R.id.home:
			home.setBackgroundResource(R.drawable.tab_two_highlight);
			history.setBackgroundResource(R.drawable.tab_one_normal);
			search.setBackgroundResource(R.drawable.tab_one_normal);
			record.setBackgroundResource(R.drawable.tab_one_normal);
			// A new explicit intent with no flags is built on every tap.
			intent = new Intent();
			intent.setClass(SoftListActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.history:
			home.setBackgroundResource(R.drawable.tab_one_normal);
			history.setBackgroundResource(R.drawable.tab_two_highlight);
			search.setBackgroundResource(R.drawable.tab_one_normal);
			record.setBackgroundResource(R.drawable.tab_one_normal);
			intent = new Intent();
			intent.setClass(SoftListActivity.this, HistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.search:
			home.setBackgroundResource(R.drawable.tab_one_normal);
			history.setBackgroundResource(R.drawable.tab_one_normal);
			search.setBackgroundResource(R.drawable.tab_two_highlight);
			record.setBackgroundResource(R.drawable.tab_one_normal);
			intent = new Intent();
			intent.setClass(SoftListActivity.this, SearchActivity.class);
			startActivity(intent);
			
			break;
		// Only changes the highlight; no screen is opened.
		case R.id.record:
			home.setBackgroundResource(R.drawable.tab_one_normal);
			history.setBackgroundResource(R.drawable.tab_one_normal);
			search.setBackgroundResource(R.drawable.tab_one_normal);
			record.setBackgroundResource(R.drawable.tab_two_highlight);
			break;
		default:
			break;
		}
		
	}

	


	
}

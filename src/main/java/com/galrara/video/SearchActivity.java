/*
 * Reads a keyword from the search field and hands it to SearchListActivity; the top-left button
 * closes this screen instead.
 */
package com.galrara.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norsatec.video.R;
import com.galrara.video.utils.MyApp;
import com.galrara.video.utils.MyUtils;

/**
 * 搜索: the keyword goes to SearchListActivity as "word".
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	private EditText searchEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		MyApp.getInstance().addActivity(this);
		((TextView) findViewById(R.id.title)).setText(R.string.research);
		searchEditText = (EditText) findViewById(R.id.search_edit);
		Button searchButton = (Button) findViewById(R.id.search_btn);
		Button backButton = (Button) findViewById(R.id.top_btn_left);
		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			finish();
			break;
		case R.id.search_btn:
			// Trimming first makes a field holding only spaces count as empty, so it gets the
			// toast and no new screen.
			String word = searchEditText.getText().toString().trim();
			if ("".equals(word)) {
				MyUtils.showMsg(this, "请输入搜索内容", Toast.LENGTH_SHORT);
			} else {
				// Each search starts a new SearchListActivity on top of this screen, so going back
				// returns here.
				Intent intent = new Intent();
				intent.putExtra("word", word);
				intent.setClass(SearchActivity.this, SearchListActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
}

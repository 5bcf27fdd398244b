/*
 * Streams the "url" extra in a VideoView with playback controls, then writes the "bean" extra to
 * the history database through DBHelper, opening and closing it within onCreate.
 */
package com.galrara.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.norsatec.video.R;
import com.galrara.video.bean.HistoryBean;
import com.galrara.video.db.DBHelper;
import com.galrara.video.utils.MyApp;

/**
 * 播放: plays the "url" extra and records the "bean" extra in the history.
 */
public class PlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview_play);
		MyApp.getInstance().addActivity(this);
		String url = getIntent().getStringExtra("url");
		HistoryBean bean = (HistoryBean) getIntent().getSerializableExtra("bean");

		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(url));
		videoView.requestFocus();
		videoView.start();

		// The history row is written right after start() is called, without waiting for the video
		// to load, so a stream that fails is still recorded.
		DBHelper dbHelper = new DBHelper(this);
		dbHelper.insertData(bean);
		dbHelper.closeDB();
	}
}

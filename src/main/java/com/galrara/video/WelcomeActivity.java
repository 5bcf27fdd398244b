/*
 * Shows an animated splash and saves the value from JSONUtil.getOfferOn under "off", which
 * VideoListActivity reads. With a network available, it waits four seconds, writes three request
 * URLs to text files, opens MainActivity and finishes. Without a network, it shows a message and
 * finishes at once.
 */
package com.galrara.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.norsatec.video.R;
import com.galrara.video.utils.JSONUtil;
import com.galrara.video.utils.MyUtils;

/**
 * APP启动页
 */
public class WelcomeActivity extends Activity {

	private ImageView imageView;
	/**
	 * Each URL is written to its own text file: movie.txt, cate.txt and soft.txt.
	 */
	private String movieUrl = "http://sns.video.qq.com/fcgi-bin/dlib/dataout?auto_id=3&platform=8&otype=json";
	private String cateUrl = "http://sns.video.qq.com/fcgi-bin/dlib/dataout?auto_id=5&platform=8&otype=json";
	private String softUrl = "http://book.appserver.example/gapi/json/a.aspx?p=v&sid=&page=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Uses the same version parse as VideoListActivity, which needs at least three characters.
		float sdkVersion = Float.valueOf(MyUtils.getSystemVersion().substring(0,
				3).trim());
		if (sdkVersion > 2.3) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode
					.setVmPolicy(new StrictMode.VmPolicy.Builder()
							.detectLeakedSqlLiteObjects().penaltyLog()
							.penaltyDeath().build());
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {

		imageView = (ImageView) findViewById(R.id.welcome_bg);
		Animation animation = AnimationUtils
				.loadAnimation(this, R.anim.welcome);
		imageView.setAnimation(animation);
		// The flag is fetched and stored before the network check, so it is stored in both
		// branches.
		String off = JSONUtil.getOfferOn(this);
		MyUtils.putString("off", off, this);
		if (MyUtils.hasNetWork(this)) {

			// The Handler is bound to the main thread, and the delay of 4000 ms keeps the splash
			// on screen before MainActivity starts.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					MyUtils.writeToTxt(WelcomeActivity.this, "movie.txt", movieUrl);
					MyUtils.writeToTxt(WelcomeActivity.this, "cate.txt", cateUrl);
					MyUtils.writeToTxt(WelcomeActivity.this, "soft.txt", softUrl);
					
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}, 4000);
		} else {
			MyUtils.showMsg(this, "没有可用网络！", Toast.LENGTH_SHORT);
			finish();
		}
	}
}

/*
 * Opens one WebView on the page named by the "url" extra and registers with MyApp, so that exit
 * also closes this screen.
 */
package com.galrara.video;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsatec.video.R;
import com.galrara.video.utils.MyApp;

/**
 * Shows the "url" extra; links open in the same view.
 */
public class MyWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		MyApp.getInstance().addActivity(this);
		WebView webView = (WebView) findViewById(R.id.web);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}

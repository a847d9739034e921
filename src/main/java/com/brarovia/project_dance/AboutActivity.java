/*
 * Shows an HTML page bundled in the app's assets in a full-screen WebView, with no title bar and
 * no network request.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;

/**
 * 关于我们: the page that ships with the app in assets.
 */
public class AboutActivity extends Activity {
	private WebView wv_about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		wv_about = (WebView) findViewById(R.id.wv_about);
		wv_about.loadUrl("file:///android_asset/about.html");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_about, menu);
		return true;
	}
}

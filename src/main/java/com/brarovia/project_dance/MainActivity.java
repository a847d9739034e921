/*
 * Runs the bottom tab bar. Each tap greys all three tabs, turns the chosen one red, and hands its
 * fragment to show(), which hides the current fragment and adds or reveals the chosen one. The
 * three fragment fields are a lazy cache, filled on the first tap of each tab. current tracks
 * which fragment is visible, so show() knows what to hide.
 */
package com.brarovia.project_dance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The main screen: the bottom tabs Home, Video and Mine show their fragment in fl_content. Each
 * fragment is made on its tab's first show and then kept, hidden, so its requests and results
 * still find it.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private LinearLayout ll_home, ll_video, ll_mine;
	private ImageView iv_home, iv_video, iv_mine;
	private TextView tv_home, tv_video, tv_mine;
	private Fragment home, video, mine, current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_home.setOnClickListener(this);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		ll_video.setOnClickListener(this);
		ll_mine = (LinearLayout) findViewById(R.id.ll_mine);
		ll_mine.setOnClickListener(this);
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_video = (ImageView) findViewById(R.id.iv_video);
		iv_mine = (ImageView) findViewById(R.id.iv_mine);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_video = (TextView) findViewById(R.id.tv_video);
		tv_mine = (TextView) findViewById(R.id.tv_mine);
		// Calling onClick directly selects Home at startup; this also sets current, which every
		// later tab switch needs in order to hide the right fragment.
		onClick(ll_home);// 默认首页
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		iv_home.setImageResource(R.drawable.home_grey);
		iv_video.setImageResource(R.drawable.video_grey);
		iv_mine.setImageResource(R.drawable.mine_grey);
		int grey = getResources().getColor(R.color.word_grey);
		int red = getResources().getColor(R.color.bg_red);
		tv_home.setTextColor(grey);
		tv_video.setTextColor(grey);
		tv_mine.setTextColor(grey);
		// Any id other than the video and mine tabs falls to Home, including the startup call.
		switch (v.getId()) {
		case R.id.ll_video:
			iv_video.setImageResource(R.drawable.video_red);
			tv_video.setTextColor(red);
			// show returns its argument, so the field keeps the fragment created here and the next
			// tap reuses it.
			video = show(video == null ? new VideoFragment() : video);
			break;
		case R.id.ll_mine:
			iv_mine.setImageResource(R.drawable.mine_red);
			tv_mine.setTextColor(red);
			mine = show(mine == null ? new MineFragment() : mine);
			break;
		default:
			iv_home.setImageResource(R.drawable.home_red);
			tv_home.setTextColor(red);
			home = show(home == null ? new HomeFragment() : home);
			break;
		}
	}

	private Fragment show(Fragment fragment) {
		// Tapping the tab already shown commits nothing.
		if (fragment == current) {
			return fragment;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			ft.hide(current);
		}
		// A fragment added before is only hidden, so it is revealed again instead of a second copy
		// being added to fl_content.
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.fl_content, fragment);
		}
		ft.commit();
		current = fragment;
		return fragment;
	}
}

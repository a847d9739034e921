/*
 * Runs an intro screen whose pages sit in a SwitchLayout, with a row of dots kept in step with the
 * page shown; the current page's dot is the disabled one. Tapping a dot moves the dots and snaps
 * the SwitchLayout to that page, and a page change reported by the SwitchLayout moves the dots or,
 * past the last page, finishes the activity. The next image opens MainActivity and finishes this
 * one.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarovia.project_dance.view.OnViewChangeListener;
import com.brarovia.project_dance.view.SwitchLayout;

public class FirstActivity extends Activity {
	SwitchLayout switchLayout;// 自定义布局
	LinearLayout linearLayout;// 底部点布局
	ImageView[] mImageView;// 定义底部点数组
	int mViewCount;// 点的个数
	/**
	 * Index of the one disabled dot; every other dot stays enabled.
	 */
	int mCurSel;// 当前屏幕在第几个点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.activity_first);
		ImageView im_next = (ImageView) findViewById(R.id.im_next);
		im_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(FirstActivity.this, MainActivity.class);
				startActivity(it);
				FirstActivity.this.finish();
			}
		});
		init();
	}
	private void init() {
		switchLayout = (SwitchLayout)findViewById(R.id.switchLayoutID);
		linearLayout = (LinearLayout)findViewById(R.id.linerLayoutID);
		switchLayout.setClass(MainActivity.class);//设置点击结束切换到的界面
		// Dot i is child i of the dot row, so that row needs at least as many image children as
		// there are pages, in the same order, and at least one page is needed for mImageView[0]
		// below.
		mViewCount = switchLayout.getChildCount();// 获取自定义布局的直接子结点个数
		mImageView = new ImageView[mViewCount];// 根据子结点个数，生成点
		for (int i = 0; i < mViewCount; i++) {
			mImageView[i] = (ImageView)linearLayout.getChildAt(i);
			mImageView[i].setEnabled(true);// 所有点都为可用状态
			mImageView[i].setOnClickListener(new MOnClickListener());// 为底部添加点击事件
			mImageView[i].setTag(i);// 设置标签，保存点的位置
		}
		mCurSel = 0;
		mImageView[mCurSel].setEnabled(false);// 标记当前所在的点
		switchLayout.setOnViewChangeListener(new MOnViewChangeListener());// 设置SwitchLayout中切换界面时调用的接口
	}
	/**
	 * Moves the disabled state from the old dot to the new one; an index outside 0..mViewCount-1
	 * or equal to mCurSel changes nothing. With mCurSel 0 and pos 2, dot 0 is enabled, dot 2
	 * disabled, mCurSel becomes 2.
	 */
	private void setCurPoint(int pos) {
		if (pos < 0 || pos > mViewCount - 1 || mCurSel == pos) {
			return;
		}
		mImageView[mCurSel].setEnabled(true);
		mImageView[pos].setEnabled(false);
		mCurSel = pos;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_first, menu);
		return true;
	}

	private class MOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			setCurPoint(pos);
			switchLayout.snapToScreen(pos);// 让SwitchLayout显示到对应的屏
		}
	}

	private class MOnViewChangeListener implements OnViewChangeListener {
		@Override
		public void onViewChange(int view) {
			if (view < 0) {
				return;
			}

			if (mCurSel != view) {
				// With 3 pages, index 3 finishes the activity and setCurPoint then rejects 3 as
				// out of range, so the dots stay as they were.
				if (view > mViewCount - 1) {
					finish();// 如果滑过最后一页，退出
				}
				setCurPoint(view);
			}
		}
	}

}

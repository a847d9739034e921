/*
 * Feeds a ViewPager an endless run of banner pages by mapping every position onto a small list of
 * reused ImageViews.
 */
package com.brarovia.project_dance.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * An endless banner: position p shows image p % size, so paging on never runs out.
 */
public class BannerAdapter extends PagerAdapter {
	private List<ImageView> mList;

	public BannerAdapter(List<ImageView> list, Context context) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With three images, position 7 shows 7 % 3 = 1. The list must be non-empty, since size 0
		// makes the modulo throw ArithmeticException.
		ImageView view = mList.get(position % mList.size());
		// One view serves many positions and may still have a parent, and addView rejects a child
		// that already has one, so it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

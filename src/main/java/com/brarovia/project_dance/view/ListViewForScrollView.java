/*
 * Lets an outer ScrollView scroll a list by measuring all its rows.
 */
package com.brarovia.project_dance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that measures to the height of all its rows, for lists inside a ScrollView.
 */
public class ListViewForScrollView extends ListView {
	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the size in the low 30 bits, so MAX_VALUE >> 2 is the largest size
		// that fits; with AT_MOST, ListView then measures every row.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}

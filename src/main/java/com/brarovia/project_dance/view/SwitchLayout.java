/*
 * A horizontal pager that places each child one width further right and shows a page by scrolling.
 * A drag follows the finger; release picks a page through snapToScreen, whose Scroller animation
 * computeScroll plays out frame by frame, with curScreen holding the page at rest.
 */
package com.brarovia.project_dance.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A horizontal pager: each child is one full-width page. Swiping past the last page opens the
 * class given to setClass and reports the child count as the new page.
 */
public class SwitchLayout extends ViewGroup {
	private final Scroller scroller;
	private OnViewChangeListener listener;
	private Class<?> endClass;
	private int curScreen;
	private float downX, lastX;

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setClass(Class<?> cls) {
		endClass = cls;
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the parent's own specs, so every page is as large as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		}
		// Re-applying the scroll keeps the current page in view after a size change.
		scrollTo(curScreen * w, 0);
	}

	/** Moves to page whichScreen; past the last page it opens the set class instead. */
	public void snapToScreen(int whichScreen) {
		if (whichScreen >= getChildCount()) {
			if (endClass != null) {
				getContext().startActivity(new Intent(getContext(), endClass));
			}
			if (listener != null) {
				listener.onViewChange(getChildCount());
			}
			return;
		}
		// A right swipe on page 0 gives -1, which clamps back to page 0.
		whichScreen = Math.max(0, whichScreen);
		int dx = whichScreen * getWidth() - getScrollX();
		// The duration equals the distance in ms: with width 480, going from page 1 to page 2
		// scrolls 480 px over 480 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		curScreen = whichScreen;
		invalidate();
		if (listener != null) {
			listener.onViewChange(curScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downX = lastX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (lastX - event.getX()), 0);
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			int target = curScreen;
			// dx is measured from the touch-down point, and a quarter width decides: with width
			// 480, a release 150 px left of the start goes one page on.
			if (dx < -getWidth() / 4f) {
				target++;
			} else if (dx > getWidth() / 4f) {
				target--;
			}
			if (target >= getChildCount()) {
				// Past the last page the scroll first eases back to the current page, then the
				// next call opens the end class and reports the child count.
				snapToScreen(curScreen);
			}
			snapToScreen(target);
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}

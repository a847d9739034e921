/*
 * Sizes a video view to its layout box, ignoring the video's aspect ratio.
 */
package com.brarovia.project_dance.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the size its layout gives it instead of keeping the video's aspect ratio,
 * so that MATCH_PARENT layout params make it full screen.
 */
public class FullScreenVideoView extends VideoView {
	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize(0, spec) returns the spec's size for EXACTLY and AT_MOST and 0 for
		// UNSPECIFIED, so the view takes all the room it is allowed.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}

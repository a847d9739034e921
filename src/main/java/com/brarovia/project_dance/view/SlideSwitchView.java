/*
 * Draws a pill-shaped switch with a white knob and keeps one boolean state. Only a click, through
 * performClick, notifies the listener; setChecked changes the state and redraws silently.
 */
package com.brarovia.project_dance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a tap flips it and tells the listener. Red track when on, grey when off.
 */
public class SlideSwitchView extends View {
	public interface OnSwitchChangedListener {
		void onSwitchChange(SlideSwitchView switchView, boolean isChecked);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSwitchChangedListener listener;
	private boolean checked;

	public SlideSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangeListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so the listener receives the new value.
		setChecked(!checked);
		if (listener != null) {
			listener.onSwitchChange(this, checked);
		}
		// super still runs any OnClickListener and sends the accessibility click event.
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth();
		paint.setColor(checked ? Color.parseColor("#FD2947") : Color.parseColor("#BBBBBB"));
		canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob sits at one end of the track, its radius 3 px short of half the height, so a
		// rim of track shows around it.
		canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}
}

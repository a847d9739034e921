/*
 * Callback for SwitchLayout page changes and swipes past the end.
 */
package com.brarovia.project_dance.view;

/**
 * Told which page a SwitchLayout moved to; the child count means it was swiped past the last page.
 */
public interface OnViewChangeListener {
	void onViewChange(int view);
}

/*
 * Reuses OldEventActivity's fetch-and-show logic. The initializer swaps in its own layout, web
 * view and menu before onCreate reads them.
 */
package com.brarovia.project_dance;

/**
 * A commonweal activity by the "id" extra, shown the way OldEventActivity shows a past one.
 */
public class CommonwealInfoActivity extends OldEventActivity {
	{
		layout = R.layout.activity_commonweal_info;
		webview = R.id.wv_commonwealinfo;
		menu = R.menu.activity_commonweal_info;
	}
}

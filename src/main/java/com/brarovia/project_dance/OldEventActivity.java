/*
 * Fetches one past activity by the "id" extra with huodongInfo and renders its title and HTML body
 * in a web view. layout, webview and menu are protected so a subclass can swap them in an
 * initializer, which runs before onCreate reads them.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A past activity fetched by the "id" extra: its title and HTML content in a web view.
 */
public class OldEventActivity extends Activity {
	private String method_info = "huodongInfo";
	protected int layout = R.layout.activity_old_event;
	protected int webview = R.id.wv_oldevent;
	protected int menu = R.menu.activity_old_event;
	private WebView wv;
	/**
	 * 0 when the extra is missing; it is sent as text, such as "0".
	 */
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		wv = (WebView) findViewById(webview);
		id = getIntent().getLongExtra("id", 0);
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("actID", id + "");
		finalHttp.post(App.access + method_info, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						JSONObject data = jsonObject.getJSONObject("data");
						String biaoti = data.getString("biaoti");
						String neirong = data.getString("neirong");
						// The title is wrapped in h3 and placed before the body. Using App.URL as
						// the base makes relative image and link paths in the content load from
						// the server.
						wv.loadDataWithBaseURL(App.URL, "<h3>" + biaoti + "</h3>" + neirong,
								"text/html", "utf-8", null);
					} else {
						Toast.makeText(OldEventActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// this.menu is the int field; the parameter of the same name is the Menu being filled.
		getMenuInflater().inflate(this.menu, menu);
		return true;
	}
}

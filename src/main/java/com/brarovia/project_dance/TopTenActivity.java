/*
 * Shows the star_top_10 ranking in a plain ListView, using the same StarAdapter and the same Star
 * JSON fields as the paged star list. onCreate sends a single GET to App.access plus star_top_10.
 * On status "1" it parses each data entry into a Star and sets a new adapter; otherwise it shows
 * the im_top_none placeholder. The screen has no paging or pull-to-refresh.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.brarovia.project_dance.adapter.StarAdapter;
import com.brarovia.project_dance.pojo.Star;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopTenActivity extends Activity {
	
	private ListView lv_top;
	private List<Star> list_top;
	private String method_top = "star_top_10";
	private Button btn_top_title_back;
	/**
	 * Placeholder image that becomes visible only when the response status is not "1".
	 */
	private ImageView im_top_none;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_top_ten);
		im_top_none = (ImageView) findViewById(R.id.im_top_none);
		btn_top_title_back = (Button) findViewById(R.id.btn_top_title_back);
		btn_top_title_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();//跳转回上一个界面
			}
		});
		lv_top = (ListView) findViewById(R.id.lv_top);
		String url_top = App.access + method_top;
		// Created before the request is sent so that the callback appends into a list that already
		// exists.
		list_top = new ArrayList<Star>();
		list_top.clear();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url_top, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject root = new JSONObject(t.toString());
					String status = root.getString("status");
					if ("1".equals(status)) {
						JSONArray data = root.getJSONArray("data");
						// Each array element is read back as a string and reparsed into its own
						// JSONObject before its fields are pulled out.
						for (int i = 0; i < data.length(); i++) {
							String datai = data.getString(i);
							JSONObject obi = new JSONObject(datai);
							// user_id comes back as a string and is parsed to a long for the Star
							// constructor.
							long user_id = Long.parseLong(obi.getString("user_id"));
							String user_name = obi.getString("user_name");
							String alias =  obi.getString("alias");
							String head_img = obi.getString("head_pic");
							String short_introduce = obi.getString("short_introduce");
							String is_star = obi.getString("is_star");
							list_top.add(new Star(user_id, head_img, user_name, alias, short_introduce, is_star));
						}
						System.out.println("list======================="+list_top.size()+list_top);
						// The adapter is set only after every entry has been parsed. A status of
						// "1" with an empty data array gives an empty list and leaves the
						// placeholder hidden.
						StarAdapter adapter = new StarAdapter(list_top, TopTenActivity.this, lv_top);
						lv_top.setAdapter(adapter);
					} else {
						im_top_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// A malformed response is only printed, and neither the list nor the
					// placeholder changes.
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_top_ten, menu);
		return true;
	}

}

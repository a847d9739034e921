/*
 * Lists the stored user's favourited videos. Views are wired once in onCreate. Every onResume
 * reposts my_collection_list with a fresh list, so returning from another screen shows the
 * server's current favourites. The callback either sets a new VedioRecommendAdapter or shows the
 * empty image.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.brarovia.project_dance.adapter.VedioRecommendAdapter;
import com.brarovia.project_dance.pojo.VedioRecommend;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The videos the logged-in user favourited; a row plays its video.
 */
public class MyFavouriteActivity extends Activity {
	private String method_favourite = "my_collection_list";
	private Button btn_myfavourite_title_back;
	private ListView lv_myfavourite;
	private ImageView im_myfavourite_none;
	private List<VedioRecommend> list_video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_favourite);
		btn_myfavourite_title_back = (Button) findViewById(R.id.btn_myfavourite_title_back);
		btn_myfavourite_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_myfavourite = (ListView) findViewById(R.id.lv_myfavourite);
		im_myfavourite_none = (ImageView) findViewById(R.id.im_myfavourite_none);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is replaced rather than cleared, so rows from an earlier visit are never added
		// to the new ones.
		list_video = new ArrayList<VedioRecommend>();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// An empty user id is sent when nobody has logged in.
		params.put("userID", getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("user_id", ""));
		finalHttp.post(App.access + method_favourite, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Only status "1" shows the list; anything else clears the adapter and shows
					// the none image.
					if ("1".equals(jsonObject.getString("status"))) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject o = jsonArray.getJSONObject(i);
							// The id comes as text and goes through Long.parseLong; the other
							// seven fields are kept as strings, in this order.
							list_video.add(new VedioRecommend(Long.parseLong(o.getString("id")), o.getString("name"),
									o.getString("video_url"), o.getString("url_type"), o.getString("img_url"),
									o.getString("cat_id"), o.getString("keyword"), o.getString("add_time")));
						}
						// Setting a new adapter swaps the whole list at once, after every row is
						// parsed.
						lv_myfavourite.setAdapter(new VedioRecommendAdapter(list_video, MyFavouriteActivity.this, lv_myfavourite));
						im_myfavourite_none.setVisibility(View.GONE);
					} else {
						lv_myfavourite.setAdapter(null);
						im_myfavourite_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// A malformed answer is only logged, and the screen keeps what it showed
					// before.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_my_favourite, menu);
		return true;
	}
}

/*
 * Lists the stars the stored user follows. onCreate only wires the views. Each onResume builds a
 * fresh list and posts my_concern_list. The success callback either fills that list and sets a new
 * StarAdapter, or shows the empty image when status is not "1".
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

import com.brarovia.project_dance.adapter.StarAdapter;
import com.brarovia.project_dance.pojo.Star;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stars the logged-in user follows; rows open PersonalActivity.
 */
public class MyConcernActivity extends Activity {
	private String method_concern = "my_concern_list";
	private Button btn_myconcern_title_back;
	private ListView lv_myconcern;
	private ImageView im_myconcern_none;
	private List<Star> list_star;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_concern);
		btn_myconcern_title_back = (Button) findViewById(R.id.btn_myconcern_title_back);
		btn_myconcern_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_myconcern = (ListView) findViewById(R.id.lv_myconcern);
		im_myconcern_none = (ImageView) findViewById(R.id.im_myconcern_none);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so a follow changed in PersonalActivity shows.
		list_star = new ArrayList<Star>();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("userid", getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("user_id", ""));
		finalHttp.post(App.access + method_concern, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject root = new JSONObject(t.toString());
					// Any status other than "1" clears the list and shows the none image. A data
					// array with zero entries under status "1" still hides that image and shows an
					// empty list.
					if ("1".equals(root.getString("status"))) {
						JSONArray data = root.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject obi = data.getJSONObject(i);
							// user_id is parsed with Long.parseLong, so it must be numeric text.
							list_star.add(new Star(Long.parseLong(obi.getString("user_id")), obi.getString("head_pic"),
									obi.getString("user_name"), obi.getString("alias"),
									obi.getString("short_introduce"), obi.getString("is_star")));
						}
						// A new adapter on each load replaces the old rows in one step.
						lv_myconcern.setAdapter(new StarAdapter(list_star, MyConcernActivity.this, lv_myconcern));
						im_myconcern_none.setVisibility(View.GONE);
					} else {
						lv_myconcern.setAdapter(null);
						im_myconcern_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// A malformed answer is only logged, leaving whatever the list showed before.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_my_concern, menu);
		return true;
	}
}

/*
 * Shows one of two team lists, chosen by the "kinds" extra. The extra sets the title in onCreate;
 * in onResume it picks which server method to call and which adapter to build. requestTeam posts
 * the stored user id, turns every data entry into a DanceTeam, and either swaps in the adapter or
 * shows the none image.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.project_dance.adapter.DanceTeamAdapter;
import com.brarovia.project_dance.adapter.MyCreateAdapter;
import com.brarovia.project_dance.pojo.DanceTeam;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's dance teams: "kinds" new lists the teams the user created (rows open
 * MyCreateInfoActivity), join the teams the user joined (rows open DanceTeamInfoActivity).
 */
public class MyJoinDanceteamActivity extends Activity {
	private String method_create = "my_create_team";
	private String method_join = "my_join_team";
	private Button btn_mjd_title_back;
	private TextView tv_mjd_title;
	private ListView lv_mjd;
	private ImageView im_mjd_none;
	private List<DanceTeam> list_team;
	/**
	 * Only the exact value "new" picks the created-teams list; null or anything else means joined
	 * teams.
	 */
	private String kinds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_join_danceteam);
		btn_mjd_title_back = (Button) findViewById(R.id.btn_mjd_title_back);
		btn_mjd_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_mjd_title = (TextView) findViewById(R.id.tv_mjd_title);
		lv_mjd = (ListView) findViewById(R.id.lv_mjd);
		im_mjd_none = (ImageView) findViewById(R.id.im_mjd_none);
		kinds = getIntent().getStringExtra("kinds");
		// A missing extra makes kinds null, and "new".equals(null) is false, so the title reads as
		// the joined list.
		tv_mjd_title.setText("new".equals(kinds) ? "我创建的舞团" : "我加入的舞团");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so edits made in MyCreateInfoActivity show.
		requestTeam("new".equals(kinds) ? method_create : method_join);
	}

	/**
	 * Each load starts with a new list, so reloading on resume never duplicates rows.
	 */
	private void requestTeam(String method) {
		list_team = new ArrayList<DanceTeam>();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("user_id", getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("user_id", ""));
		finalHttp.post(App.access + method, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if ("1".equals(jsonObject.getString("status"))) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							// A blank pic is replaced with App.noImg before the DanceTeam is
							// built, so the adapters always get a relative path to load.
							String pic = item.getString("pic");
							// The id arrives as text and is parsed to long; the other fields stay
							// strings.
							list_team.add(new DanceTeam(Long.parseLong(item.getString("id")),
									item.getString("teams_name"), item.getString("add_time"),
									item.getString("neirong"), item.getString("user_id"),
									"".equals(pic.trim()) ? App.noImg : pic,
									item.getString("photo_album"), item.getString("dizhi")));
						}
						// kinds is checked again here, so the adapter always matches the method
						// chosen in onResume: MyCreateAdapter for created teams, DanceTeamAdapter
						// for joined ones.
						BaseAdapter adapter = "new".equals(kinds)
								? new MyCreateAdapter(list_team, MyJoinDanceteamActivity.this, lv_mjd)
								: new DanceTeamAdapter(list_team, MyJoinDanceteamActivity.this, lv_mjd);
						lv_mjd.setAdapter(adapter);
						im_mjd_none.setVisibility(View.GONE);
					} else {
						// Any status but "1" removes the adapter and shows the none image.
						lv_mjd.setAdapter(null);
						im_mjd_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// A malformed answer is only logged.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_my_join_danceteam, menu);
		return true;
	}
}

/*
 * Shows two short lists of team events: upcoming ones from the no_begin query and past ones from
 * the end query, each in a ListViewForScrollView. onCreate calls requestNew at once and requestOld
 * 1.5 seconds later on the main thread. Both requests parse the same JSON item fields into Team
 * objects. Each list shows every item when there are 1 to 4, or only the first 4 when there are 5
 * or more. The two "more" labels open AllTeamActivity with index 0 or 1.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.project_dance.adapter.TeamAdapter;
import com.brarovia.project_dance.pojo.Team;
import com.brarovia.project_dance.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamActivity extends Activity implements View.OnClickListener {

	private ListViewForScrollView lv_team_new;
	private ListViewForScrollView lv_team_old;
	/**
	 * Query for events that have not begun; the past-events query below differs only in its act
	 * and type values.
	 */
	private String method_new = "huodongList&act=no_begin&type=TT_active";
	private String method_old = "huodongList&act=end&type=TT_actived";
	/**
	 * Holds every parsed upcoming item, while list_new holds the capped copy that is shown when
	 * there are 5 or more items.
	 */
	private List<Team> list_team_new;
	private List<Team> list_team_old;
	private List<Team> list_old;//要显示的数据，最多4条
	private List<Team> list_new;//要显示的数据，最多4条
	private Button btn_team_title_back;
	private TextView tv_team_new_more;
	private TextView tv_team_old_more;
	private TextView tv_team_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_team);
		lv_team_new = (ListViewForScrollView) findViewById(R.id.lv_team_new);
		lv_team_old = (ListViewForScrollView) findViewById(R.id.lv_team_old);
		btn_team_title_back = (Button) findViewById(R.id.btn_team_title_back);
		// The activity itself handles clicks for the back button and both "more" labels, and
		// onClick dispatches on the view id.
		btn_team_title_back.setOnClickListener(this);
		tv_team_new_more = (TextView) findViewById(R.id.tv_team_new_more);
		tv_team_new_more.setOnClickListener(this);
		tv_team_old_more = (TextView) findViewById(R.id.tv_team_old_more);
		tv_team_old_more.setOnClickListener(this);
		
		requestNew();
		//延时1.5秒再请求往期活动
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the main thread because the Handler was created in onCreate; the HTTP
				// call it starts is itself asynchronous.
				requestOld();
			}
		}, 1500);
		
		
	}

	private void requestNew() {
		String url_new = App.access + method_new;
		// Replaced on each call, so repeated calls never accumulate items from earlier responses.
		list_team_new = new ArrayList<Team>();
		list_team_new.clear();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url_new, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject root = new JSONObject(t.toString());
					String status = root.getString("status");
					if ("1".equals(status)) {
						JSONArray data = root.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							String datai = data.getString(i);
							JSONObject obi = new JSONObject(datai);
							long id = Long.parseLong(obi.getString("id"));
							String biaoti = obi.getString("biaoti");
							String image = obi.getString("huodong_img");
							String time = obi.getString("add_time");
							String baoming_end_time = obi.getString("baoming_end_time");
							String hold_time = obi.getString("hold_time");
							String end_time = obi.getString("end_time");
							String neirong = obi.getString("neirong");
							String num = obi.getString("baomingrenshu");
							// Only the upcoming list wraps the count in display text (for example,
							// num "12" becomes "已报名12人。"); requestOld passes the raw count
							// instead.
							String baomingrenshu = "已报名"+num+"人。";
							String views_num = obi.getString("views_num");
							String hd_type = obi.getString("hd_type");
							list_team_new.add(new Team(id, biaoti, image,
									time, baoming_end_time, hold_time, end_time, neirong, baomingrenshu, views_num, hd_type));
						}
						System.out.println("list======================="+list_team_new);
						System.out.println(list_team_new.size()+"-----------newsize");
						list_new = new ArrayList<Team>();
						list_new.clear();
						// With zero items no adapter is set, so the list view shows nothing on
						// first load.
						if(list_team_new.size()!=0){
							if(list_team_new.size()>0&&list_team_new.size()<5){
								// The third TeamAdapter argument is 0 for the upcoming list and 1
								// in requestOld for the past list.
								TeamAdapter adapter_new = new TeamAdapter(list_team_new, TeamActivity.this, 0, lv_team_new);
								lv_team_new.setAdapter(adapter_new);
							}else if(list_team_new.size()>=5){
								// With five or more items, indexes 0 to 3 are copied into
								// list_new, so 7 items show the first 4; exactly 4 items take the
								// branch above and all are shown.
								for(int i=0;i<4;i++){
									list_new.add(list_team_new.get(i));
								}
								TeamAdapter adapter_new = new TeamAdapter(list_new, TeamActivity.this, 0, lv_team_new);
								lv_team_new.setAdapter(adapter_new);
							}
						}
					} else {
						 // A status other than "1" shows a toast and leaves the upcoming list as
						 // it was.
						 Toast.makeText(TeamActivity.this, "获取列表失败",
						 Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

/**
 * Works like requestNew but for past events, with adapter flag 1 and the raw baomingrenshu string
 * from the server.
 */
private void requestOld() {
		
		String url_old = App.access + method_old;
		list_team_old = new ArrayList<Team>();
		list_team_old.clear();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url_old, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject root = new JSONObject(t.toString());
					String status = root.getString("status");
					if ("1".equals(status)) {
						JSONArray data = root.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							String datai = data.getString(i);
							JSONObject obi = new JSONObject(datai);
							long id = Long.parseLong(obi.getString("id"));
							String biaoti = obi.getString("biaoti");
							String image = obi.getString("huodong_img");
							String time = obi.getString("add_time");
							String baoming_end_time = obi.getString("baoming_end_time");
							String hold_time = obi.getString("hold_time");
							String end_time = obi.getString("end_time");
							String neirong = obi.getString("neirong");
							// The raw count is kept here, unlike requestNew, which builds display
							// text around it.
							String baomingrenshu = obi.getString("baomingrenshu");
							String views_num = obi.getString("views_num");
							String hd_type = obi.getString("hd_type");
							list_team_old.add(new Team(id, biaoti, image,
									time, baoming_end_time, hold_time, end_time, neirong, baomingrenshu, views_num, hd_type));
						}
						System.out.println("list======================="+list_team_old);
						list_old = new ArrayList<Team>();
						list_old.clear();
						// The same cap as the upcoming list applies: 1 to 4 items are shown whole,
						// and from 5 upward only the first 4 are copied into list_old.
						if(list_team_old.size()!=0){
							if(list_team_old.size()>0&&list_team_old.size()<5){
								TeamAdapter adapter_new = new TeamAdapter(list_team_old, TeamActivity.this, 1, lv_team_old);
								lv_team_old.setAdapter(adapter_new);
							}else if(list_team_old.size()>=5){
								for(int i=0;i<4;i++){
									list_old.add(list_team_old.get(i));
								}
								TeamAdapter adapter_old = new TeamAdapter(list_old, TeamActivity.this, 1, lv_team_old);
								lv_team_old.setAdapter(adapter_old);
							}
						}
					} else {
						Toast.makeText(TeamActivity.this, "获取列表失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_team, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen. Each "more" label opens AllTeamActivity with an index
		// extra: 0 from the upcoming-section label and 1 from the past-section label.
		switch (v.getId()) {
		case R.id.btn_team_title_back:
			finish();// 跳转回上一个界面
			break;
		case R.id.tv_team_new_more:
			Intent newteam=new Intent(TeamActivity.this,AllTeamActivity.class);
			newteam.putExtra("index", 0);
			startActivity(newteam);
			break;
		case R.id.tv_team_old_more:
			Intent oldteam=new Intent(TeamActivity.this,AllTeamActivity.class);
			oldteam.putExtra("index", 1);
			startActivity(oldteam);
			break;
		default:
			break;
		}
	}

}

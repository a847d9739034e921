/*
 * Shows a list of activities fetched once when the screen opens, with a back button that closes
 * it. The GET request fills list_team_commonweal from the response's "data" array and hands the
 * list to a TeamAdapter. A status other than "1" shows the empty-state image instead. There is no
 * refresh, so reopening the screen is the only way to reload.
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

import com.brarovia.project_dance.adapter.TeamAdapter;
import com.brarovia.project_dance.pojo.Team;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonwealActivity extends Activity
{
	private Button btn_commonweal_title_back;// 返回
	private ListView lv_commonweal;// 列表
	private List<Team> list_team_commonweal;// 列表内容
	private ImageView im_commonweal_none;// 没有内容
	/**
	 * The filter is already in this query text, so the request needs no parameters beyond
	 * App.access plus this string.
	 */
	private String method_commonweal = "huodongList&type=GY_active";// 公益活动接口

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_commonweal);
		im_commonweal_none = (ImageView) findViewById(R.id.im_commonweal_none);
		btn_commonweal_title_back = (Button) findViewById(R.id.btn_commonweal_title_back);
		btn_commonweal_title_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		lv_commonweal = (ListView) findViewById(R.id.lv_commonweal);
		String url_commonweal = App.access + method_commonweal;
		// The list is filled only inside the success callback below.
		list_team_commonweal = new ArrayList<Team>();
		list_team_commonweal.clear();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url_commonweal, new AjaxCallBack<Object>()
		{
			@Override
			public void onSuccess(Object f)
			{
				super.onSuccess(f);
				System.out.println(f.toString());
				try
				{
					JSONObject jsonObject = new JSONObject(f.toString());
					String status = jsonObject.getString("status");
					if ("1".equals(status))
					{
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++)
						{
							// Each element is read as its JSON text and parsed again into an
							// object; a missing key throws JSONException and stops the whole loop,
							// so no adapter is set.
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							// The id comes as text and is parsed to a long, for example "42"
							// becomes 42.
							long id = Long.parseLong(jsonObject2.getString("id"));
							String biaoti = jsonObject2.getString("biaoti");
							String huodong_img = jsonObject2.getString("huodong_img");
							String add_time = jsonObject2.getString("add_time");
							String baoming_end_time = jsonObject2
									.getString("baoming_end_time");
							String hold_time = jsonObject2.getString("hold_time");
							String end_time = jsonObject2.getString("end_time");
							String neirong = jsonObject2.getString("neirong");
							String baomingrenshu = jsonObject2
									.getString("baomingrenshu");
							String views_num = jsonObject2.getString("views_num");
							String hd_type = jsonObject2.getString("hd_type");
							list_team_commonweal.add(new Team(id, biaoti, huodong_img,
									add_time, baoming_end_time, hold_time, end_time,
									neirong, baomingrenshu, views_num, hd_type));
						}
						System.out
								.println("list=======================" + list_team_commonweal.size()
										+ list_team_commonweal);
						// The adapter is attached only after every entry parses. If status is "1"
						// with an empty data array, the list stays empty and the empty image stays
						// hidden.
						TeamAdapter adapter = new TeamAdapter(list_team_commonweal,
								CommonwealActivity.this, 2, lv_commonweal);
						lv_commonweal.setAdapter(adapter);
					} else
					{
						im_commonweal_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_commonweal, menu);
		return true;
	}
}

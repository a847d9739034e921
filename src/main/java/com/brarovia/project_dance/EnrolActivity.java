/*
 * Lists upcoming activities in a pull-to-refresh list that loads pages from the server and can be
 * pulled both ways. Pulling down resets page to 1 and calls requestEnrol, which replaces
 * list_enrol and the adapter. Pulling up increments page and calls requestEnrolMore, which appends
 * to the same list. Both parse the same JSON item fields into Team objects, and both gestures
 * start FinishRefresh to end the pull animation.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarovia.project_dance.adapter.MatchAdapter;
import com.brarovia.project_dance.pojo.Team;
import com.brarovia.project_dance.tools.SDTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnrolActivity extends Activity {

	private Button btn_enrol_title_back;
	private ImageView im_enrol_none;
	private ListView lv_enrol;
	private PullToRefreshListView mListView;
	private List<Team> list_enrol;
	private MatchAdapter adapter;
	/**
	 * Query string whose last parameter, page=, is left open; the page number is appended, so page
	 * 3 yields a URL ending in page=3.
	 */
	private String method_enrol = "huodongList&act=no_begin&type=GWZS_active&page=";
	/**
	 * Number of the last page requested; it starts at 1 because onCreate loads the first page.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_enrol);
		im_enrol_none = (ImageView) findViewById(R.id.im_enrol_none);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_enrol);
		// The inner ListView takes the adapter; the wrapper handles only the pull gestures.
		lv_enrol = mListView.getRefreshableView();
		requestEnrol();
		// BOTH enables pull-down for a reload and pull-up for the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reset before reloading so that the next pull-up asks for page 2.
						page = 1;
						requestEnrol();
						new FinishRefresh().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request; after the first page, a pull-up asks for
						// page 2.
						page += 1;
						requestEnrolMore(page);
						new FinishRefresh().execute();
					}

				});
		btn_enrol_title_back = (Button) findViewById(R.id.btn_enrol_title_back);
		btn_enrol_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void requestEnrol() {
		// Appends "1" directly, so this call always requests the first page whatever the page
		// field holds.
		String url_enrol = App.access + method_enrol + "1";
		// A new list is made on each call, so a reload drops rows appended by earlier pull-ups.
		list_enrol = new ArrayList<Team>();
		list_enrol.clear();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url_enrol, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							String itemJson = jsonArray.getString(i);
							JSONObject item = new JSONObject(itemJson);
							long id = Long.parseLong(item.getString("id"));
							String biaoti = item.getString("biaoti");
							String huodong_img = item.getString("huodong_img");
							String add_time = item.getString("add_time");
							String baoming_end_time = item
									.getString("baoming_end_time");
							String hold_time = item.getString("hold_time");
							String end_time = item.getString("end_time");
							String neirong = item.getString("neirong");
							String baomingrenshu = item
									.getString("baomingrenshu");
							String views_num = item.getString("views_num");
							String hd_type = item.getString("hd_type");
							list_enrol.add(new Team(id, biaoti, huodong_img,
									add_time, baoming_end_time, hold_time,
									end_time, neirong, baomingrenshu,
									views_num, hd_type));
						}
						System.out
								.println("list======================="
										+ list_enrol.size()
										+ list_enrol);
						// A new adapter over the new list replaces any earlier one, and the
						// placeholder is hidden.
						adapter = new MatchAdapter(list_enrol, EnrolActivity.this,
								lv_enrol);
						lv_enrol.setAdapter(adapter);
						im_enrol_none.setVisibility(View.GONE);
					} else {
						// A status other than "1" shows the empty placeholder and leaves the
						// current list untouched.
						im_enrol_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Appends to list_enrol and uses the adapter that requestEnrol's callback built over that list,
	 * or builds it when no first page has arrived. notifyDataSetChanged redraws the added rows.
	 */
	private void requestEnrolMore(int page) {
		String url_enrol = App.access + method_enrol + page;
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url_enrol, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							String itemJson = jsonArray.getString(i);
							JSONObject item = new JSONObject(itemJson);
							long id = Long.parseLong(item.getString("id"));
							String biaoti = item.getString("biaoti");
							String huodong_img = item.getString("huodong_img");
							String add_time = item.getString("add_time");
							String baoming_end_time = item
									.getString("baoming_end_time");
							String hold_time = item.getString("hold_time");
							String end_time = item.getString("end_time");
							String neirong = item.getString("neirong");
							String baomingrenshu = item
									.getString("baomingrenshu");
							String views_num = item.getString("views_num");
							String hd_type = item.getString("hd_type");
							list_enrol.add(new Team(id, biaoti, huodong_img,
									add_time, baoming_end_time, hold_time,
									end_time, neirong, baomingrenshu,
									views_num, hd_type));
						}
						System.out
								.println("list======================="
										+ list_enrol.size()
										+ list_enrol);
						if (adapter == null) {
							adapter = new MatchAdapter(list_enrol, EnrolActivity.this,
									lv_enrol);
							lv_enrol.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
					} else {
						// A status other than "1" is reported as the end of the data, and no rows
						// are added.
						Toast.makeText(EnrolActivity.this, "已经到头了",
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
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_enrol, menu);
		return true;
	}

	/**
	 * Does no background work; onPostExecute runs on the UI thread just after, ending the refresh
	 * indicator without waiting for the HTTP reply.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mListView.onRefreshComplete();
		}
	}

	@Override
	protected void onDestroy() {
		// Passes the imgdown folder on external storage to SDTool.delAllFile before the superclass
		// teardown runs.
		SDTool.delAllFile(Environment.getExternalStorageDirectory()
				+ File.separator + "imgdown");
		super.onDestroy();
	}

}

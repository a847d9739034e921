/*
 * Shows one of four lists of the signed-in user's sign-ups, picked by the "apply" intent extra:
 * "activity", "train", "match" or "enrol". onCreate reads user_id from the "userInfo" preferences
 * and loads page 1 for the chosen kind. Pulling down resets page to 1 and reloads; pulling up
 * raises page and calls the matching More method. Each request posts userId and page with
 * FinalHttp to App.access plus a method name, and onSuccess parses the JSON reply into rows for an
 * adapter. First-page loads build a new list and adapter; More loads append to that same list and
 * notify its adapter, and "match" and "enrol" share one list and adapter.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarovia.project_dance.adapter.MyMatchAdapter;
import com.brarovia.project_dance.adapter.TeamAdapter;
import com.brarovia.project_dance.adapter.TrainAdapter;
import com.brarovia.project_dance.pojo.MyApply;
import com.brarovia.project_dance.pojo.Team;
import com.brarovia.project_dance.pojo.Train;
import com.brarovia.project_dance.tools.SDTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我报名的活动
 */
public class MyApplyActivity extends Activity {
	/**
	 * Pull-to-refresh wrapper from the layout. Its inner ListView, lv_myapply, is the one that
	 * receives every adapter.
	 */
	private PullToRefreshListView mListView;
	// listview
	private ListView lv_myapply;
	/**
	 * Selects the list kind. It is compared with equals in onCreate and in both refresh callbacks,
	 * so a value other than the four known ones starts no request and leaves the title as the
	 * layout sets it.
	 */
	private String apply;
	// 标题
	private TextView tv_myapply_title;
	private Button btn_myapply_title_back;
	// 无数据时显示
	private ImageView im_myapply_none;
	// 获取到的活动数据
	private List<Team> list_team;
	/**
	 * Stays null until a load with status "1" creates it. The More methods test for null before
	 * notifying.
	 */
	private TeamAdapter teamAdapter;
	// 获取到的培训数据
	private List<Train> list_train;
	/**
	 * Same lifecycle as teamAdapter, but for list_train.
	 */
	private TrainAdapter trainAdapter;
	// 我报名的比赛数据
	private List<MyApply> list_apply;
	/**
	 * Shared by the "match" and "enrol" screens, since both go through requestMatch and
	 * requestMatchMore.
	 */
	private MyMatchAdapter myMatchAdapter;
	// 获取存储的userID
	private String user_id;
	// 访问接口
	private String method_activity = "myAddActive";
	/**
	 * Each method name is appended to App.access to form the request URL; method_match and
	 * method_enrol are passed in as the url argument.
	 */
	private String method_train = "myAddTrain";
	private String method_match = "my_add_bisai";
	private String method_enrol = "my_add_zhaosheng_androd";
	/**
	 * Current page number. It starts at 1, is reset to 1 on pull-down and is raised before each
	 * pull-up request; for example, two pull-ups send "2" and then "3".
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_apply);
		// get user_id
		SharedPreferences sp = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Falls back to "" when no user_id is stored; the value is sent as userId unchanged.
		user_id = sp.getString("user_id", "");
		im_myapply_none = (ImageView) findViewById(R.id.im_myapply_none);
		// 标题返回按钮
		btn_myapply_title_back = (Button) findViewById(R.id.btn_myapply_title_back);
		btn_myapply_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 标题
		tv_myapply_title = (TextView) findViewById(R.id.tv_myapply_title);
		// The layout id lv_myapply names the PullToRefreshListView itself, not a plain ListView.
		mListView = (PullToRefreshListView) findViewById(R.id.lv_myapply);
		// listview
		lv_myapply = mListView.getRefreshableView();
		// get intent
		apply = getIntent().getStringExtra("apply");
		// Each branch sets the title and then loads page 1 of the matching kind; the match and
		// enrol branches differ only in the method name they pass.
		if (apply.equals("activity")) {// 显示我的参与的活动
			tv_myapply_title.setText("我报名的活动");
			requestActivity();
		} else if (apply.equals("train")) {// 显示我的参与的培训
			tv_myapply_title.setText("我报名的培训");

			requestTrain();
		} else if (apply.equals("match")) {// 显示我的参与的比赛
			tv_myapply_title.setText("我报名的比赛");
			requestMatch(method_match);
		} else if (apply.equals("enrol")) {// 显示我的参与的歌舞招生
			tv_myapply_title.setText("我报名的歌舞招生");
			requestMatch(method_enrol);
		}
		// Set a listener to be invoked when the list should be refreshed.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// OnRefreshListener2 gives separate callbacks for pull-down and pull-up, which Mode.BOTH
		// on the line above enables.
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is reset so that the next pull-up asks for page 2 after this
						// reload.
						page = 1;
						if (apply.equals("activity")) {// 显示我的参与的活动
							requestActivity();
						} else if (apply.equals("train")) {// 显示我的参与的培训

							requestTrain();
						} else if (apply.equals("match")) {// 显示我的参与的比赛
							requestMatch(method_match);
						} else if (apply.equals("enrol")) {// 显示我的参与的歌舞招生
							requestMatch(method_enrol);
						}

						// FinishRefresh's background step is empty, so it ends the refresh
						// indicator almost at once. It does not wait for the HTTP reply, which
						// updates the list later in onSuccess.
						new FinishRefresh().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The page is raised before the request, so the first pull-up after a load
						// sends page "2".
						page++;
						if (apply.equals("activity")) {// 显示我的参与的活动

							requestActivityMore(page);
						} else if (apply.equals("train")) {// 显示我的参与的培训

							requestTrainMore(page);
						} else if (apply.equals("match")) {// 显示我的参与的比赛
							requestMatchMore(method_match, page);

						} else if (apply.equals("enrol")) {// 显示我的参与的歌舞招生
							requestMatchMore(method_enrol, page);

						}
						new FinishRefresh().execute();

					}
				});

	}

	// 获取我报名的活动
	private void requestActivity() {
		final String team_url = App.access + method_activity;
		// A fresh list is made on every call, so a pull-down drops rows that earlier pull-ups
		// appended. The clear on the new list has nothing to remove.
		list_team = new ArrayList<Team>();
		list_team.clear();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("userId", user_id);
		// This call always sends page "1", whatever the page field holds.
		params.put("page", "1");
		finalHttp.post(team_url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					// Status is compared as the string "1". If the status key is missing,
					// getString throws a JSONException, which the catch below logs. Any other
					// status shows the empty-state image and keeps the current adapter.
					if ("1".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each array element is read as a string and then parsed again into a
							// JSONObject.
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							// huodong_id arrives as a string. A non-numeric value raises
							// NumberFormatException, which the JSONException catch does not
							// handle.
							long id = Long
									.parseLong(jsonObject2.getString("huodong_id"));
							// The tel value, with a label, goes into Team's add_time slot, and
							// xingming goes into the baomingrenshu slot. The remaining text slots
							// are filled with "".
							String add_time = "电话："
									+ jsonObject2.getString("tel");
							String baomingrenshu = "报名人："
									+ jsonObject2.getString("xingming");
							JSONObject jsonObject3 = jsonObject2
									.getJSONObject("huodong");
							String biaoti = jsonObject3.getString("biaoti");
							String huodong_img = jsonObject3
									.getString("huodong_img");
							list_team.add(new Team(id, biaoti, huodong_img,
									add_time, "", "", "", "", baomingrenshu,
									"", ""));

						}
						// The adapter is rebuilt over the new list on each page-1 load and
						// replaces any earlier one; the 0 argument is passed to TeamAdapter as is.
						teamAdapter = new TeamAdapter(list_team,
								MyApplyActivity.this, 0, lv_myapply);
						lv_myapply.setAdapter(teamAdapter);
						im_myapply_none.setVisibility(View.GONE);
					} else {
						// 空数据,显示无
						im_myapply_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					// On a parse error, rows added so far stay in the new list_team, but no
					// adapter is set in this call. The view keeps whatever it showed before.
					e.printStackTrace();
				}

			}
		});
	}

	// 获取我报名的培训
	private void requestTrain() {
		final String train_url = App.access + method_train;
		// Same pattern as requestActivity: a new list per call, page "1", and the empty-state
		// image on any status other than "1".
		list_train = new ArrayList<Train>();
		list_train.clear();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("userId", user_id);
		params.put("page", "1");
		finalHttp.post(train_url, params, new AjaxCallBack<Object>() {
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
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							// Training entries are keyed by train_id, and their nested object is
							// "train" with an "img" field rather than huodong_img.
							long id = Long.parseLong(jsonObject2
									.getString("train_id"));
							String add_time = "电话："
									+ jsonObject2.getString("tel");
							String baoming_num = "报名人："
									+ jsonObject2.getString("xingming");
							JSONObject jsonObject3 = jsonObject2
									.getJSONObject("train");
							String biaoti = jsonObject3.getString("biaoti");
							String img = jsonObject3.getString("img");
							// Phone and name go into the same labelled slots as in Team. The
							// trailing 0L and the empty strings are passed unchanged.
							list_train.add(new Train(id, biaoti, img, add_time,
									"", "", "", "", "", baoming_num, 0L));
						}
						System.out.println("list======================="
								+ list_team);

						trainAdapter = new TrainAdapter(list_train,
								MyApplyActivity.this, lv_myapply);
						lv_myapply.setAdapter(trainAdapter);
						im_myapply_none.setVisibility(View.GONE);
					} else {
						// 空数据,显示无
						im_myapply_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取我的比赛参与歌舞招生
	private void requestMatch(String url) {
		// url is a method name, method_match or method_enrol, not a full address.
		final String match_url = App.access + url;
		list_apply = new ArrayList<MyApply>();
		list_apply.clear();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("userId", user_id);
		params.put("page", "1");
		finalHttp.post(match_url, params, new AjaxCallBack<Object>() {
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
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							// Unlike Team and Train rows, MyApply receives tel and xingming
							// without labels, along with the flag field.
							long huodong_id = Long.parseLong(jsonObject2
									.getString("huodong_id"));
							String tel = jsonObject2.getString("tel");
							String xingming = jsonObject2.getString("xingming");
							String flag = jsonObject2.getString("flag");
							JSONObject jsonObject3 = jsonObject2
									.getJSONObject("huodong");
							String biaoti = jsonObject3.getString("biaoti");
							String huodong_img = jsonObject3
									.getString("huodong_img");
							// Constructor order is id, xingming, tel, biaoti, huodong_img, flag.
							list_apply.add(new MyApply(huodong_id, xingming,
									tel, biaoti, huodong_img, flag));
						}
						myMatchAdapter = new MyMatchAdapter(list_apply,
								MyApplyActivity.this, lv_myapply);
						lv_myapply.setAdapter(myMatchAdapter);
						im_myapply_none.setVisibility(View.GONE);
					} else {
						// 空数据,显示无
						im_myapply_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	// 获取更多我参加的活动数据
	private void requestActivityMore(int page) {
		// Nothing is cleared here; rows are appended to the list built by the last
		// requestActivity.
		String team_url = App.access + method_activity;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("userId", user_id);
		// The page is sent as its decimal string, for example "3".
		params.put("page", page + "");

		finalHttp.post(team_url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					// Here a status other than "1" shows a short toast instead of the empty-state
					// image, and rows already listed stay in place.
					if ("1".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							long id = Long
									.parseLong(jsonObject2.getString("huodong_id"));
							String add_time = "电话："
									+ jsonObject2.getString("tel");
							String baomingrenshu = "报名人："
									+ jsonObject2.getString("xingming");
							JSONObject jsonObject3 = jsonObject2
									.getJSONObject("huodong");
							String biaoti = jsonObject3.getString("biaoti");
							String huodong_img = jsonObject3
									.getString("huodong_img");
							list_team.add(new Team(id, biaoti, huodong_img,
									add_time, "", "", "", "", baomingrenshu,
									"", ""));
						}
						// requestActivity creates teamAdapter over the same list_team object this
						// loop appends to, so notifying the adapter shows the new rows. Until it
						// has succeeded with status "1", the adapter is made here.
						if (teamAdapter == null) {
							teamAdapter = new TeamAdapter(list_team,
									MyApplyActivity.this, 0, lv_myapply);
							lv_myapply.setAdapter(teamAdapter);
						}
						teamAdapter.notifyDataSetChanged();
					} else {
						// 空数据
						Toast.makeText(MyApplyActivity.this, "已经到头了", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	// 获取更多我参加的培训数据
	private void requestTrainMore(int page) {
		// Mirrors requestActivityMore for trainings, appending to list_train.
		String train_url = App.access + method_train;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("userId", user_id);
		params.put("page", page + "");

		finalHttp.post(train_url, params, new AjaxCallBack<Object>() {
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
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							long id = Long.parseLong(jsonObject2
									.getString("train_id"));
							String add_time = "电话："
									+ jsonObject2.getString("tel");
							String baoming_num = "报名人："
									+ jsonObject2.getString("xingming");
							JSONObject jsonObject3 = jsonObject2
									.getJSONObject("train");
							String biaoti = jsonObject3.getString("biaoti");
							String img = jsonObject3.getString("img");
							list_train.add(new Train(id, biaoti, img, add_time,
									"", "", "", "", "", baoming_num, 0L));
						}
						System.out.println("list======================="
								+ list_team);
						// requestTrain sets trainAdapter over list_train, or it is made here when
						// that has not succeeded. The rows appended above reach the view through
						// that shared list.
						if (trainAdapter == null) {
							trainAdapter = new TrainAdapter(list_train,
									MyApplyActivity.this, lv_myapply);
							lv_myapply.setAdapter(trainAdapter);
						}
						trainAdapter.notifyDataSetChanged();
					} else {
						// 空数据
						Toast.makeText(MyApplyActivity.this, "已经到头了", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取更多我参加的比赛歌舞数据
	private void requestMatchMore(String url, int page) {
		// Serves both "match" and "enrol"; the caller passes the method name along with the page.
		String match_url = App.access + url;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("userId", user_id);
		params.put("page", page + "");

		finalHttp.post(match_url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					// Appends to list_apply, which requestMatch last replaced, whichever of the
					// two method names it used.
					if ("1".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							long huodong_id = Long.parseLong(jsonObject2
									.getString("huodong_id"));
							String tel = jsonObject2.getString("tel");
							String xingming = jsonObject2.getString("xingming");
							String flag = jsonObject2.getString("flag");
							JSONObject jsonObject3 = jsonObject2
									.getJSONObject("huodong");
							String biaoti = jsonObject3.getString("biaoti");
							String huodong_img = jsonObject3
									.getString("huodong_img");
							list_apply.add(new MyApply(huodong_id, xingming,
									tel, biaoti, huodong_img, flag));
						}
						// requestMatch sets myMatchAdapter over list_apply, or it is made here when
						// that has not succeeded. The "match" and "enrol" screens share this list
						// and adapter.
						if (myMatchAdapter == null) {
							myMatchAdapter = new MyMatchAdapter(list_apply,
									MyApplyActivity.this, lv_myapply);
							lv_myapply.setAdapter(myMatchAdapter);
						}
						myMatchAdapter.notifyDataSetChanged();
					} else {
						// 空数据
						Toast.makeText(MyApplyActivity.this, "已经到头了", Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Inflates R.menu.activity_my_apply; returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_my_apply, menu);
		return true;
	}

	/**
	 * Before super.onDestroy, every file under the "imgdown" folder on external storage is deleted
	 * by SDTool.delAllFile. This happens each time the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// 删除下载的缓存图片
		SDTool.delAllFile(Environment.getExternalStorageDirectory()
				+ File.separator + "imgdown");
		super.onDestroy();
	}

	/**
	 * A new instance is created for every refresh, since an AsyncTask can only be executed once.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, where onRefreshComplete hides the pull
			// indicator.
			mListView.onRefreshComplete();
		}

	}
}

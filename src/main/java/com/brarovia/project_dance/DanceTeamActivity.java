/*
 * Lists dance teams page by page in a pull-to-refresh list, with a search box and a button that
 * opens the new-team screen. The first page loads only when the "kinds" extra is "show". Pull-down
 * resets page to 1 and reloads into a fresh list, and pull-up asks for the next page and appends
 * to the same list. The list_danceteam field, the adapter field and page are the state shared by
 * these paths. Search builds its own list and adapter, and onDestroy passes the "imgdown" folder
 * on external storage to SDTool.delAllFile.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarovia.project_dance.adapter.DanceTeamAdapter;
import com.brarovia.project_dance.pojo.DanceTeam;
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

public class DanceTeamActivity extends Activity implements View.OnClickListener
{
	private Button btn_danceteam_title_back, btn_danceteam_new;// 返回按钮，增加组织
	private ListView lv_danceteam;// 列表
	private List<DanceTeam> list_danceteam;// 舞蹈团队
	private ImageView im_danceteam_search, im_danceteam_none;// 搜索图标，结果为空
	private EditText et_danceteam_search;// 搜索输入框
	/**
	 * The page number is appended directly, for example "teamList&page=" followed by 3 asks for
	 * the third page.
	 */
	private String method_danceteam = "teamList&page=";// 获取团队信息接口
	/**
	 * Posted with a single "name" field holding the search text.
	 */
	private String search_team = "search_team";// 搜索团队接口
	/**
	 * Holds the adapter of the paged list; requestTeam replaces it, and requestMoreTeam creates it
	 * only when it is still null.
	 */
	private DanceTeamAdapter adapter;
	private PullToRefreshListView mListView;
	/**
	 * Starts at 1; pull-down resets it to 1 and pull-up increments it before requesting.
	 */
	private int page = 1;// 分页加载页数

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dance_team);
		btn_danceteam_title_back = (Button) findViewById(R.id.btn_danceteam_title_back);
		btn_danceteam_title_back.setOnClickListener(this);
		btn_danceteam_new = (Button) findViewById(R.id.btn_danceteam_new);
		btn_danceteam_new.setOnClickListener(this);
		im_danceteam_none = (ImageView) findViewById(R.id.im_danceteam_none);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_danceteam);
		lv_danceteam = mListView.getRefreshableView();
		// BOTH enables pulling in either direction, which calls onPullDownToRefresh or
		// onPullUpToRefresh below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				page = 1;
				// A new list object is assigned here. The adapter on screen keeps the old list
				// until requestTeam's success callback builds a new adapter on this one.
				list_danceteam = new ArrayList<DanceTeam>();
				list_danceteam.clear();
				requestTeam(page);
				// Ends the refresh indicator straight away rather than when the request returns,
				// so rows can appear after the spinner is gone.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				// Not rolled back when the server returns no more data; after page 3 comes back
				// empty, the next pull-up asks for page 4.
				page++;
				System.out.println("" + page + "-----------page");
				// This appends to list_danceteam and notifies the adapter field, which it makes
				// when requestTeam has not.
				requestMoreTeam(page);
				new FinishRefresh().execute();
			}
		});

		et_danceteam_search = (EditText) findViewById(R.id.et_danceteam_search);
		im_danceteam_search = (ImageView) findViewById(R.id.im_danceteam_search);
		im_danceteam_search.setOnClickListener(this);
		// Ready before any request so the callbacks always have a list to add to.
		list_danceteam = new ArrayList<DanceTeam>();
		list_danceteam.clear();
		String kinds = getIntent().getStringExtra("kinds");

		// For any other value, nothing loads until the user pulls or searches.
		if (kinds.equals("show"))
		{
			requestTeam(page);

		}

	}

	// 获取舞蹈团体信息
	private void requestTeam(int pages)
	{
		// For example, the first load requests App.access + "teamList&page=1".
		String url_danceteam = App.access + method_danceteam + pages;
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url_danceteam, new AjaxCallBack<Object>()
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
							// Each element's JSON text is parsed again; a missing key throws
							// JSONException, which ends the loop with the rows added so far
							// unshown.
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							long id = Long.parseLong(jsonObject2.getString("id"));
							String teams_name = jsonObject2.getString("teams_name");

							String add_time = jsonObject2.getString("add_time");
							String neirong = jsonObject2.getString("neirong");
							String user_id = jsonObject2.getString("user_id");
							String pic = jsonObject2.getString("pic");
							String photo_album = jsonObject2
									.getString("photo_album");
							String dizhi = jsonObject2.getString("dizhi");
							// A pic that is null, empty or only spaces is replaced by App.noImg,
							// so each row gets an image value.
							if (null != pic && !"".equals(pic.trim()))
							{
								list_danceteam
										.add(new DanceTeam(id, teams_name, add_time,
												neirong, user_id, pic,
												photo_album, dizhi));
							} else
							{
								list_danceteam.add(new DanceTeam(id, teams_name,
										add_time, neirong, user_id, App.noImg,
										photo_album, dizhi));
							}
						}
						System.out.println("list=======================" + list_danceteam.size()
								+ list_danceteam);
						// Rows are appended to list_danceteam without clearing it here, which is
						// why pull-down makes a fresh list first.
						adapter = new DanceTeamAdapter(list_danceteam,
								DanceTeamActivity.this, lv_danceteam);
						lv_danceteam.setAdapter(adapter);
						im_danceteam_none.setVisibility(View.GONE);
					} else
					{
						// The previous adapter is left in place, so old rows stay under the empty
						// image.
						im_danceteam_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	// 获取更多舞蹈团体信息
	private void requestMoreTeam(int pages)
	{
		// Same URL form as requestTeam, with the already incremented page number.
		String url_danceteam = App.access + method_danceteam + pages;
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url_danceteam, new AjaxCallBack<Object>()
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
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							long id = Long.parseLong(jsonObject2.getString("id"));
							String teams_name = jsonObject2.getString("teams_name");

							String add_time = jsonObject2.getString("add_time");
							String neirong = jsonObject2.getString("neirong");
							String user_id = jsonObject2.getString("user_id");
							String pic = jsonObject2.getString("pic");
							String photo_album = jsonObject2
									.getString("photo_album");
							String dizhi = jsonObject2.getString("dizhi");
							if (null != pic && !"".equals(pic.trim()))
							{
								list_danceteam
										.add(new DanceTeam(id, teams_name, add_time,
												neirong, user_id, pic,
												photo_album, dizhi));
							} else
							{
								list_danceteam.add(new DanceTeam(id, teams_name,
										add_time, neirong, user_id, App.noImg,
										photo_album, dizhi));
							}
						}
						System.out.println("list=======================" + list_danceteam.size()
								+ list_danceteam);
						// New items were added to the same list object this adapter holds, so a
						// notify is enough; a new adapter is needed only when no first page came.
						if (adapter == null)
						{
							adapter = new DanceTeamAdapter(list_danceteam,
									DanceTeamActivity.this, lv_danceteam);
							lv_danceteam.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
					} else
					{
						// A status other than "1" leaves the list and adapter as they are.
						Toast.makeText(DanceTeamActivity.this, "已经到头了",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	// 搜索团队
	private void requestSearchTeam(String url)
	{
		// The argument is the method name only, so the prefix is added here.
		url = App.access + url;
		// Search results go into a list of their own, which pull-up does not page. They are shown
		// through a local adapter that is not stored in the adapter field.
		final List<DanceTeam> list_danceteam = new ArrayList<DanceTeam>();
		list_danceteam.clear();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The search text is sent as typed, with surrounding spaces kept.
		params.put("name", et_danceteam_search.getText().toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>()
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
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							long id = Long.parseLong(jsonObject2.getString("id"));
							String teams_name = jsonObject2.getString("teams_name");
							String add_time = jsonObject2.getString("add_time");
							String neirong = jsonObject2.getString("neirong");
							String user_id = jsonObject2.getString("user_id");
							String pic = jsonObject2.getString("pic");
							String photo_album = jsonObject2
									.getString("photo_album");
							String dizhi = jsonObject2.getString("dizhi");
							if (null != pic && !"".equals(pic.trim()))
							{
								list_danceteam
										.add(new DanceTeam(id, teams_name, add_time,
												neirong, user_id, pic,
												photo_album, dizhi));
							} else
							{
								list_danceteam.add(new DanceTeam(id, teams_name,
										add_time, neirong, user_id, App.noImg,
										photo_album, dizhi));
							}
						}
						System.out.println("list=======================" + list_danceteam.size()
								+ list_danceteam);
						// This local adapter shadows the field of the same name.
						DanceTeamAdapter adapter = new DanceTeamAdapter(
								list_danceteam, DanceTeamActivity.this,
								lv_danceteam);
						lv_danceteam.setAdapter(adapter);
						im_danceteam_none.setVisibility(View.GONE);
					} else
					{
						// The list view keeps whatever adapter it had, so earlier rows remain
						// behind the empty image and the long toast.
						im_danceteam_none.setVisibility(View.VISIBLE);
						Toast.makeText(DanceTeamActivity.this, "没有您想要的结果",
								Toast.LENGTH_LONG).show();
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
		getMenuInflater().inflate(R.menu.activity_dance_team, menu);
		return true;
	}

	@Override
	public void onClick(View v)
	{
		Intent newteam;
		switch (v.getId())
		{
		case R.id.btn_danceteam_title_back:// 返回
			finish();
			break;
		case R.id.btn_danceteam_new:// 增加团队
			// Starts the new-team screen without extras; this list is left as it is.
			newteam = new Intent(DanceTeamActivity.this,
					NewDanceTeamActivity.class);
			startActivity(newteam);
			break;
		case R.id.im_danceteam_search:// 搜索舞蹈团队
			// Searches only when the text is not blank after trimming, so tapping with an empty
			// box does nothing.
			if (null != et_danceteam_search.getText().toString()
					&& !"".equals(et_danceteam_search.getText().toString().trim()))
			{
				requestSearchTeam(search_team);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * doInBackground returns at once, so onPostExecute runs on the main thread soon after execute,
	 * outside the refresh listener call that started it.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params)
		{
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			mListView.onRefreshComplete();
		}
	}

	@Override
	protected void onDestroy()
	{
		// The path is built from the external storage directory plus the separator and "imgdown"
		// before the activity is torn down.
		SDTool.delAllFile(Environment.getExternalStorageDirectory()
				+ File.separator + "imgdown");
		super.onDestroy();
	}

}

/*
 * Shows a paged list of Star entries from the server in a pull-to-refresh list. onCreate loads
 * page 1 through requestStar, which builds a new list_star and a new StarAdapter. Pulling down
 * resets page to 1 and reloads. Pulling up increments page, and requestStarMore appends that page
 * to the same list_star and notifies the adapter. Both requests build the URL by appending a page
 * number to App.access plus method_star, and both parse the same JSON shape: status "1" and a data
 * array of user objects. Each pull also starts FinishRefresh to close the refresh indicator.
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
import com.brarovia.project_dance.adapter.StarAdapter;
import com.brarovia.project_dance.pojo.Star;
import com.brarovia.project_dance.tools.SDTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarActivity extends Activity {

	private ListView lv_star;
	private List<Star> list_star;
	private StarAdapter adapter;
	/**
	 * Query fragment that is completed by a page number; for example, page 3 gives App.access +
	 * "mingxingList&page=3".
	 */
	private String method_star = "mingxingList&page=";
	/**
	 * The page last requested by a pull-up. It starts at 1, so the first pull-up asks for page 2,
	 * and a pull-down sets it back to 1.
	 */
	private int page=1;
	private Button btn_star_title_back;
	/**
	 * Placeholder image shown when the page-1 response has a status other than "1".
	 */
	private ImageView im_star_none;
	private PullToRefreshListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_star);
		
		im_star_none = (ImageView) findViewById(R.id.im_star_none);
		btn_star_title_back = (Button) findViewById(R.id.btn_star_title_back);
		btn_star_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 跳转回上一个界面
			}
		});
		
		// lv_star is the inner ListView that the pull-to-refresh wrapper manages, and adapters are
		// set on it rather than on mListView.
		mListView = (PullToRefreshListView) findViewById(R.id.lv_star);
		lv_star = mListView.getRefreshableView();
		
		requestStar();
		
		// BOTH enables the pull-down gesture (reload page 1) and the pull-up gesture (load the
		// next page).
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page=1;
				requestStar();
				// FinishRefresh ends the refresh indicator as soon as its empty background step
				// returns, regardless of when the HTTP response arrives.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is advanced before the request is sent, so the URL carries the new value.
				page++;
				requestStarMore(page);
				new FinishRefresh().execute();
			}
		});
		
	}
	
	private void requestStar() {
		// This always requests page 1, whatever the page field holds, which matches the reset done
		// by a pull-down.
		String url_star = App.access + method_star+"1";
		// A fresh list replaces the old one, so items appended by earlier pull-ups are not shown
		// once this response sets a new adapter.
		list_star = new ArrayList<Star>();
		list_star.clear();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url_star, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject root = new JSONObject(t.toString());
					String status = root.getString("status");
					if ("1".equals(status)) {
						JSONArray data = root.getJSONArray("data");
						// Each array element is read back as a string and parsed into its own
						// JSONObject; user_id arrives as a string and is converted with
						// Long.parseLong.
						for (int i = 0; i < data.length(); i++) {
							String datai = data.getString(i);
							JSONObject obi = new JSONObject(datai);
							long user_id = Long.parseLong(obi.getString("user_id"));
							String user_name = obi.getString("user_name");
							String alias =  obi.getString("alias");
							String head_img = obi.getString("head_pic");
							String short_introduce = obi.getString("short_introduce");
							String is_star = obi.getString("is_star");
							list_star.add(new Star(user_id, head_img, user_name, alias, short_introduce, is_star));
						}
						System.out.println("list======================="+list_star.size()+list_star);
						// A new adapter is created on every page-1 load, so the list view shows
						// only the entries from this response.
						adapter = new StarAdapter(list_star, StarActivity.this, lv_star);
						lv_star.setAdapter(adapter);
						im_star_none.setVisibility(View.GONE);
					} else {
						im_star_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Appends to list_star and notifies the adapter that requestStar creates, or creates it when
	 * that earlier response has not brought one.
	 */
	private void requestStarMore(int page2) {
		String url_star = App.access + method_star+page2;
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url_star, new AjaxCallBack<Object>() {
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
							long user_id = Long.parseLong(obi.getString("user_id"));
							String user_name = obi.getString("user_name");
							String alias =  obi.getString("alias");
							String head_img = obi.getString("head_pic");
							String short_introduce = obi.getString("short_introduce");
							String is_star = obi.getString("is_star");
							list_star.add(new Star(user_id, head_img, user_name, alias, short_introduce, is_star));
						}
						System.out.println("list======================="+list_star.size()+list_star);
						// adapter is still null here if no page-1 response with status "1" has
						// arrived yet.
						if (adapter == null) {
							adapter = new StarAdapter(list_star, StarActivity.this, lv_star);
							lv_star.setAdapter(adapter);
						}
						// This makes the list view redraw so that it includes the entries just
						// appended to list_star.
						adapter.notifyDataSetChanged();
					} else {						
						// A status other than "1" is taken as the end of the list and reported
						// with a toast, while page keeps its incremented value.
						Toast.makeText(StarActivity.this, "已经到头了",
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
		getMenuInflater().inflate(R.menu.activity_start, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Before the activity is torn down, this passes the imgdown folder under external storage
		// to SDTool.delAllFile.
		SDTool.delAllFile(Environment.getExternalStorageDirectory()
				+ File.separator + "imgdown");
		super.onDestroy();
	}

	/**
	 * Runs an empty background step only so that onPostExecute calls onRefreshComplete afterwards
	 * on the UI thread.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Call onRefreshComplete when the list has been refreshed.
			mListView.onRefreshComplete();
		}
	}

}

/*
 * Shows a pull-to-refresh list of events fetched from the server, with an image in place of the
 * list when the server reports no data. requestMatch does a GET, turns each element of the
 * response's data array into a Team, and each success builds a new MatchAdapter over list_match.
 * Pulling down swaps in an empty list_match and requests again, so the next adapter shows only the
 * reloaded items. Leaving the screen passes the imgdown folder on external storage to
 * SDTool.delAllFile.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

public class MatchActivity extends Activity {
	private PullToRefreshListView mListView;
	private ListView lv_match;
	private MatchAdapter adapter;
	/**
	 * Query appended to App.access: the event list filtered by act=no_begin and type=BS_active.
	 */
	private String method_match="huodongList&act=no_begin&type=BS_active";
	private String url_match;
	private List<Team> list_match;
	private ImageView im_match_none;
	private Button btn_match_title_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_match);
		im_match_none=(ImageView) findViewById(R.id.im_match_none);		
		mListView = (PullToRefreshListView) findViewById(R.id.lv_match);
		// lv_match is the inner ListView of the refresh view; it is handed to each MatchAdapter.
		lv_match=mListView.getRefreshableView();
		list_match = new ArrayList<Team>();
		// The first load starts before the refresh mode and listener are set; its result arrives
		// later through the callback.
		requestMatch();
		// Only a pull from the top of the list triggers a refresh.
		mListView.setMode(Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// 刷新时调的方法
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A new list, so a reload does not append onto the previous items, which stay
				// shown through the current adapter until the new ones arrive.
				list_match = new ArrayList<Team>();
				list_match.clear();
				requestMatch();
				// This ends the spinner as soon as the empty background task finishes, not when
				// requestMatch's response arrives.
				new FinishRefresh().execute();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-up loads nothing and only ends the refresh state.
				new FinishRefresh().execute();
			}
		});
		btn_match_title_back=(Button) findViewById(R.id.btn_match_title_back);
		btn_match_title_back.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
         
		
	}
	
	private void requestMatch(){
		url_match=App.access+method_match;
		FinalHttp finalHttp_match=new FinalHttp();
		finalHttp_match.get(url_match, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object f) {
				super.onSuccess(f);
				System.out.println(f.toString());
				try {
					JSONObject jsonObject=new JSONObject(f.toString());
					String status=jsonObject.getString("status");
						if("1".equals(status)){
							
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						// Items are appended in the server's order; an empty data array gives an
						// empty list, yet the none image is still hidden.
						for(int i=0;i<jsonArray.length();i++){
							String string=jsonArray.getString(i);
							// Each element is read back as text and then parsed again as an
							// object.
							JSONObject jsonObject2=new JSONObject(string);
							// parseLong throws NumberFormatException for a non-numeric id, and the
							// JSONException catch below does not handle it.
							long id=Long.parseLong(jsonObject2.getString("id"));
							String biaoti=jsonObject2.getString("biaoti");
							String huodong_img=jsonObject2.getString("huodong_img");
							String add_time=jsonObject2.getString("add_time");
							String baoming_end_time=jsonObject2.getString("baoming_end_time");
							String hold_time=jsonObject2.getString("hold_time");
							String end_time=jsonObject2.getString("end_time");
							String neirong=jsonObject2.getString("neirong");
							String baomingrenshu=jsonObject2.getString("baomingrenshu");
							String views_num=jsonObject2.getString("views_num");
							String hd_type=jsonObject2.getString("hd_type");
							// A JSONException partway through leaves the earlier items in
							// list_match but skips the adapter update below.
							list_match.add(new Team(id, biaoti, huodong_img, add_time, baoming_end_time, hold_time, end_time, neirong, baomingrenshu, views_num, hd_type));
						
						}
						System.out.println("list======================="+list_match.size()+list_match);
						// Each success makes a new adapter instead of notifying the old one.
						adapter=new MatchAdapter(list_match, MatchActivity.this, lv_match);
						mListView.setAdapter(adapter);
						im_match_none.setVisibility(View.GONE);
					
						}else{
							// A non-"1" status keeps the current list. A later success hides this
							// image again.
							im_match_none.setVisibility(View.VISIBLE);
						}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_match, menu);
		return true;
	}
    private  class FinishRefresh extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, where the pull-to-refresh view is reset.
			mListView.onRefreshComplete();
		}
    }
    @Override
    protected void onDestroy() {
    	SDTool.delAllFile(Environment.getExternalStorageDirectory()+File.separator+"imgdown");
    	super.onDestroy();
    }
}

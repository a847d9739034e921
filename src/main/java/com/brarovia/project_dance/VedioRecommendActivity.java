/*
 * Shows a pull-to-refresh list of recommended videos fetched from the server. requestVr runs once
 * in onCreate and again on every pull-down; each call starts a fresh list, and its callback fills
 * the list, sets a new adapter and toggles an empty-state image. FinishRefresh ends the pull
 * indicator, and onDestroy hands an image folder on external storage to SDTool before the activity
 * closes.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarovia.project_dance.adapter.VedioRecommendAdapter;
import com.brarovia.project_dance.pojo.VedioRecommend;
import com.brarovia.project_dance.tools.SDTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞蹈 ===视频推荐
 * 
 *
 */

public class VedioRecommendActivity extends Activity{
	private Button btn_vr_title_back;
	private ListView lv_vr;
	/**
	 * Shown when the server reply has a status other than "1", hidden once data is shown.
	 */
	private ImageView im_vr_none;
	
	private PullToRefreshListView mListView;
	
	private String method_vr="tuijian_video";
	private List<VedioRecommend> list_vr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vedio_recommend);
		
		im_vr_none=(ImageView) findViewById(R.id.im_vr_none);
		
		btn_vr_title_back=(Button)findViewById(R.id.btn_vr_title_back);
		btn_vr_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		mListView=(PullToRefreshListView)findViewById(R.id.lv_vr);
		// Adapters are set on this inner ListView, while refresh events and completion go through
		// mListView.
		lv_vr=mListView.getRefreshableView();
		
		
		requestVr();
		// Only pulling down from the top is enabled.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestVr();
				// Ends the refresh indicator as soon as the empty task returns, regardless of
				// whether the request just sent has answered.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Required by OnRefreshListener2; with PULL_FROM_START set it is not reached, and
				// it would only end the indicator.
				new FinishRefresh().execute();
			}
			
		});
	}
	
	/**
	 * doInBackground does nothing, so onPostExecute runs on a later pass of the main thread and
	 * calls onRefreshComplete outside the listener callback.
	 */
	private class FinishRefresh extends AsyncTask<Void,Void,Void>{

		@Override
		protected Void doInBackground(Void... params) {
				return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mListView.onRefreshComplete();
		}
		
	}
	
	
	//请求视频推荐数据
	private void requestVr(){
		String video_url=App.access+method_vr;
		list_vr=new ArrayList<VedioRecommend>();
		list_vr.clear();
		// Keeps a reference to the list this call created; if two pulls happen before the first
		// reply arrives, list_vr already points at the second list, the first reply's check below
		// fails and only the second reply is used.
		final List<VedioRecommend> list=list_vr;
		FinalHttp finalHttp=new FinalHttp();
		finalHttp.get(video_url, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				// A later pull-down's request has replaced this one, and its answer fills the list.
				if(list!=list_vr){
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(t.toString());
					String status=jsonObject.getString("status");
					if("1".equals(status)){
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						for(int i=0;i<jsonArray.length();i++){
							String json=jsonArray.getString(i);
							JSONObject jsonObject2=new JSONObject(json);
							long vr_id=Long.parseLong(jsonObject2.getString("id"));
							String vr_name=jsonObject2.getString("name");
							String vr_video_url=jsonObject2.getString("video_url");
							String vr_url_type=jsonObject2.getString("url_type");
							String vr_img_url=jsonObject2.getString("img_url");
							String vr_cat_id=jsonObject2.getString("cat_id");
							String vr_keyword=jsonObject2.getString("keyword");
							String vr_add_time=jsonObject2.getString("add_time");
							list_vr.add(new VedioRecommend(vr_id, vr_name, vr_video_url, vr_url_type, vr_img_url, vr_cat_id, vr_keyword, vr_add_time));
						}
						System.out.println("list======================="+list_vr);
						//设置数据
						VedioRecommendAdapter adapter=new VedioRecommendAdapter(list_vr, VedioRecommendActivity.this, lv_vr);
						lv_vr.setAdapter(adapter);
						im_vr_none.setVisibility(View.GONE);
					}else{
						im_vr_none.setVisibility(View.VISIBLE);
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
		getMenuInflater().inflate(R.menu.activity_vedio_recommend, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Passes the "imgdown" path under external storage to SDTool.delAllFile before the
		// superclass teardown.
		SDTool.delAllFile(Environment.getExternalStorageDirectory() + File.separator + "imgdown");
		super.onDestroy();
	}

}

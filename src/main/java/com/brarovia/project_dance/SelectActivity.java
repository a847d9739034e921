/*
 * Searches videos by name and offers four "hot" videos. onCreate starts requestHot, which fetches
 * the hot list and writes up to four names into the labels. Tapping a label opens
 * VideoPlayActivity with that video's url, url_type, id, cat_id and name. The search button posts
 * the edit text as videoName. On status "1" it installs a new ListView adapter built on fresh
 * results; otherwise it shows the no-results image. Both responses are parsed into VedioRecommend
 * objects field by field.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.project_dance.adapter.VedioRecommendAdapter;
import com.brarovia.project_dance.pojo.VedioRecommend;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectActivity extends Activity implements OnClickListener{
	private Button btn_select_title_back;
	private Button btn_select_sure;
	private EditText et_select;
	private ListView lv_select_video;
	private TextView tv_select_hot1,tv_select_hot2,tv_select_hot3,tv_select_hot4;
	/**
	 * list_hot is created in requestHot during onCreate, so it is non-null before any click. Its
	 * size stays 0 until the hot response arrives, and that size is what the label click guards
	 * check. list_select is replaced on every search.
	 */
	private List<VedioRecommend> list_select,list_hot;
	/**
	 * Endpoint names appended to App.access.
	 */
	private String method_select="search_video",method_hot="search_video_hot";
	/**
	 * Shown when a search returns a status other than "1", and hidden after a successful one.
	 */
	private ImageView im_select_none;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);         //键盘
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);         //键盘
		setContentView(R.layout.activity_select);
		
		im_select_none = (ImageView)findViewById(R.id.im_select_none);
		
		btn_select_title_back = (Button)findViewById(R.id.btn_select_title_back);
		btn_select_title_back.setOnClickListener(this);
		btn_select_sure = (Button)findViewById(R.id.btn_select_sure);
		btn_select_sure.setOnClickListener(this);
		et_select = (EditText)findViewById(R.id.et_select);
		lv_select_video = (ListView)findViewById(R.id.lv_select_video);
		
		tv_select_hot1 = (TextView)findViewById(R.id.tv_select_hot1);
		tv_select_hot1.setOnClickListener(this);
		tv_select_hot2 = (TextView)findViewById(R.id.tv_select_hot2);
		tv_select_hot2.setOnClickListener(this);
		tv_select_hot3 = (TextView)findViewById(R.id.tv_select_hot3);
		tv_select_hot3.setOnClickListener(this);
		tv_select_hot4 = (TextView)findViewById(R.id.tv_select_hot4);
		tv_select_hot4.setOnClickListener(this);
		
		requestHot();
	}
	//搜索结果
	private void requestVedio() {
		// Each call starts a new list, so results never pile up across searches. An empty query is
		// still sent.
		String url_video = App.access+method_select;
		list_select = new ArrayList<VedioRecommend>();
		list_select.clear();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("videoName", et_select.getText().toString());
		finalHttp.post(url_video, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject obj = new JSONObject(t.toString());
					String status = obj.getString("status");
					if("1".equals(status)){
						JSONArray arr = obj.getJSONArray("data");
						// Each element is read as a string and parsed again, so it must be a JSON
						// object with all eight keys. A missing key throws JSONException, which
						// drops the whole response and leaves the earlier adapter in place. A
						// non-numeric id throws NumberFormatException, which the catch below does
						// not handle.
						for(int i=0;i<arr.length();i++){
							String str = arr.getString(i);
							JSONObject o = new JSONObject(str);
							long id = Long.parseLong(o.getString("id"));
							String name = o.getString("name");
							String video_url = o.getString("video_url");
							String url_type = o.getString("url_type");
							String img_url = o.getString("img_url");
							String cat_id = o.getString("cat_id");
							String keyword = o.getString("keyword");
							String add_time = o.getString("add_time");
							list_select.add(new VedioRecommend(id, name, video_url, url_type, img_url, cat_id, keyword, add_time));
						}
						// Status "1" with an empty array still hides the image and installs an
						// empty adapter.
						im_select_none.setVisibility(View.INVISIBLE);
						System.out.println("list======================="+list_select);
						System.out.println(list_select.size()+"-----------newsize");
						// A new adapter is created for every successful search; the old one is not
						// reused.
						VedioRecommendAdapter adapter_new = new VedioRecommendAdapter(list_select, SelectActivity.this, lv_select_video);
						lv_select_video.setAdapter(adapter_new);
					}else{
						// The list view keeps whatever adapter the previous successful search
						// installed, so old results stay visible under the image.
						im_select_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	//热门搜索
	private void requestHot() {
		// A GET with no parameters, run only once from onCreate. The labels keep their layout text
		// until it succeeds.
		String url_video = App.access+method_hot;
		list_hot = new ArrayList<VedioRecommend>();
		list_hot.clear();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url_video, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject obj = new JSONObject(t.toString());
					String status = obj.getString("status");
					// Any other status leaves the labels unchanged and list_hot empty, so none of
					// the four label taps opens anything.
					if("1".equals(status)){
						JSONArray arr = obj.getJSONArray("data");
						for(int i=0;i<arr.length();i++){
							String str = arr.getString(i);
							JSONObject o = new JSONObject(str);
							long id = Long.parseLong(o.getString("id"));
							String name = o.getString("name");
							String video_url = o.getString("video_url");
							String url_type = o.getString("url_type");
							String img_url = o.getString("img_url");
							String cat_id = o.getString("cat_id");
							String keyword = o.getString("keyword");
							String add_time = o.getString("add_time");
							list_hot.add(new VedioRecommend(id, name, video_url, url_type, img_url, cat_id, keyword, add_time));
						}
						System.out.println("list======================="+list_hot);
						System.out.println(list_hot.size()+"-----------newsize");
						// Labels map one to one onto list_hot indexes 0 to 3. With fewer than four
						// entries the labels past the last one stay empty.
						if (list_hot.size() > 0) {
							tv_select_hot1.setText(list_hot.get(0).getName());
						}
						if (list_hot.size() > 1) {
							tv_select_hot2.setText(list_hot.get(1).getName());
						}
						if (list_hot.size() > 2) {
							tv_select_hot3.setText(list_hot.get(2).getName());
						}
						if (list_hot.size() > 3) {
							tv_select_hot4.setText(list_hot.get(3).getName());
						}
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
		getMenuInflater().inflate(R.menu.activity_select, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_title_back:
			finish();
			break;
		case R.id.btn_select_sure:
			// 搜索视频
			requestVedio();
			break;
		case R.id.tv_select_hot1:
			// A label with no hot video behind it (none arrived yet) opens nothing.
			if (list_hot.size() < 1) {
				break;
			}
			//视频播放
			Intent hot1 = new Intent(SelectActivity.this,VideoPlayActivity.class);
			hot1.putExtra("url", list_hot.get(0).getVideo_url());
			hot1.putExtra("url_type", list_hot.get(0).getUrl_type());
			// The id is converted to a string, e.g. 42 becomes "42", so it travels as a string
			// extra like the others.
			hot1.putExtra("id", list_hot.get(0).getId()+"");
			hot1.putExtra("cat_id", list_hot.get(0).getCat_id());
			hot1.putExtra("name", list_hot.get(0).getName());
			startActivity(hot1);
			break;
		case R.id.tv_select_hot2:
			// For example, with two hot videos labels 1 and 2 open videos, while taps on labels 3
			// and 4 stop here.
			if (list_hot.size() < 2) {
				break;
			}
			//视频播放
			Intent hot2 = new Intent(SelectActivity.this,VideoPlayActivity.class);
			hot2.putExtra("url", list_hot.get(1).getVideo_url());
			hot2.putExtra("url_type", list_hot.get(1).getUrl_type());
			hot2.putExtra("id", list_hot.get(1).getId()+"");
			hot2.putExtra("cat_id", list_hot.get(1).getCat_id());
			hot2.putExtra("name", list_hot.get(1).getName());
			startActivity(hot2);
			break;
		case R.id.tv_select_hot3:
			if (list_hot.size() < 3) {
				break;
			}
			//视频播放
			Intent hot3 = new Intent(SelectActivity.this,VideoPlayActivity.class);
			hot3.putExtra("url", list_hot.get(2).getVideo_url());
			hot3.putExtra("url_type", list_hot.get(2).getUrl_type());
			hot3.putExtra("id", list_hot.get(2).getId()+"");
			hot3.putExtra("cat_id", list_hot.get(2).getCat_id());
			hot3.putExtra("name", list_hot.get(2).getName());
			startActivity(hot3);
			break;
		case R.id.tv_select_hot4:
			if (list_hot.size() < 4) {
				break;
			}
			//视频播放
			Intent hot4 = new Intent(SelectActivity.this,VideoPlayActivity.class);
			hot4.putExtra("url", list_hot.get(3).getVideo_url());
			hot4.putExtra("url_type", list_hot.get(3).getUrl_type());
			hot4.putExtra("id", list_hot.get(3).getId()+"");
			hot4.putExtra("cat_id", list_hot.get(3).getCat_id());
			hot4.putExtra("name", list_hot.get(3).getName());
			startActivity(hot4);
			break;
		default:
			break;
		}
	}

}

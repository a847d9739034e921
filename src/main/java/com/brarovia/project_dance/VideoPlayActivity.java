/*
 * Plays one video passed in through intent extras and lists related videos below it. onCreate
 * reads the extras and the stored user id, wires the favourite checkbox to collect or cancel
 * requests, fetches related videos for the same category, starts playback and begins polling. A
 * self-reposting runnable checks every 500 ms whether the video is playing and toggles the
 * progress bar; it runs until removed by the back button, the back key or onDestroy. The screen
 * field tracks portrait (0) or full-screen landscape (1), so the back key leaves full screen
 * before it leaves the activity.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.project_dance.adapter.VideoRelationAdapter;
import com.brarovia.project_dance.pojo.VedioRecommend;
import com.brarovia.project_dance.tools.FullScreenVideoView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends Activity implements OnClickListener {
	private FullScreenVideoView vv_play;
	private Button im_play_back;
	private ImageView im_play_download, im_play_max;
	private ListView lv_play;
	private RelativeLayout rl_play_show;
	private ProgressBar progressBar1;
	private CheckBox cb_play_favourite;
	private TextView tv_play_name;
	/**
	 * Filled from intent extras in onCreate; url_type has to be present, because onCreate calls
	 * equals on it without a null check.
	 */
	private String url, id, cat_id, name, user_id, url_type;
	private String method_video = "video_xiangguan_list&page=1";
	private String method_favourite="collectionDo";
	private String method_favourite_cancel="collection_cancel";
	/**
	 * A new list for each related-video request, filled by that request's callback.
	 */
	private List<VedioRecommend> list_video;
	private SharedPreferences sp;
	// 0代表竖屏，1代表横屏
	private int screen = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_play);
		// user_id falls back to an empty string when nothing was stored, and that empty value is
		// still sent as userID in favourite requests.
		sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		user_id=sp.getString("user_id", "");
		url = getIntent().getStringExtra("url");
		url_type=getIntent().getStringExtra("url_type");
		id = getIntent().getStringExtra("id");
		cat_id = getIntent().getStringExtra("cat_id");
		name = getIntent().getStringExtra("name");
		tv_play_name = (TextView) findViewById(R.id.tv_play_name);
		tv_play_name.setText(name);
		im_play_back = (Button) findViewById(R.id.im_play_back);
		// 设置透明背景
		im_play_back.getBackground().setAlpha(70);
		im_play_back.setOnClickListener(this);
		lv_play = (ListView) findViewById(R.id.lv_play);
		rl_play_show = (RelativeLayout) findViewById(R.id.rl_play_show);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		im_play_max = (ImageView) findViewById(R.id.im_play_max);
		im_play_max.setOnClickListener(this);
		cb_play_favourite=(CheckBox) findViewById(R.id.cb_play_favourite);
		// Any change of checked state, including one made through setChecked, sends a request:
		// checked posts collectionDo, unchecked posts collection_cancel.
		cb_play_favourite.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				//用户操作CheckBox收藏视频
				if(isChecked==true){
					requestFavourite(method_favourite, "收藏成功");
				}else{
					requestFavourite(method_favourite_cancel, "取消收藏成功");
				}
				
			}
		});
		// Its answer only touches lv_play, so it does not depend on the video view being set up
		// first.
		requestVideo();

		vv_play = (FullScreenVideoView) findViewById(R.id.vv_play);
		vv_play.setMediaController(new MediaController(this));
		// With url_type "1" the url is appended to App.URL; any other value plays url as given.
		if(url_type.equals("1")){
			vv_play.setVideoURI(Uri.parse(App.URL+url));
		}else{
			vv_play.setVideoURI(Uri.parse(url));			
		}
		vv_play.requestFocus();
		vv_play.start();
		// 判断视频控件是否在播放，在播放则进度条隐藏，否则显示
		handler.post(runnable);

	}
    //获取相关视频列表
	private void requestVideo() {
		String video_url = App.access + method_video;
		list_video = new ArrayList<VedioRecommend>();
		list_video.clear();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The current video's category and its own id are both posted.
		params.put("cat_id", cat_id);
		params.put("video_id", id);
		finalHttp.post(video_url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				System.out.println(result.toString());
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							long id = Long.parseLong(jsonObject2
									.getString("id"));
							String name = jsonObject2.getString("name");
							String video_url = jsonObject2
									.getString("video_url");
							String url_type=jsonObject2.getString("url_type");
							String img_url=jsonObject2.getString("img_url");
							String cat_id=jsonObject2.getString("cat_id");
							String keyword=jsonObject2.getString("keyword");
							String add_time=jsonObject2.getString("add_time");
							list_video.add(new VedioRecommend(id, name,
									video_url, url_type, img_url, cat_id, keyword, add_time));
						}
						System.out.println("list======================="
								+ list_video);
						// Only a non-empty list gets an adapter, so an empty data array leaves
						// lv_play as it was.
						if(list_video.size()!=0){
							VideoRelationAdapter adapter = new VideoRelationAdapter(
									list_video, VideoPlayActivity.this, lv_play);
							lv_play.setAdapter(adapter);
						}
						
					} else {
						Toast.makeText(VideoPlayActivity.this, "获取列表失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}
    
	//用户对视频进行收藏
	private void requestFavourite(String method,final String message){
		// method is collectionDo or collection_cancel, chosen by the checkbox state; message is
		// the toast shown when status is "1".
		String url=App.access+method;
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		params.put("videoID", id);
		params.put("userID", user_id);
		finalHttp.post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				System.out.println(result.toString());
				try {
					JSONObject jsonObject=new JSONObject(result.toString());
					String status=jsonObject.getString("status");
					if("1".equals(status)){
						Toast.makeText(VideoPlayActivity.this, message, Toast.LENGTH_SHORT).show();
					}else{
						// Any status other than "1" is reported as a repeated action, whatever the
						// server's reason.
						Toast.makeText(VideoPlayActivity.this, "请勿重复操作", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
	}
	/**
	 * Created with the activity on the main thread, so runnable runs there and may touch views.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Shows progressBar1 whenever isPlaying is false, such as before playback starts or
			// while paused.
			if (!vv_play.isPlaying()) {
				progressBar1.setVisibility(View.VISIBLE);
			} else {
				progressBar1.setVisibility(View.GONE);
			}
			// Reposts itself every 500 ms, so polling continues until removeCallbacks runs; a post
			// with no removal before it would start a second loop.
			handler.postDelayed(runnable, 500);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_video_play, menu);
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.im_play_back:
			// Polling stops before finishing, so the runnable no longer touches views once the
			// activity is going away.
			handler.removeCallbacks(runnable);
			finish();
			break;
		case R.id.im_play_max:
			// Marks full screen so the back key restores portrait instead of closing the activity.
			screen = 1;
			rl_play_show.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// MATCH_PARENT plus alignment to all four parent edges makes the video fill the layout
			// once rl_play_show is hidden.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT
			// 宽
			// 高
			);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			vv_play.setLayoutParams(layoutParams);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println(screen + "--screen");
			// Removed on every back press; in full screen it is posted again below, so exactly one
			// polling loop remains.
			handler.removeCallbacks(runnable);
			if (screen == 0) {
				finish();
			} else if (screen == 1) {
				screen = 0;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// The portrait size is fixed at 1020 by 420 pixels.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						1020, 420);
				// 设定视频的“宽和高”
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				vv_play.setLayoutParams(lp);
				rl_play_show.setVisibility(View.VISIBLE);
				// The screen stays, so the progress bar goes on following the video.
				handler.post(runnable);
			}
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		// However the screen ends, the progress polling ends with it.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

}

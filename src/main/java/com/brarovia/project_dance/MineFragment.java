/*
 * Shows the user's profile page and routes its menu rows to other screens depending on login
 * state. onCreateView reads the user id and status from the "userInfo" preferences, and when
 * status is "1" it posts the id to the user-info endpoint. The reply fills in the alias, and a
 * worker thread downloads the head picture into the shared bitmap field, then signals the handler
 * with message 111 so the image is set on the handler's thread. Login, profile and settings
 * screens are started with request code 0. onActivityResult then rereads the preferences and
 * either refetches the profile (result 1) or resets the header to the logged-out state (result 2).
 */
package com.brarovia.project_dance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.project_dance.view.CircleImageView;

import java.io.InputStream;
import java.net.URL;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Rows bound to this fragment as click listener in onCreateView; onClick dispatches on their
	 * view ids.
	 */
	private RelativeLayout rl_mine_head,rl_mine_danceteam,rl_mine_join,
										 rl_mine_concern,rl_mine_favourite,
										 rl_mine_activity,rl_mine_train,
										 rl_mine_match,rl_mine_enrol,
										 rl_mine_record,rl_mine_download,rl_mine_fan,
										 rl_mine_set;
	private TextView tv_mine_head;
	private CircleImageView im_mine_head;
	private SharedPreferences sp;
	/**
	 * Every check treats status "1" as logged in; it is empty when the preference is absent, and
	 * onActivityResult can force it to "-1".
	 */
	private String status,user_id;
	private String method_userinfo = "get_user_info";
	/**
	 * Absolute picture address, App.URL followed by the server's head_pic path, read by the
	 * download thread.
	 */
	private String im_url;
	/**
	 * Written by a worker thread and read by the handler once message 111 arrives.
	 */
	private Bitmap bitmap;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		View view = inflater.inflate(R.layout.page_mine, container, false);
		rl_mine_head = (RelativeLayout)view.findViewById(R.id.rl_mine_head);
		rl_mine_head.setOnClickListener(this);
		rl_mine_danceteam = (RelativeLayout)view.findViewById(R.id.rl_mine_danceteam);
		rl_mine_danceteam.setOnClickListener(this);
		rl_mine_join = (RelativeLayout)view.findViewById(R.id.rl_mine_join);
		rl_mine_join.setOnClickListener(this);
		rl_mine_concern = (RelativeLayout)view.findViewById(R.id.rl_mine_concern);
		rl_mine_concern.setOnClickListener(this);
		rl_mine_favourite = (RelativeLayout)view.findViewById(R.id.rl_mine_favourite);
		rl_mine_favourite.setOnClickListener(this);
		rl_mine_activity = (RelativeLayout)view.findViewById(R.id.rl_mine_activity);
		rl_mine_activity.setOnClickListener(this);
		rl_mine_train = (RelativeLayout)view.findViewById(R.id.rl_mine_train);
		rl_mine_train.setOnClickListener(this);
		rl_mine_match = (RelativeLayout)view.findViewById(R.id.rl_mine_match);
		rl_mine_match.setOnClickListener(this);
		rl_mine_enrol = (RelativeLayout)view.findViewById(R.id.rl_mine_enrol);
		rl_mine_enrol.setOnClickListener(this);
		rl_mine_set = (RelativeLayout)view.findViewById(R.id.rl_mine_set);
		rl_mine_set.setOnClickListener(this);
		
		tv_mine_head = (TextView)view.findViewById(R.id.tv_mine_head);
		im_mine_head = (CircleImageView)view.findViewById(R.id.im_mine_head);
		//SharedPreferences中获取userId、status
		sp = this.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The empty-string defaults keep status non-null, so the status.equals checks in onClick
		// cannot throw.
		user_id = sp.getString("user_id", "");
		status = sp.getString("status", "");
		//请求用户基本信息
		if(status.equals("1")){
			// When not logged in, no request is made and the header keeps its layout defaults.
			requestUserInfo(user_id);
		}
		return view;
	}
	
	//请求用户基本信息
	private void requestUserInfo(String id){
		// Endpoint is App.access with the method name appended.
		String url_userinfo = App.access + method_userinfo;	
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("userId", id);
		finalHttp.post(url_userinfo, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object f) {
				super.onSuccess(f);
				System.out.println(f.toString());
				try {
					// Expects {"status":..., "data":{"alias":..., "head_pic":...}}; a missing key
					// throws JSONException, which is caught below and leaves the header unchanged.
					JSONObject jsonObject = new JSONObject(f.toString());
					String status = jsonObject.getString("status");
					// Any status other than "1" shows the fallback name instead of the alias.
					if("1".equals(status)){
						JSONObject jsonObject2 = jsonObject.getJSONObject("data");
						String alias = jsonObject2.getString("alias");
						String head_pic = jsonObject2.getString("head_pic");
						im_url = App.URL + head_pic;
						tv_mine_head.setText(alias);
						//获取图片资源
						new Thread(){
							public void run() {
								try {
									// The download runs off the calling thread, and the picture
									// reaches the view only through the handler.
									URL url = new URL(im_url);
									InputStream is = url.openStream();
									bitmap = BitmapFactory.decodeStream(is);
									// If the stream cannot be decoded, decodeStream returns null,
									// and the handler sets that null bitmap.
									handler.sendEmptyMessage(111);
									is.close();
								} catch (Exception e) {
									e.printStackTrace();
								}	
							};
						}.start();
					}else{
						tv_mine_head.setText("欢乐公主");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * A no-argument Handler uses the looper of the thread that constructs the fragment, so
	 * handleMessage runs there.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 111) {
				im_mine_head.setImageBitmap(bitmap);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each row except settings opens its screen only when status is "1". Otherwise it opens
		// LoginActivity for result with code 0, so the header can refresh after login.
		switch(v.getId()){
		case R.id.rl_mine_head:
			if(status.equals("1")){
				Intent head = new Intent(getActivity(),MineActivity.class);
				startActivityForResult(head, 0);
			}else {
				Intent head = new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(head, 0);
			} 
			break;
		case R.id.rl_mine_danceteam:
			if(status.equals("1")){
				Intent danceteam = new Intent(getActivity(),MyJoinDanceteamActivity.class);
				// The "kinds" extra makes the same activity show either the "new" list or the
				// "join" list.
				danceteam.putExtra("kinds", "new");
				startActivity(danceteam);
			}else {
				Intent danceteam = new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(danceteam,0);
			}
			
			break;
		case R.id.rl_mine_join:
			if(status.equals("1")){
				Intent join = new Intent(getActivity(),MyJoinDanceteamActivity.class);
				join.putExtra("kinds", "join");
				startActivity(join);
			}else {
				Intent join = new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(join,0);
			}
			
			break;
		case R.id.rl_mine_concern:
			if(status.equals("1")){
				Intent concern = new Intent(getActivity(), MyConcernActivity.class);
				startActivity(concern);
			}else {
				Intent concern = new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(concern,0);
			}
			
			break;
		case R.id.rl_mine_favourite:
			if(status.equals("1")){
				Intent favourite = new Intent(getActivity(), MyFavouriteActivity.class);
				startActivity(favourite);
			}else {
				Intent favourite = new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(favourite,0);
			}
			
			break;
		case R.id.rl_mine_activity:
			if(status.equals("1")){
				Intent activity = new Intent(getActivity(),MyApplyActivity.class);
				// The "apply" extra picks one of four lists in MyApplyActivity: activity, train,
				// match or enrol.
				activity.putExtra("apply", "activity");
				startActivity(activity);
			}else {
				Intent activity = new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(activity,0);
			}
			
			break;
		case R.id.rl_mine_train:
			if(status.equals("1")){
				Intent train = new Intent(getActivity(),MyApplyActivity.class);
				train.putExtra("apply", "train");
				startActivity(train);
			}else {
				Intent train = new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(train,0);
			}
			
			break;
		case R.id.rl_mine_match:
			if(status.equals("1")){
				Intent match = new Intent(getActivity(),MyApplyActivity.class);
				match.putExtra("apply", "match");
				startActivity(match);
			}else {
				Intent match = new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(match,0);
			}
			
			break;
		case R.id.rl_mine_enrol:
			if(status.equals("1")){
				Intent enrol = new Intent(getActivity(),MyApplyActivity.class);
				enrol.putExtra("apply", "enrol");
				startActivity(enrol);
			}else {
				Intent enrol = new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(enrol,0);
			}
			
			break;
		case R.id.rl_mine_set:
			// Settings opens regardless of login and also uses request code 0, so a result of 2
			// from it resets the header.
			Intent set = new Intent(getActivity(),SetActivity.class);
			startActivityForResult(set, 0);
			break;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every screen this fragment starts for result uses request code 0.
		if(requestCode == 0){
			//SharedPreferences中获取userId、status
			user_id = sp.getString("user_id", "");
			status = sp.getString("status", "");
			// Needs a result intent carrying extras. A missing "result" reads as 0, which matches
			// neither branch.
			int result = data.getExtras().getInt("result");
			System.out.println(result+"re--------------------");
			if(result==1){
				// Result 1 refetches the profile with the freshly read id.
				requestUserInfo(user_id);
			}else if(result==2){
				// Result 2 forces the logged-out state whatever is stored, so the protected rows
				// lead to login again.
				status = "-1";
				new Thread(){
					public void run() {
						try {
							// The default picture lives at App.URL followed by App.noImg and is
							// shown through the same handler path as the profile picture.
							URL url = new URL(App.URL+App.noImg);
							InputStream is = url.openStream();
							bitmap = BitmapFactory.decodeStream(is);
							handler.sendEmptyMessage(111);
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}	
					};
				}.start();
				tv_mine_head.setText("未登录");
			}
		}
	}

}

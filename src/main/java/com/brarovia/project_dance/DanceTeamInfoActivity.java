/*
 * Shows one dance team, chosen by the long "id" intent extra, as a header with the team name,
 * avatar and join button above one list that switches between the team's members and its works.
 * onCreate starts three POST requests through FinalHttp: the header request, requestMember and
 * requestWork. Each callback parses a JSON reply, acts only when "status" is "1", and fills its
 * own views. The member and work lists and their adapters are fields shared with onClick, which
 * swaps the adapter on lv_danceteam when a tab is tapped. The avatar is downloaded on a plain
 * thread and handed back to the UI thread through handler.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.project_dance.adapter.StarAdapter;
import com.brarovia.project_dance.adapter.VedioRecommendAdapter;
import com.brarovia.project_dance.pojo.Star;
import com.brarovia.project_dance.pojo.VedioRecommend;
import com.brarovia.project_dance.view.CircleImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the back button, the join button and both tab rows,
 * so onClick dispatches on the view id.
 */
public class DanceTeamInfoActivity extends Activity implements View.OnClickListener {

	private ListView lv_danceteam;
	private RelativeLayout rl_danceteam_production, rl_danceteam_member;
	/**
	 * Underline indicators below the two tabs; their visibility also records which tab is current,
	 * and requestMember's callback reads it.
	 */
	private View v_danceteam_production, v_danceteam_member;
	private Button btn_danceteaminfo_title_back, btn_danceteam_join;
	private TextView tv_danceteam_production_num, tv_danceteam_member_num,
			tv_danceteam_head;
	private ImageView im_allteam_none;
	private CircleImageView im_danceteam_head;
	private SharedPreferences sp;
	private String user_id;
	/**
	 * Team id from the launching intent, 0 when the extra is absent; each request sends it under
	 * the key its endpoint expects: tID, team_id or teams_id.
	 */
	private long id;
	/**
	 * Written by the download thread and read by handler on the UI thread once message 111
	 * arrives.
	 */
	private Bitmap bitmap;
	private String im_url;
	/**
	 * Replaced by a new list at the start of requestMember and filled by its callback; onClick
	 * reads its size to decide whether to show the empty placeholder.
	 */
	private List<Star> list_member;
	private StarAdapter memberAdapter;
	/**
	 * Replaced at the start of requestWork and filled by its callback; it is 0 in size until that
	 * reply is parsed.
	 */
	private List<VedioRecommend> list_work;
	private VedioRecommendAdapter workAdapter;
	/**
	 * Endpoint names, each appended to App.access to build a request URL.
	 */
	private String method_danceteam = "teamInfo";
	private String method_member = "team_member_list";
	private String method_zuopin = "zuopin_team_list";

	/**
	 * Created on the main thread during field initialisation, so handleMessage runs on the UI
	 * thread, where views may be changed; what 111 means the avatar bitmap is ready.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 111) {
				im_danceteam_head.setImageBitmap(bitmap);
			}
		};
	};
	private String method_apply = "apply_add_team";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dance_team_info);
		lv_danceteam = (ListView) findViewById(R.id.lv_danceteam);
		rl_danceteam_production = (RelativeLayout) findViewById(R.id.rl_danceteam_production);
		rl_danceteam_production.setOnClickListener(this);
		rl_danceteam_member = (RelativeLayout) findViewById(R.id.rl_danceteam_member);
		rl_danceteam_member.setOnClickListener(this);
		v_danceteam_production = findViewById(R.id.v_danceteam_production);
		v_danceteam_member = findViewById(R.id.v_danceteam_member);
		btn_danceteaminfo_title_back = (Button) findViewById(R.id.btn_danceteaminfo_title_back);
		btn_danceteaminfo_title_back.setOnClickListener(this);
		im_danceteam_head = (CircleImageView) findViewById(R.id.im_danceteam_head);
		tv_danceteam_production_num = (TextView) findViewById(R.id.tv_danceteam_production_num);
		tv_danceteam_member_num = (TextView) findViewById(R.id.tv_danceteam_member_num);
		tv_danceteam_head = (TextView) findViewById(R.id.tv_danceteam_head);
		btn_danceteam_join = (Button) findViewById(R.id.btn_danceteam_join);
		btn_danceteam_join.setOnClickListener(this);
		im_allteam_none = (ImageView) findViewById(R.id.im_allteam_none);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Falls back to "-1", the logged-out value, when nothing is stored. The join click compares
		// this value with "-1".
		user_id = sp.getString("user_id", "-1");
		Intent intent = getIntent();
		id = intent.getLongExtra("id", 0);
		String url_danceteaminfo = App.access + method_danceteam;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("tID", id + "");
		params.put("userID", user_id);
		finalHttp.post(url_danceteaminfo, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					// The reply is parsed as text; a missing key or bad JSON throws JSONException,
					// which is only printed, and the header stays as laid out.
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("data");
						String teams_name = jsonObject2.getString("teams_name");
						String pic = jsonObject2.getString("pic");
						// An is_jiaru value of "1" hides the join button; any other value shows
						// it.
						if (jsonObject2.getString("is_jiaru").equals("1")) {
							btn_danceteam_join.setVisibility(View.INVISIBLE);
						} else {
							btn_danceteam_join.setVisibility(View.VISIBLE);
						}
						tv_danceteam_head.setText(teams_name);
						// A null, empty or blank pic skips the download and sets the team_loader
						// drawable as the background instead.
						if (pic != null && !"".equals(pic.trim())) {
							im_url = App.URL + pic;
							// Network I/O runs off the UI thread; the result reaches the view only
							// through handler.
							new Thread() {
								public void run() {
									try {
										URL url = new URL(im_url);
										InputStream is = url.openStream();
										bitmap = BitmapFactory
												.decodeStream(is);
										// A download that throws never sends the message, so the
										// avatar stays unset.
										handler.sendEmptyMessage(111);
										is.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								};
							}.start();
						} else {
							im_danceteam_head
									.setBackgroundResource(R.drawable.team_loader);
						}
					} else {
						Toast.makeText(DanceTeamInfoActivity.this, "获取信息失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// These two requests and the header request run at the same time, and their replies may
		// arrive in any order. The member reply attaches its adapter on arrival, so the member
		// list is what shows first, unless the works tab was chosen before it came.
		requestMember(method_member);
		requestWork(method_zuopin);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_dance_team_info, menu);
		return true;
	}

	/**
	 * Posts a join application for this team and user. Status "1" hides the join button so it
	 * cannot be tapped again on this screen; any other status only shows a toast.
	 */
	private void requestApply(String url) {
		String url_apply = App.access + url;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("teams_id", id + "");
		params.put("user_id", user_id);
		finalHttp.post(url_apply, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						btn_danceteam_join.setVisibility(View.INVISIBLE);
						Toast.makeText(DanceTeamInfoActivity.this, "申请成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(DanceTeamInfoActivity.this, "已经申请过了！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both tab indicators are cleared on every click, and the tab cases then show the one for
		// the chosen tab.
		v_danceteam_production.setVisibility(View.INVISIBLE);
		v_danceteam_member.setVisibility(View.INVISIBLE);
		switch (v.getId()) {
		case R.id.btn_danceteaminfo_title_back:
			finish();
			break;
		case R.id.btn_danceteam_join:
			// With no stored user the request is not sent and a toast asks the user to log in.
			if (user_id.equals("-1")) {
				Toast.makeText(DanceTeamInfoActivity.this, "请您先登录！",
						Toast.LENGTH_SHORT).show();
			} else {
				requestApply(method_apply);
			}
			break;
		case R.id.rl_danceteam_production:
			// Until the works reply arrives the list is empty and workAdapter is still null, so
			// the placeholder shows and setAdapter(null) leaves the list blank.
			if (list_work.size() == 0) {
				im_allteam_none.setVisibility(View.VISIBLE);
			} else {
				im_allteam_none.setVisibility(View.INVISIBLE);
			}
			v_danceteam_production.setVisibility(View.VISIBLE);
			lv_danceteam.setAdapter(workAdapter);
			break;
		case R.id.rl_danceteam_member:
			if (list_member.size() == 0) {
				im_allteam_none.setVisibility(View.VISIBLE);
			} else {
				im_allteam_none.setVisibility(View.INVISIBLE);
			}
			v_danceteam_member.setVisibility(View.VISIBLE);
			lv_danceteam.setAdapter(memberAdapter);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the team's members, turns each "user" object into a Star, shows the count and
	 * attaches the adapter unless the works tab is current.
	 */
	private void requestMember(String url) {
		String url_member = App.access + url;
		list_member = new ArrayList<Star>();
		list_member.clear();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("tID", id + "");
		finalHttp.post(url_member, params, new AjaxCallBack<Object>() {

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
							JSONObject user = item.getJSONObject("user");
							long user_id = Long.parseLong(user
									.getString("user_id"));
							String user_name = user.getString("user_name");
							String alias = user.getString("alias");
							String head_pic = user.getString("head_pic");
							String short_introduce = user
									.getString("short_introduce");
							String is_star = user.getString("is_star");
							// A blank or empty head_pic is replaced by App.noImg, so every Star
							// gets an image path.
							if (head_pic != null && !"".equals(head_pic.trim())) {
								list_member.add(new Star(user_id, head_pic,
										user_name, alias, short_introduce,
										is_star));
							} else {
								list_member.add(new Star(user_id, App.noImg,
										user_name, alias, short_introduce,
										is_star));
							}
						}
						// Shows the number of parsed members; for example, a data array of 3
						// entries gives "3".
						tv_danceteam_member_num.setText(list_member.size() + "");
						System.out
								.println("list======================="
										+ list_member.size()
										+ list_member);
						memberAdapter = new StarAdapter(list_member,
								DanceTeamInfoActivity.this, lv_danceteam);
						// The member adapter is attached only while the works indicator is hidden,
						// so a late reply does not replace a works list the user already chose.
						if (v_danceteam_production.getVisibility() != View.VISIBLE) {
							lv_danceteam.setAdapter(memberAdapter);
						}
					} else {
						// A status other than "1" shows a zero count and the empty placeholder,
						// and leaves memberAdapter unset.
						tv_danceteam_member_num.setText("0");
						im_allteam_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the team's works into VedioRecommend items and shows their count.
	 */
	private void requestWork(String url) {
		String url_work = App.access + url;
		list_work = new ArrayList<VedioRecommend>();
		list_work.clear();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("team_id", id + "");
		finalHttp.post(url_work, params, new AjaxCallBack<Object>() {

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
							String name = item.getString("name");
							String video_url = item.getString("video_url");
							String url_type = item.getString("url_type");
							String img_url = item.getString("img_url");
							String keyword = item.getString("keyword");
							String add_time = item.getString("add_time");
							String cat_id = item.getString("cat_id");
							// A blank or empty img_url falls back to App.noImg.
							if (img_url != null && !"".equals(img_url.trim())) {
								list_work.add(new VedioRecommend(id, name,
										video_url, url_type, img_url, cat_id,
										keyword, add_time));
							} else {
								list_work.add(new VedioRecommend(id, name,
										video_url, url_type, App.noImg, cat_id,
										keyword, add_time));
							}
						}
						tv_danceteam_production_num.setText(list_work.size()
								+ "");
						System.out
								.println("list======================="
										+ list_work.size()
										+ list_work);
						// Built but not attached; the works list appears only when the production
						// tab is tapped.
						workAdapter = new VedioRecommendAdapter(list_work,
								DanceTeamInfoActivity.this, lv_danceteam);
					} else {
						tv_danceteam_production_num.setText("0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}

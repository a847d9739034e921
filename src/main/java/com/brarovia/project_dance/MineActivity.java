/*
 * Loads the user's profile on open and posts the edited fields back on save. The user id comes
 * from the "userInfo" preferences and is used by both the load and the save requests. sex is kept
 * as 1 to 3 in a field: the load sets it, the sex label cycles it, and the save sends it. Every
 * exit goes through finishWith, so the caller always gets a result extra.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.project_dance.view.CircleImageView;


import com.brarovia.project_dance.tools.ImageAsyncLoader;
import com.brarovia.project_dance.tools.ImageCallback;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's profile. It always finishes with a "result" extra: 1 after a save, 0 on
 * back, which MineFragment reads.
 */
public class MineActivity extends Activity implements View.OnClickListener {
	private String method_userinfo = "get_user_info";
	private String method_save = "edit_user_info";
	/**
	 * The index is sex minus one, so the field values 1, 2 and 3 map to these labels in order.
	 */
	private static final String[] SEX = { "男", "女", "保密" };// 1, 2, 3
	private Button btn_mine_title_back, btn_mine_sure;
	private EditText et_mine_name, et_mine_birthday_show, et_mine_qq, et_mine_introduce;
	private TextView tv_mine_sex_choose;
	private CircleImageView im_mine_head;
	private String user_id;
	/**
	 * Starts at 3, so a save made before the profile loads sends the third label's code.
	 */
	private int sex = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_mine);
		btn_mine_title_back = (Button) findViewById(R.id.btn_mine_title_back);
		btn_mine_title_back.setOnClickListener(this);
		btn_mine_sure = (Button) findViewById(R.id.btn_mine_sure);
		btn_mine_sure.setOnClickListener(this);
		tv_mine_sex_choose = (TextView) findViewById(R.id.tv_mine_sex_choose);
		tv_mine_sex_choose.setOnClickListener(this);
		et_mine_name = (EditText) findViewById(R.id.et_mine_name);
		et_mine_birthday_show = (EditText) findViewById(R.id.et_mine_birthday_show);
		et_mine_qq = (EditText) findViewById(R.id.et_mine_qq);
		et_mine_introduce = (EditText) findViewById(R.id.et_mine_introduce);
		im_mine_head = (CircleImageView) findViewById(R.id.im_mine_head);
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// An empty string is sent when no user id is stored.
		user_id = sp.getString("user_id", "");
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("userId", user_id);
		finalHttp.post(App.access + method_userinfo, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if ("1".equals(jsonObject.getString("status"))) {
						JSONObject data = jsonObject.getJSONObject("data");
						et_mine_name.setText(data.getString("alias"));
						et_mine_birthday_show.setText(data.getString("birthday"));
						et_mine_qq.setText(data.getString("qq"));
						et_mine_introduce.setText(data.getString("introduce"));
						// The server sends sex as a string; it is parsed and, after subtracting
						// one, used directly as a SEX index.
						sex = Integer.parseInt(data.getString("sex"));
						tv_mine_sex_choose.setText(SEX[sex - 1]);
						// head_pic is appended to App.URL as a relative path.
						String im_url = App.URL + data.getString("head_pic");
						Bitmap head = new ImageAsyncLoader().imgDownload(im_url, im_mine_head, new ImageCallback() {
							public void setImage(ImageView imageView, String filePath) {
								imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
							}
						});
						// A bitmap returned directly is shown now; otherwise the picture depends
						// on the callback decoding a file path.
						if (head != null) {
							im_mine_head.setImageBitmap(head);
						}
					} else {
						Toast.makeText(MineActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_mine, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mine_title_back:
			onBackPressed();
			break;
		case R.id.tv_mine_sex_choose:
			// Cycles through 1, 2 and 3: from 2, 2 % 3 + 1 = 3; from 3, 3 % 3 + 1 = 1.
			sex = sex % 3 + 1;
			tv_mine_sex_choose.setText(SEX[sex - 1]);
			break;
		case R.id.btn_mine_sure:
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("userId", user_id);
			params.put("alias", et_mine_name.getText().toString());
			// sex is sent as its decimal text, for example "2".
			params.put("sex", sex + "");
			params.put("birthday", et_mine_birthday_show.getText().toString());
			params.put("qq", et_mine_qq.getText().toString());
			params.put("introduce", et_mine_introduce.getText().toString());
			finalHttp.post(App.access + method_save, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					System.out.println(t.toString());
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						if ("1".equals(jsonObject.getString("status"))) {
							Toast.makeText(MineActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
							// Only a successful save returns 1; a failed one keeps the screen open
							// for another try.
							finishWith(1);
						} else {
							Toast.makeText(MineActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Both save and back go through here. The result code is always RESULT_CANCELED, so the caller
	 * must read the result extra to tell them apart.
	 */
	private void finishWith(int result) {
		Intent data = new Intent();
		data.putExtra("result", result);
		setResult(RESULT_CANCELED, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		finishWith(0);
	}
}

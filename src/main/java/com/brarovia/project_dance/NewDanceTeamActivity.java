/*
 * A form that posts add_team with the stored user id and the text of the three fields. A tap on
 * the sure button checks, in order, that the user is logged in and that a name is given. The first
 * check that fails shows a toast, and nothing is posted. A success closes the screen; a failure
 * leaves the entries for another try.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a dance team for the logged-in user; the name is required.
 */
public class NewDanceTeamActivity extends Activity implements View.OnClickListener {
	private String method_add = "add_team";
	private Button btn_newteam_title_back, btn_newteam_sure;
	private EditText et_newteam_name, et_newteam_adress, et_newteam_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_new_dance_team);
		btn_newteam_title_back = (Button) findViewById(R.id.btn_newteam_title_back);
		btn_newteam_title_back.setOnClickListener(this);
		btn_newteam_sure = (Button) findViewById(R.id.btn_newteam_sure);
		btn_newteam_sure.setOnClickListener(this);
		et_newteam_name = (EditText) findViewById(R.id.et_newteam_name);
		et_newteam_adress = (EditText) findViewById(R.id.et_newteam_adress);
		et_newteam_show = (EditText) findViewById(R.id.et_newteam_show);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_new_dance_team, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_newteam_title_back:
			finish();
			break;
		case R.id.btn_newteam_sure:
			// Read at the tap, so a login made from here counts.
			SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			// Logged in means the stored status is exactly "1". A missing value reads as "" and
			// sends the user to LoginActivity, with this form left open underneath.
			if (!"1".equals(sp.getString("status", ""))) {
				Toast.makeText(this, "请您先登录！", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, LoginActivity.class));
			} else if ("".equals(et_newteam_name.getText().toString().trim())) {
				Toast.makeText(this, "舞团名称不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				FinalHttp finalHttp = new FinalHttp();
				AjaxParams params = new AjaxParams();
				// The user id comes from the same preferences read at the tap, so it matches the
				// login that passed the check.
				params.put("user_id", sp.getString("user_id", ""));
				// Text is sent untrimmed; only the emptiness test trims.
				params.put("teams_name", et_newteam_name.getText().toString());
				params.put("dizhi", et_newteam_adress.getText().toString());
				params.put("neirong", et_newteam_show.getText().toString());
				finalHttp.post(App.access + method_add, params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println(t.toString());
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							if ("1".equals(jsonObject.getString("status"))) {
								Toast.makeText(NewDanceTeamActivity.this, "创建成功！", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(NewDanceTeamActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed answer is only logged, and no toast shows.
							e.printStackTrace();
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}
}

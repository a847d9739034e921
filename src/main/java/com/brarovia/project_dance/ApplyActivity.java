/*
 * Lets a signed-in user sign up for one event by entering a name and phone number, then posts the
 * sign-up and closes when the server answers with status "1". The event id and the "type" extra
 * come from the starting Intent, and the saved user id and phone come from the "userInfo"
 * preferences in onCreate. onClick checks the inputs and the login, then picks the training
 * request or the ordinary request. Both requests send the current field text, so whatever the user
 * edits after opening is what gets checked and sent.
 */
package com.brarovia.project_dance;

import android.app.Activity;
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

public class ApplyActivity extends Activity implements View.OnClickListener
{
	private Button btn_apply_title_back, btn_apply_sure;// 返回，确定
	private EditText et_apply_name, et_apply_phone;// 姓名，电话
	/**
	 * Read from the "id" extra with a default of 0; it is sent as huodongID or trainID depending
	 * on the type.
	 */
	private long id;// 活动id
	/**
	 * The value "peixun" sends the form to the training endpoint, and any other value is passed
	 * through as the "type" field of the ordinary sign-up.
	 */
	private String type;// 报名的类型
	/**
	 * Both method names are appended to App.access to form the request URL.
	 */
	private String method_apply = "huodong_baoming";// 普通报名的接口
	private String method_trainapply = "trainBaoming";// 培训报名的接口
	private String user_id, user_phone;// 当前用户id，电话

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_apply);
		Intent it = getIntent();
		id = it.getLongExtra("id", 0);
		type = it.getStringExtra("type");
		btn_apply_title_back = (Button) findViewById(R.id.btn_apply_title_back);
		btn_apply_title_back.setOnClickListener(this);
		btn_apply_sure = (Button) findViewById(R.id.btn_apply_sure);
		btn_apply_sure.setOnClickListener(this);
		et_apply_name = (EditText) findViewById(R.id.et_apply_name);
		et_apply_phone = (EditText) findViewById(R.id.et_apply_phone);
		SharedPreferences sp = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		// This is empty when no login was saved and "-1" after a logout, and onClick treats both,
		// and blank, as not logged in.
		user_id = sp.getString("user_id", "");
		user_phone = sp.getString("user_phone", "");
		// Prefills the saved phone, which the user may change before submitting.
		et_apply_phone.setText(user_phone);
		System.out.println("type=================" + type);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_apply, menu);
		return true;
	}

	@Override
	public void onClick(View v)
	{
		String url;// 接口
		switch (v.getId())
		{
		case R.id.btn_apply_title_back:// 返回
			finish();
			break;
		case R.id.btn_apply_sure:// 确定
			url = App.access + method_apply;
			String url_train = App.access + method_trainapply;
			// Checks run in a fixed order: a name that is blank after trimming, then a phone that
			// fails App.isMobileNO, then no login. The first check that fails shows its toast and
			// no request is sent.
			if (null != et_apply_name.getText().toString()
					&& !"".equals(et_apply_name.getText().toString().trim()))
			{
				if (App.isMobileNO(et_apply_phone.getText().toString()))
				{
					if (null != user_id && !"".equals(user_id.trim()) && !"-1".equals(user_id))
					{
						if (type.equals("peixun"))
						{
							requestTrainApply(url_train);
						} else
						{
							requestApply(url, type);
						}
					} else
					{
						Toast.makeText(ApplyActivity.this, "请先登录", Toast.LENGTH_SHORT)
								.show();
					}
				} else
				{
					Toast.makeText(ApplyActivity.this, "手机号输入错误！",
							Toast.LENGTH_SHORT).show();
				}
			} else
			{
				Toast.makeText(ApplyActivity.this, "姓名不能为空！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	// 普通报名
	private void requestApply(String url, String type)
	{
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The name is sent untrimmed; only the check above trims it.
		params.put("name", et_apply_name.getText().toString());
		params.put("tel", et_apply_phone.getText().toString());
		// The long is sent as decimal text, so a missing extra is sent as "0".
		params.put("huodongID", id + "");
		params.put("userID", user_id);
		params.put("type", type);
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
					// Any status other than "1" gives the same toast and leaves the screen open. A
					// body that is not JSON, or has no status key, only prints a stack trace and
					// shows nothing.
					if ("1".equals(status))
					{
						Toast.makeText(ApplyActivity.this, "报名成功！", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else
					{
						Toast.makeText(ApplyActivity.this, "您已经报名过了或报名名额已满！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	// 培训报名
	private void requestTrainApply(String url)
	{
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("name", et_apply_name.getText().toString());
		params.put("tel", et_apply_phone.getText().toString());
		// The training endpoint gets trainID in place of huodongID, and no type field.
		params.put("trainID", id + "");
		params.put("userID", user_id);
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
						Toast.makeText(ApplyActivity.this, "报名成功！", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else
					{
						Toast.makeText(ApplyActivity.this, "您已经报名过了或报名名额已满！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}

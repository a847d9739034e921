/*
 * Registers a new user account. Three focus listeners ask the server whether the phone, account or
 * email text is already taken, and the confirm button checks the form locally before posting it. A
 * successful registration writes user_id, status "1" and user_phone into the "userInfo"
 * preferences, the same store the settings screen reads and resets on logout. The caller tells the
 * outcomes apart by the "result" extra: 0 for back, 1 for a finished registration, and none when
 * the login link is used.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements OnClickListener{
	private TextView tv_register_login;
	private Button btn_register_title_back;
	private Button btn_register_sure;
	private EditText et_register_phone,et_register_name,et_register_pass,et_register_pass_sure,et_register_email;
	/**
	 * Endpoint name appended to App.access to form the registration URL.
	 */
	private String method="doc_reg";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_register);
		
		btn_register_title_back = (Button)findViewById(R.id.btn_register_title_back);
		btn_register_title_back.setOnClickListener(this);
		tv_register_login = (TextView)findViewById(R.id.tv_register_login);
		tv_register_login.setOnClickListener(this);
		btn_register_sure = (Button) findViewById(R.id.btn_register_sure);
		btn_register_sure.setOnClickListener(this);
		
		et_register_phone = (EditText)findViewById(R.id.et_register_phone);
		et_register_name = (EditText)findViewById(R.id.et_register_name);
		et_register_pass = (EditText)findViewById(R.id.et_register_pass);
		et_register_pass_sure = (EditText)findViewById(R.id.et_register_pass_sure);
		et_register_email = (EditText)findViewById(R.id.et_register_email);
		
		//监听焦点
		et_register_phone.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Fires only on focus loss, so each time the user leaves the field one
				// availability request is sent, even when the text is empty or unchanged since the
				// last check.
				if(!hasFocus){//失去焦点
					requestJudge(et_register_phone,"手机号");
				}
			}
		});
		
		et_register_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){//失去焦点
					requestJudge(et_register_name,"帐号");
				}
			}
		});
		
		et_register_email.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){//失去焦点
					requestJudge(et_register_email,"邮箱");
					
				}
			}
		});
		
	}
	private String url_judge = "checkfrom";
	/**
	 * Posts the field's text under "username" whichever field it came from, so title only labels
	 * the toast. A response status of "1" shows the available message and any other value the
	 * taken message. A body that is not JSON or has no "status" is printed and shows no toast.
	 */
	private void requestJudge(EditText et,final String title) {
		String url = App.access+url_judge;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("username", et.getText().toString());
		finalHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					if("1".equals(status)){
						Toast.makeText(RegisterActivity.this, title+"可用！", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(RegisterActivity.this, title+"已存在！", Toast.LENGTH_LONG).show();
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
		getMenuInflater().inflate(R.menu.activity_register, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_title_back:
			Intent intent = new Intent();
			intent.putExtra("result", 0);
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		// The checks run in a fixed order and stop at the first failure, so only one toast
		// appears. For example, an invalid phone with an empty account shows just the phone
		// message. The request is sent only after all four checks pass.
		case R.id.btn_register_sure:
			String url = App.access + method;
			// 验证信息
			if(App.isMobileNO(et_register_phone.getText().toString())){
				//手机号码正确
				if(et_register_name.getText().toString()!=null&&!"".equals(et_register_name.getText().toString().trim())){
					//用户名不为空
					if(App.isPwd(et_register_pass.getText().toString())){
						//密码符合规则
						if(et_register_pass.getText().toString().equals(et_register_pass_sure.getText().toString())){
							//两次输入密码一致
							// 联网请求
							FinalHttp finalHttp = new FinalHttp();
							AjaxParams params = new AjaxParams();
							params.put("user_name", et_register_name.getText().toString());
							params.put("password", et_register_pass.getText().toString());
							// Both password fields are sent even though they are already known to
							// be equal at this point.
							params.put("password_confirm", et_register_pass_sure.getText().toString());
							params.put("mobile_phone", et_register_phone.getText().toString());
							params.put("email", et_register_email.getText().toString());
							finalHttp.post(url, params, new AjaxCallBack<Object>() {
								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									System.out.println(t.toString());
									try {
										JSONObject obj = new JSONObject(t.toString());
										String status = obj.getString("status");
										// Only status "1" counts as success. If data lacks userid
										// or phone, the JSONException skips the save, the toast
										// and the finish, and the user stays on this screen.
										if("1".equals(status)){
											JSONObject data = obj.getJSONObject("data");
											String user_id = data.getString("userid");
											String phone = data.getString("phone");
										    /*要存储登录后的状态sharedPreferences*/
											sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
											SharedPreferences.Editor editor = sp.edit();
											editor.putString("user_id", user_id);
											// "1" marks the user as logged in. The settings screen
											// writes "-1" into user_id and status on logout.
											editor.putString("status", "1");
											editor.putString("user_phone", phone);
											editor.commit();
											Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
											Intent it = new Intent(RegisterActivity.this, LoginActivity.class);
											it.putExtra("result", 1);
											// The "name" extra carries the phone text, not the
											// account name, so the caller receives phone and
											// password for signing in.
											it.putExtra("name", et_register_phone.getText().toString());
											it.putExtra("pass", et_register_pass.getText().toString());
											// Success is also reported with RESULT_CANCELED, so
											// the caller has to rely on the result extra of 1
											// rather than on the result code.
											setResult(RESULT_CANCELED, it);
											finish();
										}else{
											Toast.makeText(RegisterActivity.this, "注册失败，帐号已存在！", Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}else{
							//两次输入密码不一致
							Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
						}
					}else{
						//密码不合规则
						Toast.makeText(this, "密码必须由6-20位字母或数字组成", Toast.LENGTH_SHORT).show();
					}
				}else{
					//帐号为空
					Toast.makeText(this,"帐号不能为空",Toast.LENGTH_SHORT).show();
				}
			}else{
				//手机号不合规
				Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
			}
			break;
		// Finishes without calling setResult, so the caller gets RESULT_CANCELED with no data and
		// no result extra.
		case R.id.tv_register_login:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Assigned only in the registration success callback, just before it is used.
	 */
	private SharedPreferences sp;
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("result", 0);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}

/*
 * Signs a user in against the server and reports the outcome to whichever activity started it.
 * Clicks on the back button, the register and forgot-password links and the login button all go
 * through onClick. Login sends the typed phone and password as a POST, and on a status of "1" it
 * saves the user in the "userInfo" preferences. Every exit sets RESULT_CANCELED, so a caller tells
 * a login from a cancel only by the "result" extra: 1 after a login, 0 on back.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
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

public class LoginActivity extends Activity implements OnClickListener{
	private String method="doc_login";
	private String url;
	private SharedPreferences sp;
	private Button btn_login_title_back;
	private TextView tv_login_register;
	private TextView tv_login_forget;
	private Button btn_login_sure;
	private EditText et_login_phone;
	private EditText et_login_pass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard closed when the screen opens, even though the screen starts with
		// text fields.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		setContentView(R.layout.activity_login);
		btn_login_title_back=(Button) findViewById(R.id.btn_login_title_back);
		btn_login_title_back.setOnClickListener(this);
		tv_login_register=(TextView) findViewById(R.id.tv_login_register);
		tv_login_register.setOnClickListener(this);
		tv_login_forget=(TextView) findViewById(R.id.tv_login_forget);
		tv_login_forget.setOnClickListener(this);
		btn_login_sure=(Button) findViewById(R.id.btn_login_sure);
		btn_login_sure.setOnClickListener(this);
		et_login_phone=(EditText) findViewById(R.id.et_login_phone);
		et_login_pass=(EditText) findViewById(R.id.et_login_pass);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_login, menu);
		return true;
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 0 comes only from the register launch below. A "result" extra of 1 means
    	// registration returned credentials to prefill; its login link returns no data.
    	if(requestCode==0&&data!=null&&data.getExtras().getInt("result")==1){
    		String name=data.getExtras().getString("name");
    		String pass=data.getExtras().getString("pass");
    		et_login_phone.setText(name);
    		et_login_pass.setText(pass);
    	}
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_login_title_back:
			Intent data=new Intent();
	    	// Result 0 marks a cancel; the result code is RESULT_CANCELED on every exit, so
	    	// callers must read this extra.
	    	data.putExtra("result", 0);
	    	setResult(RESULT_CANCELED, data);
			finish();
			break;
		case R.id.tv_login_register:
			Intent register=new Intent(LoginActivity.this,RegisterActivity.class);
			// Request code 0 is the one onActivityResult checks before it prefills credentials
			// returned by registration.
			startActivityForResult(register, 0);
			break;
		case R.id.tv_login_forget:
			Intent forget=new Intent(LoginActivity.this,ForgetActivity.class);
			startActivity(forget);
			break;
		case R.id.btn_login_sure:
			// The endpoint is the shared App.access prefix followed by "doc_login".
			url=App.access+method;
			// The password format is checked locally before any network call; the shown message
			// says it must be 6 to 20 letters or digits. The phone field is sent without a local
			// check.
			if(!App.isPwd(et_login_pass.getText().toString())){
				Toast.makeText(LoginActivity.this, "密码必须由6-20位字母或数字组成",
						Toast.LENGTH_SHORT).show();
			}else{
			FinalHttp finalHttp=new FinalHttp();
			AjaxParams params=new AjaxParams();
			params.put("username", et_login_phone.getText().toString());
			params.put("password", et_login_pass.getText().toString());
			// Only onSuccess is overridden, so a failed request shows nothing and the screen stays
			// open.
			finalHttp.post(url, params,new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object f) {
					super.onSuccess(f);
					System.out.println(f.toString());
					try {
						JSONObject jsonObject=new JSONObject(f.toString());
						String status=jsonObject.getString("status");
						// Status is compared as the string "1"; any other string is treated as
						// wrong credentials.
						if("1".equals(status)){
							Toast.makeText(LoginActivity.this, "登录成功！",
									Toast.LENGTH_SHORT).show();
							JSONObject jsonObject2=jsonObject.getJSONObject("data");
							// If user_id or alias is absent, getString throws JSONException after
							// the success toast has shown; the catch below only logs it, nothing
							// is saved and the screen stays open.
							String user_id=jsonObject2.getString("user_id");
							String alias=jsonObject2.getString("alias");
							sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					    	Editor editor=sp.edit();
					    	editor.putString("user_id", user_id);
					    	// The stored "1" is the logged-in flag, and the alias goes under
					    	// user_name; commit writes all three before finish, so the caller can
					    	// read them on return.
					    	editor.putString("status", "1");
					    	editor.putString("user_name", alias);
					    	editor.commit();
					    	// The intent only carries the "result" extra of 1; its target class is
					    	// never started, because the intent goes to setResult and not to
					    	// startActivity.
					    	Intent intent = new Intent(LoginActivity.this, MineFragment.class);
					    	intent.putExtra("result", 1);
							setResult(RESULT_CANCELED, intent);
					    	finish();
						}else{
							Toast.makeText(LoginActivity.this, "帐号或密码错误",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			}
			break;		
		}
	}
	/**
	 * The system back key gives the same result as the title back button, so the caller sees
	 * result 0 either way.
	 */
	public void onBackPressed() {
		Intent data=new Intent();
    	data.putExtra("result", 0);
    	setResult(RESULT_CANCELED, data);
		finish();
	};
}

/*
 * A settings screen that opens the about and change-password screens and logs the user out. It
 * reads user_id from the "userInfo" preferences once, in onCreate. Password change and logout
 * treat "-1" as not logged in and only show a toast. Logout writes "-1" into user_id and status,
 * returns result 2 and finishes; the back paths return result 0.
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
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brarovia.project_dance.view.SlideSwitchView;
import com.brarovia.project_dance.view.SlideSwitchView.OnSwitchChangedListener;

public class SetActivity extends Activity implements OnClickListener{
	private Button btn_set_title_back,btn_set_exit;
	private SlideSwitchView sv_set_wifi,sv_set_message;
	private SharedPreferences sp;
	private String user_id;
	private RelativeLayout rl_set_about,rl_set_change;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);
		
		sv_set_wifi = (SlideSwitchView)findViewById(R.id.sv_set_wifi);
		// Starts unchecked every time the screen opens; the state is not restored from
		// preferences.
		sv_set_wifi.setChecked(false);
		sv_set_message = (SlideSwitchView)findViewById(R.id.sv_set_message);
		sv_set_wifi.setOnChangeListener(new OnSwitchChangedListener() {
			@Override
			public void onSwitchChange(SlideSwitchView switchView,
					boolean isChecked) {
				
			}
		});
		btn_set_title_back = (Button)findViewById(R.id.btn_set_title_back);
		btn_set_title_back.setOnClickListener(this);
		btn_set_exit = (Button)findViewById(R.id.btn_set_exit);
		btn_set_exit.setOnClickListener(this);
		rl_set_about = (RelativeLayout)findViewById(R.id.rl_set_about);
		rl_set_about.setOnClickListener(this);
		rl_set_change = (RelativeLayout)findViewById(R.id.rl_set_change);
		rl_set_change.setOnClickListener(this);
		
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Read once here. When the key is missing the value is "-1", which the checks below treat as
		// not logged in.
		user_id = sp.getString("user_id", "-1");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_set, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set_title_back:
			// This intent is only passed to setResult, so the class named in it is never launched.
			// The caller reads result 0.
			Intent back = new Intent(SetActivity.this, MineFragment.class);
			back.putExtra("result", 0);
			setResult(RESULT_CANCELED, back);
			finish();
			break;
		case R.id.rl_set_change:
			//修改密码
			if(user_id.equals("-1")){
				Toast.makeText(SetActivity.this, "您尚未登录", Toast.LENGTH_SHORT).show();
			}else{
				Intent pas = new Intent(SetActivity.this,PasReviseActivity.class);
				startActivity(pas);
			}
			break;
		case R.id.rl_set_about:
			//加载关于我们
			Intent it = new Intent(SetActivity.this, AboutActivity.class);
			startActivity(it);
			break;
		case R.id.btn_set_exit:
			//退出登录
			if(user_id.equals("-1")){
				Toast.makeText(SetActivity.this, "您尚未登录", Toast.LENGTH_SHORT).show();
			}else{
				SharedPreferences.Editor editor = sp.edit();
				// Only user_id and status are reset; user_phone stays stored. "-1" matches the
				// default that onCreate uses when the key is missing.
				editor.putString("user_id", "-1");
				editor.putString("status", "-1");
				editor.commit();
				Intent intent = new Intent(SetActivity.this, MineFragment.class);
				// Result 2 tells the caller a logout happened. Like the other exits, it is sent
				// with RESULT_CANCELED.
				intent.putExtra("result", 2);
				setResult(RESULT_CANCELED, intent);
				Toast.makeText(SetActivity.this, "退出登录成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Matches the title back button, so the hardware back key also reports result 0.
		Intent intent = new Intent();
		intent.putExtra("result", 0);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}

/*
 * Lets the user ask for a password mail: the text typed in et_forget_phone is posted as UserEmail
 * to App.URL plus url_forget, and the status in the JSON reply decides the outcome. Status "1"
 * shows a success toast and closes the screen; any other status shows an error toast. The back
 * button just closes the screen.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 
 * ForgetActivity(忘记密码界面)
 *
 */
public class ForgetActivity extends Activity implements OnClickListener{

	private Button btn_forget_title_back;
	private Button btn_forget_sure;
	private EditText et_forget_phone;
	private String url_forget = "send_mail/send.php";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		// The soft keyboard starts hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_forget);
		et_forget_phone = (EditText) findViewById(R.id.et_forget_phone);
		btn_forget_title_back = (Button) findViewById(R.id.btn_forget_title_back);
		btn_forget_title_back.setOnClickListener(this);
		btn_forget_sure = (Button) findViewById(R.id.btn_forget_sure);
		btn_forget_sure.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_forget, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart by view id.
		switch (v.getId()) {
		case R.id.btn_forget_title_back:
			finish();
			break;
		case R.id.btn_forget_sure:
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			// The text is sent as typed, with no check, so an empty field is still posted.
			params.put("UserEmail", et_forget_phone.getText().toString());
			// Only onSuccess is overridden, so the screen reacts only to a delivered response.
			finalHttp.post(App.URL + url_forget, params ,new AjaxCallBack<Object>(){
				@Override
				public void onSuccess(Object f) {
					super.onSuccess(f);
					System.out.println(f.toString());
					try {
						// A reply that is not JSON or has no status throws JSONException, which is
						// only printed, so no toast appears.
						JSONObject jsonObject = new JSONObject(f.toString());
						String status = jsonObject.getString("status");
						if("1".equals(status)){
							Toast.makeText(ForgetActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(ForgetActivity.this, "邮箱不正确！", Toast.LENGTH_SHORT).show();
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


}

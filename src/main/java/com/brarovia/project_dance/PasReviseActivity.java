/*
 * Lets the logged-in user change their password. onCreate reads the stored user_id from the
 * "userInfo" preferences and wires the two buttons. The confirm button validates the three inputs
 * in a fixed order and only then calls requestChange. requestChange posts the id, the old password
 * and both copies of the new one to the changePwd endpoint. A reply with status "1" shows a
 * success toast and closes the screen; any other status shows the server's message.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Context;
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

public class PasReviseActivity extends Activity implements View.OnClickListener {
    private String method_change = "changePwd";
    // 输入框
    private EditText et_old_pas;
    private EditText et_new_pas;
    private EditText et_sure_pas;

    // 按钮
    private Button btn_pasrevise_title_back;
    private Button btn_sure_pas;
    // 偏好设置
    private SharedPreferences sp;
    /**
     * Read once in onCreate. It is "" when no id was saved, and that empty value is still posted
     * as "ID".
     */
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, or Android throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_pas_revise);
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        btn_pasrevise_title_back = (Button) findViewById(R.id.btn_pasrevise_title_back);
        btn_pasrevise_title_back.setOnClickListener(this);
        btn_sure_pas = (Button) findViewById(R.id.btn_sure_pas);
        btn_sure_pas.setOnClickListener(this);
        et_old_pas = (EditText) findViewById(R.id.et_old_pas);
        et_new_pas = (EditText) findViewById(R.id.et_new_pas);
        et_sure_pas = (EditText) findViewById(R.id.et_sure_pas);
    }

    /**
     * 修改密码请求
     */

    private void requestChange() {
        // The method name changePwd is appended to App.access to form the full URL.
        String url = App.access + method_change;
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("ID", user_id);
        // The text is sent untrimmed, although onClick trims it to test for emptiness. An entry of
        // " abc " is posted with its spaces.
        params.put("password", et_old_pas.getText().toString());
        params.put("newpassword", et_new_pas.getText().toString());
        // Both copies of the new password are sent, even though onClick has already required them
        // to match.
        params.put("newpassword2", et_sure_pas.getText().toString());
        finalHttp.post(url, params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t.toString());
                JSONObject jsonObject;
                try {
                    // A reply that is not JSON, or has no "status", throws JSONException, which is
                    // caught below. In that case no toast appears and the screen stays open.
                    jsonObject = new JSONObject(t.toString());
                    String status = jsonObject.getString("status");
                    // msg is read before status is checked; a reply without "msg" gives "".
                    String msg = jsonObject.optString("msg");
                    if ("1".equals(status)) {
                        Toast.makeText(PasReviseActivity.this, "修改成功！",
                                Toast.LENGTH_SHORT).show();
                        // The screen finishes only on success, so after a failure the typed values
                        // stay in place for another try.
                        PasReviseActivity.this.finish();
                    } else {
                        Toast.makeText(PasReviseActivity.this, msg,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_pas_revise, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pasrevise_title_back:
                this.finish();
                break;
            case R.id.btn_sure_pas:
                // Checks run in order and stop at the first failure: a blank old password, then
                // App.isPwd rejecting the new one, then the two new entries differing. Each
                // failure shows its own toast, and only input passing all three sends the request.
                if (et_old_pas.getText().toString() == null
                        || "".equals(et_old_pas.getText().toString().trim())) {
                    Toast.makeText(PasReviseActivity.this, "请输入原密码！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (App.isPwd(et_new_pas.getText().toString())) {
                        // The comparison is exact with no trimming, so "abc123" and "abc123 "
                        // count as different.
                        if (et_new_pas.getText().toString()
                                .equals(et_sure_pas.getText().toString())) {
                            requestChange();
                        } else {
                            Toast.makeText(PasReviseActivity.this, "两次密码必须输入一致",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // This toast appears whenever App.isPwd returns false for the new
                        // password.
                        Toast.makeText(PasReviseActivity.this, "密码必须由6-20位字母或数字组成",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

}

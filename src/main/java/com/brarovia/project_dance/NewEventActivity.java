/*
 * Shows one event's details. On creation it posts the event id from the launching intent to the
 * huodongInfo endpoint. When the JSON reply has status "1", it fills the title, date range,
 * sign-up count, HTML body and deadline views. The back button closes the screen, and the apply
 * button opens ApplyActivity with the same id and a type extra of "tthd". The id field is the
 * state shared between the request and the click handler.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NewEventActivity extends Activity implements View.OnClickListener {
    private String method_neweventinfo = "huodongInfo";
    private TextView tv_newevent_info;
    private Button btn_newevent_title_back;
    private Button btn_newevent_apply;
    // 报名
    private TextView tv_newevent_apply;
    // 舞名
    private TextView tv_newevent_name;
    // 日期
    private TextView tv_newevent_date;
    // 已报名人数
    private TextView tv_newevent_num;
    /**
     * Event id from the intent. It is 0 when the launching intent carries no "id" extra, and that
     * 0 is then both posted and forwarded to ApplyActivity.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 只有在用户在界面上点了一下，才会弹出键盘
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // requestWindowFeature must run before setContentView; calling it after content is added
        // makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_event);
        id = getIntent().getLongExtra("id", 0);
        tv_newevent_info = (TextView) findViewById(R.id.tv_newevent_info);
        // Drawable.setAlpha takes 0 to 255, so 70 keeps about a quarter of the background's
        // opacity. The layout must give both views a background, because getBackground() is used
        // without a null check.
        tv_newevent_info.getBackground().setAlpha(70);
        tv_newevent_apply = (TextView) findViewById(R.id.tv_newevent_apply);
        tv_newevent_apply.getBackground().setAlpha(70);

        tv_newevent_name = (TextView) findViewById(R.id.tv_newevent_name);
        tv_newevent_date = (TextView) findViewById(R.id.tv_newevent_date);
        tv_newevent_num = (TextView) findViewById(R.id.tv_newevent_num);

        btn_newevent_title_back = (Button) findViewById(R.id.btn_newevent_title_back);
        btn_newevent_title_back.setOnClickListener(this);
        btn_newevent_apply = (Button) findViewById(R.id.btn_newevent_apply);
        btn_newevent_apply.setOnClickListener(this);
        // 请求数据
        String url_neweventinfo = App.access + method_neweventinfo;
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // The id is sent as a decimal string, e.g. 42 becomes "42".
        params.put("actID", id + "");
        finalHttp.post(url_neweventinfo, params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t.toString());
                JSONObject jsonObject;
                try {
                    // A reply that is not a JSON object, or that lacks any key read below with
                    // getString, throws JSONException. The catch only prints it, so the views keep
                    // their layout text and no toast appears.
                    jsonObject = new JSONObject(t.toString());
                    String status = jsonObject.getString("status");
                    // Only status "1" fills the views. A numeric 1 in the JSON also passes,
                    // because getString converts it to "1".
                    if ("1".equals(status)) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String biaoti = dataObject.getString("biaoti");
                        String add_time = dataObject.getString("add_time");
                        String baoming_end_time = dataObject
                                .getString("baoming_end_time");
                        String neirong = dataObject.getString("neirong");
                        String baomingrenshu = dataObject
                                .getString("baomingrenshu");
                        tv_newevent_name.setText(biaoti);
                        // The start and end strings are joined with 至, e.g. "A" and "B" display as
                        // "A至B".
                        tv_newevent_date.setText(add_time + "至"
                                + baoming_end_time);
                        tv_newevent_num.setText("已报名：  " + baomingrenshu);
                        // neirong holds HTML, and Html.fromHtml turns its tags into styled text
                        // instead of showing them literally.
                        tv_newevent_info.setText(Html.fromHtml(neirong));
                        tv_newevent_apply.setText("报名截至" + baoming_end_time);
                    } else {
                        Toast.makeText(NewEventActivity.this, "获取信息失败",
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
        getMenuInflater().inflate(R.menu.activity_new_event, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id decides the action.
        switch (v.getId()) {
            case R.id.btn_newevent_title_back:
                this.finish();
                break;
            case R.id.btn_newevent_apply:
                // ApplyActivity receives the same event id that was used for the detail request,
                // plus the fixed type "tthd".
                Intent it = new Intent(NewEventActivity.this,
                        ApplyActivity.class);
                it.putExtra("id", id);
                it.putExtra("type", "tthd");
                startActivity(it);
                break;
            default:
                break;
        }
    }
}

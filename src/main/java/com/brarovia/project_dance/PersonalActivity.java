/*
 * Shows a profile and its list of works, and lets the logged-in user follow or unfollow that
 * profile. onCreate takes the profile id from the intent and the user id from the "userInfo"
 * preferences, then starts two independent requests whose replies may arrive in either order.
 * mingxingInfo fills the name, follower count, intro and follow-button state, then starts a thread
 * that downloads the head image and hands the bitmap to the main thread through handler message
 * 111. zuopin_list builds VedioRecommend items and attaches them to the ListView through
 * VedioRecommendAdapter. Follow and unfollow clicks post both ids to add_concern or del_concern
 * and swap the visible button on status "1".
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.project_dance.adapter.VedioRecommendAdapter;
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

public class PersonalActivity extends Activity implements View.OnClickListener {
    private String method_info = "mingxingInfo";
    private String method_zuopin = "zuopin_list";
    // 获取个人资料
    private CircleImageView im_personal_head;
    private ImageView im_personal_none;
    private TextView tv_personal_head;
    private TextView tv_personal_concern;
    private Button btn_personal_title_back;
    // 关注按钮
    private Button btn_personal_concern;
    // 取消关注
    private Button btn_personal_concern_cancel;
    private TextView tv_personal_info;
    // 全部作品
    private ListView lv_personal;
    private long id;
    /**
     * Written by the download thread and read in handleMessage. The message is sent only after
     * this assignment, so the handler sees the decoded image, which is null if the stream could
     * not be decoded.
     */
    private Bitmap bitmap;
    // 作品集合
    private List<VedioRecommend> list_zuopin;
    // 推荐视频适配器
    private VedioRecommendAdapter vedioRecommendAdapter;
    // 偏好设置
    private SharedPreferences sp;
    private String user_id;
    /**
     * Created while the activity is constructed on the main thread, so this handler is bound to
     * the main looper and handleMessage may touch views.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 111 is the code the download thread sends after it stores bitmap; every other
                // code is ignored.
                case 111:
                    im_personal_head.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Full image URL. The profile callback sets it before starting the download thread, and that
     * thread reads it.
     */
    private String im_url;
    // 添加关注
    private String method_add_concern = "add_concern";
    // 删除关注
    private String method_del_concern = "del_concern";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personal);
        lv_personal = (ListView) findViewById(R.id.lv_personal);
        im_personal_none = (ImageView) findViewById(R.id.im_personal_none);
        btn_personal_title_back = (Button) findViewById(R.id.btn_personal_title_back);
        btn_personal_title_back.setOnClickListener(this);
        im_personal_head = (CircleImageView) findViewById(R.id.im_personal_head);
        tv_personal_head = (TextView) findViewById(R.id.tv_personal_head);
        tv_personal_concern = (TextView) findViewById(R.id.tv_personal_concern);
        btn_personal_concern = (Button) findViewById(R.id.btn_personal_concern);
        btn_personal_concern.setOnClickListener(this);
        btn_personal_concern_cancel = (Button) findViewById(R.id.btn_personal_concern_cancel);
        btn_personal_concern_cancel.setOnClickListener(this);
        tv_personal_info = (TextView) findViewById(R.id.tv_personal_info);
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // "-1", the logged-out value, if nothing was saved. onClick treats "-1" as logged out and
        // sends no follow request then.
        user_id = sp.getString("user_id", "-1");
        // This is 0 when the intent has no "id" extra. The same value is sent as "ID" here, as
        // "star_ID" in follow requests and as "userid" for the works list.
        id = getIntent().getLongExtra("id", 0);
        // 请求数据
        String url_starinfo = App.access + method_info;
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("ID", id + "");
        // The key is sent with the spelling "uiserID". A logged-out user is sent as "-1".
        params.put("uiserID", user_id);
        finalHttp.post(url_starinfo, params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(t.toString());
                    // Every getString below requires its key. One missing field throws, and the
                    // catch leaves the whole profile unfilled.
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String alias = dataObject.getString("alias");
                        String head_pic = dataObject.getString("head_pic");
                        String bei_guanzhu = dataObject
                                .getString("bei_guanzhu");
                        String is_guanzhu = dataObject.getString("is_guanzhu");
                        String short_introduce = dataObject
                                .getString("short_introduce");
                        tv_personal_info.setText(short_introduce);
                        // A value of "1" means the user already follows, so the cancel button is
                        // shown and the follow button hidden. Any other value, including "0",
                        // shows the follow button. INVISIBLE, unlike GONE, keeps each hidden
                        // button's space in the layout.
                        if (is_guanzhu.equals("1")) {
                            btn_personal_concern.setVisibility(View.INVISIBLE);
                            btn_personal_concern_cancel
                                    .setVisibility(View.VISIBLE);
                        } else {
                            btn_personal_concern.setVisibility(View.VISIBLE);
                            btn_personal_concern_cancel
                                    .setVisibility(View.INVISIBLE);
                        }
                        tv_personal_head.setText(alias);
                        tv_personal_concern.setText("关注 " + bei_guanzhu);
                        // A blank head_pic, e.g. "  ", which trims to "", falls back to App.URL +
                        // App.noImg. Otherwise head_pic is appended to App.URL.
                        if (head_pic == null
                                || "".equals(head_pic.trim())) {
                            im_url = App.URL + App.noImg;
                        } else {
                            im_url = App.URL + head_pic;
                        }
                        // The download runs on a new thread because Android throws
                        // NetworkOnMainThreadException for network I/O on the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    URL url = new URL(im_url);
                                    InputStream is = url.openStream();

                                    // decodeStream returns null for data it cannot decode, and
                                    // setImageBitmap(null) then shows no image.
                                    bitmap = BitmapFactory.decodeStream(is);
                                    handler.sendEmptyMessage(111);// 图片准备好
                                    is.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        Toast.makeText(PersonalActivity.this, "获取信息失败",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
        // 请求作品
        requestWork(method_zuopin);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_personal, menu);
        return true;
    }

    /**
     * 关注
     */

    private void requestConcern(String url) {
        // url is a method name such as "add_concern", appended to App.access to form the endpoint.
        String url_concern = App.access + url;
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // star_ID carries the viewed profile's id, and userid carries the logged-in user's id.
        params.put("star_ID", id + "");
        params.put("userid", user_id);
        finalHttp.post(url_concern, params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(t.toString());
                    String status = jsonObject.getString("status");
                    // Only status "1" swaps the buttons. Any other status leaves them as they are
                    // and shows the already-followed toast, whatever reason the server had.
                    if ("1".equals(status)) {
                        btn_personal_concern.setVisibility(View.INVISIBLE);
                        btn_personal_concern_cancel
                                .setVisibility(View.VISIBLE);
                        Toast.makeText(PersonalActivity.this, "关注成功！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PersonalActivity.this, "已经关注过了！",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * 取消关注
     */

    private void requestCancelConcern(String url) {
        // Posts the same parameters as requestConcern; only the endpoint name, the visibility swap
        // and the toasts differ.
        String url_concern = App.access + url;
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("star_ID", id + "");
        params.put("userid", user_id);
        finalHttp.post(url_concern, params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(t.toString());
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        // Reverses the swap done by a successful follow.
                        btn_personal_concern.setVisibility(View.VISIBLE);
                        btn_personal_concern_cancel
                                .setVisibility(View.INVISIBLE);
                        Toast.makeText(PersonalActivity.this, "已取消关注！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PersonalActivity.this, "没有关注关系！",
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
        switch (v.getId()) {
            case R.id.btn_personal_title_back:
                this.finish();
                break;
            case R.id.btn_personal_concern:
                // "-1" is the default set in onCreate, so a user with no saved id gets a login
                // prompt and no request is sent. The break leaves the switch early.
                if (user_id.equals("-1")) {
                    Toast.makeText(this, "请您先登录！", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                requestConcern(method_add_concern);
                break;
            case R.id.btn_personal_concern_cancel:
                if (user_id.equals("-1")) {
                    Toast.makeText(this, "请您先登录！", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                requestCancelConcern(method_del_concern);
                break;

            default:
                break;
        }
    }

    /**
     * 请求作品视频列表
     *
     * @param url 接口方法名
     */
    private void requestWork(String url) {
        // The method name is appended to App.access, as in the follow requests.
        String url_work = App.access + url;
        list_zuopin = new ArrayList<>();
        list_zuopin.clear();
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // The works list is fetched by the profile id under the key "userid". In the follow
        // requests, the same key carries the logged-in user instead.
        params.put("userid", id + "");
        finalHttp.post(url_work, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println(t.toString());
                JSONObject main;
                try {
                    main = new JSONObject(t.toString());
                    String status = main.getString("status");
                    if ("1".equals(status)) {
                        JSONArray jsonArray = main.getJSONArray("data");
                        // This local id shadows the field inside the callback, so the loop never
                        // changes the profile id used by later follow requests.
                        long id;
                        String name;
                        String video_url;
                        String url_type;
                        String img_url;
                        String keyword;
                        String add_time;
                        String cat_id;
                        // An empty data array gives an empty list and an adapter with nothing to
                        // show. The empty-state image appears only when status is not "1".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is read as a string and parsed again. This works for
                            // object elements because getString returns their JSON text.
                            String itemJson = jsonArray.getString(i);
                            JSONObject dataObject = new JSONObject(itemJson);
                            // The id arrives as a string and must hold a decimal integer, e.g.
                            // "15" gives 15L.
                            id = Long.parseLong(dataObject.getString("id"));
                            name = dataObject.getString("name");
                            video_url = dataObject.getString("video_url");
                            url_type = dataObject.getString("url_type");
                            img_url = dataObject.getString("img_url");
                            keyword = dataObject.getString("keyword");
                            add_time = dataObject.getString("add_time");
                            cat_id = dataObject.getString("cat_id");
                            // A blank img_url is replaced by App.noImg, stored without the App.URL
                            // prefix that the head image gets. Any other value is stored as given.
                            if (img_url == null
                                    || "".equals(img_url.trim())) {
                                list_zuopin
                                        .add(new VedioRecommend(id, name,
                                                video_url, url_type, App.noImg,
                                                cat_id, keyword, add_time));
                            } else {
                                list_zuopin
                                        .add(new VedioRecommend(id, name,
                                                video_url, url_type, img_url,
                                                cat_id, keyword, add_time));
                            }
                        }
                        System.out.println("list=======================" + list_zuopin.size()
                                + list_zuopin);
                        // 初始化适配器
                        vedioRecommendAdapter = new VedioRecommendAdapter(
                                list_zuopin, PersonalActivity.this, lv_personal);
                        lv_personal.setAdapter(vedioRecommendAdapter);
                    } else {
                        // On a status other than "1", the intro text is hidden and the empty-works
                        // image is shown. The two requests are independent, so this can happen
                        // before or after the profile callback sets the intro text.
                        tv_personal_info.setVisibility(View.INVISIBLE);
                        im_personal_none.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }
}

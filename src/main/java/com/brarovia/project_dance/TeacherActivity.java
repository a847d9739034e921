/*
 * Shows one teacher's profile for the id passed in the launching Intent under "id", which is 0
 * when the extra is absent. onCreate posts that id as teachID to the teachInfo endpoint. On status
 * "1" it fills the name, phone, HTML-rendered introduction and gender fields, then starts a
 * background thread that downloads the head image from App.URL plus the img path. The thread
 * stores the decoded Bitmap in the bitmap field and sends message 111 to handler, which sets the
 * image on the circular view on the main thread.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.project_dance.view.CircleImageView;

import java.io.InputStream;
import java.net.URL;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherActivity extends Activity {
	
	private String method_teacher = "teachInfo";
	private Button btn_teacher_title_back;
	private long id;
	private CircleImageView im_teacher_head;
	private TextView tv_teacher_name_show;
	private TextView tv_teacher_sex_choose;
	private TextView tv_teacher_tel_show;
	private TextView tv_teacher_introduce_show;
	/**
	 * Written by the download thread and read by handler once message 111 arrives.
	 */
	private Bitmap bitmap;
	/**
	 * Full image URL; it is assigned before the download thread starts so that run() can read it.
	 */
	private String im_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_teacher);
		id = getIntent().getLongExtra("id", 0);
		btn_teacher_title_back = (Button) findViewById(R.id.btn_teacher_title_back);
		btn_teacher_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();// 跳转回上一个界面
			}
		});
		im_teacher_head = (CircleImageView) findViewById(R.id.im_teacher_head);
		tv_teacher_name_show = (TextView) findViewById(R.id.tv_teacher_name_show);
		tv_teacher_sex_choose = (TextView) findViewById(R.id.tv_teacher_sex_choose);
		tv_teacher_tel_show = (TextView) findViewById(R.id.tv_teacher_tel_show);
		tv_teacher_introduce_show = (TextView) findViewById(R.id.tv_teacher_introduce_show);
		
		// 网络请求数据,加载大图
		String url_teacherinfo = App.access + method_teacher;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// id is sent as a decimal string; for example, 42 becomes "42".
		params.put("teachID", id + "");
		finalHttp.post(url_teacherinfo, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject root = new JSONObject(t.toString());
					String status = root.getString("status");
					if ("1".equals(status)) {
						JSONObject data = root.getJSONObject("data");
						String teach_name = data.getString("teach_name");
						String tel = data.getString("tel");
						String img = data.getString("img");
						String introduce = data.getString("introduce");
						String gender = data.getString("gender");
						tv_teacher_name_show.setText(teach_name);
						tv_teacher_tel_show.setText(tel);
						// introduce carries HTML markup, so it is rendered through Html.fromHtml
						// instead of being set as plain text.
						tv_teacher_introduce_show.setText(Html.fromHtml(introduce));
						// Gender codes "1", "2" and "3" map to male, female and undisclosed; any
						// other value leaves the field unchanged.
						if (gender.equals("1")) {
							tv_teacher_sex_choose.setText("男");
						} else if (gender.equals("2")) {
							tv_teacher_sex_choose.setText("女");
						} else if (gender.equals("3")) {
							tv_teacher_sex_choose.setText("保密");
						} 
						im_url=App.URL+img;
						// The download runs on its own thread because URL.openStream blocks, and
						// network access on the Android main thread is rejected on newer API
						// levels.
						new Thread() {
							public void run() {
								try {
									URL url = new URL(im_url);
									InputStream is = url.openStream();
									bitmap = BitmapFactory.decodeStream(is);
									// Views cannot be touched from this thread, so the bitmap is
									// handed over through handler with the what value 111.
									handler.sendEmptyMessage(111);
									is.close();
								} catch (Exception e) {
									// Any download or decode failure is only printed, and the head
									// image view keeps what the layout gave it.
									e.printStackTrace();
								}
							}
						}.start();
					} else {
						Toast.makeText(TeacherActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_teacher, menu);
		return true;
	}
	
	// 接收子线程传过来的消息
		public Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Only message 111 is handled, and it uses the bitmap the download thread assigned
				// before sending the message.
				if (msg.what == 111) {
					im_teacher_head.setImageBitmap(bitmap);
				}
			}
		};

}

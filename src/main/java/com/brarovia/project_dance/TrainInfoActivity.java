/*
 * Shows the detail page of one training, identified by an "id" long extra, and lets the user go on
 * to sign up. onCreate binds the views and posts that id to the server; the JSON callback fills
 * the text views, then starts a background thread that downloads the cover image into the bitmap
 * field and signals the handler, which sets it on the ImageView. The sign-up button passes the
 * same id on to ApplyActivity.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞蹈 ===培训信息介绍页
 * 
 *
 */

public class TrainInfoActivity extends Activity implements View.OnClickListener{
	private Button btn_team_traininfo_back,btn_traininfo_sure;
	private TextView tv_traininfo_title,tv_traininfo_info,tv_traininfo_name,tv_traininfo_teacher,
					tv_traininfo_num,tv_traininfo_baoming,tv_traininfo_time;
	private ImageView im_traininfo_title;

	private String im_url;
	private Bitmap bitmap;
	/**
	 * Created during field initialisation, which runs on the main thread, so handleMessage runs
	 * there and may touch the ImageView.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// 111 is the only code sent, by the download thread once bitmap has been assigned.
			if(msg.what == 111){
				im_traininfo_title.setImageBitmap(bitmap);
			}
		}
	};
	
	private String method_traininfo="trainInfo";
	/**
	 * Training id read from the launching Intent; it is both the request parameter and the extra
	 * passed to ApplyActivity.
	 */
	private long id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_train_info);
		
		
		// Falls back to 0 when the extra is absent, and the request is still sent with that value.
		id=getIntent().getLongExtra("id", 0L);
		
		tv_traininfo_title=(TextView)findViewById(R.id.tv_traininfo_title);
		tv_traininfo_info=(TextView) findViewById(R.id.tv_traininfo_info);
		tv_traininfo_name=(TextView) findViewById(R.id.tv_traininfo_name);
		tv_traininfo_teacher=(TextView) findViewById(R.id.tv_traininfo_teacher);
		tv_traininfo_num=(TextView) findViewById(R.id.tv_traininfo_num);
		tv_traininfo_baoming=(TextView) findViewById(R.id.tv_traininfo_baoming);
		tv_traininfo_time=(TextView) findViewById(R.id.tv_traininfo_time);
		im_traininfo_title=(ImageView) findViewById(R.id.im_traininfo_title);
		
		btn_team_traininfo_back=(Button) findViewById(R.id.btn_team_traininfo_back);
		btn_team_traininfo_back.setOnClickListener(this);
		btn_traininfo_sure=(Button)findViewById(R.id.btn_traininfo_sure);
		btn_traininfo_sure.setOnClickListener(this);
		
		
		
		//请求数据
		String url_traininfo=App.access+method_traininfo;
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		// The id is sent as a string form parameter named actID.
		params.put("actID", id+"");
		finalHttp.post(url_traininfo, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject=new JSONObject(t.toString());
					String status=jsonObject.getString("status");
					if("1".equals(status)){
						JSONObject jsonObject2=jsonObject.getJSONObject("data");
						String data_title=jsonObject2.getString("biaoti");
						String data_img=jsonObject2.getString("img");
						String data_add_time=jsonObject2.getString("add_time");
						String data_baoming_end_time=jsonObject2.getString("baoming_end_time");
						String data_hold_time=jsonObject2.getString("hold_time");
						String data_end_time=jsonObject2.getString("end_time");
						String data_neirong=jsonObject2.getString("neirong");
						String data_baoming_num=jsonObject2.getString("baomingrenshu");
						//教师对象里面是
						JSONObject jsonObject3=jsonObject2.getJSONObject("teach");
						String data_teach_name=jsonObject3.getString("teach_name");
						

						tv_traininfo_title.setText(data_title);
						// The body text arrives as HTML, so it is converted into styled text
						// rather than shown as raw markup.
						tv_traininfo_info.setText(Html.fromHtml(data_neirong));
						tv_traininfo_name.setText(data_title);
						tv_traininfo_teacher.setText(data_teach_name);
						tv_traininfo_num.setText(data_baoming_num);
						tv_traininfo_baoming.setText(data_baoming_end_time);
						// Displays the schedule as the start time and end time joined by a
						// separator character.
						tv_traininfo_time.setText(data_hold_time+"至"+data_end_time);
						// The relative image path from the reply is appended to App.URL to form
						// the download address.
						im_url=App.URL+data_img;
						// The image is fetched on its own thread so the network read stays off the
						// callback that updates the views.
						new Thread(){
							public void run() {
								try {
									URL url = new URL(im_url);
										InputStream is = url.openStream();
										// bitmap is assigned before the message is sent, so the
										// handler reads the decoded image and not an earlier
										// value.
										bitmap =  BitmapFactory.decodeStream(is);  
										TrainInfoActivity.this.handler.sendEmptyMessage(111);
									 is.close();  
								} catch (Exception e) {
									// Any failure is only printed, and the image view keeps
									// whatever it showed before.
									e.printStackTrace();
								}
							};
						}.start();
					}else{
						Toast.makeText(TrainInfoActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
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
		getMenuInflater().inflate(R.menu.activity_train_info, menu);
		return true;
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_team_traininfo_back:
			finish();
			break;
		case R.id.btn_traininfo_sure:
			Intent it = new Intent(TrainInfoActivity.this, ApplyActivity.class);
			it.putExtra("id", id);
			// Passes the id together with a type tag so ApplyActivity can tell what kind of
			// sign-up it handles.
			it.putExtra("type", "peixun");
			startActivity(it);
			break;

		default:
			break;
		}
		
	}

}

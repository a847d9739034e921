/*
 * Shows the details of one event, chosen by the "id" extra, and passes that event on to
 * ApplyActivity when the user applies. onCreate posts the id as actID to the event-info endpoint.
 * On a status of "1" the callback fills the text views, maps the event kind to a type code and
 * starts a thread that downloads the cover picture. That thread stores the decoded picture in the
 * bitmap field and signals the handler, which puts it in the image view. The apply button reads id
 * and type, so type is null until the response has been handled.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchInfoActivity extends Activity implements OnClickListener{
	private Button btn_matchinfo_title_back;
	private Button btn_matchinfo_apply;
	private String method_matchinfo="huodongInfo";
	private String url_matchinfo;
	private long id;
	private TextView tv_matchinfo_name;
	private ImageView im_matchinfo;
	private TextView tv_matchinfo_date;
	private TextView tv_matchinfo_join_num;
	private TextView tv_matchinfo_browse_num;
	private TextView tv_matchinfo_activity;
	private String im_url;
	private Bitmap bitmap;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_match_info);
		btn_matchinfo_title_back=(Button) findViewById(R.id.btn_matchinfo_title_back);
		btn_matchinfo_title_back.setOnClickListener(this);
		btn_matchinfo_apply=(Button) findViewById(R.id.btn_matchinfo_apply);
		btn_matchinfo_apply.setOnClickListener(this);		
		// A missing extra gives id 0, which is still sent to the server.
		id=getIntent().getLongExtra("id", 0);
		tv_matchinfo_name=(TextView) findViewById(R.id.tv_matchinfo_name);
		im_matchinfo=(ImageView) findViewById(R.id.im_matchinfo);
		tv_matchinfo_date=(TextView) findViewById(R.id.tv_matchinfo_date);
		tv_matchinfo_join_num=(TextView) findViewById(R.id.tv_matchinfo_join_num);
		tv_matchinfo_browse_num=(TextView) findViewById(R.id.tv_matchinfo_browse_num);
		tv_matchinfo_activity=(TextView) findViewById(R.id.tv_matchinfo_activity);
		// FIT_XY stretches the picture to the view's bounds whatever its aspect ratio.
		im_matchinfo.setScaleType(ScaleType.FIT_XY);
		url_matchinfo=App.access+method_matchinfo;
		FinalHttp finalHttp=new FinalHttp();
		AjaxParams params=new AjaxParams();
		// The id is sent as text; for example, 42 becomes "42".
		params.put("actID", id+"");
		finalHttp.post(url_matchinfo, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object f) {
				super.onSuccess(f);
				System.out.println(f.toString());
				try {
					JSONObject jsonObject=new JSONObject(f.toString());
					String status=jsonObject.getString("status");
					if("1".equals(status)){
						JSONObject jsonObject2=jsonObject.getJSONObject("data");
						String biaoti=jsonObject2.getString("biaoti");
						String huodong_img=jsonObject2.getString("huodong_img");
						String baoming_end_time=jsonObject2.getString("baoming_end_time");
						String neirong=jsonObject2.getString("neirong");						
						String baomingrenshu=jsonObject2.getString("baomingrenshu");
						String views_num=jsonObject2.getString("views_num");
						 String hd_type = jsonObject2.getString("hd_type");
				            // Kind "2" maps to "bs" and "3" to "gwzs"; any other value leaves type
				            // as it was, which is null on the first load.
				            if("2".equals(hd_type)){
				            	type="bs";
				            	
				            }else if("3".equals(hd_type)){
				            	type="gwzs";
				            }
						tv_matchinfo_name.setText(biaoti);
						tv_matchinfo_date.setText(baoming_end_time);							
						tv_matchinfo_join_num.setText(baomingrenshu);
						tv_matchinfo_browse_num.setText(views_num);
						// neirong holds HTML; fromHtml turns its markup into styled text.
						tv_matchinfo_activity.setText(Html.fromHtml(neirong));
						// The image path from the server is joined to the App.URL prefix.
						im_url=App.URL+huodong_img;
						
						//开线程加载图片
						new Thread(){
							public void run() {
								try {
									URL url=new URL(im_url);
									InputStream is = url.openStream();								
									// decodeStream returns null for data it cannot decode; the
									// handler then sets a null bitmap, and the view shows no
									// picture.
									bitmap=BitmapFactory.decodeStream(is);
									
									// bitmap is assigned before the message is sent, so the
									// handler reads the finished image; 111 is the only code the
									// handler acts on.
									handler.sendEmptyMessage(111);
									is.close();
								} catch (Exception e) {
								e.printStackTrace();
								}
							};
							
						}.start();						
					}else{
						// Any status other than "1" only shows a toast, and the views keep their
						// layout defaults.
						Toast.makeText(MatchInfoActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_match_info, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_matchinfo_title_back:
			finish();
			break;
		case R.id.btn_matchinfo_apply:
			Intent apply=new Intent(MatchInfoActivity.this,ApplyActivity.class);
			apply.putExtra("id", id);
			apply.putExtra("type", type);
		
			startActivity(apply);
			break;
		}
	}
	/**
	 * The handler is created during field initialisation on the main thread, so it binds to the
	 * main looper and handleMessage runs where views may be touched.
	 */
	public Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==111){
				im_matchinfo.setImageBitmap(bitmap);}
		};
	};
}

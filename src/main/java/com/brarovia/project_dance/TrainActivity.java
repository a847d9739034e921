/*
 * Shows a training home screen that fetches two lists from the server when created, one of
 * trainings and one of teachers, and previews at most four entries of each. onCreate wires the
 * views, then issues two independent GET requests on one FinalHttp; each callback parses a JSON
 * reply whose "status" must be "1", fills its own list and sets an adapter on the matching
 * ListViewForScrollView. onClick handles the back button and the two "more" links, which open
 * AllTeamActivity with different index extras.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.project_dance.adapter.TeacherAdapter;
import com.brarovia.project_dance.adapter.TrainAdapter;
import com.brarovia.project_dance.pojo.Teacher;
import com.brarovia.project_dance.pojo.Train;
import com.brarovia.project_dance.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞蹈 ===培训  首页
 * 
 *
 */

public class TrainActivity extends Activity implements View.OnClickListener{
	private Button btn_train_title_back;
	private ListViewForScrollView lv_train,lv_train_teacher;
	private TextView tv_train_more,tv_train_search,tv_train_teacher_more;
	
	/**
	 * Query suffix appended to App.access to form the training request URL.
	 */
	private String method_train="trainList&act=no_begin";
	/**
	 * list_train collects every parsed training; mlist_train holds only the first four when the
	 * reply has five or more.
	 */
	private List<Train> list_train,mlist_train;
	
	private String method_teacher="teacher_list";
	/**
	 * Same split as the training lists: list_teacher takes every teacher, mlist_teacher the first
	 * four of a longer reply.
	 */
	private List<Teacher> list_teacher,mlist_teacher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_train);
		
		lv_train=(ListViewForScrollView)findViewById(R.id.lv_train);
		lv_train_teacher=(ListViewForScrollView)findViewById(R.id.lv_train_teacher);

		tv_train_more=(TextView)findViewById(R.id.tv_train_more);
		tv_train_more.setOnClickListener(this);
		tv_train_teacher_more=(TextView) findViewById(R.id.tv_train_teacher_more);
		tv_train_teacher_more.setOnClickListener(this);
		btn_train_title_back=(Button)findViewById(R.id.btn_train_title_back);
		btn_train_title_back.setOnClickListener(this);
		
		//培训请求
		String url_train=App.access+method_train;
		// Created before the request is sent, so the callback appends into this list once the
		// reply arrives.
		list_train=new ArrayList<Train>();
		list_train.clear();
		FinalHttp finalHttp=new FinalHttp();
		finalHttp.get(url_train, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					// Any missing key or malformed entry throws JSONException, which is caught
					// below and only printed, so no adapter is set and the list stays blank.
					JSONObject jsonObject=new JSONObject(t.toString());
					String status=jsonObject.getString("status");
					if("1".equals(status)){
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						for(int i=0;i<jsonArray.length();i++){
							String json=jsonArray.getString(i);
							JSONObject jsonObject2=new JSONObject(json);
							// The server sends ids as strings, so they are parsed here into longs
							// for the Train constructor.
							long train_id=Long.parseLong(jsonObject2.getString("id"));
							String train_biaoti=jsonObject2.getString("biaoti");
							String train_img=jsonObject2.getString("img");
							String train_add_time=jsonObject2.getString("add_time");
							String train_baoming_end_time=jsonObject2.getString("baoming_end_time");
							String train_hold_time=jsonObject2.getString("hold_time");
							String train_end_time=jsonObject2.getString("end_time");
							String train_neirong=jsonObject2.getString("neirong");
							String train_baomingrenshu=jsonObject2.getString("baomingrenshu");
							// The sign-up count is stored with its display label already
							// prepended, so Train receives ready-to-show text.
							String train_baoming_num="已报名："+jsonObject2.getString("baoming_num");
							long teacher_id=Long.parseLong(jsonObject2.getString("teacher_id"));
							list_train.add(new Train(train_id, train_biaoti, train_img, train_add_time, train_baoming_end_time, train_hold_time, train_end_time, train_neirong, train_baomingrenshu, train_baoming_num,teacher_id));
						}
						System.out.println("list======================="+list_train);
						//设置数据
						System.out.println(list_train.size()+"-----------newsize");
						mlist_train=new ArrayList<Train>();
						mlist_train.clear();
						//培训
						if(list_train.size()!=0){
							if(list_train.size()>0&&list_train.size()<5){
								TrainAdapter adapter_new=new TrainAdapter(list_train, TrainActivity.this, lv_train);
								lv_train.setAdapter(adapter_new);
								
							}else if(list_train.size()>=5){
								for(int i=0;i<4;i++){
									mlist_train.add(list_train.get(i));
								}
								TrainAdapter adapter_new=new TrainAdapter(mlist_train, TrainActivity.this, lv_train);
								lv_train.setAdapter(adapter_new);
							}
						} 
						
					}else{
						// Shown when "status" is anything other than "1".
						Toast.makeText(TrainActivity.this, "获取列表失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		//师资请求
		String url_teacher=App.access+method_teacher;
		list_teacher=new ArrayList<Teacher>();
		list_teacher.clear();
		// Reuses the same FinalHttp for the teacher request; the two replies may arrive in either
		// order, since each fills only its own list and view.
		finalHttp.get(url_teacher, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject=new JSONObject(t.toString());
					String status=jsonObject.getString("status");
					if("1".equals(status)){
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						for(int i=0;i<jsonArray.length();i++){
							String json=jsonArray.getString(i);
							JSONObject jsonObject2=new JSONObject(json);
							long teacher_id=Long.parseLong(jsonObject2.getString("id"));
							String teacher_name=jsonObject2.getString("teach_name");
							String teacher_img=jsonObject2.getString("img");
							String teacher_tel=jsonObject2.getString("tel");
							String teacher_intro=jsonObject2.getString("introduce");
							String teacher_sex=jsonObject2.getString("gender");
							// Teacher arguments go in the order id, name, tel, img, intro, gender,
							// which differs from the order the fields are read above.
							list_teacher.add(new Teacher(teacher_id, teacher_name, teacher_tel, teacher_img, teacher_intro, teacher_sex));
						}
						System.out.println("list======================="+list_teacher);
						//设置数据
						System.out.println(list_teacher.size()+"-----------newsize");
						mlist_teacher=new ArrayList<Teacher>();
						mlist_teacher.clear();
						//师资
						if(list_teacher.size()!=0){
							// Same preview rule as the training list: up to four shown in full,
							// otherwise the first four.
							if(list_teacher.size()>0&&list_teacher.size()<5){
								TeacherAdapter adapter_teacher=new TeacherAdapter(list_teacher, TrainActivity.this, lv_train_teacher);
								lv_train_teacher.setAdapter(adapter_teacher);
								
							}else if(list_teacher.size()>=5){
								for(int i=0;i<4;i++){
									mlist_teacher.add(list_teacher.get(i));
								}
								TeacherAdapter adapter_teacher=new TeacherAdapter(mlist_teacher, TrainActivity.this, lv_train_teacher);
								lv_train_teacher.setAdapter(adapter_teacher);
							}
						} 
						
					}else{
						Toast.makeText(TrainActivity.this, "获取列表失败", Toast.LENGTH_SHORT).show();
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
		getMenuInflater().inflate(R.menu.activity_train, menu);
		return true;
	}

	
	
	@Override
	public void onClick(View view) {
		// Dispatches on the id of the clicked view; the three ids match the listeners set in
		// onCreate.
		switch (view.getId()) {

		case R.id.btn_train_title_back:
			finish();
			break;
		case R.id.tv_train_more:
			Intent train=new Intent(TrainActivity.this,AllTeamActivity.class);
			// Both links open the same activity and differ only in this index extra, 2 here and 3
			// for teachers.
			train.putExtra("index", 2);
			startActivity(train);
			break;
		case R.id.tv_train_teacher_more:
			Intent teacher=new Intent(TrainActivity.this,AllTeamActivity.class);
			teacher.putExtra("index", 3);
			startActivity(teacher);
			break;
		default:
			break;
		}
		
	}

}

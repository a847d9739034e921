/*
 * Shows one of four server lists in a pull-to-refresh list view (upcoming activities, ended
 * activities, trainings or teachers), chosen by the int extra "index" from 0 to 3. onCreate sets
 * the title and GETs the first page. Pull-down reloads page 1 into a new list and adapter, while
 * pull-up raises the shared page counter, appends to the list field the last load created and
 * notifies the adapter field. The search icon POSTs the search box text and shows the results
 * through a local list and adapter. Each reply is JSON whose "status" must be "1" before its
 * "data" array becomes Team, Train or Teacher rows.
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brarovia.project_dance.adapter.TeacherAdapter;
import com.brarovia.project_dance.adapter.TeamAdapter;
import com.brarovia.project_dance.adapter.TrainAdapter;
import com.brarovia.project_dance.pojo.Teacher;
import com.brarovia.project_dance.pojo.Team;
import com.brarovia.project_dance.pojo.Train;
import com.brarovia.project_dance.tools.SDTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one list kind for its whole lifetime: index is read once in onCreate, and every handler
 * below branches on it.
 */
public class AllTeamActivity extends Activity {

	private TextView tv_allteam_title;// 标题
	private PullToRefreshListView mListView;// 内容listview
	/**
	 * Replaced with a new list by each requestTeam call and appended to by requestTeamMore. The
	 * search methods use a local list of the same name instead, so a search never touches this
	 * one.
	 */
	private List<Team> list_team;// team集合
	/**
	 * Same lifecycle as list_team, for teachers: requestTeacher replaces it and requestTeacherMore
	 * appends to it.
	 */
	private List<Teacher> list_teacher;//教师集合
	/**
	 * The ListView inside mListView; it is handed to every adapter constructor.
	 */
	private ListView lv_allteam;// 内容listview
	private Button btn_allteam_title_back;// 返回按钮

	private EditText et_team_search;// 搜索
	private ImageView im_team_search;// 搜索按钮
	/**
	 * Made visible whenever a reply's status is not "1", and hidden after a successful first page
	 * or search.
	 */
	private ImageView im_allteam_none;// 空显示

	/**
	 * 0 is upcoming activities, 1 ended activities, 2 trainings and 3 teachers. Any other value
	 * sets no title and makes no request, since every branch below tests only these four.
	 */
	private int index;// type

	/**
	 * The three adapter fields are set only by successful first-page loads and are reused by the
	 * *More methods. Search results use local adapters and leave these fields as they were.
	 */
	private TeamAdapter teamAdapter;// 活动adapter
	private TrainAdapter trainAdapter;// 培训adapter
	private TeacherAdapter teacherAdapter;//教师adapter
	
	/**
	 * requestTrain replaces this list and requestTrainMore appends to it.
	 */
	private List<Train> list_train;//培训集合
	

	/**
	 * Each list path ends in "page=" so that a page number can be appended, e.g. method_new + 2
	 * gives "...&page=2". All of them are prefixed with App.access when sent.
	 */
	private String method_new = "huodongList&act=no_begin&type=TT_active&page="; // 最新活动接口
	private String method_old = "huodongList&act=end&type=TT_actived&page="; // 过期活动
	private String method_train = "trainList&act=no_begin&page="; // 培训列表
	private String method_teacher = "teacher_list&page=";//教师列表
	/**
	 * Endpoint names for the search POSTs; the query goes in form parameters, not in the path.
	 */
	private String search_huodong = "search_huodong";//活动搜索
	private String search_train = "search_train";//培训搜索
	private String search_teacher = "teacher_search";//老师搜索
	
	/**
	 * Shared by all four list kinds. Pull-down sets it to 1 and pull-up increments it before
	 * asking for that page; searches do not change it.
	 */
	private int page = 1;// 页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens, even though the layout has a search
		// box.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_all_team);

		index = this.getIntent().getIntExtra("index", 0);// 获取intent传递过来的值，判断哪个列表点击的
		tv_allteam_title = (TextView) this.findViewById(R.id.tv_allteam_title);
		im_allteam_none = (ImageView) this.findViewById(R.id.im_allteam_none);

		mListView = (PullToRefreshListView) this
				.findViewById(R.id.lv_allteam);
		lv_allteam = mListView.getRefreshableView();
		// BOTH enables the pull-down (reload) and pull-up (next page) gestures handled below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Reset so that the next pull-up asks for page 2.
				page = 1;// 页码置为1
				if (index == 0) {
					// Unlike the first load in onCreate, which sends nothing after "page=", this
					// sends page 1 explicitly.
					requestTeam(method_new + "1", 0);// 重新获取最新活动——默认1
				} else if (index == 1) {
					requestTeam(method_old + "1", 1);// 默认第一页的过期活动
				} else if (index == 2) {
					requestTrain(method_train+"1");//培训
				}else if (index == 3) {
					requestTeacher(method_teacher+"1");//教师
				}
				// Runs right after the request is issued, not after its reply, so the refresh
				// indicator can close while the list is still loading.
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Raised before the reply arrives and never lowered. If page 3 returns a status
				// other than "1", page stays 3 and the next pull-up asks for page 4.
				page = page + 1;// 页码+1
				if (index == 0) {
					requestTeamMore(method_new + page, 0);
				} else if (index == 1) {
					requestTeamMore(method_old + page, 1);
				} else if (index == 2) {
					requestTrainMore(method_train + page);//培训
				} else if (index == 3) {
					requestTeacherMore(method_teacher + page);//教师
				}
				new FinishRefresh().execute();
			}
		});
		et_team_search = (EditText) this.findViewById(R.id.et_team_search);
		im_team_search = (ImageView) this.findViewById(R.id.im_team_search);
		// Uses the search box text at the moment of the click. Indexes 0 and 1 share one endpoint
		// and differ only in act ("no_begin" or "end"), the same values used in method_new and
		// method_old.
		im_team_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {  
				//点击按钮，开始搜索
				if (index == 0) {
					//活动
					requestSearchTeam(search_huodong, 0,"no_begin");
				}else if (index == 1) {
					//过期活动
					requestSearchTeam(search_huodong, 1,"end");
				}else if (index == 2) {//培训
					requestSearchTrain(search_train);
				}else if (index == 3) {//老师
					//点击老师搜索
					requestStringTeacher(search_teacher);
				}
			}
		});
		

		// First load: the path ends in "page=" with no number after it. Only index 0 to 3 get a
		// title and a request.
		if (index == 0) {
			tv_allteam_title.setText("最新活动");
			requestTeam(method_new, 0);// 默认的最新活动反回
		} else if (index == 1) {
			tv_allteam_title.setText("过期活动");
			requestTeam(method_old, 1);// 返回默认的过期活动
		} else if (index == 2) {
			tv_allteam_title.setText("培训列表");
			requestTrain(method_train);// 请求培训列表
		}else if (index == 3) {
			tv_allteam_title.setText("师资队伍");
			requestTeacher(method_teacher);// 请求老师列表
		}

	
		btn_allteam_title_back = (Button) this
				.findViewById(R.id.btn_allteam_title_back);
		btn_allteam_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AllTeamActivity.this.finish();
			}
		});

	}

	/**
	 * 最新活动过期活动请求共用
	 * */
	private void requestTeam(String url, final int index) {
		// The full URL is App.access followed by the path, e.g. App.access + method_old + "1" for
		// a pull-down on ended activities.
		String team_url = App.access + url;
		// A new list is assigned here, before the request goes out, so for index 0 or 1
		// requestTeamMore finds list_team non-null once onCreate has run. The clear on the next
		// line acts on this empty list.
		list_team = new ArrayList<Team>();
		list_team.clear();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(team_url, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					// The body must be a JSON object. A non-JSON body, or a missing "status" or
					// "data" key, throws JSONException, which is caught below, and nothing on
					// screen changes.
					JSONObject object = new JSONObject(t.toString());// 转成Json 获取返回参数:status data
					String status = object.getString("status");// 获取参数
					// Compared as a string; org.json getString coerces a numeric status, so both 1
					// and "1" pass.
					if ("1".equals(status)) {// 服务器返回:status==1 获取数据
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							// Each element is turned back into text and reparsed as its own
							// object. Every key read below must exist, or the whole page is
							// dropped by the catch.
							String json = array.getString(i);
							JSONObject object2 = new JSONObject(json);

							// Long.parseLong throws NumberFormatException on a non-numeric id, and
							// the JSONException catch does not take that.
							long id = Long.parseLong(object2.getString("id"));// 活动id
							String biaoti = object2.getString("biaoti");// 标题
							String huodong_img = object2
									.getString("huodong_img");// 图片
							String add_time = object2.getString("add_time");// 添加时间
							String baoming_end_time = object2
									.getString("baoming_end_time");// 报名截至时间
							String hold_time = object2.getString("hold_time");// 开始时间
							String end_time = object2.getString("end_time");// 结束时间
							String neirong = object2.getString("neirong");// 介绍
							String num = object2.getString("baomingrenshu");// 已报名人数
							// Wraps the raw count for display, e.g. "5" becomes "已报名5人。". The
							// search result keeps the raw count.
							String baomingrenshu = "已报名"+num+"人。";
							String views_num = object2.getString("views_num");// 浏览次数
							String hd_type = object2.getString("hd_type");//活动类型
							
							list_team.add(new Team(id, biaoti, huodong_img, add_time,baoming_end_time, hold_time,
											end_time, neirong, baomingrenshu,views_num,hd_type));
						}
						System.out.println("list======================="+ list_team);
						// A new adapter over the new list replaces whatever the view showed, so a
						// pull-down drops any appended pages. index is passed on to TeamAdapter.
						teamAdapter = new TeamAdapter(list_team,AllTeamActivity.this, index, lv_allteam);
						mListView.setAdapter(teamAdapter);
						im_allteam_none.setVisibility(View.GONE);
					} else {// 服务器返回状态为0时，无数据
						// The adapter is left in place, so rows from a previous load remain set on
						// the list.
						im_allteam_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * 培训列表
	 * */
	private void requestTrain(String url) {
		String train_url = App.access + url;
		// Assigned before the request, like list_team, so requestTrainMore has a list to append to
		// once onCreate has run for index 2.
		list_train = new ArrayList<Train>();
		list_train.clear();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(train_url, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject object = new JSONObject(t.toString());// 转成Json 获取返回参数:status data
					String status = object.getString("status");// 获取参数
					if ("1".equals(status)) {// 服务器返回:status==1 获取数据
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							String json = array.getString(i);
							JSONObject object2 = new JSONObject(json);

							long id = Long.parseLong(object2.getString("id"));// 培训id
							String biaoti = object2.getString("biaoti");//标题
							String img = object2.getString("img");// 图片
							String add_time = object2.getString("add_time");// 添加时间
							String baoming_end_time = object2
									.getString("baoming_end_time");// 报名截至时间
							String hold_time = object2.getString("hold_time");// 开始时间
							String end_time = object2.getString("end_time");// 结束时间
							String neirong = object2.getString("neirong");// 介绍
							String baomingrenshu = object2.getString("baomingrenshu");// 报名人数
							// Prefixed for display, e.g. "12" becomes "已报名：12". requestSearchTrain
							// passes the raw value.
							String baoming_num = "已报名："+object2.getString("baoming_num");//已报名
							// teacher_id must also parse as a long, or Long.parseLong throws
							// outside the JSON catch.
							long teacher_id = Long.parseLong(object2.getString("teacher_id"));//老师id
							
							list_train.add(new Train(id,biaoti,img, add_time, baoming_end_time,hold_time, 
									end_time,neirong, baomingrenshu,baoming_num,teacher_id));
							
						}
						System.out.println("list======================="+ list_team);
						// Replaces the list's adapter and becomes the adapter that
						// requestTrainMore notifies.
						trainAdapter = new TrainAdapter(list_train, AllTeamActivity.this,lv_allteam);
						mListView.setAdapter(trainAdapter);
						im_allteam_none.setVisibility(View.GONE);
					} else {// 服务器返回状态为0时，无数据
						im_allteam_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * 老师列表
	 * */
	private void requestTeacher(String url) {
		String teacher_url = App.access + url;
		// Assigned before the request, so requestTeacherMore has a list to append to after
		// onCreate has run for index 3.
		list_teacher = new ArrayList<Teacher>();
		list_teacher.clear();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(teacher_url, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject object = new JSONObject(t.toString());// 转成Json 获取返回参数:status data
					String status = object.getString("status");// 获取参数
					if ("1".equals(status)) {// 服务器返回:status==1 获取数据
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							String json = array.getString(i);
							JSONObject object2 = new JSONObject(json);

							long id = Long.parseLong(object2.getString("id"));// 教师id
							String teach_name = object2.getString("teach_name");//教师姓名
							String img = object2.getString("img");// 图片
							String tel = object2.getString("tel"); //手机号码
							String introduce = object2.getString("introduce");// 简介
							String gender = object2.getString("gender");//性别
						
							// Arguments follow Teacher's constructor order (tel before img), not
							// the order in which the keys were read.
							list_teacher.add(new Teacher(id,teach_name,tel,img, introduce,gender));
							
						}
						System.out.println("list======================="+ list_teacher);
						System.out.println(list_teacher.size()+"-----------newsize");
						// Replaces the list's adapter; requestTeacherMore later notifies this one.
						teacherAdapter = new TeacherAdapter(list_teacher, AllTeamActivity.this,lv_allteam);
						mListView.setAdapter(teacherAdapter);
						im_allteam_none.setVisibility(View.GONE);
					} else {// 服务器返回状态为0时，无数据
						im_allteam_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	

	/**
	 * Appends the next page to list_team and refreshes teamAdapter in place, or shows it through a
	 * new teamAdapter when no first page has arrived; the list is not cleared, so rows accumulate
	 * across pages.
	 */
	private void requestTeamMore(String url, final int index) {
		// Builds the same URL as requestTeam, with the incremented page number already appended by
		// the caller.
		String team_url = App.access + url;
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(team_url, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject object = new JSONObject(t.toString());
					String status = object.getString("status");
					if ("1".equals(status)) {
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							String json = array.getString(i);
							JSONObject object2 = new JSONObject(json);

							long id = Long.parseLong(object2.getString("id"));// 活动id
							String biaoti = object2.getString("biaoti");// 标题
							String huodong_img = object2.getString("huodong_img");// 图片
							String add_time = object2.getString("add_time");// 添加时间
							String baoming_end_time = object2.getString("baoming_end_time");// 报名截至时间
							String hold_time = object2.getString("hold_time");// 开始时间
							String end_time = object2.getString("end_time");// 结束时间
							String neirong = object2.getString("neirong");// 介绍
							String num = object2.getString("baomingrenshu");// 已报名人数
							String baomingrenshu = "已报名"+num+"人。";
							String views_num = object2.getString("views_num");// 浏览次数
							String hd_type = object2.getString("hd_type");//活动类型
							
							// Added after the rows already there. Nothing removes duplicates, so
							// loading the same page twice shows its rows twice.
							list_team.add(new Team(id, biaoti, huodong_img,add_time, baoming_end_time, hold_time,end_time,
									neirong, baomingrenshu,views_num,hd_type));
	
						}
						System.out.println("list=======================" + list_team);
						// teamAdapter wraps the same list_team object that the loop above appended
						// to; none is there yet when the first page did not arrive.
						if (teamAdapter == null) {
							teamAdapter = new TeamAdapter(list_team,AllTeamActivity.this, index, lv_allteam);
							mListView.setAdapter(teamAdapter);
						}
						// Redraws the list from list_team as it now stands.
						teamAdapter.notifyDataSetChanged();
					} else {
						// Any status other than "1" is treated as the end of the list, and page
						// keeps its raised value.
						Toast.makeText(AllTeamActivity.this, "已经到头了",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});

	}
	
	
	/**
	 * Appends to list_train, which comes from an earlier requestTrain, and refreshes trainAdapter,
	 * made here when no first page has arrived.
	 */
	private void requestTrainMore(String url) {
		// Uses list_train as the last requestTrain left it; no new list is made here.
		String train_url = App.access + url;
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(train_url, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject object = new JSONObject(t.toString());// 转成Json 获取返回参数:status data
					String status = object.getString("status");// 获取参数
					if ("1".equals(status)) {// 服务器返回:status==1 获取数据
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							String json = array.getString(i);
							JSONObject object2 = new JSONObject(json);

							long id = Long.parseLong(object2.getString("id"));// 培训id
							String biaoti = object2.getString("biaoti");//标题
							String img = object2.getString("img");// 图片
							String add_time = object2.getString("add_time");// 添加时间
							String baoming_end_time = object2
									.getString("baoming_end_time");// 报名截至时间
							String hold_time = object2.getString("hold_time");// 开始时间
							String end_time = object2.getString("end_time");// 结束时间
							String neirong = object2.getString("neirong");// 介绍
							String baomingrenshu = object2.getString("baomingrenshu");// 报名人数
							String baoming_num = "已报名："+object2.getString("baoming_num");//已报名
							long teacher_id = Long.parseLong(object2.getString("teacher_id"));//老师id
							
							list_train.add(new Train(id,biaoti,img, add_time, baoming_end_time,hold_time, 
									end_time,neirong, baomingrenshu,baoming_num,teacher_id));
						}
						System.out.println("list======================="+ list_team);
						// trainAdapter is set only by a successful requestTrain, so it is null
						// only while no first training page has loaded.
						if (trainAdapter == null) {
							trainAdapter = new TrainAdapter(list_train, AllTeamActivity.this,lv_allteam);
							mListView.setAdapter(trainAdapter);
						}
						trainAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(AllTeamActivity.this, "已经到头了",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	
	
	/**
	 * Appends to list_teacher, which comes from an earlier requestTeacher, and refreshes
	 * teacherAdapter, made here when no first page has arrived.
	 */
	private void requestTeacherMore(String url) {
		// Appends to list_teacher as the last requestTeacher left it; no new list is made here.
		String teacher_url = App.access + url;
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(teacher_url, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject object = new JSONObject(t.toString());// 转成Json 获取返回参数:status data
					String status = object.getString("status");// 获取参数
					if ("1".equals(status)) {// 服务器返回:status==1 获取数据
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							String json = array.getString(i);
							JSONObject object2 = new JSONObject(json);

							long id = Long.parseLong(object2.getString("id"));// 教师id
							String teach_name = object2.getString("teach_name");//教师姓名
							String img = object2.getString("img");// 图片
							String tel = object2.getString("tel"); //手机号码
							String introduce = object2.getString("introduce");// 简介
							String gender = object2.getString("gender");//性别
						
							list_teacher.add(new Teacher(id,teach_name,tel,img, introduce,gender));
							
						}
						System.out.println("list======================="+ list_teacher);
						System.out.println(list_teacher.size()+"-----------newsize");
						// teacherAdapter is null only while no first teacher page has loaded.
						if (teacherAdapter == null) {
							teacherAdapter = new TeacherAdapter(list_teacher, AllTeamActivity.this,lv_allteam);
							mListView.setAdapter(teacherAdapter);
						}
						teacherAdapter.notifyDataSetChanged();
					} else {
						// As in requestTeamMore, the page counter is not lowered here.
						Toast.makeText(AllTeamActivity.this, "已经到头了",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * doInBackground does nothing. The task exists only so that onRefreshComplete runs in
	 * onPostExecute, on the UI thread, after the listener that started it has returned.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {// 结束下拉/上拉刷新状态
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            mListView.onRefreshComplete();
        }
    }
	
	/**
	 * 搜索活动
	 * */
	private void requestSearchTeam(String url, final int index,String act) {
		// POSTs to App.access + search_huodong, with the search text, act and page sent as form
		// parameters.
		String team_url = App.access + url;
		final List<Team> list_team = new ArrayList<Team>();// 搜索结果自有的集合，上拉不改动
		list_team.clear();
		FinalHttp finalHttp = new FinalHttp();
		//参数设置
		AjaxParams params = new AjaxParams();
		// Read when the method runs; an empty box sends an empty name.
		params.put("name",et_team_search.getText().toString());
		// act is "no_begin" for index 0 and "end" for index 1, as passed by the click handler.
		params.put("act", act);
		// Always page 1. The page field is not reset, so a later pull-up continues from the list's
		// own page count and appends to the field list_team, not to these results.
		params.put("page", "1");
		finalHttp.post(team_url,params , new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject object = new JSONObject(t.toString());// 转成Json 获取返回参数:status data
					String status = object.getString("status");// 获取参数
					if ("1".equals(status)) {// 服务器返回:status==1 获取数据
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							String json = array.getString(i);
							JSONObject object2 = new JSONObject(json);

							long id = Long.parseLong(object2.getString("id"));// 活动id
							String biaoti = object2.getString("biaoti");//标题
							String huodong_img = object2.getString("huodong_img");// 图片
							String add_time = object2.getString("add_time");// 添加时间
							String baoming_end_time = object2.getString("baoming_end_time");// 报名截至时间
							String hold_time = object2.getString("hold_time");// 开始时间
							String end_time = object2.getString("end_time");// 结束时间
							String neirong = object2.getString("neirong");// 介绍
							// Passed raw, unlike requestTeam, which wraps the count in display
							// text.
							String baomingrenshu = object2.getString("baomingrenshu");// 报名人数
							String views_num = object2.getString("views_num");// 浏览次数
							String hd_type = object2.getString("hd_type");//活动类型
							
							list_team.add(new Team(id, biaoti, huodong_img, add_time,baoming_end_time, hold_time,
											end_time, neirong, baomingrenshu,views_num,hd_type));
						}
						System.out.println("list======================="+ list_team);
						// The search result gets its own adapter, held only in this local
						// variable, over its own list.
						TeamAdapter adapter = new TeamAdapter(list_team,AllTeamActivity.this, index, lv_allteam);
						// Replaces the adapter shown, while the teamAdapter field still points at
						// the earlier adapter.
						mListView.setAdapter(adapter);
						im_allteam_none.setVisibility(View.GONE);
					} else {// 服务器返回状态为0时，无数据
						// On a status other than "1", the empty image appears and a long toast
						// reports no results, while the previous adapter stays set.
						im_allteam_none.setVisibility(View.VISIBLE);
						Toast.makeText(AllTeamActivity.this, "没有您想要的结果", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	
	
	
	
	/**
	 * 培训搜索列表
	 * */
	private void requestSearchTrain(String url) {
		// Only name is posted here, with no act and no page, unlike requestSearchTeam.
		String train_url = App.access + url;
		final List<Train> list_train = new ArrayList<Train>();// 搜索结果自有的集合，上拉不改动
		list_train.clear();
		FinalHttp finalHttp = new FinalHttp();
		//参数设置
		AjaxParams params = new AjaxParams();
		params.put("name",et_team_search.getText().toString());
		finalHttp.post(train_url, params , new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject object = new JSONObject(t.toString());// 转成Json 获取返回参数:status data
					String status = object.getString("status");// 获取参数
					if ("1".equals(status)) {// 服务器返回:status==1 获取数据
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							String json = array.getString(i);
							JSONObject object2 = new JSONObject(json);

							long id = Long.parseLong(object2.getString("id"));// 培训id
							String biaoti = object2.getString("biaoti");//标题
							String img = object2.getString("img");// 图片
							String add_time = object2.getString("add_time");// 添加时间
							String baoming_end_time = object2.getString("baoming_end_time");// 报名截至时间
							String hold_time = object2.getString("hold_time");// 开始时间
							String end_time = object2.getString("end_time");// 结束时间
							String neirong = object2.getString("neirong");// 介绍
							String baomingrenshu = object2.getString("baomingrenshu");// 报名人数
							// Raw value, without the prefix that requestTrain adds.
							String baoming_num = object2.getString("baoming_num");//已报名
							long teacher_id = Long.parseLong(object2.getString("teacher_id"));//老师id
							
							list_train.add(new Train(id,biaoti,img, add_time, baoming_end_time,hold_time, 
									end_time,neirong, baomingrenshu,baoming_num,teacher_id));
						}
						System.out.println("list======================="+ list_team);
						TrainAdapter adapter = new TrainAdapter(list_train, AllTeamActivity.this,lv_allteam);
						mListView.setAdapter(adapter);
						im_allteam_none.setVisibility(View.GONE);
					} else {// 服务器返回状态为0时，无数据
						im_allteam_none.setVisibility(View.VISIBLE);
						Toast.makeText(AllTeamActivity.this, "没有您想要的结果", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * 老师搜索列表
	 * */
	private void requestStringTeacher(String url) {
		// POSTs only the search text, to App.access + search_teacher.
		String teacher_url = App.access + url;
		final List<Teacher> list_teacher = new ArrayList<Teacher>();// 搜索结果自有的集合，上拉不改动
		list_teacher.clear();
		FinalHttp finalHttp = new FinalHttp();
		//参数设置
		AjaxParams params = new AjaxParams();
		params.put("name",et_team_search.getText().toString());
		finalHttp.post(teacher_url,params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject object = new JSONObject(t.toString());// 转成Json 获取返回参数:status data
					String status = object.getString("status");// 获取参数
					if ("1".equals(status)) {// 服务器返回:status==1 获取数据
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							String json = array.getString(i);
							JSONObject object2 = new JSONObject(json);

							long id = Long.parseLong(object2.getString("id"));// 教师id
							String teach_name = object2.getString("teach_name");//教师姓名
							String img = object2.getString("img");// 图片
							String tel = object2.getString("tel"); //手机号码
							String introduce = object2.getString("introduce");// 简介
							String gender = object2.getString("gender");//性别
						
							// Same argument order as requestTeacher: tel before img.
							list_teacher.add(new Teacher(id,teach_name,tel,img, introduce,gender));
							
						}
						System.out.println("list======================="+ list_teacher);
						System.out.println(list_teacher.size()+"-----------newsize");
						TeacherAdapter adapter_teacher = new TeacherAdapter(list_teacher, AllTeamActivity.this,lv_allteam);
						// The teacherAdapter field keeps pointing at the earlier list's adapter.
						mListView.setAdapter(adapter_teacher);
						im_allteam_none.setVisibility(View.GONE);
					} else {// 服务器返回状态为0时，无数据
						im_allteam_none.setVisibility(View.VISIBLE);
						Toast.makeText(AllTeamActivity.this, "没有您想要的结果", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_all_team, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}
	
	/**
	 * Passes the path of an imgdown folder on external storage, built with File.separator, to
	 * SDTool.delAllFile, then calls super.onDestroy last.
	 */
	@Override
	protected void onDestroy() {
		//清除图片缓存
		SDTool.delAllFile(Environment.getExternalStorageDirectory() + File.separator + "imgdown");
		super.onDestroy();
	}
	
	

}

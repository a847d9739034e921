/*
 * Shows dance videos by category: on creation it fetches category names into the six tab labels
 * and loads category 1's videos into the list. Each tab tap restyles all six tabs, highlights the
 * tapped one and posts its position (1 to 6) as cat_id to the video endpoint, while the title tap
 * opens the search screen. list_video is shared state: every video request replaces it with a new
 * list, and a callback fills the list only if list_video still holds the one it was created with,
 * so only the latest tab's answer reaches the screen.
 */
package com.brarovia.project_dance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.project_dance.adapter.VedioRecommendAdapter;
import com.brarovia.project_dance.pojo.VedioRecommend;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends Fragment implements OnClickListener {
	/**
	 * The tab's position, not the cat_id the server sends, decides which category id a tap
	 * requests.
	 */
	private TextView tv_video_type1, tv_video_type2, tv_video_type3,
			tv_video_type4, tv_video_type5, tv_video_type6, tv_title_select;
	private ListView lv_video;
	/**
	 * Holds the tabs in on-screen order so that category i from the server labels tab i.
	 */
	private List<TextView> list_text;
	/**
	 * Replaced on every video request; which list object it holds marks which request is current.
	 */
	private List<VedioRecommend> list_video;
	private String method_cat = "videoCatList";
	/**
	 * Always asks for the first page; no later page is requested here.
	 */
	private String method_video = "video_catone_list&page=1";
	private ImageView im_video_none;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 隐藏软键盘
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		View view = inflater.inflate(R.layout.page_video, container, false);
		im_video_none = (ImageView) view.findViewById(R.id.im_video_none);
		// 搜索
		tv_title_select = (TextView) view.findViewById(R.id.tv_title_select);
		tv_title_select.setOnClickListener(this);

		// 获取控件
		tv_video_type1 = (TextView) view.findViewById(R.id.tv_video_type1);
		tv_video_type1.setOnClickListener(this);
		tv_video_type2 = (TextView) view.findViewById(R.id.tv_video_type2);
		tv_video_type2.setOnClickListener(this);
		tv_video_type3 = (TextView) view.findViewById(R.id.tv_video_type3);
		tv_video_type3.setOnClickListener(this);
		tv_video_type4 = (TextView) view.findViewById(R.id.tv_video_type4);
		tv_video_type4.setOnClickListener(this);
		tv_video_type5 = (TextView) view.findViewById(R.id.tv_video_type5);
		tv_video_type5.setOnClickListener(this);
		tv_video_type6 = (TextView) view.findViewById(R.id.tv_video_type6);
		tv_video_type6.setOnClickListener(this);
		// The order here must match the tab order, since requestCat writes the i-th category name
		// into element i.
		list_text = new ArrayList<TextView>();
		list_text.add(tv_video_type1);
		list_text.add(tv_video_type2);
		list_text.add(tv_video_type3);
		list_text.add(tv_video_type4);
		list_text.add(tv_video_type5);
		list_text.add(tv_video_type6);
		

		//网络请求获取视频分类
		requestCat(method_cat);

		// Looked up before requestVideo is called, because that request's callback shows and fills
		// lv_video.
		lv_video = (ListView) view.findViewById(R.id.lv_video);
		requestVideo(method_video, 1);

		return view;
	}

	// 网络请求获取视频分类
	private void requestCat(String url) {
		// The method name is appended to App.access to form the request URL.
		String url_cat = App.access + url;
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url_cat, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				System.out.println(result.toString());
				// The fragment may have left its activity before the answer came.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// Category i names tab i, so the data array has to hold at most six
						// entries, one per tab.
						for (int i = 0; i < jsonArray.length(); i++) {
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							Long.parseLong(jsonObject2
									.getString("cat_id"));
							String cat_name = jsonObject2
									.getString("cat_name");
							list_text.get(i).setText(cat_name);
						}
					} else {
						Toast.makeText(getActivity(), "获取分类失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	// 网络请求获取推荐视频
	private void requestVideo(String url, final long cat_id) {
		String url_video = App.access + url;
		// A fresh list per call lets the callback tell whether a newer request has replaced it.
		// Example: tap tab 2, then tab 3 before tab 2 answers; list_video now holds tab 3's list,
		// so tab 2's answer fails the identity check and is dropped.
		list_video = new ArrayList<VedioRecommend>();
		list_video.clear();
		final List<VedioRecommend> list = list_video;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The tab's position is sent as cat_id; tab 4, for instance, posts cat_id=4.
		params.put("cat_id", "" + cat_id);
		finalHttp.post(url_video, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				System.out.println(result.toString());
				// An answer for a tab that a later tap has replaced, or that comes after the
				// fragment left its activity, is dropped.
				if (list != list_video || getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					String status = jsonObject.getString("status");
					// Read before the status check so the failure branch can log it; a reply
					// without msg throws JSONException, and the list and image are left unchanged.
					String msg=jsonObject.getString("msg");
					if ("1".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							long id = Long.parseLong(jsonObject2
									.getString("id"));
							String name = jsonObject2.getString("name");
							String video_url = jsonObject2
									.getString("video_url");
							String url_type=jsonObject2.getString("url_type");
							String img_url=jsonObject2.getString("img_url");
							String cat_id=jsonObject2.getString("cat_id");
							String keyword=jsonObject2.getString("keyword");
							String add_time=jsonObject2.getString("add_time");
							list_video.add(new VedioRecommend(id, name,
									video_url, url_type, img_url, cat_id, keyword, add_time));
						}
						// The list and the empty-state image swap visibility: status "1" shows the
						// list even when data is empty, while any other status hides it and shows
						// im_video_none.
						lv_video.setVisibility(View.VISIBLE);
						im_video_none.setVisibility(View.INVISIBLE);
						// A new adapter is built for each answer, over the list just filled.
						VedioRecommendAdapter adapter_video = new VedioRecommendAdapter(
								list_video, getActivity(), lv_video);
						lv_video.setAdapter(adapter_video);
					} else {
						lv_video.setVisibility(View.INVISIBLE);
						im_video_none.setVisibility(View.VISIBLE);
						Log.d("video", msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	@Override
	public void onClick(View v) {
		tv_video_type1.setBackgroundResource(R.color.bg_red);
		tv_video_type1.setTextColor(Color.parseColor("#FFFFFF"));
		tv_video_type2.setBackgroundResource(R.color.bg_red);
		tv_video_type2.setTextColor(Color.parseColor("#FFFFFF"));
		tv_video_type3.setBackgroundResource(R.color.bg_red);
		tv_video_type3.setTextColor(Color.parseColor("#FFFFFF"));
		tv_video_type4.setBackgroundResource(R.color.bg_red);
		tv_video_type4.setTextColor(Color.parseColor("#FFFFFF"));
		tv_video_type5.setBackgroundResource(R.color.bg_red);
		tv_video_type5.setTextColor(Color.parseColor("#FFFFFF"));
		tv_video_type6.setBackgroundResource(R.color.bg_red);
		tv_video_type6.setTextColor(Color.parseColor("#FFFFFF"));
		switch (v.getId()) {
		case R.id.tv_video_type1:
			tv_video_type1.setBackgroundResource(R.color.color_white);
			tv_video_type1.setTextColor(Color.parseColor("#fd2947"));
			requestVideo(method_video, 1);
			break;
		case R.id.tv_video_type2:
			tv_video_type2.setBackgroundResource(R.color.color_white);
			tv_video_type2.setTextColor(Color.parseColor("#fd2947"));
			requestVideo(method_video, 2);
			break;
		case R.id.tv_video_type3:
			tv_video_type3.setBackgroundResource(R.color.color_white);
			tv_video_type3.setTextColor(Color.parseColor("#fd2947"));
			requestVideo(method_video, 3);
			break;
		case R.id.tv_video_type4:
			tv_video_type4.setBackgroundResource(R.color.color_white);
			tv_video_type4.setTextColor(Color.parseColor("#fd2947"));
			requestVideo(method_video, 4);
			break;
		case R.id.tv_video_type5:
			tv_video_type5.setBackgroundResource(R.color.color_white);
			tv_video_type5.setTextColor(Color.parseColor("#fd2947"));
			requestVideo(method_video, 5);
			break;
		case R.id.tv_video_type6:
			tv_video_type6.setBackgroundResource(R.color.color_white);
			tv_video_type6.setTextColor(Color.parseColor("#fd2947"));
			requestVideo(method_video, 6);
			break;
		case R.id.tv_title_select:
			// Opens the search screen without starting any video request.
			Intent select=new Intent(getActivity(), SelectActivity.class);
			startActivity(select);
			break;
		}

	}

}

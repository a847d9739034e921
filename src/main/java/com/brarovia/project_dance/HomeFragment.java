/*
 * Builds the home page: a four-image banner that advances every five seconds with a row of dots
 * marking the shown image, category entries that each open another screen, and a list of up to
 * four recommended videos. onCreateView binds the views, starts the banner and video requests,
 * creates the banner images and dots, places the pager at its start page and starts the timer
 * thread. The banner reply fills three parallel lists (picture URL, id, flag); a worker thread
 * downloads the pictures and passes each through handler to the banner image of the same index.
 * pointIndex, kept by BannerListener, tells the banner click handlers which image is shown, and
 * Lunbo opens a detail screen chosen by that banner's flag.
 */
package com.brarovia.project_dance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.project_dance.adapter.BannerAdapter;
import com.brarovia.project_dance.adapter.VedioRecommendAdapter;
import com.brarovia.project_dance.pojo.VedioRecommend;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements OnClickListener {

	private ViewPager mViewPager;
	/**
	 * Holds the same four ImageView objects as mimageView, in the same order; this is the list
	 * handed to the pager adapter.
	 */
	private List<ImageView> mlist;
	private BannerAdapter mAdapter;
	private LinearLayout mLinearLayout;
	private LinearLayout ll_tag1, ll_tag2, ll_tag3, ll_tag4, ll_tag5, ll_tag6,
			ll_tag7, ll_tag8;
	private BannerListener bannerListener;
	private ImageView im_teacher;
	ImageView[] mimageView;// 创建ImageView数组
	private TextView tv_title_select;
	private TextView tv_recommend_more;
	private ListView lv_home_video;
	private List<VedioRecommend> list_home;
	private List<VedioRecommend> mlist_home;
	/**
	 * Index 0 to 3 of the lit dot, equal to the pager position modulo 4; set by BannerListener.
	 */
	private int pointIndex = 0;// 点的索引
	/**
	 * Parallel lists: entry i of each describes banner i, as filled by requestLunbo.
	 */
	private List<String> list_pic, list_id, list_flag;
	/**
	 * Ends the auto-advance thread; set by onDestroy, or by the thread itself once the fragment
	 * has no activity.
	 */
	private boolean isStop = false;
	private String method_video = "tuijian_video";
	private String method_lunbo = "adList";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		View view = inflater.inflate(R.layout.page_home, container, false);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_points);
		ll_tag1 = (LinearLayout) view.findViewById(R.id.ll_tag1);
		ll_tag1.setOnClickListener(this);
		ll_tag2 = (LinearLayout) view.findViewById(R.id.ll_tag2);
		ll_tag2.setOnClickListener(this);
		ll_tag3 = (LinearLayout) view.findViewById(R.id.ll_tag3);
		ll_tag3.setOnClickListener(this);
		ll_tag4 = (LinearLayout) view.findViewById(R.id.ll_tag4);
		ll_tag4.setOnClickListener(this);
		ll_tag5 = (LinearLayout) view.findViewById(R.id.ll_tag5);
		ll_tag5.setOnClickListener(this);
		ll_tag6 = (LinearLayout) view.findViewById(R.id.ll_tag6);
		ll_tag6.setOnClickListener(this);
		ll_tag7 = (LinearLayout) view.findViewById(R.id.ll_tag7);
		ll_tag7.setOnClickListener(this);
		im_teacher = (ImageView) view.findViewById(R.id.im_teacher);
		im_teacher.setOnClickListener(this);
		tv_title_select = (TextView) view.findViewById(R.id.tv_title_select);
		tv_title_select.setOnClickListener(this);
		tv_recommend_more = (TextView) view
				.findViewById(R.id.tv_recommend_more);
		tv_recommend_more.setOnClickListener(this);
		lv_home_video = (ListView) view.findViewById(R.id.lv_home_video);
		// The requests are only started here and their replies are handled in the callbacks.
		// initData must run before initAction, which needs mlist and the dot views.
		requestLunbo();
		requestVedio();
		initData();
		initAction();
		// 每5秒自动切换到下一张轮播图
		new Thread(new Runnable() {
			@Override
			public void run() {
				// isStop is checked only after each sleep and page step, so after onDestroy one
				// more step may still be posted.
				while (!isStop) {
					SystemClock.sleep(5000);
					if (HomeFragment.this.getActivity() == null) {
						isStop = true;
						return;
					}
					// The pager is a view, so the step is posted to the UI thread.
					HomeFragment.this.getActivity().runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									mViewPager
											.setCurrentItem(mViewPager
													.getCurrentItem() + 1);
								}
							});
				}
			}
		}).start();
		// Each banner image opens its banner only when its index matches pointIndex, the dot
		// currently lit.
		mimageView[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pointIndex == 0) {
					Lunbo(0);
				}
			}
		});
		mimageView[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pointIndex == 1) {
					Lunbo(1);
				}
			}
		});
		mimageView[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pointIndex == 2) {
					Lunbo(2);
				}
			}
		});
		mimageView[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pointIndex == 3) {
					Lunbo(3);
				}
			}
		});
		return view;
	}

	/**
	 * Attaches the page listener, then jumps to a start page far from both ends so the banner can
	 * be swiped either way for a long time.
	 */
	private void initAction() {
		bannerListener = new BannerListener();
		mViewPager.setOnPageChangeListener(bannerListener);
		// 开始位置
		int index = Integer.MAX_VALUE / 2;
		// Rounds down to a multiple of the image count so the start page maps to image 0:
		// 1073741823 - (1073741823 % 4) = 1073741820, and 1073741820 % 4 = 0. mlist is never empty
		// here, as initData adds four images.
		index = index - index % mlist.size();
		mViewPager.setCurrentItem(index);
		// Lights the dot at pointIndex directly after the jump, so dot 0 ends lit whether or not
		// the jump went through onPageSelected, which would turn that same dot on and then off.
		mLinearLayout.getChildAt(pointIndex).setEnabled(true);
	}

	// 要显示的图片pic集合
	private void initData() {
		// 定义数组
		mimageView = new ImageView[4];
		mlist = new ArrayList<ImageView>();
		// Four images and four dots; BannerListener's position % 4 and the four-step loops in the
		// download thread and handler rely on this count.
		int length = 4;// 设置轮播图的数量
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mimageView[i] = imageView;
			// 加小圆点
			View view = new View(getActivity());
			// Dots are 12 by 12 pixels with a 20-pixel left gap; all start disabled, and enabled
			// means lit.
			LayoutParams params = new LayoutParams(12, 12);
			params.leftMargin = 20;
			view.setBackgroundResource(R.drawable.point_background);
			view.setLayoutParams(params);
			view.setEnabled(false);
			mLinearLayout.addView(view);
		}

		// The same objects go into mlist, so a bitmap later set on mimageView[i] is on the
		// ImageView the adapter holds.
		for (int i = 0; i < length; i++) {
			mlist.add(mimageView[i]);
		}

		mAdapter = new BannerAdapter(mlist, getActivity());
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	public void onDestroy() {
		isStop = true;
		super.onDestroy();
	}

	private void Lunbo(int i) {
		// A slot with no banner (none has arrived, or fewer than four came) opens nothing.
		if (i >= list_pic.size()) {
			return;
		}
		// Flags 3 and 5 both open MatchInfoActivity. Unknown flags do nothing. A non-numeric url_id makes Long.parseLong throw
		// NumberFormatException.
		if (list_flag.get(i).equals("1")) {
			// 新闻
			Intent it = new Intent(getActivity(), NewEventActivity.class);
			// Every branch passes url_id, parsed to a long, as the extra "id".
			it.putExtra("id", Long.parseLong(list_id.get(i)));
			startActivity(it);
		} else if (list_flag.get(i).equals("2")) {
			// 个人详情
			Intent it = new Intent(getActivity(), PersonalActivity.class);
			it.putExtra("id", Long.parseLong(list_id.get(i)));
			startActivity(it);
		} else if (list_flag.get(i).equals("3")) {
			// 比赛详情
			Intent it = new Intent(getActivity(), MatchInfoActivity.class);
			it.putExtra("id", Long.parseLong(list_id.get(i)));
			startActivity(it);
		} else if (list_flag.get(i).equals("4")) {
			// 舞团详情
			Intent it = new Intent(getActivity(), DanceTeamInfoActivity.class);
			it.putExtra("id", Long.parseLong(list_id.get(i)));
			startActivity(it);
		} else if (list_flag.get(i).equals("5")) {
			// 比赛详情
			Intent it = new Intent(getActivity(), MatchInfoActivity.class);
			it.putExtra("id", Long.parseLong(list_id.get(i)));
			startActivity(it);
		} else if (list_flag.get(i).equals("6")) {
			// 培训详情
			Intent it = new Intent(getActivity(), TrainInfoActivity.class);
			it.putExtra("id", Long.parseLong(list_id.get(i)));
			startActivity(it);
		} else if (list_flag.get(i).equals("7")) {
			// 公益
			Intent it = new Intent(getActivity(), CommonwealInfoActivity.class);
			it.putExtra("id", Long.parseLong(list_id.get(i)));
			startActivity(it);
		}else if (list_flag.get(i).equals("8")){
			Intent it = new Intent(getActivity(), TeacherActivity.class);
			it.putExtra("id", Long.parseLong(list_id.get(i)));
			startActivity(it);
		}
	}

	/**
	 * Replaces the three banner lists with new empty ones at once and sends the request; the list
	 * returned is still empty at that point and is filled later by the callback.
	 */
	private List<String> requestLunbo() {
		list_pic = new ArrayList<String>();
		list_pic.clear();

		list_id = new ArrayList<String>();
		list_id.clear();
		
		list_flag = new ArrayList<String>();
		list_flag.clear();

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(App.access + method_lunbo, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object f) {
				super.onSuccess(f);
				System.out.println(f.toString());
				// The fragment may have left its activity before the answer came.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(f.toString());
					String status = jsonObject.getString("status");
					// Any status but "1" shows a failure toast and leaves the banners blank.
					if ("1".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							String pic = jsonObject2.getString("pic");
							String url_id = jsonObject2.getString("url_id");
							String flag = jsonObject2.getString("flag");
							// The three lists grow in step, so index i names the same banner in
							// each; the picture path is made absolute with App.URL.
							list_pic.add(App.URL + pic);
							list_id.add(url_id);
							list_flag.add(flag);
							
						}
						System.out.println("listpic---------------"+list_pic);
						new Thread() {
							@Override
							public void run() {
								try {
									// Downloads the first four pictures one after another off the
									// UI thread. With fewer than four entries, or a failed
									// download, an exception ends the loop and is printed;
									// pictures already sent stay shown and the rest stay blank.
									for (int i = 0; i < 4; i++) {
										URL url = new URL(list_pic.get(i));
										InputStream is = url.openStream();
										Bitmap bitmap = BitmapFactory
												.decodeStream(is);
										list_id.add(list_id.get(i));
										list_flag.add(list_flag.get(i));
										// msg.what carries the banner index, msg.obj its own
										// picture.
										handler.sendMessage(handler.obtainMessage(i, bitmap));
										is.close();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					} else {
						Toast.makeText(getActivity(), "获取轮播图失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return list_pic;

	}

	/**
	 * Built with the no-argument constructor, it handles messages on the looper of the thread that
	 * created the fragment, where the images can be set; msg.what picks the image, and values
	 * outside 0 to 3 are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			for (int i = 0; i < 4; i++) {
				if (msg.what == i) {
					mimageView[i].setImageBitmap((Bitmap) msg.obj);

				}
			}
		};
	};

	private void requestVedio() {
		String url_video = App.access + method_video;
		list_home = new ArrayList<VedioRecommend>();
		list_home.clear();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.get(url_video, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object f) {
				super.onSuccess(f);
				System.out.println(f.toString());
				// The fragment may have left its activity before the answer came.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(f.toString());
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							String string = jsonArray.getString(i);
							JSONObject jsonObject2 = new JSONObject(string);
							// A non-numeric id throws NumberFormatException, which the
							// JSONException catch below does not handle.
							long id = Long.parseLong(jsonObject2.getString("id"));
							String name = jsonObject2.getString("name");
							String video_url = jsonObject2.getString("video_url");
							String url_type = jsonObject2.getString("url_type");
							String img_url = jsonObject2.getString("img_url");
							String cat_id = jsonObject2.getString("cat_id");
							String keyword = jsonObject2.getString("keyword");
							String add_time = jsonObject2.getString("add_time");
							list_home.add(new VedioRecommend(id,name, video_url,
									url_type, img_url, cat_id, keyword, add_time));
						}
						System.out.println("list======================="+list_home);
						System.out.println(list_home.size()+"-----------newsize");
						mlist_home = new ArrayList<VedioRecommend>();
						mlist_home.clear();
						// One to four videos are shown as they are; five or more are cut to the
						// first four, so seven items show items 0 to 3. An empty list sets no
						// adapter.
						if (list_home.size() > 0 && list_home.size() < 5) {
							VedioRecommendAdapter adapter_new = new VedioRecommendAdapter(list_home, getActivity(),
									lv_home_video);
							lv_home_video.setAdapter(adapter_new);
						} else if (list_home.size() >= 5) {
								// 最多显示4条推荐视频
								for (int i = 0; i < 4; i++) {
									mlist_home.add(list_home.get(i));
								}
								VedioRecommendAdapter adapter_new = new VedioRecommendAdapter(
										mlist_home, getActivity(), lv_home_video);
								lv_home_video.setAdapter(adapter_new);
						}
					} else {
						Toast.makeText(getActivity(), "获取列表失败", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One listener serves the search title, the seven tags, the teacher image and the more
		// link, told apart by view id; only tag4 and im_teacher add extras.
		switch (v.getId()) {
		case R.id.tv_title_select:
			Intent select = new Intent(getActivity(), SelectActivity.class);
			startActivity(select);
			break;

		case R.id.ll_tag1:
			Intent tag1 = new Intent(getActivity(), TeamActivity.class);
			startActivity(tag1);
			break;
		case R.id.ll_tag2:
			Intent tag2 = new Intent(getActivity(), StarActivity.class);
			startActivity(tag2);
			break;
		case R.id.ll_tag3:
			Intent tag3 = new Intent(getActivity(), MatchActivity.class);
			startActivity(tag3);
			break;
		case R.id.ll_tag4:
			Intent tag4 = new Intent(getActivity(), DanceTeamActivity.class);
			tag4.putExtra("kinds", "show");
			startActivity(tag4);
			break;
		case R.id.ll_tag5:
			Intent tag5 = new Intent(getActivity(), EnrolActivity.class);
			startActivity(tag5);
			break;
		case R.id.ll_tag6:
			Intent tag6 = new Intent(getActivity(), TrainActivity.class);
			startActivity(tag6);
			break;
		case R.id.ll_tag7:
			Intent tag7 = new Intent(getActivity(), CommonwealActivity.class);
			startActivity(tag7);
			break;
		case R.id.im_teacher:
			Intent teacher = new Intent(getActivity(), AllTeamActivity.class);
			teacher.putExtra("index", 3);
			startActivity(teacher);
			break;
		case R.id.tv_recommend_more:
			Intent recommend = new Intent(getActivity(),
					VedioRecommendActivity.class);
			startActivity(recommend);
			break;
		default:
			break;
		}

	}

	class BannerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Maps the pager position to an image index, e.g. 1073741821 % 4 = 1, lights that dot,
		 * turns off the previous one and stores the new index for the click handlers.
		 */
		@Override
		public void onPageSelected(int position) {
			// 获得相应位置的索引
			int newPosition = position % 4;
			// 点亮当前位置的点，熄灭上一个点
			mLinearLayout.getChildAt(newPosition).setEnabled(true);
			// The new dot is lit before the old one is turned off, so when both are the same dot
			// it ends unlit.
			mLinearLayout.getChildAt(pointIndex).setEnabled(false);
			pointIndex = newPosition;
			System.out.println(pointIndex+"---------------newPosition");

		}
	}
}

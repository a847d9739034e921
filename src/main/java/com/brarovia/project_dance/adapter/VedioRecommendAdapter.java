/*
 * Feeds a ListView of recommended videos using list_works_item rows: name, keyword and add time
 * over a stretched cover image from img_url, with the title strip drawn half transparent. Tapping
 * a row starts VideoPlayActivity with the video's name, video_url, url_type, cat_id and id taken
 * from the list entry. As in the sibling adapters, the constructor fills the static URLS array.
 * The cover is shown from the bitmap imgDownload returns at once, from a placeholder, or from a
 * file decoded later in the callback out of the imgdown folder on external storage.
 */
package com.brarovia.project_dance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.project_dance.App;
import com.brarovia.project_dance.R;
import com.brarovia.project_dance.VideoPlayActivity;
import com.brarovia.project_dance.pojo.VedioRecommend;
import com.brarovia.project_dance.tools.ImageAsyncLoader;
import com.brarovia.project_dance.tools.ImageCallback;
import com.brarovia.project_dance.tools.ImageLoader;

import java.io.File;
import java.util.List;

public class VedioRecommendAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private List<VedioRecommend> mList;
	private int mStart, mEnd;
	long id;
	Context context;
	/**
	 * Static; every constructor call rebuilds it as App.URL plus each item's img_url, in list
	 * order.
	 */
	public static String[] URLS;
	private ImageLoader mImageLoader;
	private boolean mFirstIn;

	public VedioRecommendAdapter(List<VedioRecommend> mList, Context context, ListView mListView) {
		super();
		this.mList = mList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		URLS = new String[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			URLS[i] = App.URL + mList.get(i).getImg_url();
		}
		mFirstIn = true;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as row ids, not the video's own id.
		return position;
	}

	/**
	 * 显示模块实现方法
	 */
	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// 利用LayoutInflater动态填充视图；
		view = inflater.inflate(R.layout.list_works_item, null);
		// 拿到相应的组件对象
		final TextView tv_works_title = (TextView) view
				.findViewById(R.id.tv_works_title);
		TextView tv_works_info = (TextView) view
				.findViewById(R.id.tv_works_info);
		TextView tv_works_works = (TextView) view
				.findViewById(R.id.tv_works_works);
		final ImageView im_works_title = (ImageView) view
				.findViewById(R.id.im_works_title);
		RelativeLayout rl_works_item = (RelativeLayout) view
				.findViewById(R.id.rl_works_item);
		RelativeLayout rl_works_title=(RelativeLayout)view.findViewById(R.id.rl_works_title);

		// Alpha 0.5 makes the title strip and everything inside it half transparent over the cover
		// image.
		rl_works_title.setAlpha(0.5f);
		// 动态填充视图
		tv_works_title.setText(mList.get(position).getName());
		tv_works_info.setText(mList.get(position).getKeyword());
		tv_works_works.setText(mList.get(position).getAdd_time());
		final String url = App.URL + mList.get(position).getImg_url();
		im_works_title.setScaleType(ImageView.ScaleType.FIT_XY);
		// Set before the download call because the callback calls toString on the view's tag.
		im_works_title.setTag(url);
		ImageAsyncLoader imageAsyncLoader = new ImageAsyncLoader();
		Bitmap mBitmap = imageAsyncLoader.imgDownload(url, im_works_title,
				new ImageCallback() {
					@Override
					public void setImage(ImageView mImageView, String mFilePath) {
						String tag = mImageView.getTag().toString();
						System.out.println(tag + "============" + mFilePath);
						// For example, "v/cover9.jpg" gives pos 1 and "cover9.jpg", which is read
						// as imgdown/cover9.jpg on external storage.
						int pos = mFilePath.lastIndexOf("/");
						String mFileName = mFilePath.substring(pos + 1);
						File file = new File(
								Environment.getExternalStorageDirectory()
										+ File.separator + "imgdown"
										+ File.separator + mFileName);
						Bitmap mBitmap = BitmapFactory
								.decodeFile(file.toString());
						im_works_title.setImageBitmap(mBitmap);
					}
				});
		// A null result means no cover yet, so vedio_loader is shown until the callback sets the
		// decoded file.
		if(mBitmap==null){
			im_works_title.setImageResource(R.drawable.vedio_loader);
		}else{
			im_works_title.setImageBitmap(mBitmap);

		}
		// Overwritten by each getView call and not read by the click handler, which takes the id
		// straight from the list.
		id = mList.get(position).getId();
		rl_works_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, VideoPlayActivity.class);
				it.putExtra("name", mList.get(position).getName());
				it.putExtra("url", mList.get(position).getVideo_url());
				// The extras are keyed name, url, url_type, cat_id and id, and the started
				// activity can only get them by these exact keys.
				it.putExtra("url_type", mList.get(position).getUrl_type());
				it.putExtra("cat_id", mList.get(position).getCat_id());
				// Appending "" sends the id as a String, so 42 becomes "42" and the receiver must
				// read it as a string extra.
				it.putExtra("id", mList.get(position).getId() + "");
				context.startActivity(it);
			}
		});

		return view;
	}
}

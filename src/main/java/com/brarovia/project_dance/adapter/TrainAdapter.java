/*
 * Feeds a ListView of training entries. Each row shows a title, a sign-up number, an add time and
 * a stretched image from img loaded through ImageAsyncLoader; tapping it opens TrainInfoActivity
 * with the entry's id. The constructor fills the static URLS array with App.URL plus each img.
 * Each getView call inflates a new list_train_item row. The image comes either from the bitmap
 * imgDownload returns at once, or from a file named in the later callback and decoded out of the
 * imgdown folder on external storage.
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
import com.brarovia.project_dance.TrainInfoActivity;
import com.brarovia.project_dance.pojo.Train;
import com.brarovia.project_dance.tools.ImageAsyncLoader;
import com.brarovia.project_dance.tools.ImageCallback;
import com.brarovia.project_dance.tools.ImageLoader;

import java.io.File;
import java.util.List;

public class TrainAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private List<Train> mList;
	private int mStart, mEnd;
	long id;
	Context context;
	/**
	 * Static, so a new TrainAdapter replaces the array built by any earlier one; its length equals
	 * the list size at construction.
	 */
	public static String[] URLS;
	private ImageLoader mImageLoader;
	private boolean mFirstIn;

	public TrainAdapter(List<Train> mList, Context context, ListView mListView) {
		super();
		this.mList = mList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		URLS = new String[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			URLS[i] = App.URL + mList.get(i).getImg();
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
		// The position doubles as the row id; the Train id is used only for navigation.
		return position;
	}

	/**
	 * 显示模块实现方法
	 */
	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// 利用LayoutInflater动态填充视图；
		view = inflater.inflate(R.layout.list_train_item, null);
		// 拿到相应的组件对象
		final TextView tv_train_title = (TextView) view
				.findViewById(R.id.tv_train_title);
		TextView tv_train_info = (TextView) view
				.findViewById(R.id.tv_train_info);
		TextView tv_train_date = (TextView) view
				.findViewById(R.id.tv_train_date);
		final ImageView im_train_item = (ImageView) view
				.findViewById(R.id.im_train_item);
		RelativeLayout rl_train_item = (RelativeLayout) view
				.findViewById(R.id.rl_train_item);

		// 动态填充视图
		tv_train_title.setText(mList.get(position).getBiaoti());
		tv_train_info.setText(mList.get(position).getBaoming_num());
		tv_train_date.setText(mList.get(position).getAdd_time());
		// FIT_XY scales the image to fill the view, ignoring its aspect ratio.
		im_train_item.setScaleType(ImageView.ScaleType.FIT_XY);
		final String url = App.URL + mList.get(position).getImg();
		// The callback calls toString on the view's tag, so the tag must be set before
		// imgDownload.
		im_train_item.setTag(url);
		ImageAsyncLoader imageAsyncLoader = new ImageAsyncLoader();
		Bitmap mBitmap = imageAsyncLoader.imgDownload(url, im_train_item,
				new ImageCallback() {
					@Override
					public void setImage(ImageView mImageView, String mFilePath) {
						String tag = mImageView.getTag().toString();
						System.out.println(tag + "============" + mFilePath);
						// For example, "img/c1.png" gives pos 3 and "c1.png". With no slash,
						// lastIndexOf returns -1 and substring(0) keeps the whole string.
						int pos = mFilePath.lastIndexOf("/");
						String mFileName = mFilePath.substring(pos + 1);
						File file = new File(
								Environment.getExternalStorageDirectory()
										+ File.separator + "imgdown"
										+ File.separator + mFileName);
						Bitmap mBitmap = BitmapFactory
								.decodeFile(file.toString());
						im_train_item.setImageBitmap(mBitmap);
					}
				});
		// Null means no bitmap yet: show vedio_loader now and let the callback replace it.
		if (mBitmap == null) {
			im_train_item.setImageResource(R.drawable.vedio_loader);
		} else {
			im_train_item.setImageBitmap(mBitmap);

		}
		rl_train_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared id field is assigned here at click time, so it matches the tapped row
				// when the Intent is built.
				id = mList.get(position).getId();
				Intent it = new Intent(context, TrainInfoActivity.class);
				it.putExtra("id", id);
				context.startActivity(it);
			}
		});

		return view;
	}
}

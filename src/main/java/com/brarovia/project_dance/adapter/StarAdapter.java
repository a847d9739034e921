/*
 * Feeds a ListView with one row per Star. Each row shows the alias, the short introduction and a
 * head picture fetched through ImageAsyncLoader; entries whose is_star is "1" also get a badge and
 * a click that opens PersonalActivity. The constructor precomputes the full image URL of every
 * item into the static URLS array. getView builds a new row on every call from the same list. The
 * picture arrives either as the bitmap imgDownload returns at once, or later through a callback
 * that decodes a file from the imgdown folder on external storage.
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
import com.brarovia.project_dance.PersonalActivity;
import com.brarovia.project_dance.R;
import com.brarovia.project_dance.pojo.Star;
import com.brarovia.project_dance.tools.ImageAsyncLoader;
import com.brarovia.project_dance.tools.ImageCallback;
import com.brarovia.project_dance.tools.ImageLoader;
import com.brarovia.project_dance.view.CircleImageView;

import java.io.File;
import java.util.List;

public class StarAdapter extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * Holds the caller's own list, not a copy, so later changes to that list show up in getCount
	 * and getView.
	 */
	private List<Star> mList;
	private int mStart, mEnd;
	/**
	 * Shared by all rows; it is set at click time to the tapped entry's user id just before that
	 * id is put in the Intent.
	 */
	long id;
	Context context;
	/**
	 * Static, so each new StarAdapter replaces it. Entry i is App.URL plus the head_pic of item i,
	 * in list order; a three-item list gives three URLs.
	 */
	public static String[] URLS;
	private ImageLoader mImageLoader;
	private boolean mFirstIn;

	public StarAdapter(List<Star> mList, Context context, ListView mListView) {
		super();
		this.mList = mList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		URLS = new String[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			URLS[i] = App.URL + mList.get(i).getHead_pic();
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
		// Row ids are the positions themselves, not the Star's user id.
		return position;
	}

	/**
	 * 显示模块实现方法
	 */
	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// 利用LayoutInflater动态填充视图；
		view = inflater.inflate(R.layout.list_personal_item, null);
		// 拿到相应的组件对象
		final TextView tv_personal_item_name = (TextView) view
				.findViewById(R.id.tv_personal_item_name);
		final TextView tv_personal_item_tag = (TextView) view
				.findViewById(R.id.tv_personal_item_tag);
		// The view with this id in list_personal_item must be a CircleImageView, otherwise this
		// cast throws.
		ImageView im_personal_item = (CircleImageView) view
				.findViewById(R.id.im_personal_item);
		RelativeLayout rl_personal_item = (RelativeLayout) view
				.findViewById(R.id.rl_personal_item);
		ImageView im_personal_item_v = (ImageView) view
				.findViewById(R.id.im_personal_item_v);
		// 动态填充视图
		tv_personal_item_name.setText(mList.get(position).getAlias());
		tv_personal_item_tag.setText(mList.get(position)
				.getShort_introduce());
		final String url = App.URL + mList.get(position).getHead_pic();
		// The callback below calls toString on the tag of the view it receives, so the tag is set
		// first to keep it non-null.
		im_personal_item.setTag(url);
		ImageAsyncLoader imageAsyncLoader = new ImageAsyncLoader();
		Bitmap mBitmap = imageAsyncLoader.imgDownload(url, im_personal_item,
				new ImageCallback() {
					@Override
					public void setImage(ImageView mImageView, String mFilePath) {
						String tag = mImageView.getTag().toString();
						System.out.println(tag + "============" + mFilePath);
						// Keeps only the name after the last slash: "x/y/a.png" gives pos 3 and
						// "a.png". With no slash, pos is -1 and substring(0) keeps the whole path.
						int pos = mFilePath.lastIndexOf("/");
						String mFileName = mFilePath.substring(pos + 1);
						File file = new File(
								Environment.getExternalStorageDirectory()
										+ File.separator + "imgdown"
										+ File.separator + mFileName);
						Bitmap mBitmap = BitmapFactory
								.decodeFile(file.toString());
						// The decoded bitmap goes on the row view captured from this getView call;
						// the tag read from mImageView is only printed.
						im_personal_item.setImageBitmap(mBitmap);
					}
				});
		// A null return means no bitmap is ready yet, so the vedio_loader drawable is shown until
		// the callback, if it fires, replaces it.
		if (mBitmap == null) {
			im_personal_item.setImageResource(R.drawable.vedio_loader);
		} else {
			im_personal_item.setImageBitmap(mBitmap);

		}
		// 判断是否精英
		if ("1".equals(mList.get(position).getIs_star())) {
			// Reached only when is_star is exactly "1". Null or any other value takes the else
			// branch, which hides the badge and sets no click listener, so those rows do not
			// navigate.
			im_personal_item_v.setVisibility(View.VISIBLE);
			rl_personal_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					id = mList.get(position).getUser_id();
					Intent it = new Intent(context, PersonalActivity.class);
					it.putExtra("id", id);
					context.startActivity(it);
				}
			});
		} else {
			im_personal_item_v.setVisibility(View.GONE);
		}
		return view;
	}
}

/*
 * Feeds a ListView with one row per Teacher, using the same list_personal_item layout as the star
 * list: name, HTML-rendered introduction and an image loaded through ImageAsyncLoader. Every row
 * opens TeacherActivity with the teacher id when tapped, with no condition. The constructor fills
 * the static URLS array with App.URL plus each item's img. getView inflates a new row on each
 * call, first showing the bitmap imgDownload returns or a placeholder, and later the file
 * delivered to the callback.
 */
package com.brarovia.project_dance.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Html;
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
import com.brarovia.project_dance.TeacherActivity;
import com.brarovia.project_dance.pojo.Teacher;
import com.brarovia.project_dance.tools.ImageAsyncLoader;
import com.brarovia.project_dance.tools.ImageCallback;
import com.brarovia.project_dance.tools.ImageLoader;

import java.io.File;
import java.util.List;

public class TeacherAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private List<Teacher> mList;
	private int mStart, mEnd;
	long id;
	Context context;
	/**
	 * Static and rebuilt by every constructor, so it holds the URLs of the most recently created
	 * TeacherAdapter.
	 */
	public static String[] URLS;
	private ImageLoader mImageLoader;
	private boolean mFirstIn;

	public TeacherAdapter(List<Teacher> mList, Context context, ListView mListView) {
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
		// Ids are positions, not teacher ids; the teacher id is read only in the click handler.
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
		// Cast only to ImageView, so any ImageView subclass placed under this id in the layout
		// works.
		ImageView im_personal_item = (ImageView) view
				.findViewById(R.id.im_personal_item);
		RelativeLayout rl_personal_item = (RelativeLayout) view
				.findViewById(R.id.rl_personal_item);
		
		// 动态填充视图
		tv_personal_item_name.setText(mList.get(position).getTeach_name());
		// Html.fromHtml turns the introduce markup into styled text, so tags in it are rendered
		// rather than shown literally.
		tv_personal_item_tag.setText(Html.fromHtml(mList.get(position)
				.getIntroduce()));
		final String url = App.URL + mList.get(position).getImg();
		im_personal_item.setTag(url);
		ImageAsyncLoader imageAsyncLoader = new ImageAsyncLoader();
		Bitmap mBitmap = imageAsyncLoader.imgDownload(url, im_personal_item,
				new ImageCallback() {
					@Override
					public void setImage(ImageView mImageView, String mFilePath) {
						String tag = mImageView.getTag().toString();
						System.out.println(tag + "============" + mFilePath);
						// For example, "dl/t.jpg" gives pos 2 and mFileName "t.jpg", which is then
						// looked up as imgdown/t.jpg under external storage.
						int pos = mFilePath.lastIndexOf("/");
						String mFileName = mFilePath.substring(pos + 1);
						File file = new File(
								Environment.getExternalStorageDirectory()
										+ File.separator + "imgdown"
										+ File.separator + mFileName);
						Bitmap mBitmap = BitmapFactory
								.decodeFile(file.toString());
						im_personal_item.setImageBitmap(mBitmap);
					}
				});
		// Null from imgDownload means nothing is available yet; the placeholder stays unless the
		// callback later sets a decoded bitmap.
		if (mBitmap == null) {
			im_personal_item.setImageResource(R.drawable.vedio_loader);
		} else {
			im_personal_item.setImageBitmap(mBitmap);

		}
		rl_personal_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id field is shared by all rows and overwritten on each tap, so it is read
				// here at click time rather than when the row was built.
				id = mList.get(position).getTeacher_id();
				Intent it = new Intent(context, TeacherActivity.class);
				it.putExtra("id", id);
				context.startActivity(it);
			}
		});

		return view;
	}
}

/*
 * Feeds a ListView of team activities whose behaviour is fixed per adapter by the index passed to
 * the constructor. Index 0 shows the baomingrenshu value and opens NewEventActivity; 1 marks each
 * row with a fixed expired label and opens OldEventActivity; 2 leaves the info text empty and
 * opens CommonwealInfoActivity. Every row also shows a title, an add time and a stretched image
 * from huodong_img. That image is loaded through ImageAsyncLoader, either as a bitmap returned at
 * once or through a later callback that reads the imgdown folder. The constructor also writes the
 * static URLS array from the same image paths.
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
import com.brarovia.project_dance.CommonwealInfoActivity;
import com.brarovia.project_dance.NewEventActivity;
import com.brarovia.project_dance.OldEventActivity;
import com.brarovia.project_dance.R;
import com.brarovia.project_dance.pojo.Team;
import com.brarovia.project_dance.tools.ImageAsyncLoader;
import com.brarovia.project_dance.tools.ImageCallback;
import com.brarovia.project_dance.tools.ImageLoader;

import java.io.File;
import java.util.List;

public class TeamAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private List<Team> mList;
	private int mStart, mEnd;
	long id;
	Context context;
	public static String[] URLS;
	private ImageLoader mImageLoader;
	private boolean mFirstIn;
	/**
	 * Chosen once per adapter. Values other than 0, 1 or 2 leave the info text as the layout
	 * default and attach no click listener.
	 */
	private int index;

	public TeamAdapter(List<Team> mList, Context context, int index,
			ListView mListView) {
		super();
		this.mList = mList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.index = index;
		// Static and replaced by every new TeamAdapter; an empty list gives a zero-length array.
		URLS = new String[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			URLS[i] = App.URL + mList.get(i).getHuodong_img();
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
		// Returns the position, not the Team id that the click handlers send.
		return position;
	}

	/**
	 * 显示模块实现方法
	 */
	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// 利用LayoutInflater动态填充视图；
		view = inflater.inflate(R.layout.list_team_item, null);
		// 拿到相应的组件对象
		final TextView tv_info = (TextView) view
				.findViewById(R.id.tv_teamactivity_info);
		TextView tv_title = (TextView) view
				.findViewById(R.id.tv_teamactivity_title);
		TextView tv_date = (TextView) view
				.findViewById(R.id.tv_teamactivity_date);
		final ImageView im_item = (ImageView) view
				.findViewById(R.id.im_teamactivity_item);
		RelativeLayout rl_teamactivity_item = (RelativeLayout) view
				.findViewById(R.id.rl_teamactivity_item);

		// 动态填充视图
		tv_title.setText(mList.get(position).getBiaoti());
		tv_date.setText(mList.get(position).getAdd_time());
		final String url = App.URL + mList.get(position).getHuodong_img();

		im_item.setTag(url);
		// FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
		im_item.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageAsyncLoader imageAsyncLoader = new ImageAsyncLoader();
		Bitmap mBitmap = imageAsyncLoader.imgDownload(url, im_item,
				new ImageCallback() {
					@Override
					public void setImage(ImageView mImageView, String mFilePath) {
						String tag = mImageView.getTag().toString();
						System.out.println(tag + "============" + mFilePath);
						int pos = mFilePath.lastIndexOf("/");
						// Keeps the text after the last slash: "p/q/e.jpg" gives pos 3 and
						// "e.jpg". The file is then read from imgdown under external storage, not
						// from the given path.
						String mFileName = mFilePath.substring(pos + 1);
						File file = new File(
								Environment.getExternalStorageDirectory()
										+ File.separator + "imgdown"
										+ File.separator + mFileName);
						Bitmap mBitmap = BitmapFactory
								.decodeFile(file.toString());
						im_item.setImageBitmap(mBitmap);
					}
				});
		// The placeholder is shown until a bitmap is available; the callback may later overwrite
		// it on the captured im_item.
		if (mBitmap == null) {
			im_item.setImageResource(R.drawable.vedio_loader);
		} else {
			im_item.setImageBitmap(mBitmap);

		}
		// Written on every getView call, so the field ends up holding the id of the last row
		// built; the click handlers read getId from the list instead.
		id = mList.get(position).getId();
		if (index == 0) {
			tv_info.setText(mList.get(position).getBaomingrenshu());
			rl_teamactivity_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, NewEventActivity.class);
					// Reads getId from the list at click time, using the position captured when
					// this row was built.
					it.putExtra("id", mList.get(position).getId());
					context.startActivity(it);
				}
			});
		} else if (index == 1) {
			// A fixed label for the expired mode; no per-item data fills this text here.
			tv_info.setText("已过期");
			rl_teamactivity_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, OldEventActivity.class);
					it.putExtra("id", mList.get(position).getId());
					context.startActivity(it);
				}
			});
		} else if (index == 2) {
			// An empty string clears whatever text the layout or a previous call put in the info
			// view.
			tv_info.setText("");
			rl_teamactivity_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(context,
							CommonwealInfoActivity.class);
					it.putExtra("id", mList.get(position).getId());
					context.startActivity(it);
				}
			});
		}

		return view;
	}
}

/*
 * Adapts a list of VedioRecommend items into rows of the list_works_item layout for a ListView.
 * Each getView call inflates a new row, fills three text views from the item's name, keyword and
 * add time, and asks ImageAsyncLoader for the thumbnail at App.URL plus the item's image path,
 * showing a placeholder until a bitmap arrives. Tapping a row starts VideoPlayActivity with that
 * item's details and then finishes the hosting Activity.
 */
package com.brarovia.project_dance.adapter;

import android.app.Activity;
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

import java.io.File;
import java.util.List;

public class VideoRelationAdapter extends BaseAdapter{
	private List<VedioRecommend> mList;
	LayoutInflater inflater;
	Context context;
	long id;

	/**
	 * The list is kept by reference, so caller changes show on the next refresh; context must be
	 * an Activity because the row click casts it in order to finish it.
	 */
	public VideoRelationAdapter(List<VedioRecommend> mList, Context context, ListView listView) {
		super();
		this.mList = mList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Row ids are the positions themselves, so a row's id changes whenever items are inserted or
	 * removed before it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		convertView=inflater.inflate(R.layout.list_works_item, null);
		TextView tv_works_title=(TextView) convertView.findViewById(R.id.tv_works_title);
		TextView tv_works_info=(TextView) convertView.findViewById(R.id.tv_works_info);
		TextView tv_works_works=(TextView) convertView.findViewById(R.id.tv_works_works);
		final ImageView im_works_title=(ImageView) convertView.findViewById(R.id.im_works_title);
		RelativeLayout rl_works_item=(RelativeLayout) convertView.findViewById(R.id.rl_works_item);
		RelativeLayout rl_works_title=(RelativeLayout) convertView.findViewById(R.id.rl_works_title);
		rl_works_title.setAlpha(0.5f);
		
		tv_works_title.setText(mList.get(position).getName());
		tv_works_info.setText(mList.get(position).getKeyword());
		tv_works_works.setText(mList.get(position).getAdd_time());
		
		String url = App.URL + mList.get(position).getImg_url();
		
		im_works_title.setScaleType(ImageView.ScaleType.FIT_XY);
		im_works_title.setTag(url);
		ImageAsyncLoader asyncLoader = new ImageAsyncLoader();

		Bitmap bitmap = asyncLoader.imgDownload(url, im_works_title,
				new ImageCallback() {

					@Override
					public void setImage(ImageView imageView, String imgPath) {
						String s = imageView.getTag().toString();
						System.out.println(s + "============" + imgPath);
						
						// Keeps only the last path segment as the local file name: for
						// "x/img/a.jpg" lastIndexOf gives 5 and str is "a.jpg", and with no slash
						// the index -1 yields the whole string.
						int index = imgPath.lastIndexOf("/");
						// 取从当前下一个开始到结尾
						String str = imgPath.substring(index + 1);
						// The image is decoded from the imgdown folder under external storage; if
						// that file is missing or undecodable, decodeFile returns null and the
						// view is left empty.
						File files = new File(Environment
								.getExternalStorageDirectory()
								+ File.separator
								+ "imgdown"
								+ File.separator + str);
							Bitmap decodeFile = BitmapFactory.decodeFile(files
									.toString());
							im_works_title.setImageBitmap(decodeFile);
					}
				});
		// A null result shows the vedio_loader placeholder, which the callback above may later
		// replace.
		if (bitmap == null) {
			im_works_title
					.setImageResource(R.drawable.vedio_loader);
		} else {
			im_works_title.setImageBitmap(bitmap);
		}
		id = mList.get(position).getId();
		rl_works_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent it = new Intent(context,VideoPlayActivity.class);
				it.putExtra("name", mList.get(position).getName());
				it.putExtra("url", mList.get(position).getVideo_url());
				it.putExtra("url_type", mList.get(position).getUrl_type());
				it.putExtra("cat_id", mList.get(position).getCat_id());
				// The id is sent as a String, so the receiver must read it with getStringExtra.
				it.putExtra("id", mList.get(position).getId()+"");
				// Finishing right after startActivity takes this screen off the back stack, so
				// back does not return here.
				context.startActivity(it);
				((Activity)context).finish();
			}
		});
		return convertView;
	}

}

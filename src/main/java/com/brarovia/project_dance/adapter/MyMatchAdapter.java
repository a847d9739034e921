/*
 * Binds a list of MyApply sign-up records to ListView rows showing an activity title, a name, a
 * phone number, a status label and an image. The constructor fills the static URLS array with
 * App.URL joined to each item's huodong_img path. getView picks which of two status labels is
 * visible from the record's flag. It loads the image through ImageAsyncLoader with a placeholder
 * fallback and a callback that decodes the file from the imgdown folder on external storage.
 * Tapping a row opens MatchInfoActivity with the record's huodong_id.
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
import com.brarovia.project_dance.MatchInfoActivity;
import com.brarovia.project_dance.R;
import com.brarovia.project_dance.pojo.MyApply;
import com.brarovia.project_dance.tools.ImageAsyncLoader;
import com.brarovia.project_dance.tools.ImageCallback;
import com.brarovia.project_dance.tools.ImageLoader;

import java.io.File;
import java.util.List;

public class MyMatchAdapter extends BaseAdapter{
	/**
	 * Kept by reference; each position in getView indexes this list directly.
	 */
	private List<MyApply> mList;
	Context context;
	LayoutInflater inflater;
	/**
	 * Static and shared across instances; each new adapter replaces it with an array the size of
	 * its own list.
	 */
	public static String[] URLS;
	long id;
	private int mStart, mEnd;
	private boolean mFirstIn;
	private ImageLoader mImageLoader;
	public MyMatchAdapter(List<MyApply> list,Context context,ListView listview){
		this.mList=list;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		URLS = new String[list.size()];
		for(int i=0;i<list.size();i++)
		{
			// The URL is plain concatenation, with no separator added between App.URL and the
			// path.
			URLS[i]=App.URL+mList.get(i).getHuodong_img();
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
		// The position is used as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call.
		View v=inflater.inflate(R.layout.list_mymatch_item, null);
		TextView tv_mymatch_item_title=(TextView) v.findViewById(R.id.tv_mymatch_item_title);
		TextView tv_mymatch_item_name=(TextView) v.findViewById(R.id.tv_mymatch_item_name);
		TextView tv_mymatch_item_tel=(TextView) v.findViewById(R.id.tv_mymatch_item_tel);
		TextView tv_mymatch_gooing=(TextView) v.findViewById(R.id.tv_mymatch_gooing);
		TextView tv_mymatch_stop=(TextView) v.findViewById(R.id.tv_mymatch_stop);
		final ImageView im_mymatch_item=(ImageView) v.findViewById(R.id.im_mymatch_item);
		RelativeLayout rl_mymatch_item=(RelativeLayout) v.findViewById(R.id.rl_mymatch_item);
		
		tv_mymatch_item_title.setText(mList.get(position).getBiaoti());
		tv_mymatch_item_name.setText(mList.get(position).getXingming());
		tv_mymatch_item_tel.setText(mList.get(position).getTel());

		im_mymatch_item.setScaleType(ImageView.ScaleType.FIT_XY);
		// Only the exact string "no_begin" selects the first label, and any other value selects
		// the second. A null flag throws NullPointerException here because equals is called on it.
		if(mList.get(position).getFlag().equals("no_begin")){
			// INVISIBLE rather than GONE keeps both labels' space in the layout, so switching
			// between them does not shift the row.
			tv_mymatch_gooing.setVisibility(View.VISIBLE);
			tv_mymatch_stop.setVisibility(View.INVISIBLE);
		}else{
			tv_mymatch_gooing.setVisibility(View.INVISIBLE);
			tv_mymatch_stop.setVisibility(View.VISIBLE);
		}
		
		final String url=App.URL+mList.get(position).getHuodong_img();	
		// Must be set before imgDownload because the callback reads the tag with toString().
		im_mymatch_item.setTag(url);
		ImageAsyncLoader asyncLoader = new ImageAsyncLoader();
		Bitmap bitmap= 
			asyncLoader.imgDownload(url, im_mymatch_item, new ImageCallback() {
			@Override
			public void setImage(ImageView imageView, String filepath) {
				String tag = imageView.getTag().toString();
				System.out.println(tag+"============"+filepath);
				int index = filepath.lastIndexOf("/");
				// Takes the text after the last slash: "p/q.jpg" gives index 1 and "q.jpg"; if
				// there is no slash, the full string is used.
				String filename = filepath.substring(index+1);
				// the downloaded image is read from the local imgdown cache folder
				File imgUrl = new File(Environment.getExternalStorageDirectory()
							+File.separator + "imgdown" + File.separator + filename);
				// Returns null when the file is missing or cannot be decoded, which clears the
				// image.
				Bitmap bitmap = BitmapFactory.decodeFile(imgUrl.toString());
				im_mymatch_item.setImageBitmap(bitmap);
			}

		});
		// The placeholder is shown when imgDownload returned no bitmap.
		if (bitmap == null) {
			im_mymatch_item.setImageResource(R.drawable.vedio_loader);
		}else{
			im_mymatch_item.setImageBitmap(bitmap);
		}
		rl_mymatch_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the huodong_id of the sign-up record, not a record id, and adds no "type"
				// extra.
				id=mList.get(position).getHuodong_id();
				Intent it=new Intent(context,MatchInfoActivity.class);
				it.putExtra("id", id);
				context.startActivity(it);
			}
		});
		
		
		return v;
			
	}


}

/*
 * Binds a list of Team activity records to ListView rows. Each row shows the title, sign-up end
 * time, sign-up count, view count and an image. The constructor fills the static URLS array with
 * App.URL joined to each item's huodong_img path. getView requests the image through
 * ImageAsyncLoader, shows the returned bitmap or a placeholder, and supplies a callback that
 * decodes the downloaded file from the imgdown folder on external storage. Tapping a row opens
 * MatchInfoActivity with the record's id and hd_type.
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
import com.brarovia.project_dance.pojo.Team;
import com.brarovia.project_dance.tools.ImageAsyncLoader;
import com.brarovia.project_dance.tools.ImageCallback;

import java.io.File;
import java.util.List;

public class MatchAdapter extends BaseAdapter{
	/**
	 * Held by reference; positions passed to getView index into it directly.
	 */
	private List<Team> mList;
	Context context;
	LayoutInflater inflater;
	/**
	 * Static and shared by all instances; every construction replaces it with an array as long as
	 * the new list.
	 */
	public static String[] URLS;
	long id;
	private int mStart, mEnd;
	private boolean mFirstIn;
	public MatchAdapter(List<Team> list,Context context,ListView listview){
		this.mList=list;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		URLS = new String[list.size()];
		for(int i=0;i<list.size();i++)
		{
			// Joined with no separator, so the slash between base URL and path must come from one
			// of them.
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, ignoring convertView.
		View v=inflater.inflate(R.layout.list_match_item, null);
		TextView tv_match_item_name=(TextView) v.findViewById(R.id.tv_match_item_name);
		TextView tv_match_item_date=(TextView) v.findViewById(R.id.tv_match_item_date);
		TextView tv_match_item_join_num=(TextView) v.findViewById(R.id.tv_match_item_join_num);
		TextView tv_match_item_browse_num=(TextView) v.findViewById(R.id.tv_match_item_browse_num);
		final ImageView im_match_item=(ImageView) v.findViewById(R.id.im_match_item);
		RelativeLayout rl_match_item=(RelativeLayout) v.findViewById(R.id.rl_match_item);
		im_match_item.setScaleType(ImageView.ScaleType.FIT_XY);
		
		tv_match_item_name.setText(mList.get(position).getBiaoti());
		tv_match_item_date.setText(mList.get(position).getBaoming_end_time());
		tv_match_item_join_num.setText(mList.get(position).getBaomingrenshu());
		// These setText calls pass the getter results straight through, so each getter's value is
		// what the row displays.
		tv_match_item_browse_num.setText(mList.get(position).getViews_num());

		final String url=App.URL+mList.get(position).getHuodong_img();
		// Set before the download starts so the callback's getTag().toString() has a non-null tag.
		im_match_item.setTag(url);
		ImageAsyncLoader asyncLoader = new ImageAsyncLoader();
		Bitmap bitmap= asyncLoader.imgDownload(url, im_match_item, new ImageCallback() {	
			@Override
			public void setImage(ImageView imageView, String filepath) {
					String tag = imageView.getTag().toString();
					System.out.println(tag+"============"+filepath);
					int index = filepath.lastIndexOf("/");
					// Takes the part after the last slash: "a/b.png" gives index 1 and "b.png"; a
					// path without a slash is used whole.
					String filename = filepath.substring(index+1);
					// the downloaded image is read from the local imgdown cache folder
					File imgUrl = new File(Environment.getExternalStorageDirectory()
							+File.separator + "imgdown" + File.separator + filename);
					// Yields null when the file is absent or unreadable, which leaves the
					// ImageView empty.
					Bitmap bitmap = BitmapFactory.decodeFile(imgUrl.toString());
					im_match_item.setImageBitmap(bitmap);
				}
		});  
		// The placeholder covers the case where imgDownload returned no bitmap.
		if (bitmap == null) {
			  im_match_item.setImageResource(R.drawable.vedio_loader);
		  }else{
			  im_match_item.setImageBitmap(bitmap);
		}
		// Holds the id of the most recently bound row; the click handler reads the id from mList
		// instead.
		id=mList.get(position).getId();
		rl_match_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(context,MatchInfoActivity.class);
				it.putExtra("id", mList.get(position).getId());
				// The activity receives both the id and the type, under the keys "id" and "type".
				it.putExtra("type", mList.get(position).getHd_type());
				context.startActivity(it);
			}
		});
		
		return v;
	}


}

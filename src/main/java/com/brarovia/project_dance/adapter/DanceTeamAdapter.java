/*
 * Binds a list of DanceTeam records to ListView rows, each showing three text fields and an image.
 * The constructor fills the static URLS array with App.URL joined to each item's picture path.
 * getView builds a fresh row and asks ImageAsyncLoader for the picture. It shows the returned
 * bitmap, or a placeholder when none comes back, and passes a callback that decodes the downloaded
 * file from the imgdown folder on external storage. Tapping a row opens DanceTeamInfoActivity with
 * the item's id under the extra key "id".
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
import com.brarovia.project_dance.DanceTeamInfoActivity;
import com.brarovia.project_dance.R;
import com.brarovia.project_dance.pojo.DanceTeam;
import com.brarovia.project_dance.tools.ImageAsyncLoader;
import com.brarovia.project_dance.tools.ImageCallback;
import com.brarovia.project_dance.tools.ImageLoader;

import java.io.File;
import java.util.List;

public class DanceTeamAdapter extends BaseAdapter{
	/**
	 * Held by reference, so changes the caller makes to the list show up in the next getCount and
	 * getView calls.
	 */
	private List<DanceTeam> mList;
	Context context;
	LayoutInflater inflater;
	/**
	 * Static, so it is shared by every instance; each construction replaces it with an array sized
	 * to that adapter's list.
	 */
	public static String[] URLS;
	/**
	 * Written by the click handler just before it is put into the Intent.
	 */
	long id;
	private int mStart, mEnd;
	private boolean mFirstIn;
	private ImageLoader mImageLoader;
	public DanceTeamAdapter(List<DanceTeam> list,Context context,ListView listview){
		
		this.mList=list;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		URLS = new String[list.size()];
		for(int i=0;i<list.size();i++)
		{
			// Plain concatenation with no separator added, so any slash between App.URL and the
			// path must come from one of them.
			URLS[i]=App.URL+mList.get(i).getPic();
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
		// The row id is the position itself, not the record's id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflated fresh on every call with no parent, so nothing carries over from an earlier
		// row.
		View v=inflater.inflate(R.layout.list_danceteam_item, null);
	
		TextView tv_danceteam_title=(TextView) v.findViewById(R.id.tv_danceteam_title);
		TextView tv_danceteam_num=(TextView) v.findViewById(R.id.tv_danceteam_num);
		TextView tv_danceteam_adress=(TextView) v.findViewById(R.id.tv_danceteam_adress);
		final ImageView im_danceteam_item=(ImageView) v.findViewById(R.id.im_danceteam_item);
		RelativeLayout rl_danceteam_item=(RelativeLayout) v.findViewById(R.id.rl_danceteam_item);
	   
		tv_danceteam_title.setText(mList.get(position).getTeams_name());
		tv_danceteam_num.setText(mList.get(position).getNeirong());
		tv_danceteam_adress.setText(mList.get(position).getDizhi());

		im_danceteam_item.setScaleType(ImageView.ScaleType.FIT_XY);
		System.out.println("pic---------------------"+mList.get(position).getPic());
		final String url=App.URL+mList.get(position).getPic();	
		// The tag must be set before imgDownload, because the callback calls getTag().toString()
		// and would throw on a null tag.
		im_danceteam_item.setTag(url);
		ImageAsyncLoader asyncLoader = new ImageAsyncLoader();
		Bitmap bitmap=
			asyncLoader.imgDownload(url, im_danceteam_item, new ImageCallback() {	
				@Override
				public void setImage(ImageView imageView, String filepath) {
					String tag = imageView.getTag().toString();
					System.out.println(tag+"============"+filepath);
					// Keeps only the text after the last slash, e.g. "up/img/a.jpg" gives index 6
					// and filename "a.jpg"; with no slash, index is -1 and the whole string is
					// kept.
					int index = filepath.lastIndexOf("/");
					String filename = filepath.substring(index+1);
					// the downloaded image is read from the local imgdown cache folder
					File imgUrl = new File(Environment.getExternalStorageDirectory()
							+File.separator + "imgdown" + File.separator + filename);
					// decodeFile returns null if the file is missing or cannot be decoded, and
					// setImageBitmap(null) then clears the image.
					Bitmap bitmap = BitmapFactory.decodeFile(imgUrl.toString());
					// Writes to the ImageView captured from this getView call, not the imageView
					// parameter.
					im_danceteam_item.setImageBitmap(bitmap);
		    }

	  });
	  // A null result from imgDownload means no bitmap yet, so the placeholder drawable is shown
	  // instead.
	  if (bitmap == null) {
		  im_danceteam_item.setImageResource(R.drawable.vedio_loader);
	  }else{
		  im_danceteam_item.setImageBitmap(bitmap);
	  }
		rl_danceteam_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the record at click time from mList using the captured position.
				id=mList.get(position).getId();
				Intent it=new Intent(context,DanceTeamInfoActivity.class);
				it.putExtra("id", id);
				context.startActivity(it);	
			}
		});
		return v;
	}


}

/*
 * Feeds a ListView from a list of strings. The list sets only the row count and what getItem
 * returns. Every row shows the same fixed name and tag text whatever its item, and tapping any row
 * starts PersonalActivity with no extras.
 */
package com.brarovia.project_dance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.project_dance.PersonalActivity;
import com.brarovia.project_dance.R;

import java.util.List;

public class MemberAdapter extends BaseAdapter{
	/**
	 * Only its size and elements for getItem are used; the strings are never shown.
	 */
	private List<String> mList;
	Context context;
	LayoutInflater inflater;
	
	public MemberAdapter(List<String> list,Context context){
		this.mList=list;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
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
		// The position is returned as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v=inflater.inflate(R.layout.list_personal_item, null);
		TextView tv_personal_item_name=(TextView) v.findViewById(R.id.tv_personal_item_name);
		TextView tv_personal_item_tag=(TextView) v.findViewById(R.id.tv_personal_item_tag);
		RelativeLayout rl_personal_item=(RelativeLayout) v.findViewById(R.id.rl_personal_item);
		
		// Fixed text, identical on every row.
		tv_personal_item_name.setText("王芳芳");
		tv_personal_item_tag.setText("知名广场舞老师");	
		rl_personal_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are attached, so the started activity cannot tell which row was
				// tapped.
				Intent it=new Intent(context,PersonalActivity.class);
				context.startActivity(it);
			}
		});

		return v;
	}


}

/*
 * Binds a list of bars to list-view rows, each showing the bar's logo, name and address. Rows are
 * inflated once and reused through a ViewHolder kept as the view tag. Each bind loads the logo
 * from the image host prefix plus the bar's logo key, or falls back to the default picture when
 * the key is empty.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

public class BarListAdapter extends BaseAdapter{
	private Context mContext;
	private List<Bar> barList;
	
	public BarListAdapter(Context mContext, List<Bar> barList) {
		super();
		this.mContext = mContext;
		this.barList = barList;
	}

	@Override
	public int getCount() {
		return barList.size();
	}

	@Override
	public Bar getItem(int position) {
		return barList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
						viewHolder = new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_bar_list, null);
			
			viewHolder.BarPic = (ImageView)convertView.findViewById(R.id.item_bar_pic);
			viewHolder.BarName = (TextView)convertView.findViewById(R.id.item_bar_name);
			viewHolder.place = (TextView) convertView.findViewById(R.id.item_bar_place);
			
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Bar bar = barList.get(position);
		// The URL is built even when the logo key is empty; it is only used once the check below
		// finds a key.
		String url = Urls.QINIUIMGURL + bar.getCommerciallogo();
		
		// The else branch sets the default picture explicitly so a reused row does not keep the
		// previous bar's logo.
		if (!TextUtils.isEmpty(bar.getCommerciallogo())) {
			ImageTools.setImage(mContext,url, R.mipmap.jb_default_tx, viewHolder.BarPic);
		}else{
			viewHolder.BarPic.setImageResource(R.mipmap.jb_default_tx);
		}
		
		viewHolder.BarName.setText(bar.getCommercialname());
		viewHolder.place.setText(bar.getCommercialaddres());
		
		return convertView;
		
		
	}
	
	
	/**
	 * Holds the three child views found at inflation so later binds skip findViewById.
	 */
	private static class ViewHolder {
		ImageView BarPic;
		TextView BarName;
		TextView place;
	}
	
}

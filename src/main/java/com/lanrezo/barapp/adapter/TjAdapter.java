/*
 * Shows Bar entries as rows with a cover image, name, shortened address and an invitation count.
 * The address keeps only the text after the first "市". A missing pindanzhong shows as "0", and an
 * empty homebgimg falls back to dt_default. Tapping the image opens JbYaoYueActivity with the
 * commercial id and name, unless the id is null or empty. Tapping the tj text opens BarActivity
 * with the whole Bar placed in a Bundle as a Serializable.
 */
package com.lanrezo.barapp.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.BarActivity;
import com.lanrezo.barapp.activity.JbYaoYueActivity;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

public class TjAdapter extends BaseAdapter {
	private Context context;
	private List<Bar> list;

	public TjAdapter(List<Bar> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Bar getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_tj, null);
			holder.pic = (ImageView) view.findViewById(R.id.iv_jb);
			holder.name = (TextView) view.findViewById(R.id.tv_jb_name);
			holder.location = (TextView) view.findViewById(R.id.tv_jb_location);
			holder.tj = (TextView) view.findViewById(R.id.tv_jb_tj);
			holder.pingdan = (TextView) view.findViewById(R.id.tv_jb_pingdan);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Bar item = getItem(position);
		String pindanzhong;
		// Only null is replaced by "0"; an empty string is shown as is, giving "邀约:".
		if(item.getPindanzhong() == null){
			pindanzhong = "0";
		}else{
			pindanzhong = item.getPindanzhong();
		}
		String commercialaddres = item.getCommercialaddres();
		if (commercialaddres != null) {
			// Drops everything up to and including the first 市; for example, "X市Y区Z路" becomes
			// "Y区Z路". cityEnd > 0 leaves strings without 市, or starting with it, unchanged, and a
			// trailing 市 leaves an empty string.
			int cityEnd = commercialaddres.indexOf("市");
			if (cityEnd > 0 && cityEnd < commercialaddres.length()) {
				commercialaddres = commercialaddres.substring(cityEnd + 1,
						commercialaddres.length());
			}
		}
		holder.location.setText(commercialaddres);
		holder.name.setText(item.getCommercialname());
		holder.pingdan.setText("邀约:" + pindanzhong);
		// The URL is the Urls.QINIUIMGURL prefix plus the stored key; dt_default is passed to
		// ImageTools and is also used directly when there is no key.
		if (!TextUtils.isEmpty(item.getHomebgimg())) {
			ImageTools.setImage(context, Urls.QINIUIMGURL + item.getHomebgimg(),
					R.mipmap.dt_default, holder.pic);
		} else {
			holder.pic.setImageResource(R.mipmap.dt_default);
		}
		holder.pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String commercialid = item.getCommercialid();
				// Without an id the tap does nothing.
				if (null == commercialid || "".equals(commercialid)) {
					return;
				}
				context.startActivity(new Intent(context,JbYaoYueActivity.class)
						.putExtra("commercialid", commercialid)
						.putExtra("name", item.getCommercialname()));
			}
		});
		
		holder.tj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The Bar travels whole inside the "bundle" extra, so Bar has to stay Serializable
				// for putSerializable to accept it.
				bundle.putSerializable("bar", item);
				intent.putExtra("bundle", bundle);
				intent.setClass(context, BarActivity.class);
				context.startActivity(intent);
			}
		});
		return view;
	}

	private static class ViewHolder {
		private ImageView pic;
		private TextView name;
		private TextView location;
		private TextView tj;
		private TextView pingdan;
	}
}

/*
 * Feeds a list view with followed users, one row per entry with avatar, nickname and a follow or
 * unfollow label sized to a third of the screen width. Rows are inflated once and reused through a
 * ViewHolder kept as the view tag. A tap on the label goes to the registered OnAddClickListener
 * with the row position, so the caller decides what the tap does and must register a listener
 * before rows are tapped.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.entity.Attention;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

public class AttentionAdapter extends BaseAdapter {

	/**
	 * Screen width in pixels, read once in the constructor; each row sizes its action label from
	 * it.
	 */
	private final int widthPixels;
	private Context mContext;
	private List<Attention> list;
	private OnAddClickListener onAddClickListener;

	public AttentionAdapter(Context context, List<Attention> list) {
		mContext = context;
		this.list = list;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		widthPixels = metrics.widthPixels;
	}

	public int getCount() {
		return list.size();
	}

	public Attention getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_attention, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);

			// Runs only on first inflation, so reused rows keep the width set here; on a
			// 1080-pixel-wide screen the label is 1080 / 3 = 360 pixels.
			ViewGroup.LayoutParams params = holder.delete.getLayoutParams();
			params.width = widthPixels / 3;
			holder.delete.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Attention detail = list.get(position);

		// "0" or empty shows the follow label. Any other value, null included, shows the unfollow
		// label, as a tap on it unfollows.
		String isconcern = detail.getIsconcern();
		if (!"0".equals(isconcern) && !"".equals(isconcern)) {
			holder.delete.setText("取消关注");
		} else {
			holder.delete.setText("添加关注");
		}

		// The default avatar is set explicitly when there is no photo key, so a reused row never
		// keeps the previous user's picture.
		if (!TextUtils.isEmpty(detail.getUserphoto())) {
			ImageTools.setImage(mContext, Urls.QINIUIMGURL + detail.getUserphoto(),
					R.mipmap.user_default_tx, holder.pic);
		} else {
			holder.pic.setImageResource(R.mipmap.user_default_tx);
		}

		holder.name.setText(detail.getNickname());

		// A new listener is attached on every bind so the captured position is the row shown now,
		// not the one the view was first inflated for.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onAddClickListener.onAddClick(position);
			}
		});
		return convertView;
	}

	/**
	 * Implemented by the hosting screen; receives the tapped row's index into the adapter's list.
	 */
	public interface OnAddClickListener {
		void onAddClick(int position);
	}

	public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
		this.onAddClickListener = onAddClickListener;
	}

	private static class ViewHolder {
		ImageView pic;

		TextView name;

		TextView delete;
	}
}

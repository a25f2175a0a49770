/*
 * Shows blocked users as rows with avatar, nickname and two actions, delete and restore, whose
 * container takes two thirds of the screen width. Action taps go to the registered
 * OnDeleteBlackListener with the row position and the id each action needs: the user id for
 * delete, the friends-list id for restore. Taps with no listener or an empty id are dropped. A tap
 * on the avatar opens that user's profile directly from the adapter.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.RecommendUserDetailActivity;
import com.lanrezo.barapp.entity.Friend;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

public class BlackListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Friend> list;

	/**
	 * Screen width in pixels, captured once; each row sizes its action container from it.
	 */
	private final int widthPixels;

	private OnDeleteBlackListener onDeleteBlackListener;

	public BlackListAdapter(Context context, List<Friend> list) {
		mContext = context;
		this.list = list;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		widthPixels = metrics.widthPixels;
	}

	public void setOnDeleteBlackListener(
			OnDeleteBlackListener onDeleteBlackListener) {
		this.onDeleteBlackListener = onDeleteBlackListener;
	}

	public int getCount() {
		return list.size();
	}

	public Friend getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_black_list, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.restore = (TextView) convertView.findViewById(R.id.tv_restore);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);

			ViewGroup.LayoutParams params = holder.ll.getLayoutParams();
			// Integer division runs first: 1080 pixels give 1080 / 3 = 360, then 720; 1000 pixels
			// give 333 * 2 = 666. Set only on first inflation, so reused rows keep this width.
			params.width = widthPixels / 3 * 2;
			holder.ll.setLayoutParams(params);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Friend friend = list.get(position);

		// The default avatar is set when there is no photo key so a reused row does not show the
		// previous user's picture.
		if (!TextUtils.isEmpty(friend.getUserphoto())) {
			ImageTools.setImage(mContext, Urls.QINIUIMGURL + friend.getUserphoto(),
					R.mipmap.user_default_tx, holder.pic);
		} else {
			holder.pic.setImageResource(R.mipmap.user_default_tx);
		}

		holder.name.setText(friend.getNickname());

		// Listeners are attached on every bind so they capture this row's friend and position, not
		// those of the row the view was first built for.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userid = friend.getUserid();
				// Both a listener and a non-empty user id are required; otherwise the tap has no
				// effect.
				if (onDeleteBlackListener != null && userid != null
						&& !"".equals(userid)) {
					onDeleteBlackListener.onDelete(position, userid);
				}
			}
		});
		holder.restore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restore sends the friends-list entry id rather than the user id, matching the
				// second parameter of onRestore.
				String friendslistid = friend.getFriendslistid();
				if (onDeleteBlackListener != null && friendslistid != null
						&& !"".equals(friendslistid)) {
					onDeleteBlackListener.onRestore(position, friendslistid);
				}
			}
		});

		holder.pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs no listener, unlike the two actions; an empty or null user id leaves the
				// tap without effect.
				String userid = friend.getUserid();
				if (userid != null && !"".equals(userid)) {
					Intent intent = new Intent();
					intent.putExtra("userId", userid);
					intent.setClass(mContext, RecommendUserDetailActivity.class);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * The adapter never changes its own list; anything done to the list after these callbacks is
	 * up to the implementer.
	 */
	public interface OnDeleteBlackListener {
		void onDelete(int position, String userId);

		void onRestore(int position, String friendsListId);
	}

	private static class ViewHolder {
		ImageView pic;

		TextView name;

		TextView delete;

		TextView restore;

		LinearLayout ll;
	}
}

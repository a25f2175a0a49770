/*
 * Lists incoming friend requests from the IM SDK, with one row per system message. Each row shows
 * the sender's avatar and name, a fixed request text, and either agree and refuse buttons or a
 * done marker, depending on the message state. Agree and refuse go through
 * OnClickFreindListener.doAgree with operator 0 or 1. The delete button calls back into the owning
 * FriendMessageFragment, and the avatar opens the user detail screen.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.RecommendUserDetailActivity;
import com.lanrezo.barapp.fragment.FriendMessageFragment;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

public class FriendMessageAdapter extends BaseAdapter {

	private Context context;

	private List<YWMessage> list;

	private FriendMessageFragment fragment;

	private final int widthPixels;

	public FriendMessageAdapter(FriendMessageFragment fragment, Context context, List<YWMessage> list) {
		super();
		this.context = context;
		this.list = list;
		this.fragment = fragment;
		// Captured once and used to size the delete button when each row is first inflated.
		this.widthPixels = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public YWMessage getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root view's XML layout params are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_message, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.agree = (Button) convertView.findViewById(R.id.bt_agree);
			holder.refuse = (Button) convertView.findViewById(R.id.bt_refuse);
			holder.ok = (TextView) convertView.findViewById(R.id.tv_ok);
			holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
			ViewGroup.LayoutParams layoutParams = holder.delete.getLayoutParams();
			// The delete button is one third of the screen width; for example, 1080 px gives 360
			// px.
			layoutParams.width = widthPixels / 3;
			holder.delete.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		YWMessage msg = list.get(position);
		// Every message in the list must be a YWSystemMessage, or this cast throws
		// ClassCastException.
		final YWSystemMessage message = (YWSystemMessage) msg;
		final String authorUserId = message.getAuthorUserId();
		// Looks up the sender's cached profile by user id and app key; this can return null, and
		// each use below checks for that.
		final IYWContact contact = IMUtility.getContactProfileInfo(message.getAuthorUserId(), message.getAuthorAppkey());

		if (contact != null && !TextUtils.isEmpty(contact.getAvatarPath())) {
			ImageTools.setImage(context, contact.getAvatarPath(), R.mipmap.user_default_tx, holder.pic);
		} else {
			holder.pic.setImageResource(R.mipmap.user_default_tx);
		}
		if (contact != null) {
			holder.name.setText(contact.getShowName());
		} else {
			// Without a profile, the raw author id stands in for the display name.
			holder.name.setText(authorUserId);
		}
		holder.message.setText("申请加你为好友");

		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is captured at bind time, so the fragment deletes the item at this
				// row's index.
				fragment.doDelete(position);
			}
		});

		// Accepted and ignored requests are shown the same way: the buttons are hidden and the
		// done marker is shown. Only a request that is neither accepted nor ignored shows the
		// buttons. Every branch sets all three views, so a recycled row never keeps a stale state.
		if (message.isAccepted()) {
			holder.agree.setVisibility(View.GONE);
			holder.refuse.setVisibility(View.GONE);
			holder.ok.setVisibility(View.VISIBLE);
		} else {
			if (message.isIgnored()) {
				holder.agree.setVisibility(View.GONE);
				holder.refuse.setVisibility(View.GONE);
				holder.ok.setVisibility(View.VISIBLE);
			} else {
				holder.agree.setVisibility(View.VISIBLE);
				holder.refuse.setVisibility(View.VISIBLE);
				holder.ok.setVisibility(View.GONE);
			}
		}

		holder.pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (contact != null && !"".equals(contact.getUserId())) {
					Intent intent = new Intent();
					// Passes the contact id under the "userName" extra; the friend list passes
					// "userId" instead.
					intent.putExtra("userName", contact.getUserId());
					intent.setClass(context, RecommendUserDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});

		holder.agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null && contact != null && !"".equals(contact.getUserId())) {
					// Operator 0 means agree; the interface documents 0 as agree and 1 as refuse.
					listener.doAgree(position, contact.getUserId(), 0);
				}
			}
		});

		holder.refuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null && contact != null && !"".equals(contact.getUserId())) {
					// Refusing uses the same callback as agreeing, with operator 1.
					listener.doAgree(position, contact.getUserId(), 1);
				}
			}
		});

		return convertView;
	}

	public interface OnClickFreindListener {
		/**
		 * @param position
		 * @param operator
		 *            0同意，1拒绝
		 */
		public void doAgree(int position, String userId, int operator);
	}

	private static class ViewHolder {
		private TextView name;
		private TextView message;
		private ImageView pic;
		private Button agree;
		private Button refuse;
		private TextView ok;
		private TextView delete;
	}

	private OnClickFreindListener listener;

	public void setOnClickAgreeListener(OnClickFreindListener listener) {
		this.listener = listener;
	}
}

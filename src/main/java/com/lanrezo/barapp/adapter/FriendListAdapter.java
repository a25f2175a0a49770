/*
 * Backs a contact list in which each row shows a friend's avatar, their remark or nickname, and a
 * letter header that appears only on the first row of each letter group. getView fetches the
 * Friend for the row and finds its group through getSectionForPosition and getPositionForSection.
 * It then wires row actions: the avatar opens the user detail screen, the name opens an IM chat,
 * and the delete and block buttons call back into OnDeleteBlackListener. The list is replaced in
 * place through updateListView.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.RecommendUserDetailActivity;
import com.lanrezo.barapp.entity.Friend;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;

import java.util.List;

public class FriendListAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext = null;

	private List<Friend> list = null;
	private int mRightWidth = 0;
	private IOnItemRightClickListener mListener = null;

	private int widthPixels;

	public FriendListAdapter(Context mContext, List<Friend> list) {
		this.mContext = mContext;
		this.list = list;
		// Read once at construction and used in getView to size each row's action area, so a later
		// width change does not resize rows.
		this.widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 *
	 * @param list
	 */
	public void updateListView(List<Friend> list) {
		// Replaces the backing list reference and redraws; the adapter reads this list directly,
		// so changes made to the old list no longer show.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Friend getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final Friend item = getItem(position);
		if (view == null) {
			// Inflating with the parent but attachToRoot false keeps the parent's layout params,
			// so the width set below is honoured by the ListView.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_friends, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tv_catalog);
			viewHolder.item_pic = (ImageView) view.findViewById(R.id.iv_item_pic);
			viewHolder.item_left_txt = (TextView) view.findViewById(R.id.item_left_txt);
			viewHolder.black = (TextView) view.findViewById(R.id.tv_black);
			viewHolder.ll = (LinearLayout) view.findViewById(R.id.ll);
			viewHolder.delete = (TextView) view.findViewById(R.id.tv_delete);
			ViewGroup.LayoutParams layoutParams = viewHolder.ll.getLayoutParams();
			// The width is computed only when a row is first inflated and is then reused with the
			// recycled view. For example, 1080 px gives (1080 / 3) * 2 = 720, and 1000 px gives
			// 333 * 2 = 666 because of integer division.
			layoutParams.width = (widthPixels / 3) * 2;
			viewHolder.ll.setLayoutParams(layoutParams);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
			//设置Section(section,name)的值
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			// Shows the whole sort-letter string, not just the character used for grouping.
			viewHolder.tvLetter.setText(item.getSortLetters());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		//设置名称和图像
		if (!TextUtils.isEmpty(item.getUserphoto())) {
			ImageTools.setImage(mContext, Urls.QINIUIMGURL + item.getUserphoto(), R.mipmap.user_default_tx, viewHolder.item_pic);
		} else {
			viewHolder.item_pic.setImageResource(R.mipmap.user_default_tx);
		}
		// A non-empty remark takes priority; a null or empty remark falls back to the nickname.
		String remark = getItem(position).getRemark();
		if (remark != null && !"".equals(remark)) {
			viewHolder.item_left_txt.setText(remark);
		} else {
			viewHolder.item_left_txt.setText(getItem(position).getNickname());
		}

		// Listeners are reattached on every bind because rows are recycled; each closure captures
		// the current row's item and position.
		viewHolder.item_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, RecommendUserDetailActivity.class)
						.putExtra("userId", item.getUserid())
						.putExtra("friendListId",item.getFriendslistid()));
			}
		});

		//删除按钮事件
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userid = item.getUserid();
				// The callback fires only when a listener is set and the user id is non-empty;
				// otherwise the tap does nothing.
				if(onDeleteBlackListener != null && userid != null && !"".equals(userid)){
					onDeleteBlackListener.onDelete(position,userid);
				}
			}
		});

		viewHolder.item_left_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String target = item.getMessageloginname();
				// Opens a chat with the friend's IM login name through the IM kit held by the
				// LoginSampleHelper singleton.
				mContext.startActivity(LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(target));
				return;
			}
		});
		
		viewHolder.black.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String friendslistid = item.getFriendslistid();
				// Passes the friends-list id, not the user id, to the block callback, and does so
				// only when that id is non-empty.
				if(onDeleteBlackListener != null && friendslistid != null && !"".equals(friendslistid))
					onDeleteBlackListener.onJoinBlackUser(position,friendslistid);
				 
			}
		});

		return view;
	}

	private class ViewHolder {
		TextView tvLetter;
		ImageView item_pic;
		TextView item_left_txt;

		TextView delete;
		TextView black;

		LinearLayout ll;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter, for example 'A' gives 65. The sort
		// letters must be non-empty, or charAt(0) throws.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Does a linear scan from the top, so each bound row costs O(n), and returns -1 when no
		// item starts with that code.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Trims the string, takes its first character and uppercases it. For example, "  bob"
		// gives "B" and a leading digit gives "#". A blank string throws at substring.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private OnDeleteBlackListener onDeleteBlackListener;

	public interface OnDeleteBlackListener{
		/**
		 * @param position
		 * @param userid 用户id
		 */
		void onDelete(int position,String userid);

		/**
		 * 拉黑
		 * @param position
		 * @param friendsListId 好友列表id
		 */
		void onJoinBlackUser(int position,String friendsListId);
	}
	
	public void setOnDeleteBlackListener(OnDeleteBlackListener onDeleteBlackListener) {
		this.onDeleteBlackListener = onDeleteBlackListener;
	}

	public interface IOnItemRightClickListener {

		void onRightClick(View v, int position);
	}
}

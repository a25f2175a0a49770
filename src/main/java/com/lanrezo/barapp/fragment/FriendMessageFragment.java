/*
 * Shows friend-request system messages from one custom IM conversation in a swipeable list and
 * lets the user accept, refuse or delete them. On view creation the IM kit and conversation are
 * looked up and up to 20 messages are loaded into mList. The adapter is then bound to that same
 * list, so any change to mList shows once the adapter is notified. Accepting or refusing goes
 * through FriendStateHelper: on success the message's subtype is changed in place, saved through
 * the contact service, and the friend list is refreshed. The list view sits in a static field
 * shared by all instances.
 */
package com.lanrezo.barapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.FriendMessageAdapter;
import com.lanrezo.barapp.base.BaseFragment;
import com.lanrezo.barapp.helper.FriendStateHelper;
import com.lanrezo.barapp.swipelistview.BaseSwipeListViewListener;
import com.lanrezo.barapp.swipelistview.SwipeListView;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;

import java.util.ArrayList;
import java.util.List;

/*
 * 朋友消息界面
 */
public class FriendMessageFragment extends BaseFragment {

	private View view;
	/**
	 * Replaced in init by the loader's result; the adapter is built afterwards, so it holds the
	 * loaded list rather than this empty one.
	 */
	private List<YWMessage> mList = new ArrayList<>();
	private FriendMessageAdapter adapter;
	private YWConversation mConversation;
	private YWIMKit mIMKit;
	/**
	 * Bound to the main looper so refreshAdapter can post list updates to the UI thread from
	 * request callbacks.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private IContactProfileUpdateListener iContactProfileUpdateListener;
	public static SwipeListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fg_friend_message, container,false);
		// init must run before initView, because the adapter is built from the list that init
		// loads.
		init();
		initView();
		getData();
		return view;
	}

	private void init() {
		mIMKit = LoginSampleHelper.getInstance().getIMKit();
		mConversation = mIMKit.getConversationService().getCustomConversationByConversationId("sysfrdreq");
		// Loads at most 20 messages, in this one call only; no later page is requested anywhere in
		// this class.
		mList = mConversation.getMessageLoader().loadMessage(20, null); 

	}

	private void getData() {
		Log.e("", "");
	}

	private void initView() {
		listView = (SwipeListView) view.findViewById(R.id.lv_friend_message);

		adapter = new FriendMessageAdapter(this, getContext(), mList);
		listView.setAdapter(adapter);
		listView.setSwipeListViewListener(new SwipeListener());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Integer division comes first: a width of 1080 gives 1080 / 3 = 360, then times 2 = 720;
		// a width of 1081 also gives 720.
		listView.setOffsetLeft(dm.widthPixels / 3 * 2);

		adapter.setOnClickAgreeListener(new FriendMessageAdapter.OnClickFreindListener() {

			@Override
			public void doAgree(int position, String userId, int flag) {
				// A flag of 0 accepts the request and any other value refuses it; the message is
				// taken by position from the same list the adapter shows.
				if (flag == 0) {
					acceptToBecomeFriend(mList.get(position), userId);
				} else {
					refuseToBecomeFriend(mList.get(position), userId);
				}
			}
		});

	}

	class SwipeListener extends BaseSwipeListViewListener {

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
		}

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
		}

	}

	public void doDelete(int position) {
		// The message is read before it is removed, so the loader deletes the same entry the row
		// showed; the local list is then trimmed to match.
		mConversation.getMessageLoader().deleteMessage(mList.get(position));
		mList.remove(position);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 同意添加好友
	 */
	public void acceptToBecomeFriend(final YWMessage message, String userid) {
		// Requires every message in this conversation to be a system message; msg is the same
		// object that is held in mList.
		final YWSystemMessage msg = (YWSystemMessage) message;
		// When the contact service is not available nothing happens, not even the dialog.
		if (getContactService() != null) {
			showDialog();
			FriendStateHelper helper = new FriendStateHelper(getActivity());
			helper.acceptToBecomeFriend(message.getAuthorUserId(), userid, new DataCallBack() {
				@Override
				public void onSuccess(String response) {
					closeDialog();
					// Changing the subtype on the object already in mList is what updates the row;
					// refreshAdapter redraws it, and the change is then saved through the contact
					// service.
					msg.setSubType(16);
					refreshAdapter();
					getContactService().updateContactSystemMessage(msg);
					FriendListFragment.getInstance().refresh();
				}

				@Override
				public void onFailure(String error) {
					// On failure only the dialog closes; the message and its subtype stay as they
					// were.
					closeDialog();
				}
			});
		}
	}

	/**
	 * 拒绝添加好友
	 */
	public void refuseToBecomeFriend(final YWMessage message, String userid) {
		final YWSystemMessage msg = (YWSystemMessage) message;
		if (getContactService() != null) {
			showDialog();
			FriendStateHelper helper = new FriendStateHelper(getActivity());
			helper.refuseToBecomeFriend(message.getAuthorUserId(), new DataCallBack() {
				@Override
				public void onSuccess(String response) {
					closeDialog();
					// Same in-place update as accepting, with subtype 64 instead of 16.
					msg.setSubType(64);
					refreshAdapter();
					getContactService().updateContactSystemMessage(msg);
					FriendListFragment.getInstance().refresh();
				}

				@Override
				public void onFailure(String error) {
					closeDialog();
				}
			});
		}
	}

	IYWMessageListener mMessageListener = new IYWMessageListener() {
		@Override
		public void onItemUpdated() {
		}

		@Override
		public void onInputStatus(byte a) {
		}

		@Override
		public void onItemComing() {

		}

	};

	private void refreshAdapter() {
		// Posting to the main-looper handler makes notifyDataSetChanged run on the UI thread,
		// whichever thread the callback arrives on.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	private IYWContactService getContactService() {
		// Looked up afresh on every call from the login helper rather than read from the mIMKit
		// field.
		return LoginSampleHelper.getInstance().getIMKit().getContactService();
	}

}

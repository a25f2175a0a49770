/*
 * Shows the blacklist (the friend list requested with friendtype "1"), filters it by nickname, and
 * lets each row be deleted or restored as a friend through the adapter's callbacks. getBlackList
 * fills list (every entry) and tempList (the rows BlackListAdapter shows). listViewRefresh
 * rebuilds tempList from list; the search button triggers it, and so does the text watcher when
 * the field becomes empty. Delete and restore both send a request for the row's position in
 * tempList. Only when the server answers with ret_code 0 is the entry removed from both lists and
 * FriendListFragment refreshed.
 */
package com.lanrezo.barapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.BlackListAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Friend;
import com.lanrezo.barapp.fragment.FriendListFragment;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.helper.FriendStateHelper;
import com.lanrezo.barapp.swipelistview.BaseSwipeListViewListener;
import com.lanrezo.barapp.swipelistview.SwipeListView;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackActivity extends BaseActivity {

    private SwipeListView listView;
    private BlackListAdapter adapter;

    private EditText mEtSearch;
    private ImageView mIvCancle;
    private TextView mTxSearch;

    /**
     * Every entry received from the server. Searching filters from it, and only a successful
     * delete or restore removes from it.
     */
    private List<Friend> list = new ArrayList<>();
    /**
     * The adapter holds this same list object, so the code clears and refills it in place and
     * never reassigns it.
     */
    private List<Friend> tempList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_black);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        initView();
        getBlackList();
    }

    private void initView() {

        mTxSearch = (TextView) findViewById(R.id.tv_search_black);
        mIvCancle = (ImageView) findViewById(R.id.iv_cancle_black);
        mEtSearch = (EditText) findViewById(R.id.et_search_black);

        ((TextView) findViewById(R.id.tv_title)).setText("黑名单");
        listView = (SwipeListView) findViewById(R.id.lv_black);
        adapter = new BlackListAdapter(mContext, tempList);
        // The adapter reports a position within tempList. doRestoreFriend reads both ids from the
        // Friend at that position rather than taking them as arguments.
        adapter.setOnDeleteBlackListener(new BlackListAdapter.OnDeleteBlackListener() {
            @Override
            public void onDelete(int position, String userid) {
                doDeleteFriend(position, userid);
            }

            @Override
            public void onRestore(int position, String friendslistid) {
                doRestoreFriend(position);
            }
        });

        listView.setAdapter(adapter);
        listView.setSwipeListViewListener(new SwipeListener());
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        // Sets the swipe offset to one third of the screen width, for example 360 px on a 1080 px
        // wide display.
        listView.setOffsetLeft(widthPixels / 3);

        //点击搜索按钮
        mTxSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String search = mEtSearch.getText().toString().trim();
                // Empty or whitespace-only input is ignored; any other input first hides the
                // keyboard and then filters the list.
                if (search.length() > 0) {
                    closeSoft();
                    listViewRefresh(search);
                }
            }
        });

        //点击取消按钮
        mIvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cancel icon only clears the field. The text watcher below sees the empty
                // text, restores the full list and hides the icon.
                if (mIvCancle.getVisibility() == View.VISIBLE) {
                    mEtSearch.setText("");
                }
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field takes the else branch, which shows the whole blacklist again and
                // hides the cancel icon. setText("") from the cancel button empties it.
                if (s.length() > 0) {
                    // The visibility check makes this branch act only on the first character
                    // typed. It shows the cancel icon and recolours the search text once, not on
                    // every keystroke.
                    if (mIvCancle.getVisibility() == View.INVISIBLE) {
                        mIvCancle.setVisibility(View.VISIBLE);
                        mTxSearch.setTextColor(mContext.getResources().getColor(R.color.beiyaoyue));
                    }
                } else {
                    listViewRefresh("");
                    mIvCancle.setVisibility(View.INVISIBLE);
                    mTxSearch.setTextColor(mContext.getResources().getColor(R.color.shenhui));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected View getSLidingView() {
        return listView;
    }

    /**
     * 恢复好友
     *
     * @param position
     */
    private void doRestoreFriend(final int position) {
        // Both the list id and the login name of the row must be non-empty. Otherwise nothing is
        // sent and no dialog appears.
        String friendslistid = tempList.get(position).getFriendslistid();
        String username = tempList.get(position).getMessageloginname();
        if (!TextUtils.isEmpty(friendslistid) && !TextUtils.isEmpty(username)) {
            showDialog();
            FriendStateHelper helper = new FriendStateHelper(mContext);
            helper.removeYWBlackList(username, friendslistid, new DataCallBack() {
                @Override
                public void onSuccess(String response) {
                    closeDialog();
                    try {
                        JSONObject object = new JSONObject(response);
                        String ret_msg = object.getString("ret_msg");
                        int ret_code = object.getInt("ret_code");
                        if (ret_code == 0) {
                            ToastUtil.show(BlackActivity.this, ret_msg);
                            Log.e("delete", "还原好友  position:" + position);
                            // Open swipe rows are closed before the removal. The Friend is then
                            // taken out of list with List.remove(Object) and out of tempList by
                            // position, which keeps the two lists in step even while a search
                            // filter is active.
                            listView.closeOpenedItems();
                            Friend friend = tempList.get(position);
                            list.remove(friend);
                            tempList.remove(position);
                            adapter.notifyDataSetChanged();
                            // The shared FriendListFragment instance is refreshed so the friend
                            // list elsewhere reflects the restore.
                            FriendListFragment.getInstance().refresh();
                        } else {
                            ToastUtil.show(BlackActivity.this, ret_msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                    closeDialog();
                }
            });
        }
    }

    /**
     * 获取黑名单列表
     */
    private void getBlackList() {
        String friendtype = "1";
        showDialog();
        // The request asks for friend type "1", the same list this screen manages.
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(mContext).getFriendListParams(friendtype), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    if (ret_code == 0) {
                        JSONArray friendsList = object.getJSONArray("friendsList");
                        // Only non-null Gson results are added, so a null entry leaves both lists
                        // unchanged.
                        if (friendsList != null) {
                            for (int i = 0; i < friendsList.length(); i++) {
                                JSONObject jsonObject = friendsList.getJSONObject(i);
                                Friend friend = BarApplication.getApp().getGson().fromJson(jsonObject.toString(), Friend.class);
                                if (friend != null) {
                                    list.add(friend);
                                    tempList.add(friend);
                                }

                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else if (ret_code == 1) {
                        ToastUtil.show(BlackActivity.this, "黑名单空空如也");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
            }
        });
    }


    /**
     * 删除好友
     *
     * @param userId
     */

    private void doDeleteFriend(final int position, String userId) {
        // The login name is read before the id check, so position must be a valid index into
        // tempList even when userId turns out to be empty.
        final String username = tempList.get(position).getMessageloginname();
        // A null or empty userId returns here, with no request and no dialog.
        if (userId == null || userId.equals("")) {
            return;
        }
        showDialog();
        FriendStateHelper helper = new FriendStateHelper(mContext);
        helper.deleteYWFriend(username, userId, new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    String ret_msg = object.getString("ret_msg");
                    int ret_code = object.getInt("ret_code");
                    if (ret_code == 0) {
                        ToastUtil.show(BlackActivity.this, ret_msg);
                        Log.e("delete", "删除黑名单  position:" + position);
                        // As in a restore, the row leaves both lists only after the server reports
                        // ret_code 0, and the friend list fragment is refreshed too.
                        listView.closeOpenedItems();
                        Friend friend = tempList.get(position);
                        list.remove(friend);
                        tempList.remove(position);
                        adapter.notifyDataSetChanged();
                        FriendListFragment.getInstance().refresh();
                    } else {
                        ToastUtil.show(BlackActivity.this, ret_msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                closeDialog();
            }
        });

    }

    /**
     * 刷新搜索结果
     *
     * @param search
     */
    private void listViewRefresh(String search) {
        // With nothing loaded, any filter call, including clearing the search field, only shows
        // the empty-blacklist toast. Example: with nicknames "Ann" and "Anna", searching "Ann"
        // keeps both rows, since the match is a case-sensitive substring test.
        if (list.size() == 0) {
            ToastUtil.show(this, "黑名单空空如也");
        } else {
            tempList.clear();
            if (search.length() > 0) {
                for (Friend friend : list) {
                    if (friend.getNickname().indexOf(search) > -1) {
                        tempList.add(friend);
                    }
                }
            } else {
                tempList.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Swipe events for the list. A dismiss does nothing here, and a click on a front view gets
     * only the base listener's behaviour.
     */
    class SwipeListener extends BaseSwipeListViewListener {


        @Override
        public void onDismiss(int[] reverseSortedPositions) {
        }

        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);
        }
    }
}

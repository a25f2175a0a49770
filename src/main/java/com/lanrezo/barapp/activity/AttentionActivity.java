/*
 * Shows either the user's followed list or their followers list, chosen by the "type" intent
 * extra, and lets the user filter it by nickname, follow or unfollow a row, and open a row's user
 * detail. Every load fills two lists with the same Attention objects: list keeps the full server
 * result, and tempList is what the adapter shows. Searching rebuilds tempList from list, and
 * follow or unfollow replies update the row at the tapped tempList index, then copy the new state
 * into list by nickname. A result with request code 1011 reloads the followed list.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.AttentionAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Attention;
import com.lanrezo.barapp.helper.DaoHelper;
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

/**
 * 我的关注
 */
public class AttentionActivity extends BaseActivity {
    /**
     * Swipe list whose rows can be slid open; rows are indexed by their position in tempList.
     */
    private SwipeListView listView;
    /**
     * Full, unfiltered result of the last successful load; it is the source every search filters
     * from.
     */
    private List<Attention> list;
    /**
     * Rows on screen; the adapter holds this exact list, so it must be cleared and refilled in
     * place, never reassigned.
     */
    private List<Attention> tempList;
    private AttentionAdapter adapter;
    private TextView mTxSearch;
    private ImageView mIvCancle;
    private EditText mEtSearch;
    /**
     * Compared in onActivityResult; that result reloads the followed list even when the screen is
     * showing followers.
     */
    private int MYATTENTION_REQUEST = 1011;//我的关注
    /**
     * Any non-null value, even an empty string, selects followers mode; it also decides whether
     * unfollowing keeps or removes the row.
     */
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_attention);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        initView();
    }

    private void initView() {
        list = new ArrayList<>();
        tempList = new ArrayList<>();
        mTxSearch = (TextView) findViewById(R.id.tv_search_bar);
        mIvCancle = (ImageView) findViewById(R.id.iv_cancle_bar);
        mEtSearch = (EditText) findViewById(R.id.et_search_bar);
        TextView title = (TextView) findViewById(R.id.tv_title);
        listView = (SwipeListView) findViewById(R.id.lv_attention);
        // 我的关注 : 我的粉丝
        type = getIntent().getStringExtra("type");
        if (type != null) {
            title.setText("我的粉丝");
            getAttentionMeList();
        } else {
            title.setText("我的关注");
            getMyAttentionList();
        }
        //设置向左偏移的位置
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // Integer division runs before the multiply, so a 1080 px wide screen gives 360 * 2 = 720,
        // and 1081 px also gives 720.
        listView.setOffsetLeft(screenWidth / 3 * 2);
        // Built on tempList, so every change to tempList followed by notifyDataSetChanged is what
        // refreshes the rows.
        adapter = new AttentionAdapter(AttentionActivity.this, tempList);
        listView.setAdapter(adapter);
        listView.setSwipeListViewListener(new SwipeListener());
        adapter.setOnAddClickListener(new AttentionAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(int position) {
                String isconcern = tempList.get(position).getIsconcern();
                // Only "0" or an empty string counts as not followed; null or any other value
                // takes the unfollow branch.
                if ("0".equals(isconcern) || "".equals(isconcern)) {
                    //未关注
                    String userid = tempList.get(position).getUserid();
                    if (!TextUtils.isEmpty(userid)) {
                        addAttention(userid, position);
                    }
                } else {
                    //已关注
                    String friendslistid = tempList.get(position).getFriendslistid();
                    //取消关注
                    if (!TextUtils.isEmpty(friendslistid)) {
                        // Unfollowing needs the friend-list id; a row without one does nothing
                        // when tapped.
                        CancelAttention(friendslistid, position);
                    }
                }
            }
        });
        mTxSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filtering runs only on this tap, not while typing, and a query of only spaces is
                // ignored.
                String search = mEtSearch.getText().toString().trim();
                if (search.length() > 0) {
                    closeSoft();//关闭键盘
                    listViewRefresh(search);
                }
            }
        });
        mIvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIvCancle.getVisibility() == View.VISIBLE)
                    mEtSearch.setText("");
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // An empty field, as when the cancel icon clears it, restores the full list and
                // hides the icon.
                if (sequence.length() > 0) {
                    // The icon and colour change only on the switch from empty to non-empty, not
                    // on every keystroke.
                    if (mIvCancle.getVisibility() == View.INVISIBLE) {
                        mIvCancle.setVisibility(View.VISIBLE);
                        mTxSearch.setTextColor(mContext.getResources().getColor(R.color.beiyaoyue));
                    }
                } else {
                    // Restores every row, or shows the empty-list toast when nothing was loaded.
                    listViewRefresh("");
                    mIvCancle.setVisibility(View.INVISIBLE);
                    mTxSearch.setTextColor(mContext.getResources().getColor(R.color.shenhui));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected View getSLidingView() {
        return listView;
    }

    /**
     * 我的关注
     */
    private void getMyAttentionList() {
        // Loads the followed list with a GET. ret_code 0 replaces both lists, ret_code 1 shows the
        // server message, and any other code changes nothing. The adapter is refreshed whatever
        // the code was.
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(AttentionActivity.this).getMyAttentionListParams(), new DataCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    if (ret_code == 0) {
                        list.clear();
                        tempList.clear();
                        JSONArray jsonArray = object.getJSONArray("attentionList");
                        if (jsonArray == null)
                            return;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each element is turned back into JSON text and parsed by Gson into
                            // an Attention; a null result is skipped.
                            Attention attention = BarApplication.getApp().getGson().fromJson(jsonObject.toString(), Attention.class);
                            if (attention != null) {
                                list.add(attention);
                                tempList.add(attention);
                            }
                        }
                    } else if (ret_code == 1) {
                        ToastUtil.show(AttentionActivity.this, ret_msg);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String e) {

            }
        });
    }

    /**
     * 我的粉丝
     */
    private void getAttentionMeList() {
        // Followers load. A progress dialog is shown and closed on both success and failure. Here
        // the reply keys come from string resources, and the adapter is refreshed only when
        // ret_code is 0.
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(AttentionActivity.this).getAttentionMeListParams(), new DataCallBack() {
            @Override
            public void onSuccess(String json) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    int ret_code = object.getInt(getResources().getString(R.string.ret_code));
                    String ret_msg = object.getString(getResources().getString(R.string.ret_msg));
                    if (ret_code == 0) {
                        list.clear();
                        tempList.clear();
                        JSONArray jsonArray = object.getJSONArray("attentionList");
                        if (jsonArray == null)
                            return;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Attention attention = BarApplication.getApp().getGson().fromJson(jsonObject.toString(), Attention.class);
                            if (attention != null) {
                                list.add(attention);
                                tempList.add(attention);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (ret_code == 1) {
                        ToastUtil.show(AttentionActivity.this, ret_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String e) {
                closeDialog();
            }
        });
    }

    /**
     * ListView动态刷新
     *
     * @param search 输入框内容
     */
    private void listViewRefresh(String search) {
        // With nothing loaded, a toast is shown and tempList is left as it is. Otherwise tempList
        // is rebuilt from list.
        if (list.size() == 0) {
            ToastUtil.show(mContext, "关注列表空空如也");
        } else {
            tempList.clear();
            if (search.length() > 0) {
                for (Attention attention : list) {
                    // Case-sensitive substring match: searching "ab" keeps "cabin" but not "Abby".
                    if (attention.getNickname().indexOf(search) > -1) {
                        tempList.add(attention);
                    }
                }
            } else {
                // An empty query copies every loaded row back, in server order.
                tempList.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消关注
     *
     * @param friendsListId
     * @param position
     */
    private void CancelAttention(String friendsListId, final int position) {
        // Sent as the new friend state, so the server records this relation as not followed.
        String isconcern = "0";//是否是好友0：不是好友；1：好友；
        showDialog();
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(AttentionActivity.this).getUpdateFriendParams(friendsListId, "", isconcern, "", ""), new DataCallBack() {
            @Override
            public void onSuccess(String json) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    String ret_msg = object.getString("ret_msg");
                    int ret_code = object.getInt("ret_code");
                    if (ret_code == 0) {
                        // position is the tempList index captured at the tap. If the rows change
                        // before the reply arrives, it may point at a different row.
                        Attention attention = tempList.get(position);
                        // In followers mode the follower stays listed and only loses the followed
                        // mark. In followed mode the row is removed.
                        if (type != null) {
                            // 我的粉丝
                            attention.setIsconcern("0");
                            // 为原始数据赋值
                            for (Attention attention1 : list) {
                                if (attention1.getNickname().equals(attention.getNickname())) {
                                    attention1.setIsconcern("0");
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // 我的关注
                            listView.closeOpenedItems();
                            // The row is removed by index from the shown list and by object from
                            // the full list, because the two lists' indexes differ while a filter
                            // is active.
                            tempList.remove(position);
                            list.remove(attention);
                            adapter.notifyDataSetChanged();
                        }
                        ToastUtil.show(AttentionActivity.this, ret_msg);
                    } else {
                        ToastUtil.show(AttentionActivity.this, ret_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String e) {
                closeDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MYATTENTION_REQUEST) {
            getMyAttentionList();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the loaded rows when the screen is destroyed; a reply that arrives later refills
        // them.
        list.clear();
        tempList.clear();
        super.onDestroy();
    }

    /**
     * 添加关注
     *
     * @param userId
     */
    private void addAttention(String userId, final int position) {
        showDialog();
        // Sends a follow request for userId. On ret_code 0 the row at position is updated; any
        // other code only shows the server message.
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(AttentionActivity.this).getAddAttentionParams(userId), new DataCallBack() {
            @Override
            public void onSuccess(String json) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(json);
                    int result = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    if (result == 0) {
                        Attention attention = tempList.get(position);
                        // "1" marks the row as followed, and the new friend-list id lets a later
                        // cancel be sent; the matching entries in list are then updated by nickname.
                        attention.setIsconcern("1");//表示已关注
                        attention.setFriendslistid(object.getString("friendslistId"));
                        // 为原始数据赋值
                        for (Attention attention1 : list) {
                            if (attention1.getNickname().equals(attention.getNickname())) {
                                attention1.setIsconcern("1");
                            }
                        }
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(AttentionActivity.this, ret_msg);
                    } else {
                        ToastUtil.show(AttentionActivity.this, ret_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String e) {
                closeDialog();
            }
        });
    }

    /**
     * Handles row gestures: dismissing does nothing, and tapping a row's front view opens that
     * user's detail.
     */
    class SwipeListener extends BaseSwipeListViewListener {
        @Override
        public void onDismiss(int[] reverseSortedPositions) {
        }

        @Override
        public void onClickFrontView(int position) {
            // position indexes tempList, so with a filter active it refers to the filtered row
            // that was tapped.
            String userid = tempList.get(position).getUserid();
            if (!TextUtils.isEmpty(userid)) {
                Intent intent = new Intent();
                intent.putExtra("userId", userid);
                intent.setClass(AttentionActivity.this, RecommendUserDetailActivity.class);
                startActivity(intent);
            }
            super.onClickFrontView(position);
        }
    }
}

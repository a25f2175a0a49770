/*
 * Lists invitation entries (YaoYue) fetched page by page from the server and, in some modes, lets
 * the user go on to payment for a conversation. onCreate builds the views first, then initData
 * reads the intent and the stored Bar to pick the title, the visible controls and the commercialid
 * filter. Only after that is the first page requested, because the request reads commercialid.
 * Pull-down resets currentPage to 1 and replaces the list, while pull-up increments it and
 * appends. The increment is undone when the server has no more rows or the call fails.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.RecommendAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.entity.YaoYue;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.refresh.PullToRefreshBase;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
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
 * 聚吧  邀约列表
 */
public class JbYaoYueActivity extends BaseActivity{

    private TextView title, mTvCommit;
    private PullToRefreshListView listView;

    /**
     * Shared with the adapter by reference and changed in place before notifyDataSetChanged, so it
     * must not be reassigned.
     */
    private List<YaoYue> list = new ArrayList<>();
    private RecommendAdapter adapter;

    /**
     * 1-based page number sent with each request; the refresh listener sets it before the request
     * runs.
     */
    private int currentPage = 1;


    private String conversationid;

    /**
     * Sent as the bar filter on every list request; it stays empty in the match-list mode.
     */
    private String commercialid = "";//酒吧id

    private RelativeLayout rl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_jb_yy);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        // initView must run first, because initData writes to title, rl and mTvCommit, which are
        // still null before it.
        initView();
        initData();
        getJbYaoYueData(0);
    }

    /**
     * Picks one of three modes in order. A locally stored Bar wins. Otherwise a non-empty
     * commercialid extra shows that bar's invitations with the rl area. Otherwise the generic list
     * is shown with an empty filter. The local commercialid hides the field, so the field is only
     * set through this.commercialid.
     */
    private void initData() {
        conversationid = getIntent().getStringExtra("conversationid");
        String commercialid = getIntent().getStringExtra("commercialid");
        String name = getIntent().getStringExtra("name");
        Bar bar = DaoHelper.getInstance(mContext).getBar();
        if (bar != null) {
            title.setText(bar.getCommercialname());
            rl.setVisibility(View.GONE);
            mTvCommit.setVisibility(View.VISIBLE);
            this.commercialid = bar.getCommercialid();
        } else {
            if (!TextUtils.isEmpty(commercialid)) {
                // Cuts a trailing "酒吧" from the title: for name "Xx酒吧", index is 2 and the title
                // becomes "Xx邀约". index > 0 excludes both not found (-1) and a name that starts
                // with it (0); in those cases the whole name is kept.
                int index = name.lastIndexOf("酒吧");
                String titleText;
                if (index > 0) {
                    titleText = name.substring(0, index) + "邀约";
                } else {
                    titleText = name + "邀约";
                }
                title.setText(titleText);
                this.commercialid = commercialid;
                rl.setVisibility(View.VISIBLE);
                mTvCommit.setVisibility(View.GONE);
            } else {
                this.commercialid = "";
                title.setText("匹配列表");
                mTvCommit.setVisibility(View.VISIBLE);
                rl.setVisibility(View.GONE);
            }
        }
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a conversation id there is nothing to check, so the click does nothing.
                if (!TextUtils.isEmpty(conversationid)) {
                    judgePay();
                }
            }
        });
    }

    /**
     * type 0 replaces the list and type 1 appends to it. Asks for 20 rows of page currentPage with
     * an empty user id.
     */
    private void getJbYaoYueData(final int type) {
        String iUserId = "";
        String row = "20";
        String page = currentPage + "";
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getJbYaoYueDataParams(iUserId, row, page, commercialid), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                listView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    // ret_code 0 carries invitationList and 1 means no more rows. Other codes are
                    // not acted on.
                    if (ret_code == 0) {
                        if (type == 0){
                            list.clear();
                        }
                        JSONArray invites = object.getJSONArray("invitationList");
                        for (int i = 0; i < invites.length(); i++) {
                            JSONObject jsonObject = invites.getJSONObject(i);
                            YaoYue recom = BarApplication.getApp().getGson().fromJson(jsonObject.toString(), YaoYue.class);
                            if (recom != null) {
                                list.add(recom);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (ret_code == 1){
                        // Undoes the pull-up increment so the next pull-up asks for the same page:
                        // page 3 becomes 4 on pull, the server answers 1, and the page goes back
                        // to 3.
                        if (type == 1)
                            currentPage--;
                        ToastUtil.show(JbYaoYueActivity.this, "没有更多啦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("TjFragment--", "error:" + error);
                if (type == 1)
                    currentPage--;
                closeDialog();
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * PayOrderActivity opens only when ret_code and ret_msg (read as an int) are both 0. finish()
     * runs after any response that parses, so the screen closes either way. A parse error or a
     * network failure leaves it open.
     */
    private void judgePay(){
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getJudgePayParams(conversationid), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");

                    if (ret_code == 0) {
                        int ret_msg = object.getInt("ret_msg");
                        if (ret_msg == 0){
                            Intent intent = new Intent();
                            intent.setClass(JbYaoYueActivity.this, PayOrderActivity.class);
                            intent.putExtra("conversationid", conversationid);
                            startActivity(intent);
                        }
                    }
                    finish();
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(JbYaoYueActivity.this, "连接不上服务器···");
                closeDialog();
            }
        });
    }

    private void initView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        title = (TextView) findViewById(R.id.tv_top_title);
        mTvCommit = (TextView) findViewById(R.id.tv_yy_complete);
        listView = (PullToRefreshListView) findViewById(R.id.lv_jb_yy);
        // BOTH enables pull-down and pull-up, which the listener maps to refresh and next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                getJbYaoYueData(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = currentPage + 1;
                getJbYaoYueData(1);
            }
        });

        adapter = new RecommendAdapter(list, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        list.clear();
        super.onDestroy();
    }

}

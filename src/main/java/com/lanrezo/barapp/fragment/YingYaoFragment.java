/*
 * Shows invitations loaded page by page from the server in a pull-to-refresh list and lets the
 * user pay for one. Pulling down resets to page 1 and replaces the rows, while pulling up requests
 * the next page and appends it. The adapter's pay button first asks the server whether payment is
 * allowed, then opens PayOrderActivity; a successful return from that activity reloads the first
 * page.
 */
package com.lanrezo.barapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.PayOrderActivity;
import com.lanrezo.barapp.adapter.YingYaoAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseFragment;
import com.lanrezo.barapp.entity.YaoYue;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.refresh.PullToRefreshBase;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YingYaoFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private View view;
    private YingYaoAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter is then
     * notified, so this same instance must be kept.
     */
    private List<YaoYue> list = new ArrayList<>();
    private String key, userKey;
    /**
     * Page of the last request, starting at 1; it is rolled back when a next-page request fails or
     * returns no more data.
     */
    private int current = 1;
    private static final int ZHIFUYAOYUE = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fg_invite, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        key = Urls.key;
        userKey = DaoHelper.getInstance(getContext()).getUserKey();
        // The initial load uses type 0, which replaces the list contents.
        getYingYaoList(0);
    }

    private void initView() {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_yy);
        // BOTH enables pulling down to refresh and pulling up to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                current = 1;
                getYingYaoList(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request, and getYingYaoList undoes it if
                // there is no data or the request fails.
                current = current + 1;
                getYingYaoList(1);
            }
        });
        adapter = new YingYaoAdapter(list, getContext());
        listView.setAdapter(adapter);
        adapter.setOnPayClickListener(new YingYaoAdapter.OnPayClickListener() {
            @Override
            public void doClick(final String conversationid) {
                // Null or empty ids are ignored, so no request is made.
                if (!TextUtils.isEmpty(conversationid)) {
                    judgePay(conversationid);
                }
            }
        });
    }

    /**
     * Type 0 replaces the list with page current and type 1 appends it; with 10 rows per page,
     * pages 1 and 2 together give at most 20 items. A ret_code of 1 means no more data and shows a
     * toast.
     */
    private void getYingYaoList(final int type) {
        String page = current + "";
        String row = "10";
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(getContext()).getYinYaoParams(page, row), new DataCallBack() {
            @Override
            public void onSuccess(String result) {
                // The refresh indicator stops before parsing, so it stops even when the JSON is
                // malformed.
                listView.onRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int ret_code = jsonObject.getInt("ret_code");
                    if (ret_code == 0) {
                        if (type == 0) {
                            // The list is cleared only after a successful response, so old rows
                            // remain if a refresh fails.
                            list.clear();
                        }
                        JSONArray array = jsonObject.getJSONArray("invitationList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject yingYao = array.getJSONObject(i);
                            YaoYue yaoYue = BarApplication.getApp().getGson().fromJson(yingYao.toString(), YaoYue.class);
                            if (yaoYue != null) {
                                list.add(yaoYue);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (ret_code == 1) {
                        if (type == 1) {
                            // If a pull-up moved current from 2 to 3 and no data came back, it
                            // goes back to 2 so the next pull-up asks for 3 again.
                            current = current - 1;
                        }
                        ToastUtil.show(getActivity(), "没有更多啦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                listView.onRefreshComplete();
                if (type == 1) {
                    current = current - 1;
                }
            }
        });
    }

    /**
     * Asks the server whether this conversation can be paid. With ret_code 0 and a numeric ret_msg
     * of 0 it opens PayOrderActivity, and other ret_msg values do nothing. A nonzero ret_code
     * shows ret_msg as text, and parse errors are dropped after the dialog has closed.
     */
    private void judgePay(final String conversationid) {
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(getActivity()).getJudgePayParams(conversationid), new DataCallBack() {
            @Override
            public void onSuccess(String result) {
                closeDialog();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int ret_code=jsonObject.getInt("ret_code");
                    if (ret_code==0) {
                        int ret_msg=jsonObject.getInt("ret_msg");
                        if (ret_msg==0) {
                            Intent intent=new Intent();
                            intent.setClass(getActivity(),PayOrderActivity.class);
                            intent.putExtra("conversationid",conversationid);
                            startActivityForResult(intent,ZHIFUYAOYUE);
                        }
                    } else {
                        ToastUtil.show(getActivity(),jsonObject.getString("ret_msg"));
                    }
                } catch (JSONException e) {
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtil.show(getActivity(),"连接不上服务器");
                closeDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK) {
            switch (requestCode) {
                case ZHIFUYAOYUE:
                    // After a payment returns OK, the list is reloaded from page 1 and its rows
                    // are replaced.
                    current=1;
                    getYingYaoList(0);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared list is emptied when the fragment is destroyed.
        list.clear();
    }
}

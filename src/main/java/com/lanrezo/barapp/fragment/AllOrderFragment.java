/*
 * Shows a pull-to-refresh list of invitation records fetched ten per page, and lets the user
 * reload from the top or append the next page. onCreateView inflates the layout, initView wires
 * the list and adapter, and getAgreeInvite then loads page 1. Both pull gestures call the same
 * loader, with type 0 to replace the list or type 1 to append to it. The page counter current and
 * the list orders are shared between the gesture handlers and the asynchronous reply. orders is
 * the object handed to the adapter; it is changed in place and then announced with
 * notifyDataSetChanged.
 */
package com.lanrezo.barapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.OrderAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseFragment;
import com.lanrezo.barapp.entity.YaoYue;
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

public class AllOrderFragment extends BaseFragment {
    private View              view;
    private PullToRefreshListView listView;
    private OrderAdapter adapter;
    private int               current     = 1;
    private List<YaoYue> orders = new ArrayList<>();

    public AllOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fg_invite, container, false);
        // initView has to run before the first load because the reply callback uses listView and
        // adapter, and initView is what assigns them.
        initView();
        getAgreeInvite(0);


        return view;
    }

    private void initView() {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_yy);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 together with type 0 makes the reply clear the list first, so a
                // reload does not duplicate rows already shown.
                current = 1;
                getAgreeInvite(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page counter moves forward before the request, so the request asks for the
                // new page; getAgreeInvite moves it back when that page does not come.
                current++;
                getAgreeInvite(1);
            }
        });
        adapter=new OrderAdapter(orders,getContext(),1);
        listView.setAdapter(adapter);
    }

    private void getAgreeInvite(final int type){
        String page=current+"";
        String row="10";
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(getContext()).
                getAgreeInviteParams(page,row), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                // The refresh indicator is stopped before parsing, so it closes whether the reply
                // is data, an error code or malformed JSON.
                listView.onRefreshComplete();
                try {
                    JSONObject object=new JSONObject(response);
                    int ret_code=object.getInt("ret_code");
                    // Only codes 0 and 1 are handled. Any other code just ends the refresh and
                    // leaves both the list and the page counter unchanged.
                    if (ret_code==0){
                        if (type==0){
                            orders.clear();
                        }

                        JSONArray array=object.getJSONArray("invitationList");
                        for (int i=0;i<array.length();i++){
                            YaoYue order=BarApplication.
                                    getApp().getGson().fromJson(array.get(i).toString(),YaoYue.class);
                            if (order!=null){
                                orders.add(order);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else if (ret_code==1){
                        // Example: with current at 3, a pull up asks for page 4. A ret_code 1
                        // reply brings current back to 3, so the next pull up asks for page 4
                        // again instead of skipping to 5.
                        if (type==1){
                            current--;
                        }
                        ToastUtil.show(getActivity(),"没有更多啦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                listView.onRefreshComplete();
                if (type==1){
                    current--;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the list contents are emptied; current keeps its value.
        orders.clear();
    }
}

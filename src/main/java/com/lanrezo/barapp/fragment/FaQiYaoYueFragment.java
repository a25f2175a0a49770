/*
 * Lists the invitation records returned by a paged endpoint with pull-to-refresh, and turns the
 * adapter's row callbacks into pay, change-order or delete requests. Both pay and change-order
 * first ask the server, through judgePay, whether the record is still valid and unpaid; only then
 * is PayOrderActivity or DrinksActivity started for a result. onActivityResult handles the result
 * in one of two ways. After a payment it reloads page 1. After the drinks screen it reads the
 * chosen goods and posts them, through updateTaoCan, with the orderid that judgePay saved earlier.
 * The page counter, the list and orderid are fields shared across these asynchronous callbacks, so
 * the order of calls matters.
 */
package com.lanrezo.barapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.DrinksActivity;
import com.lanrezo.barapp.activity.PayOrderActivity;
import com.lanrezo.barapp.adapter.FaQiYaoYueAdapter;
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

public class FaQiYaoYueFragment extends BaseFragment {
    private View view;
    private PullToRefreshListView listView;
    private FaQiYaoYueAdapter adapter;
    /**
     * This is the page getFaQiList requests. A pull up raises it before the request, and on an
     * append it is lowered again by a ret_code 1 reply or a failure.
     */
    private int current = 1;
    private List<YaoYue> invitationList = new ArrayList<>();
    private String goodsids;
    /**
     * judgePay sets orderid only when it opens DrinksActivity, and updateTaoCan reads it later. It
     * is never cleared, so a later drinks result reuses whatever judgePay stored last.
     */
    private String orderid,selectgoodsid;
    /**
     * These are the request codes for startActivityForResult. They must stay distinct because
     * onActivityResult routes on them alone.
     */
    private static final int ZHIFUYAOYUE=0,TAOCAN=1;


    /**
     * This method only inflates the layout. The list is wired in onActivityCreated, so view must
     * already be assigned here when initView runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fg_invite, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        getFaQiList(0);
    }

    private void initView() {
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_yy);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                current = 1;
                getFaQiList(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                current++;
                getFaQiList(1);
            }
        });
        adapter = new FaQiYaoYueAdapter(invitationList, getContext());
        listView.setAdapter(adapter);
        adapter.setOnPayClickListener(new FaQiYaoYueAdapter.OnPayClickListener() {
            //邀约支付
            @Override
            public void doPay(String conversationid) {
                if (conversationid == null || "".equals(conversationid))
                    return;
                judgePay(conversationid,"","");
            }
        });
        adapter.setOnUpdateClickListener(new FaQiYaoYueAdapter.OnUpdateClickListener() {
            //改订单
            @Override
            public void doUpdate(String commercialid, String oderid,String conversaationid) {
                // No empty check is made here. If commercialid or oderid is empty, judgePay treats
                // the click like a pay click and opens PayOrderActivity instead of DrinksActivity.
                judgePay(conversaationid,commercialid,oderid);
            }
        });
        adapter.setOnDeleteClickListener(new FaQiYaoYueAdapter.OnDeleteClickListener() {
            @Override
            public void doDelete(String conversationid,int position) {
                deleteYaoYue(conversationid,position);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code changes nothing, and the orderid stored by judgePay stays set.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case ZHIFUYAOYUE://支付成功后刷新列表
                    current=1;
                    getFaQiList(0);
                    break;
                case TAOCAN:
                    // Either extra may be null if the drinks screen did not put it; both are
                    // passed on unchanged to updateTaoCan.
                    if (data!=null){
                        goodsids=data.getStringExtra("goodsids");
                        selectgoodsid=data.getStringExtra("selectgoodsid");
                        updateTaoCan();
                    }
                    break;
            }

        }
    }

    //判断状态
    private void judgePay(final String conversationid,final String commercialid,final String oderid) {
        // Opens a progress dialog that both callbacks close. ret_code 0 means the record is still
        // valid; ret_msg is then read as an int, and only 0 leads to a new screen, while any other
        // value ends without feedback.
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(
                getContext()).getJudgePayParams(conversationid), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    if (ret_code == 0) {
//                        邀约未失效
                        int ret_msg = object.getInt("ret_msg");//0未支付 1已支付
                        if (ret_msg == 0) {
//                            未支付
                            Intent intent = new Intent();
                            // Both ids must be non-empty for the change-order path. The pay click
                            // passes empty strings for both, so it always lands in the else
                            // branch.
                            if (!TextUtils.isEmpty(commercialid)&&!TextUtils.isEmpty(oderid)){//改订单
                                orderid = oderid;
                                intent.setClass(getContext(), DrinksActivity.class);
                                intent.putExtra("commercialid",commercialid);
                                startActivityForResult(intent, TAOCAN);
                            }else {
                                intent.setClass(getActivity(), PayOrderActivity.class);
                                intent.putExtra("conversationid", conversationid);
                                startActivityForResult(intent, ZHIFUYAOYUE);
                            }
                        }
                    } else  {
//                    邀约已过期
                        if (!TextUtils.isEmpty(commercialid)){
                            // When commercialid is set, as on a change-order click, two toasts
                            // appear: this fixed text and then the server's ret_msg.
                            ToastUtil.show(getActivity(),"改邀约已经失效");
                        }
                        ToastUtil.show(getActivity(), object.getString("ret_msg"));
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(getActivity(), "连接不上服务器···");
                closeDialog();
            }
        });
    }

    //删除邀约
    private void deleteYaoYue(String conversationid, final int position) {
        // For a null or empty id the method returns before any request, so no dialog opens and
        // nothing is removed.
        if (conversationid == null || "".equals(conversationid))
            return;
        showDialog();
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(
                getContext()).getDeleteYaoYueParams(conversationid), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    // ret_msg is read before the code is checked. A reply without that key
                    // therefore throws JSONException and skips the removal even when ret_code is
                    // 0.
                    String ret_msg = object.getString("ret_msg");
                    if (ret_code==0){
                        // position is the row index captured at click time. It still names the
                        // same record only if invitationList was not reloaded or shortened while
                        // the request was in flight.
                        invitationList.remove(position);
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(getActivity(),"删除成功");
                    }else if (ret_code==1){
                        ToastUtil.show(getContext(),ret_msg);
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
     * type 0 replaces the list and type 1 appends to it. The reply stops the refresh indicator
     * first, so it closes on every outcome, including bad JSON.
     */
    private void getFaQiList(final int type){
        String page=current+"";
        String row="10";
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(getContext()).
                getFaQiAgreeInviteParams(page,row), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                listView.onRefreshComplete();
                try {
                    JSONObject object=new JSONObject(response);
                    int ret_code=object.getInt("ret_code");
                    // Example: ten rows are shown and a pull up has raised current to 2. ret_code
                    // 0 appends the next ten rows, while ret_code 1 puts current back to 1 and
                    // shows a toast.
                    if (ret_code==0){
                        if (type==0){
                            invitationList.clear();
                        }
                        JSONArray list = object.getJSONArray("invitationList");
                        for (int i=0;i<list.length();i++){
                            JSONObject jsonObject = list.getJSONObject(i);
                            YaoYue yaoyue=BarApplication.
                                    getApp().getGson().fromJson(jsonObject.toString(),YaoYue.class);
                            if (yaoyue!=null){
                                invitationList.add(yaoyue);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else if (ret_code==1){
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

    //改订单
    private void updateTaoCan(){
        // Needs the orderid saved by an earlier change-order pass through judgePay; without it
        // only a toast appears and nothing is sent. The fourth argument is always an empty string.
        if (TextUtils.isEmpty(orderid)){
            ToastUtil.show(getActivity(),"orderid为空");
        }else {
            showDialog();
            BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(getContext()).getChangeTaoCanParams(orderid,goodsids,selectgoodsid,""),
                    new DataCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            closeDialog();
                            try {
                                JSONObject object = new JSONObject(response);
                                // A successful change reloads from page 1, so the list shows the
                                // record as the server now stores it.
                                if (object.getInt("ret_code")==0){
                                    current = 1;
                                    getFaQiList(0);
                                }else {
                                    ToastUtil.show(getActivity(),object.getString("ret_msg"));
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

    //刷新数据
    public void setData(List<YaoYue> list){
        // Replaces the contents in place, keeping the list object that was handed to the adapter
        // in initView. adapter must already exist, so this may be called only after
        // onActivityCreated has run.
        invitationList.clear();
        invitationList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the list contents are cleared; current and orderid keep their values.
        invitationList.clear();
    }
}

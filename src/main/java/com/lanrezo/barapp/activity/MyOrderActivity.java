/*
 * Shows the user's own orders (YaoYue entries) in a pull-to-refresh list, with actions to pay,
 * change drinks, delete, or open details. Loading happens in onResume, so page 1 is fetched again
 * every time the screen comes back to the foreground. Pull-down does the same, and pull-up fetches
 * the next page of ROW entries and appends it. Adapter callbacks send delete to deleteYaoYue and
 * the pay button to either a server pay check or DrinksActivity2. mList is shared with
 * MyOrderAdapter and changed in place.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.MyOrderAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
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

public class MyOrderActivity extends BaseActivity{
    private PullToRefreshListView mListView;
    /**
     * Created in initView and handed to the adapter; it is only changed in place, never
     * reassigned.
     */
    private List<YaoYue> mList;
    private MyOrderAdapter mAdapter;
    /**
     * 1-based page counter. It is reset before each full reload, incremented by pull-up, and
     * decremented when a pull-up request fails.
     */
    private int page = 1;

    /**
     * Request codes checked in onActivityResult. UPDATE equals ROW, so it is 10, and PAY is 11,
     * which keeps the two apart.
     */
    private static final int PAY = 11;
    private static final int ROW = 10;
    private final int UPDATE = ROW;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_my_order);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        // No load here: onResume always follows onCreate and fetches page 1.
        initView();

    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.wodejiushui);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_my_order);
        mList = new ArrayList<>();
        mAdapter = new MyOrderAdapter(MyOrderActivity.this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getOrder(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getOrder(1);
            }
        });

        //item监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, indexes mList; the entry is passed as a
                // Serializable extra, so YaoYue must stay Serializable.
                startActivity(new Intent(mContext, OrderDetailsActivity.class).putExtra("invitation", mList.get((int) id)));
            }
        });

        mAdapter.setOrderCallBack(new MyOrderAdapter.OrderCallBack() {
            @Override
            public void onDeleteCallBack(int position) {
                deleteYaoYue(position);
            }

            // isDaizhifu true goes to the payment check; false opens DrinksActivity2 to change the
            // selection.
            @Override
            public void onPayCallBack(boolean isDaizhifu, int position) {
                if (isDaizhifu) {
                    gotoPay(position);
                } else {
                    changTC(position);
                }
            }
        });
    }

    private void changTC(int position) {
        // Checks the index against the list size before reading the entry. All four ids come from
        // the same entry, and the "activity" extra names this screen as the caller.
        if (position <= mList.size()) {
            startActivity(new Intent(this, DrinksActivity2.class)
                    .putExtra("commercialid", mList.get(position).getCommercialid())
                    .putExtra("barName", mList.get(position).getCommercialname())
                    .putExtra("orderid", mList.get(position).getOrderid())
                    .putExtra("conversationid", mList.get(position).getConversationid())
                    .putExtra("activity", "MyOrderActivity"));
        }
    }

    private void gotoPay(int position) {
        // An order without a conversation id gets a toast instead of a server call.
        YaoYue yaoYue = mList.get(position);
        if (TextUtils.isEmpty(yaoYue.getConversationid())) {
            ToastUtil.show(this, "订单id为空");
        } else {
            judgePay(yaoYue.getConversationid());
        }
    }

    /**
     * Same pay check as the invitation list, but this screen stays open. PayOrderActivity starts
     * only when ret_code and ret_msg are both 0. A non-zero ret_code shows the server's ret_msg,
     * and ret_code 0 with any other ret_msg does nothing.
     */
    private void judgePay(final String conversationid){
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
                            intent.setClass(MyOrderActivity.this, PayOrderActivity.class);
                            intent.putExtra("conversationid", conversationid);
                            startActivity(intent);
                        }
                    } else {
                        // ret_msg is read as a string here but as an int in the success branch.
                        ToastUtil.show(MyOrderActivity.this, object.getString("ret_msg"));
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(MyOrderActivity.this, "连接不上服务器···");
                closeDialog();
            }
        });
    }


    //获得订单
    private void getOrder(final int type) {
        // type 0 replaces the list, any other value appends the page.
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getMyOrderParams(page+"", ROW+""), new DataCallBack() {
            // Loads use no progress dialog; only the pull indicator is ended.
            @Override
            public void onSuccess(String response) {
                mListView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    // ret_code 0 replaces or appends the invitationList entries, and null Gson
                    // results are skipped. ret_code 1 shows a no-more toast, and any other code is
                    // ignored.
                    if (ret_code == 0){
                        if (type == 0) {
                            mList.clear();
                        }
                        JSONArray array = object.getJSONArray("invitationList");
                        for (int i = 0; i < array.length(); i++) {
                            YaoYue yaoYue = BarApplication.getApp().getGson().fromJson(array.get(i).toString(), YaoYue.class);
                            if (yaoYue != null) {
                                mList.add(yaoYue);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (ret_code == 1) {
                        ToastUtil.show(MyOrderActivity.this, "没有更多啦");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                mListView.onRefreshComplete();
                // Undoes the pull-up increment on failure: page 2 goes back to 1, so the next
                // pull-up tries page 2 again.
                if (type == 1) {
                    page--;
                }
            }
        });
    }


    //删除邀约
    private void deleteYaoYue(final int position){
        // The position comes from the adapter callback at click time. The entry needs a non-empty
        // conversation id, or nothing is sent.
        final String conversationid = mList.get(position).getConversationid();
        if (conversationid == null || "".equals(conversationid)){
            return;
        }
        showDialog();
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(this).getDeleteYaoYueParams(conversationid), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");

                    if (ret_code == 0) {
                        // Removes the row at that same position once the server confirms with
                        // ret_code 0. ret_code 1 shows the server message and keeps the row.
                        mList.remove(position);
                        mAdapter.notifyDataSetChanged();
                    } else if (ret_code == 1){
                        ToastUtil.show(mContext, ret_msg);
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

    @Override
    protected void onResume() {
        // Reloading here also refreshes the list after returning from the detail, pay or drinks
        // screens.
        super.onResume();
        page = 1;
        getOrder(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reset the page and, for UPDATE or PAY, reload page 1. The super
        // call also sits inside this branch.
        if (resultCode == RESULT_OK){
            page = 1;
            switch (requestCode) {
                case UPDATE:
                    getOrder(0);
                    break;
                case PAY:
                    getOrder(0);
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

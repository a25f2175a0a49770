/*
 * Lists the user's balance history, twenty records a page, with paging driven by pulling up from
 * the end of the list. getData requests page current. On ret_code 0, setData turns each
 * balaninfoList entry into an Expenditure with a readable type label, a signed amount and a
 * formatted time, and appends it to list, which the adapter shares. ret_code 1 shows ret_msg in a
 * toast, and a failed request steps current back.
 */
package com.lanrezo.barapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.ExpenditureAdapter;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Expenditure;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.refresh.PullToRefreshBase;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费
 */
public class ExpenditureActivity extends BaseActivity {
    private ExpenditureAdapter adapter;
    private List<Expenditure> list;
    private PullToRefreshListView listView;
    /**
     * Page index sent with each request; it starts at 0 for the first load and goes up by one per
     * pull.
     */
    private int current;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_expenditure);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        initView();
        getData();

    }

    private void getData() {
        String row = "20";
        String page = "" + current;
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(
                RequestUtils.getInstance(this).getExpenditureParams(row, page), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                // Ends the pull indicator on every response, including error codes and bodies that
                // fail to parse.
                listView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    if (ret_code == 0) {
                        setData(object);

                    } else if (ret_code == 1) {
                        ToastUtil.show(ExpenditureActivity.this, ret_msg);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                closeDialog();
                listView.onRefreshComplete();
                current--;
            }
        });

    }

    private void setData(JSONObject object) {
        try {
            // Rows are appended, never replaced, so each page extends what earlier pages loaded.
            JSONArray balaninfoList = object.getJSONArray("balaninfoList");
            for (int i = 0; i < balaninfoList.length(); i++) {
                JSONObject jsonObject = balaninfoList.getJSONObject(i);
                Expenditure expenditure = new Expenditure();


                String operationBalance = jsonObject.getString("operationBalance");
                String operationType = jsonObject.getString("operationType");
                String paystatus = jsonObject.getString("paystatus");
                String paytype = jsonObject.getString("paytype");
                String payLabel = "";
                // paytype 1 and 2 add a payment-method suffix to some labels; 0, null or any other
                // value adds nothing.
                if (!"0".equals(paytype) && paytype != null) {
                    if ("1".equals(paytype)) {
                        payLabel = "-支付宝支付";
                    } else if ("2".equals(paytype)) {
                        payLabel = "-微信支付";
                    }
                }
                // operationType picks the label and the sign: 0, 3, 5 and 6 are credited with +,
                // while 1, 2, 4 and 7 are debited with -. For example, type 7 with paytype 2 and
                // amount 15 gives 点酒水-微信支付 and -15. Any other type leaves the label and amount
                // unset.
                if ("0".equals(operationType)) {
                    expenditure.setType("充值");
                    expenditure.setBalance("+" + operationBalance);
                } else if ("1".equals(operationType)) {
                    String status = null;
                    // For withdrawals, paystatus 0 to 3 supplies the status text after the dash.
                    if ("0".equals(paystatus)) {
                        status = "待审核";
                    } else if ("1".equals(paystatus)) {
                        status = "待处理";
                    } else if ("2".equals(paystatus)) {
                        status = "审核未通过";
                    } else if ("3".equals(paystatus)) {
                        status = "已处理";
                    }
                    expenditure.setType("提现-" + status);
                    expenditure.setBalance("-" + operationBalance);
                } else if ("2".equals(operationType)) {
                    expenditure.setType("支付邀约" + payLabel);
                    expenditure.setBalance("-" + operationBalance);
                } else if ("3".equals(operationType)) {
                    // A refund with paystatus 2 is labelled as a withdrawal refund; any other
                    // paystatus gives a plain refund.
                    if ("2".equals(paystatus)) {
                        expenditure.setType("提现退款");
                    } else {
                        expenditure.setType("退款");
                    }
                    expenditure.setBalance("+" + operationBalance);
                } else if ("4".equals(operationType)) {
                    expenditure.setType("购买礼物" + payLabel);
                    expenditure.setBalance("-" + operationBalance);
                } else if ("5".equals(operationType)) {
                    expenditure.setType("兑换礼物");
                    expenditure.setBalance("+" + operationBalance);
                } else if ("6".equals(operationType)) {
                    expenditure.setType("订单完成金额");
                    expenditure.setBalance("+" + operationBalance);
                } else if ("7".equals(operationType)) {
                    expenditure.setType("点酒水" + payLabel);
                    expenditure.setBalance("-" + operationBalance);
                }

                JSONObject createDate = jsonObject.getJSONObject("operationDate");
                // operationDate carries epoch milliseconds in its time field, which is formatted
                // in the device's default time zone.
                long time = createDate.getLong("time");
                java.sql.Date date = new Date(time);
                SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                expenditure.setTime(sd.format(date));

                list.add(expenditure);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();

    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("消费明细");
        list = new ArrayList<>();
        adapter = new ExpenditureAdapter(this, list);
        listView = (PullToRefreshListView) findViewById(R.id.lv_xf);
        listView.setAdapter(adapter);
        // Only pulling from the end is enabled, so there is no pull-to-refresh at the top.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request and steps back if it fails, so the next
                // pull asks for the same page again.
                current++;
                getData();
            }
        });


    }

    @Override
    protected void onDestroy() {
        list.clear();
        super.onDestroy();
    }
}

/*
 * Runs a top-up screen: the user types an amount and taps the Alipay or WeChat button, which
 * stores the pay type and amount and asks the server to create an order. The server's order id,
 * name and amount then feed a second request. For Alipay it returns an order string, which PayTask
 * pays on a worker thread, with the result coming back through mHandler. For WeChat it returns
 * signing fields, which are sent as a PayReq. A successful Alipay result or any "weixin" broadcast
 * ends in initPop, which refetches the balance and shows a success popup. The receiver registered
 * in onCreate is unregistered in onDestroy.
 */
package com.lanrezo.barapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.WeiXin;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;
import com.lanrezo.barapp.zhifubao.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhiActivity extends BaseActivity {
    private View inflate;
    private TextView mTvYuHe;
    private EditText mTvJh;
    private RelativeLayout chongzhi;
    private RelativeLayout zhifu;
    private TextView zhifumoney;
    private TextView title;
    private InputMethodManager manager;
    /**
     * Holds ZHIFUBAO (1) or WEIXIN (2). It is set by the button handlers and sent as a string in
     * the order request. It is read again when the order response arrives to choose the payment
     * path.
     */
    private int payType;//1.支付宝,2.微信
    private Handler mHandler;
    /**
     * SDK_PAY_FLAG tags messages whose obj is the raw result string from PayTask.pay; the
     * SDK_CHECK_FLAG case only toasts its obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    // 微信
    private IWXAPI api;
    private static final int WEIXIN = 2;
    private static final int ZHIFUBAO = 1;
    /**
     * Amount text as the user typed it, stored on a button tap. It is both the order amount sent
     * to the server and the figure the success popup shows, so a later tap changes what the popup
     * reports.
     */
    private String paymentavg;
    /**
     * Request code that onActivityResult answers with a balance refresh when the result is
     * RESULT_OK.
     */
    private static final int MIMA = 10;
    private BroadcastReceiver broadcastReceiver;
    {
        // Created in an instance initializer, so it exists before onCreate runs. It carries the
        // Alipay result from the pay thread into handleMessage, where the toasts and the popup are
        // shown.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // PayResult splits the raw string from PayTask.pay; the toast shows status
                        // and result text together before the status is checked.
                        PayResult payResult = new PayResult((String) msg.obj);
                        String result = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        Log.d("Chongzhi", result);
                        ToastUtil.show(ChongZhiActivity.this, resultStatus + "," + result);
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            initPop();

                        } else {
                            // “8000”代表支付结果还在等待确认
                            if (TextUtils.equals(resultStatus, "8000")) {
                                ToastUtil.show(ChongZhiActivity.this,"支付结果确认中");

                            } else {
                                // 其他值判断为支付失败
                                ToastUtil.show(ChongZhiActivity.this,"支付失败");

                            }
                        }
                        break;
                    }
                    case SDK_CHECK_FLAG: {
                        ToastUtil.show(ChongZhiActivity.this,"检查结果为：" + msg.obj);

                        break;
                    }
                    default:
                        break;
                }
            }
        };

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept in a field because initPop anchors the success popup to it.
        inflate = getLayoutInflater().inflate(R.layout.activity_chongzhi, null);
        setMainView(inflate);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        // The WeChat API object must be created and registered with the app id before sendPayReq
        // can call api.sendReq.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");

        initView();
        chongZhi();
        registerWeixinReceiver();
    }

    private void registerWeixinReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The WeChat outcome arrives as a broadcast with action "weixin"; onReceive ignores the
        // intent's contents, so every such broadcast shows the success popup.
        intentFilter.addAction("weixin");
        broadcastReceiver = new BroadcastReceiver() {@Override
        public void onReceive(Context context, Intent intent) {
            initPop();}
        };

        // Only senders holding the app's own signature permission reach it: the app's WXPayEntryActivity.
        registerReceiver(broadcastReceiver, intentFilter, "com.lanrezo.barapp.permission.PAY_RESULT", null);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call made from onCreate; without it the receiver would
        // stay registered after the activity is gone.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * 初始化布局
     */
    private void initView() {

        mTvJh = (EditText) findViewById(R.id.ed_money);
        // The phone input type brings up a numeric keypad, but the text is passed on as typed; the
        // button handlers only check that it is not empty.
        mTvJh.setInputType(InputType.TYPE_CLASS_PHONE);
        mTvYuHe = (TextView) findViewById(R.id.tv_residue_money);
        chongzhi = (RelativeLayout) findViewById(R.id.rl_chongzhi);
        zhifu = (RelativeLayout) findViewById(R.id.rl_zhifu);
        zhifumoney = (TextView)findViewById(R.id.tv_zhifu_money);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("充值");
    }

    /**
     * Shows the balance passed in the "balance" extra. A missing or empty extra shows ￥0.0, and
     * "12.5" shows ￥12.5.
     */
    private void chongZhi() {
        String balance = getIntent().getStringExtra("balance");
        if (TextUtils.isEmpty(balance)){
            mTvYuHe.setText("￥0.0");
        }else {
            mTvYuHe.setText("￥"+balance);
        }

    }

    private void getBalance() {
        showDialog();
        // Fetches the current balance. On ret_code 0 it shows balaninfo.balance the same way
        // chongZhi does; otherwise it toasts ret_msg. JSON errors are only printed.
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getBalanceParams(), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    JSONObject balaninfo = object.getJSONObject("balaninfo");
                    if (ret_code==0){
                        String balance = balaninfo.getString("balance");
                        if (TextUtils.isEmpty(balance)){
                            mTvYuHe.setText("￥0.0");
                        }else {
                            mTvYuHe.setText("￥"+balance);
                        }
                    }else{
                        ToastUtil.show(ChongZhiActivity.this,ret_msg);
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

    private void getOrderFromServer() {
        String ordersName = "与乐圈消费";
        String operationbalance = paymentavg;
        showDialog();
        // Sends paymentavg as the amount, a fixed order name and payType; the two empty strings
        // and "0" are passed exactly as written. The server's balanceinfoid, ordersName and
        // operationbalance from the reply, not the local values, go to the next request.
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getOrderParams(operationbalance,"","", "0", ordersName,payType+""), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    String balanceinfoid = object.getString("balanceinfoid");
                    String ordersName = object.getString("ordersName");
                    String operationbalance = object.getString("operationbalance");
                    // payType 1 goes to getApply and 2 goes to wx; any other value leaves the
                    // order unpaid, with no message.
                    if(payType==ZHIFUBAO){
                        getApply(balanceinfoid,ordersName,operationbalance);//获取服务器请求的ZFB签名
                    }else if(payType==WEIXIN){
                        wx(balanceinfoid);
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



    private void getApply(String balanceinfoid,String ordersName,String operationbalance) {
        showDialog();
        // Asks the server for the Alipay order string of this order. With ret_code 0 the string is
        // in ret_msg; any other code only closes the dialog.
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getZFBParams(operationbalance,ordersName,balanceinfoid,""), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    if (ret_code == 0) {
                        String ret_msg = object.getString("ret_msg");
                        // Single quotes are turned into double quotes before paying, so {'a':'b'}
                        // becomes {"a":"b"}.
                        String orderInfo = ret_msg.replace("'", "\"");
                        PayZhiFuBao(orderInfo);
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

    private void PayZhiFuBao(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread rather than
        // the UI thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ChongZhiActivity.this);
                String result = alipay.pay(orderInfo, true);
                // The result is posted to mHandler so that the toasts and popup are shown from
                // handleMessage and not from the pay thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    private void wx(String balanceinfoid) {
        //调用服务器接口，获取签名
        showDialog();
        // Asks the server for WeChat signing fields for the order id. The reply is parsed by the
        // app's Gson into WeiXin, and only a non-null result is sent.
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getWXParams(balanceinfoid,""), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                WeiXin weiXin = BarApplication.getApp().getGson().fromJson(response,WeiXin.class);
                if (weiXin!=null){
                    sendPayReq(weiXin);

                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
            }
        });
    }

    private void sendPayReq(WeiXin weixin) {

        // Each server field is copied unchanged into its PayReq field (mch_id to partnerId,
        // prepay_id to prepayId, and so on), because the server-made sign must match these exact
        // values.
        String appid = weixin.getAppid();
        PayReq req = new PayReq();
        req.appId = appid;
        String mch_id = weixin.getMch_id();
        req.partnerId = mch_id;
        String prepay_id = weixin.getPrepay_id();
        req.prepayId = prepay_id;
        String packageX = weixin.getPackageX();
        req.packageValue = packageX;
        String nonce_str = weixin.getNonce_str();
        req.nonceStr = nonce_str;

        String timestamp = weixin.getTimestamp();

        req.timeStamp = timestamp;

        String sign = weixin.getSign();
        req.sign = sign;
        // sendReq only hands the request to WeChat; the outcome returns later through the "weixin"
        // broadcast, not from this call.
        api.sendReq(req);
    }
    /**
     * 支付宝
     */
    public void zhifubao(View view) {
        // An empty amount stops here with a toast. Otherwise the text goes into paymentavg for the
        // order request and the popup.
        payType = ZHIFUBAO;
        String s = mTvJh.getText().toString();
        if (TextUtils.isEmpty(s)){
            ToastUtil.show(this,"请先输入充值金额!");
            return;
        }else {
            paymentavg = s;
        }
        getOrderFromServer();//获取服务器定制商品的ID
    }

    /**
     * 微信
     */
    public void weixin(View view) {
        // Same steps as zhifubao; only the pay type differs.
        payType = WEIXIN;
        String s = mTvJh.getText().toString();
        if (TextUtils.isEmpty(s)){
            ToastUtil.show(this,"请先输入充值金额!");
            return;
        }else {
            paymentavg = s;
        }
        getOrderFromServer();//获取服务器定制商品的ID
    }

    /**
     * 支付成功后刷新余额并显示支付成功的pop
     */
    public void initPop() {
        // The balance refresh is asynchronous, so the popup appears at once while the new balance
        // arrives later. The popup text uses paymentavg, and the cancel icon dismisses it.
        getBalance();
        final PopupWindow passwordPop = CommonHelper.getPopupWindow(ChongZhiActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_pay_succeed, null);
        passwordPop.setContentView(view);
        passwordPop.showAtLocation(inflate, Gravity.BOTTOM, 0, 0);

        TextView textView = (TextView) view.findViewById(R.id.tv_money);
        textView.setText("支付金额：" + "￥" + paymentavg + "元");

        ImageView cancle = (ImageView) view.findViewById(R.id.iv_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPop.dismiss();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. Within it, only MIMA triggers a balance refresh, and super is
        // called only in this branch.
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    case MIMA:
                        getBalance();
                        break;
                    default:
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}

/*
 * Lets the user pay for an order tied to a conversation, using account balance, Alipay or WeChat
 * Pay. onCreate reads the intent extras and fires two requests. One loads the balance and the
 * pay-password flag. The other loads the amount and order id, and the pay button refuses to act
 * until that amount has arrived. onClick sets payType, and the pay button routes on it: balance
 * goes keypad → checkPassWord → judgePay → initPop, while the other two go judgePay →
 * getOrderFromServer → either getApply/PayZhiFuBao (result posted back through mHandler) or
 * wx/sendPayReq (result arriving as the "weixin" broadcast). The state shared across these
 * asynchronous callbacks lives in fields: payType, paymentavg, orderid, password and havePassWord.
 */
package com.lanrezo.barapp.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.PassWordGridViewAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.WeiXin;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;
import com.lanrezo.barapp.view.PasswordInputView;
import com.lanrezo.barapp.zhifubao.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与乐圈支付订单
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pay-type codes, sent to the server as a string in judgePay and getOrderFromServer; APPYUE
     * (0) is the balance option.
     */
    private static final int WEIXIN = 2;
    private static final int ZHIFUBAO = 1;
    private TextView tv_pay_money;
    private ImageView iv_ye;
    private ImageView iv_zhifubao;
    private ImageView iv_weixin;
    private Button bt_pay;
    private String conversationid;
    /**
     * Starts at 0, which equals APPYUE, so balance payment is the selected method until a row is
     * tapped.
     */
    private int payType = 0;
    private static final int APPYUE = 0;
    private String orderid;
    /**
     * Digits typed on the custom keypad, capped at six characters; cleared on cancel and right
     * after a check request is built.
     */
    private String password = "";
    private PasswordInputView inputView;
    private IWXAPI api;
    private BroadcastReceiver broadcastReceiver;
    private TextView tv_ye;
    private String conversationid2;
    private View inflate;
    private String umenguserid;
    /**
     * Message codes for mHandler only; SDK_PAY_FLAG shares the value 1 with ZHIFUBAO, but the two
     * are never compared with each other.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private String paymentavg;
    private String havePassWord;
    /**
     * Request code for SetPayPswActivity; a RESULT_OK reply triggers a balance refresh in
     * onActivityResult.
     */
    private static final int MIMA = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because every PopupWindow in this class is anchored to it with
        // showAtLocation.
        inflate = LayoutInflater.from(this).inflate(R.layout.activity_pay_order, null);
        setContentView(inflate);
        // The WeChat API object must exist before sendPayReq runs; sendPayReq can only run after
        // several network round trips, long after onCreate.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        api.registerApp("YOUR_WEIXIN_APP_ID");
        // Views are bound before getData, because the callbacks of the requests started there
        // write to tv_ye, tv_pay_money and bt_pay.
        initView();
        getData();
        // Registered last; it stays active until onDestroy, so a WeChat result that arrives while
        // the screen is alive still shows the success popup.
        registerWeixinReceiver();

    }

    /**
     * Listens for the "weixin" action, which reports a finished WeChat payment back to this
     * screen.
     */
    private void registerWeixinReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("weixin");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any matching broadcast is treated as success; the intent's extras are not read.
                initPop();
            }
        };
        // Only senders holding the app's own signature permission reach it: the app's WXPayEntryActivity.
        registerReceiver(broadcastReceiver, intentFilter, "com.lanrezo.barapp.permission.PAY_RESULT", null);
    }

    /**
     * Copies the three intent extras into fields, then starts the two loading requests.
     */
    private void getData() {
        // These locals shadow the fields; missing or empty extras are stored as "" so that later
        // parameter builders never receive null.
        String umenguserid = getIntent().getStringExtra("umenguserid");
        String conversationid = getIntent().getStringExtra("conversationid");
        String conversationid2 = getIntent().getStringExtra("conversationid2"); //发起的会话id，用于请求支付参数

        if (TextUtils.isEmpty(umenguserid)) {
            this.umenguserid = "";
        } else {
            this.umenguserid = umenguserid;
        }

        if (TextUtils.isEmpty(conversationid)) {
            this.conversationid = "";
        } else {
            this.conversationid = conversationid;
        }

        if (TextUtils.isEmpty(conversationid2)) {
            this.conversationid2 = "";
        } else {
            this.conversationid2 = conversationid2;
        }
        // Both requests run concurrently and neither waits for the other; the pay button's
        // empty-amount check is what guards against paying too early.
        getBalance();
        getZhiFuMoney();
    }

    private void initView() {
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_ye = (TextView) findViewById(R.id.tv_ye);
        RelativeLayout rl_ye = (RelativeLayout) findViewById(R.id.rl_ye);
        RelativeLayout rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        RelativeLayout rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        bt_pay = (Button) findViewById(R.id.bt_pay);

        iv_ye = (ImageView) findViewById(R.id.iv_ye);
        iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);

        // All three method rows share the activity's onClick, which updates payType and the check
        // icons.
        rl_ye.setOnClickListener(this);
        rl_zhifubao.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);

        //跳转到规则
        findViewById(R.id.tv_guize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayOrderActivity.this, WebViewActivity.class).putExtra("type", "pay"));
            }
        });

        //付款
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paymentavg stays null until getZhiFuMoney succeeds, so tapping before then, or
                // after that request fails, only shows this toast.
                if (TextUtils.isEmpty(paymentavg)) {
                    ToastUtil.show(PayOrderActivity.this, "支付金额为空");
                } else {
                    // Balance payment first checks the password flag from getBalance; Alipay and
                    // WeChat go straight to the server-side check in judgePay.
                    if (payType == APPYUE) {
                        // When havePassWord is "1", the set-password dialog is shown instead of
                        // the keypad; any other value, including null before getBalance returns,
                        // opens the keypad.
                        if ("1".equals(havePassWord)) {
                            login();
                        } else {
                            payPassWord();
                        }
                    } else {
                        judgePay();
                    }
                }
            }
        });
    }

    //支付成功弹出显示界面
    public void initPop() {
        // The result is set before the popup appears, so the caller sees RESULT_OK even if the
        // user leaves without tapping the close icon.
        setResult(RESULT_OK);

        final PopupWindow passwordPop = CommonHelper.getPopupWindow(this);

        View view = LayoutInflater.from(this).inflate(R.layout.pop_pay_succeed, null);
        passwordPop.setContentView(view);
        // Anchored at the bottom of the root view kept from onCreate.
        passwordPop.showAtLocation(inflate, Gravity.BOTTOM, 0, 0);

        TextView textView = (TextView) view.findViewById(R.id.tv_money);
        // Shows the amount loaded by getZhiFuMoney, not any amount echoed back by the payment
        // SDKs.
        textView.setText("支付金额：￥" + this.paymentavg + getString(R.string.yuan));

        ImageView cancle = (ImageView) view.findViewById(R.id.iv_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPop.dismiss();
                // The activity finishes first, then DaoHelper is asked to remove an activity from
                // its own tracking.
                finish();
                DaoHelper.getInstance(PayOrderActivity.this).removeActivity();
            }
        });
    }

    //请求判断支付是否可以进行
    private void judgePay() {
        // orderid is still null if getZhiFuMoney has not succeeded; it is replaced with "" so the
        // request builder gets a string.
        if (orderid == null) {
            orderid = "";
        }
        showDialog();
        // payType is sent as text, e.g. "2" for WeChat, together with the initiating conversation
        // id and the user id.
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getjudgeYaoYueParams(orderid, "" + this.payType, conversationid2, umenguserid), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    if (ret_code == 0) {
                        // On ret_code 0, balance payment is already complete and goes straight to
                        // the success popup; the other methods still need an order from the
                        // server.
                        if (payType == APPYUE) {//余额支付
                            initPop();
                        } else {
                            getOrderFromServer();
                        }
                    } else {
                        ToastUtil.show(PayOrderActivity.this, ret_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(PayOrderActivity.this, "网络请求失败···");
                closeDialog();
            }
        });
    }

    /**
     * Loads the amount and order id for conversationid; both fields are needed by the pay button
     * and by getOrderFromServer.
     */
    private void getZhiFuMoney() { //获取与乐圈支付金额
        if (TextUtils.isEmpty(conversationid)) {
            // An empty conversationid means no request is sent, so paymentavg stays null and the
            // pay button will not proceed.
            ToastUtil.show(this, "conversationid-有问题");
        } else {
            BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getPayMoneyAndOrderIdParams(conversationid), new DataCallBack() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int ret_code = object.getInt("ret_code");
                        if (ret_code == 0) {
                            JSONObject orderinfo = object.getJSONObject("orderinfo");
                            // Written from the network callback; these two fields gate the pay
                            // flow from here on.
                            paymentavg = orderinfo.getString("paymentavg");
                            orderid = orderinfo.getString("orderid");

                            if (!TextUtils.isEmpty(paymentavg)) {
                                tv_pay_money.setText("￥" + paymentavg);
                                bt_pay.setText("确定支付￥" + paymentavg);
                            }
                        } else if (ret_code == 1) {
                            ToastUtil.show(PayOrderActivity.this, object.getString("ret_msg"));
                            setResult(RESULT_OK);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A failed request only leaves paymentavg null, so the user sees the pay button's
                // empty-amount toast.
                @Override
                public void onFailure(String error) {

                }
            });
        }
    }

    //弹出请设置支付密码
    private void login() {
        // Reuses dialog_layout and shows only its set-password section.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        final Dialog dialog = CommonHelper.getDailog(this);
        dialog.setContentView(view);

        LinearLayout linear = (LinearLayout) view.findViewById(R.id.ll_set_password);
        linear.setVisibility(View.VISIBLE);

        TextView okText = (TextView) view.findViewById(R.id.tv_complete);
        TextView title = (TextView) view.findViewById(R.id.tv_dialog_title);

        okText.setVisibility(View.VISIBLE);
        title.setText("请先去设置支付密码");
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The result comes back under MIMA, and onActivityResult then reloads havePassWord
                // via getBalance.
                startActivityForResult(new Intent(mContext, SetPayPswActivity.class), MIMA);
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //弹出密码框
    private void payPassWord() {

        // Builds 12 keypad labels: i=1..9 become positions 0..8 with the digits "1".."9"; i=10 is
        // the delete key at position 9, i=11 is "0" at position 10, and i=12 is the confirm key at
        // position 11.
        final List<String> data = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            if (i == 10) {
                data.add("删除");
            } else if (i == 12) {
                data.add("确定");
            } else if (i == 11) {
                data.add("0");
            } else {
                data.add("" + i);
            }
        }

        final PopupWindow paypop = CommonHelper.getPopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.pop_do_pay, null);
        paypop.setContentView(view);

        paypop.showAtLocation(inflate, Gravity.BOTTOM, 0, 0);

        inputView = (PasswordInputView) view.findViewById(R.id.passwordInputView);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_cancle);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling discards the partial input, so reopening the keypad starts empty.
                paypop.dismiss();
                password = "";
                inputView.setText("");
            }
        });

        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        PassWordGridViewAdapter adapter = new PassWordGridViewAdapter(data, this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The positions 9 and 11 must stay in line with the label list built above;
                // reordering that list would change which key deletes or confirms.
                if (position == 9) {//删除
                    // Delete on an empty password does nothing.
                    if (password.length() > 0) {
                        password = password.substring(0, password.length() - 1);
                    }
                } else if (position == 11) {//确定
                    // Confirm does not check the length, so fewer than six digits are still sent
                    // to checkPassWord.
                    paypop.dismiss();
                    checkPassWord();
                } else {
                    // Digits beyond six are ignored: with "123456" typed, tapping "7" leaves the
                    // value unchanged.
                    if (password.length() < 6) {
                        password = password + data.get(position);
                    }
                }

                // The display is refreshed after every tap, including the confirm key, after which
                // checkPassWord has already cleared it.
                inputView.setText(password);
            }
        });
    }

    private void checkPassWord() { //检查密码是否正确
        showDialog();
        // The request parameters are built before the password is cleared on the next line, so
        // clearing it does not affect what is sent.
        String params = RequestUtils.getInstance(this).getCheckPassWordParams(password);
        password = "";
        inputView.setText("");
        BarHttpConnect.getInstance().okHttpPost(params, new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    if (ret_code == 0) {
                        // On a correct password, judgePay runs with payType still APPYUE and ends
                        // in the success popup.
                        judgePay();
                    } else {
                        // A wrong password opens a dialog offering to retry or to reset the
                        // password.
                        initErrorPassWordPop(ret_msg);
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

    //弹出输入密码错误
    private void initErrorPassWordPop(String s) {
        // Same layout as login, but this time only the wrong-password section is made visible.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        final Dialog dialog = CommonHelper.getDailog(this);
        dialog.setContentView(view);

        LinearLayout linear = (LinearLayout) view.findViewById(R.id.ll_dialog_password);
        linear.setVisibility(View.VISIBLE);

        TextView tv_again = (TextView) view.findViewById(R.id.tv_again);
        TextView tv_forget = (TextView) view.findViewById(R.id.tv_forget);

        TextView title = (TextView) view.findViewById(R.id.tv_dialog_title);
        title.setText(s);

        //忘记密码
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Shares the MIMA request code with login, so a reset password also reloads the
                // balance and the flag.
                startActivityForResult(new Intent(mContext, SetPayPswActivity.class), MIMA);
            }
        });
        //重新输入
        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The keypad reopens empty, because checkPassWord already cleared password.
                payPassWord();
            }
        });
    }

    /**
     * Fills the balance label and havePassWord, which the pay button reads; it runs again after
     * SetPayPswActivity returns OK.
     */
    private void getBalance() { //获取余额
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getBalanceParams(), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    JSONObject balaninfo = object.getJSONObject("balaninfo");
                    if (ret_code == 0) {
                        String balance = balaninfo.getString("balance");
                        // Kept as a raw string; only the comparison with "1" on the pay button
                        // gives it meaning.
                        havePassWord = balaninfo.getString("paypassword");
                        // An empty balance is shown as ￥0.0 rather than an empty pair of brackets.
                        if (TextUtils.isEmpty(balance)) {
                            tv_ye.setText("用户当前余额(￥0.0)");
                        } else {
                            tv_ye.setText("用户当前余额(￥" + balance + ")");
                        }
                    } else {
                        ToastUtil.show(PayOrderActivity.this, ret_msg);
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
     * Asks the server for a payment record for the selected method; this step is reached only for
     * Alipay or WeChat, after judgePay.
     */
    private void getOrderFromServer() { //生成订单编号和支付名称
        // orderid is "" when judgePay had to replace a null, so this guard also catches an order
        // that never loaded.
        if (TextUtils.isEmpty(orderid)) {
            ToastUtil.show(this, "orderid为空");
        } else {

            final String ordersName = "与乐圈消费";
            final String operationbalance = paymentavg;

            showDialog();
            // The amount sent is paymentavg, alongside a fixed "2" argument and the pay type as
            // text.
            BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getOrderParams(operationbalance, umenguserid, orderid, "2", ordersName, payType + ""), new DataCallBack() {
                @Override
                public void onSuccess(String response) {
                    closeDialog();
                    try {
                        JSONObject object = new JSONObject(response);
                        // The server's own record id, name and amount replace the local values and
                        // are what the SDK steps use.
                        String balanceinfoid = object.getString("balanceinfoid");
                        String ordersName = object.getString("ordersName");
                        String operationbalance = object.getString("operationbalance");

                        // An APPYUE payType never reaches this point, so only these two branches
                        // are needed.
                        if (payType == ZHIFUBAO) {
                            getApply(balanceinfoid, ordersName, operationbalance, conversationid2);
                        } else if (payType == WEIXIN) {
                            wx(balanceinfoid, conversationid2);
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
     * Fetches the signed Alipay order string for the server's record; nothing happens unless
     * ret_code is 0.
     */
    private void getApply(String balanceinfoid, String ordersName, String operationbalance, String conversationid2) {
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getZFBParams(operationbalance, ordersName, balanceinfoid, conversationid2), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");

                    if (ret_code == 0) {
                        String ret_msg = object.getString("ret_msg");
                        // Single quotes in the server's order string become double quotes before
                        // it is handed to the SDK, e.g. a='1' becomes a="1".
                        PayZhiFuBao(ret_msg.replace("'", "\""));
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

    private void PayZhiFuBao(final String orderInfo) {//调用支付宝

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow finishes, so it runs on the thread
                // started below; its raw result string is passed to mHandler.
                PayTask alipay = new PayTask(PayOrderActivity.this);
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void wx(String balanceinfoid, String conversationid2) {// 与乐圈微信支付接口
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getWXParams(balanceinfoid, conversationid2), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                // The raw response is parsed with the app's shared Gson into the fields that
                // sendPayReq copies.
                WeiXin weiXin = BarApplication.getApp().getGson().fromJson(response, WeiXin.class);
                if (weiXin != null) {
                    sendPayReq(weiXin);
                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch views and show popups.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw SDK string into the status code and result text
                    // read below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String result = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    Log.d("Chongzhi", result);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                      initPop();
                    } else if ("8000".equals(resultStatus)) {
                        // 判断resultStatus 为非"9000"则代表可能支付失败 “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
                        //最终交易是否成功以服务器异步通知为准（小概率状态）
                        ToastUtil.show(PayOrderActivity.this, "支付结果确认中");
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        ToastUtil.show(PayOrderActivity.this, "支付失败");
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    ToastUtil.show(PayOrderActivity.this, "检查结果为：" + msg.obj);
                    break;
                }
                default:
                    break;
            }
        };
    };



    /**
     * Copies each server-provided field into the WeChat PayReq one-to-one and hands it to the
     * WeChat app; no outcome returns from this call.
     */
    private void sendPayReq(WeiXin weiXin) {

        String appid = weiXin.getAppid();

        PayReq req = new PayReq();

        req.appId = appid;

        String mch_id = weiXin.getMch_id();
        req.partnerId = mch_id;

        String prepay_id = weiXin.getPrepay_id();
        req.prepayId = prepay_id;

        String packageX = weiXin.getPackageX();
        req.packageValue = packageX;

        String nonce_str = weiXin.getNonce_str();
        req.nonceStr = nonce_str;

        String timestamp = weiXin.getTimestamp();
        req.timeStamp = timestamp;

        String sign = weiXin.getSign();
        req.sign = sign;

        // Success shows up later only as the "weixin" broadcast handled by the receiver registered
        // in onCreate.
        api.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled; MIMA is the single request code used here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case MIMA:
                    getBalance();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ye:
                // Acts like a radio group: the tapped row gets the true icon and the other two get
                // the false icon.
                payType = APPYUE;
                iv_ye.setImageResource(R.mipmap.taocan_true);
                iv_zhifubao.setImageResource(R.mipmap.taocan_false);
                iv_weixin.setImageResource(R.mipmap.taocan_false);
                break;
            case R.id.rl_zhifubao:
                payType = ZHIFUBAO;
                iv_ye.setImageResource(R.mipmap.taocan_false);
                iv_zhifubao.setImageResource(R.mipmap.taocan_true);
                iv_weixin.setImageResource(R.mipmap.taocan_false);
                break;
            case R.id.rl_weixin:
                payType = WEIXIN;
                iv_ye.setImageResource(R.mipmap.taocan_false);
                iv_zhifubao.setImageResource(R.mipmap.taocan_false);
                iv_weixin.setImageResource(R.mipmap.taocan_true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call made in onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}

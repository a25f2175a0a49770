/*
 * Wallet screen that loads the user's balance and account details from the server and leads to the
 * recharge, withdrawal, pay-password and withdrawal-account screens. getBalance runs at creation
 * and again whenever a screen started for a result returns RESULT_OK. setData stores the reply's
 * fields, and the button handlers read them to decide whether to open their screen or show a
 * toast. paypassword is static, so its last loaded value outlives this instance.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity{

    /**
     * Request codes for the account, pay-password and recharge screens; onActivityResult does not
     * tell them apart.
     */
    private static final int TIKUAN = 10;
    private static final int MIMA = 11;
    private static final int CHONGZHI = 9;
    /**
     * Set from each balance reply; setAccount treats null or "1" as blocking.
     */
    public static String paypassword;
    private String balance;
    private String drawinginfo;
    private TextView tvBalance;
    /**
     * Value from the server reply, passed on to the withdrawal screen.
     */
    private String paytype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_my_wallet);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        initView();
        getBalance();
    }

    private void initView() {
        TextView xf = (TextView) findViewById(R.id.tv_xf_detail);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        xf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyWalletActivity.this,ExpenditureActivity.class));
            }
        });
    }

    public void getBalance() {
        showDialog();
        // The progress dialog shown here is closed in both callbacks; a failure closes it without
        // any message.
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getBalanceParams(), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    // ret_msg is read before ret_code is checked, so a reply without it goes to
                    // the catch even when ret_code is 0.
                    String ret_msg = object.getString("ret_msg");
                    if (ret_code == 0) {
                        JSONObject balaninfo = object.getJSONObject("balaninfo");
                        setData(balaninfo);

                    } else {
                        ToastUtil.show(MyWalletActivity.this,ret_msg);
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

    private void setData(JSONObject balaninfo) {
        // Fields are read in order; if a key is missing, the later fields keep their previous
        // values and the label is not updated.
        try {
            balance = balaninfo.getString("balance");
            paytype = balaninfo.getString("paytype");
            drawinginfo = balaninfo.getString("drawinginfo");
            paypassword = balaninfo.getString("paypassword");

            // Any non-empty balance string is shown as it is after the currency sign, e.g. "12.5"
            // gives "￥12.5".
            if (balance != null && !"".equals(balance)) {//是否有余额
                tvBalance.setText("￥" + balance);
            } else {
                tvBalance.setText("￥0.0");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void recharge(View view){
        Intent intent = new Intent();
        intent.putExtra("balance", balance);
        // The extra is the literal caller name, not the paytype field.
        intent.putExtra("paytype", "MyWalletActivity");
        intent.setClass(this, ChongZhiActivity.class);
        startActivityForResult(intent,CHONGZHI);
    }

    public void tixian(View view) {
        //判断是否有提现账户
        if ("".equals(drawinginfo) || drawinginfo == null) {
            ToastUtil.show(this, "请先设置提现账户");
        } else {
            Intent intent = new Intent();
            intent.putExtra("paytype", paytype);
            intent.putExtra("drawinginfo", drawinginfo);
            intent.setClass(this, TiXianActivity.class);
            startActivity(intent);
        }
    }

    public void setpsw(View view) {
        Intent intent = new Intent(this, SetPayPswActivity.class);
        startActivityForResult(intent,MIMA);
    }

    public void setAccount(View view) {
        // Opens the account screen only when paypassword has been loaded and is not "1".
        if (!"1".equals(paypassword) && paypassword != null) {
            Intent intent = new Intent(this, SetTiKuanActivity.class);
            startActivityForResult(intent,TIKUAN);
        }else{
            ToastUtil.show(this,"请先设置支付密码");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK refreshes the balance for any of the three request codes; any other result
        // skips both the refresh and the super call.
        if(resultCode==RESULT_OK){
            getBalance();
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}

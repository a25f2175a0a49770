/*
 * Lets the user withdraw an amount to an account given by the "paytype" and "drawinginfo" extras.
 * commit validates the two input fields and both extras and stores the typed password and amount
 * in fields. checkPassWord then posts the password, and only on ret_code 0 does complect post the
 * withdrawal with those stored values. A wrong password opens a dialog offering a retry or a jump
 * to the pay-password screen.
 */
package com.lanrezo.barapp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TiXianActivity extends BaseActivity{
    private TextView name;
    private EditText psw;
    private EditText money;
    /**
     * Payment channel code from the Intent; "1" and "2" pick the label placed before the account
     * text.
     */
    private String paytype;
    private String drawinginfo;
    /**
     * Set by commit and read later by checkPassWord and complect, so commit must run before either
     * request.
     */
    private String password;
    private String jine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_tixian);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        Intent intent = getIntent();
        paytype = intent.getStringExtra("paytype");
        drawinginfo = intent.getStringExtra("drawinginfo");
        initView();
        // initView2 must follow initView because it attaches watchers to the fields initView looks
        // up.
        initView2();
    }

    private void initView2() {
        psw.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Past six characters, the character before the cursor is removed; for example,
                // typing a 7th character at the end with the cursor at 7 deletes the range 6 to 7.
                editStart = psw.getSelectionStart();
                editEnd = psw.getSelectionEnd();
                if(temp.length() > 6){
                    s.delete(editStart-1,editEnd);
                }
            }
        });
        money.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = money.getSelectionStart();
                editEnd = money.getSelectionEnd();
                // Same six-character cap as the password field, plus a toast, so at most six
                // characters reach the request.
                if(temp.length() > 6){
                    s.delete(editStart-1,editEnd);
                    ToastUtil.show(TiXianActivity.this,"金额不能超过6位数");
                }
            }
        });
    }

    private void initView() {
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("提现");
        psw = (EditText) findViewById(R.id.et_psw);
        money = (EditText) findViewById(R.id.et_money);
        name = (TextView) findViewById(R.id.tv_name);
        // The phone input type gives a dial-pad keyboard for the amount.
        money.setInputType(InputType.TYPE_CLASS_PHONE);
        // Any paytype other than "1" or "2" leaves the account label at its layout text.
        if ("1".equals(paytype)) {
            name.setText("(支付宝)" + drawinginfo);
        } else if("2".equals(paytype)) {
           name.setText("(微信)" + drawinginfo);
        }
    }

    /**
     * The checks run in order and only the first failure is shown; a missing paytype or
     * drawinginfo extra is reported only here, after the user has typed.
     */
    public void commit(View view) {
         password = psw.getText().toString();
         jine = money.getText().toString();
        if(password.length() == 0){
            ToastUtil.show(this,"请先输入密码");
        }else if(jine.length() == 0){
            ToastUtil.show(this,"请选择金额");
        }else if(TextUtils.isEmpty(paytype)) {
            ToastUtil.show(this,"支付类型为空");
        }else if(TextUtils.isEmpty(drawinginfo)) {
            ToastUtil.show(this,"账户为空");
        }else{
           checkPassWord();
        }
    }

    private void complect(){
        showDialog();
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(this).getTiXianParams(paytype,drawinginfo,jine,password)
                ,new DataCallBack() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        closeDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo);
                            int ret_code = jsonObject.getInt("ret_code");
                            String ret_msg = jsonObject.getString("ret_msg");
                            // ret_code 0 shows the server message and closes the screen; 1 shows
                            // the message and stays; any other code shows nothing.
                            if(ret_code == 0){
                                ToastUtil.show(TiXianActivity.this,ret_msg);
                                finish();
                            }else if(ret_code == 1){
                                ToastUtil.show(TiXianActivity.this,ret_msg);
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

    //验证密码
    private void checkPassWord(){
        // The password is verified by a POST before any withdrawal is posted. Any ret_code other
        // than 0 shows the wrong-password dialog.
        showDialog();
        String url = RequestUtils.getInstance(this).getCheckPassWordParams(password);
        BarHttpConnect.getInstance().okHttpPost(url
                ,new DataCallBack() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        closeDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo);
                            int ret_code = jsonObject.getInt("ret_code");
                            jsonObject.getString("ret_msg");
                            // The withdrawal request goes out only on success, reusing the
                            // password and amount that commit stored.
                            if(ret_code == 0){
                                complect();
                            }else{
                                initErrorPassWordPop();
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

    //支付密码错误弹窗
    private void initErrorPassWordPop() {
        // The dialog from CommonHelper gets this layout with its password section made visible and
        // a wrong-password title.
        final Dialog dialog = CommonHelper.getDailog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        dialog.setContentView(inflate);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.ll_dialog_password);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_dialog_title);
        TextView tv_forget = (TextView) inflate.findViewById(R.id.tv_forget);
        TextView tv_again = (TextView) inflate.findViewById(R.id.tv_again);
        linearLayout.setVisibility(View.VISIBLE);
        textView.setText("支付密码错误");
        //重新输入
        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clears only the password field so it can be typed again; the amount is
                // kept.
                psw.setText("");
                dialog.dismiss();
            }
        });
        //忘记密码
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgot-password closes the dialog and opens the pay-password screen without
                // finishing this one.
                dialog.dismiss();
                startActivity(new Intent(mContext, SetPayPswActivity.class));
            }
        });
    }
}

/*
 * Collects the first part of an invitation: a title of at most ten characters, a meeting time,
 * whether the user may be invited and whether they invite others, and a payment type when inviting
 * others. Setup methods wire the views, the payment popup, the time picker and the two mode
 * toggles, all of which write shared fields. commit validates those fields, checkYaoyue asks the
 * server whether the chosen time is acceptable, and on ret_code 0 goNext passes everything to
 * YaoYueActivity2 as string extras. The activity is added to DaoHelper's list in onCreate and
 * removed in onDestroy.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布邀约页面1
 */
public class YaoYueActivity1 extends BaseActivity {
    private View under;
    private RelativeLayout rlPay;
    private TextView time;
    private TextView pay;
    private EditText title;
    private String paymenttype;
    private String meettime;
    private TimePickerView pvTime;
    private PopupWindow paypop;
    private TextView beiyaoyue;
    private TextView yaoyuetaren;
    /**
     * beiyao and taren are flipped only by initYaoyue's listeners; the start state 1/0 means "may
     * be invited" only, and the listeners never let both reach 0.
     */
    private int beiyao = 1; //1被邀约 0 不被邀约
    private int taren = 0; //1邀约他人 0 不邀约他人

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_yaoyue1);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        DaoHelper.getInstance(this).addActivity(this);
        initView();
        initPay();
        initTime();
        initYaoyue();
    }

    private void initYaoyue() {
        beiyaoyue = (TextView) findViewById(R.id.tv_bei);
        yaoyuetaren = (TextView) findViewById(R.id.tv_yaoyue);
        beiyaoyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // beiyao can be turned off only while taren is 1. Trace: from 1/0 a tap matches
                // neither branch and nothing changes; from 1/1 it goes to 0/1, and a second tap
                // brings it back to 1/1.
                if (beiyao == 1 && taren == 1){
                    beiyaoyue.setTextColor(getResources().getColor(R.color.yaoyuetaren));
                    beiyao = 0;
                } else if (taren == 1 || taren == 0 && beiyao == 0){
                    beiyaoyue.setTextColor(getResources().getColor(R.color.beiyaoyue));
                    beiyao = 1;
                }
            }
        });
        yaoyuetaren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for taren: from 1/1 it drops to 1/0 and hides the payment row, from
                // 1/0 it rises to 1/1 and shows it, and from 0/1 nothing changes. Both branches
                // clear paymenttype and its label, so a payment type has to be picked again after
                // every toggle.
                if (taren == 1 && beiyao == 1){
                    yaoyuetaren.setTextColor(getResources().getColor(R.color.yaoyuetaren));
                    taren = 0;
                    rlPay.setVisibility(View.GONE);
                    under.setVisibility(View.GONE);
                    paymenttype = "";
                    pay.setText("");
                } else if (beiyao == 1 || beiyao == 0 && taren == 0){
                    yaoyuetaren.setTextColor(getResources().getColor(R.color.beiyaoyue));
                    taren = 1;
                    rlPay.setVisibility(View.VISIBLE);
                    under.setVisibility(View.VISIBLE);
                    paymenttype = "";
                    pay.setText("");
                }
            }
        });
    }

    private void initView() {
        TextView title1 = (TextView) findViewById(R.id.tv_title);
        title1.setText(getString(R.string.fabuyaoyue));
        under = (View) findViewById(R.id.under);
        rlPay = (RelativeLayout) findViewById(R.id.rl_pay);
        time = (TextView) findViewById(R.id.tv_time);
        pay = (TextView) findViewById(R.id.tv_pay);
        title = (EditText) findViewById(R.id.et_title);
        title.addTextChangedListener(new TextWatcher() {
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
                // Keeps the title at ten characters: when the text grows past ten, the character
                // just before the cursor is deleted and the text and cursor position are set back
                // on the field.
                editStart = title.getSelectionStart();
                editEnd = title.getSelectionEnd();
                if (temp.length() > 10) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    title.setText(s);
                    title.setSelection(tempSelection);
                }
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoft();
                pvTime.show();
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the payment popup centred over whichever view has focus; its choices are
                // wired in initPay.
                paypop.showAtLocation(getCurrentFocus(), Gravity.CENTER, 0, 0);
            }
        });
    }

    private void initTime() {
        //时间选择器
        pvTime = new TimePickerView(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        pvTime.setTitle(getString(R.string.shijianxuanze));
        Calendar calendar = Calendar.getInstance();
        pvTime.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 5);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A pick is rejected if it is earlier than now, or if its month number is more
                // than three above the current one, compared as plain MM values: with now in month
                // 3, month 7 gives 4 and is rejected while month 6 gives 3 and is accepted. Only
                // an accepted pick writes meettime.
                SimpleDateFormat sdf = new SimpleDateFormat("MM");
                long time = System.currentTimeMillis();
                Date cudate = new Date(time);
                long dtime = date.getTime();
                int datemonth = Integer.parseInt(sdf.format(date));
                int nowdatemonth = Integer.parseInt(sdf.format(cudate));
                if (dtime < time) {
                    ToastUtil.show(YaoYueActivity1.this, getString(R.string.fuyueshijianbixuchaoguodangqianshiian));
                    YaoYueActivity1.this.time.setText("");
                }else if (datemonth - nowdatemonth > 3){
                    ToastUtil.show(YaoYueActivity1.this, getString(R.string.fuqyueshiianbunengchaoguosangeyue));
                    YaoYueActivity1.this.time.setText("");
                } else {
                    YaoYueActivity1.this.time.setText(getTime(date));
                    meettime = getTime(date);
                }
            }
        });
    }

    private void initPay() {
        paypop = CommonHelper.getPopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.pop_select_pay, null);
        paypop.setContentView(view);
        TextView tv_my = (TextView) view.findViewById(R.id.tv_my);
        TextView tv_a = (TextView) view.findViewById(R.id.tv_a);
        TextView tv_aa = (TextView) view.findViewById(R.id.tv_aa);
        TextView tv_aaa = (TextView) view.findViewById(R.id.tv_aaa);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Each choice shows its label and stores a code in paymenttype: tv_my gives "2", tv_a "1",
        // tv_aa "3" and tv_aaa "0"; cancel keeps whatever was chosen before.
        tv_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay.setText(R.string.womaidan);
                paymenttype = "2";
                paypop.dismiss();
            }
        });
        tv_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay.setText(R.string.nananvmian);
                paymenttype = "1";
                paypop.dismiss();
            }
        });
        tv_aa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay.setText(R.string.nanmiannva);
                paymenttype = "3";
                paypop.dismiss();
            }
        });
        tv_aaa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay.setText(R.string.aazhi);
                paymenttype = "0";
                paypop.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paypop.dismiss();
            }
        });
    }

    /**
     * Formats to minute precision; the same text is shown to the user, sent to the server check
     * and passed on as the "time" extra.
     */
    private String getTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * 下一步
     */
    public void commit(View view) {
        closeSoft();
        // Checks run in a fixed order and stop at the first failure with a toast: payment type
        // (only when taren is 1), then title, then meeting time; the server is asked only when all
        // of them pass.
        if (taren == 1 && TextUtils.isEmpty(paymenttype)) {
            ToastUtil.show(YaoYueActivity1.this, getString(R.string.qingxuanzezhifufangshi));
        } else {
            final String titleText = title.getText().toString();
            if (TextUtils.isEmpty(titleText)) {
                ToastUtil.show(YaoYueActivity1.this, getString(R.string.qingshurubiaoti));
            } else if (TextUtils.isEmpty(meettime)) {
                ToastUtil.show(YaoYueActivity1.this, getString(R.string.qingxuanzeshijian));
            } else {
                checkYaoyue(titleText);
            }
        }
    }

    private void goNext(String titleText) {
        Intent intent = new Intent();
        // beiyao and taren go out as the strings "1" or "0"; when taren is 0, "pay" may still be
        // null or empty because only the popup fills paymenttype.
        intent.putExtra("pay", paymenttype);
        intent.putExtra("time", meettime);
        intent.putExtra("beiyao", "" + beiyao);
        intent.putExtra("taren", taren + "");
        intent.putExtra("title", titleText);
        intent.setClass(this, YaoYueActivity2.class);
        startActivity(intent);
    }

    private void checkYaoyue(final String titleText) {
        // The progress dialog opens before the request and is closed in both callbacks; only the
        // chosen meeting time is sent.
        showDialog();
        BarHttpConnect
                .getInstance()
                .okHttpGet(
                        RequestUtils.getInstance(this).getCheckYaoyueParams(meettime), new DataCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                closeDialog();
                                try {
                                    JSONObject object = new JSONObject(result);
                                    int code = object.getInt("ret_code");
                                    // ret_code 0 moves on and 1 shows the server's ret_msg; any
                                    // other code, or a reply that is not valid JSON, leaves the
                                    // user on this screen with no message.
                                    if (code == 0) {
                                        goNext(titleText);
                                    } else if (code == 1) {
                                        ToastUtil.show(YaoYueActivity1.this, object.getString("ret_msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(String e) {
                                ToastUtil.show(YaoYueActivity1.this, getString(R.string.lianjiebushangfuwuqi));
                                closeDialog();
                            }
                        }
                );
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        DaoHelper.getInstance(this).removeActivity();
    }
}

/*
 * Hosts one of four two-tab screens (orders, invitations, gifts, system messages), picked by the
 * "activity" intent extra. initView sets the title and radio labels and fills the fragment list,
 * so it must run before onCreate builds its transaction. Both pages are added into one container
 * and later swapped by hiding and showing them. In gift mode a right-side text opens an exchange
 * dialog built from the received-gifts page's total. Confirming sends a request, and on success
 * that same page is told to update.
 */
package com.lanrezo.barapp.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.db.YaoYueDBMessage;
import com.lanrezo.barapp.fragment.AllOrderFragment;
import com.lanrezo.barapp.fragment.FaQiYaoYueFragment;
import com.lanrezo.barapp.fragment.FriendMessageFragment;
import com.lanrezo.barapp.fragment.GiftByMySendFragment;
import com.lanrezo.barapp.fragment.MyGiftFragment;
import com.lanrezo.barapp.fragment.MyOrderFragment;
import com.lanrezo.barapp.fragment.SystemMessageFragment;
import com.lanrezo.barapp.fragment.YingYaoFragment;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面的订单，我的邀约，我的礼物，公用一个界面
 */
public class RadioGroupActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRadioGroup;
    /**
     * Index 0 is the left tab's page and index 1 the right tab's. The list stays empty when the
     * extra is missing or unrecognised.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String activity;
    private TextView tv_right;
    /**
     * Set only in the "gift" branch. tv_right, whose click reads it, is made visible only in gift
     * mode.
     */
    private MyGiftFragment myGiftFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_radio);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        // Must precede the transaction below, which reads the fragments list that initView fills.
        initView();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // With an empty list no transaction is committed, so the container shows nothing.
        if (fragments.size() > 0) {
            // Pages restored after the screen was recreated give way to the new ones the tabs switch.
            for (Fragment restored : manager.getFragments()) {
                if (restored.getId() == R.id.fg_wo_invite) {
                    transaction.remove(restored);
                }
            }
            for (Fragment fragment : fragments) {
                transaction.add(R.id.fg_wo_invite, fragment);
                // Every page is added and then hidden, so later tab switches only toggle
                // visibility and each fragment keeps its view state.
                transaction.hide(fragment);
            }
            // The left tab's page starts visible.
            transaction.show(fragments.get(0));
            //transaction 不调用commit 是不会生效的
            transaction.commit();
        }
    }

    private void initView() {
        ImageView iv_right = (ImageView) findViewById(R.id.iv_imageView);
        RelativeLayout rl_right = (RelativeLayout) findViewById(R.id.rl_imageView);
        tv_right = (TextView) findViewById(R.id.tv_right);
        rl_right.setVisibility(View.VISIBLE);
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.tv_title);
        // Selects which of the four branches below configures the screen; any other value leaves
        // labels and pages unset.
        activity = getIntent().getStringExtra("activity");
        RadioButton left = (RadioButton) findViewById(R.id.rb_left);
        RadioButton right = (RadioButton) findViewById(R.id.rb_right);
        if (!TextUtils.isEmpty(activity)) {
            if ("order".equals(activity)) {
                title.setText("订单管理");
                left.setText("我的订单");
                right.setText("全店订单");
                fragments.clear();
                fragments.add(new MyOrderFragment());
                fragments.add(new AllOrderFragment());
            } else if ("yaoyue".equals(activity)) {
                title.setText("我的邀约");
                left.setText("应邀");
                right.setText("发起");
                fragments.clear();
                fragments.add(new YingYaoFragment());
                fragments.add(new FaQiYaoYueFragment());
            } else if ("gift".equals(activity)) {
                tv_right.setVisibility(View.VISIBLE);
                title.setText("我的礼物");
                left.setText("我收到的礼物");
                right.setText("我送出的礼物");
                fragments.clear();
                myGiftFragment = new MyGiftFragment();
                fragments.add(myGiftFragment);
                fragments.add(new GiftByMySendFragment());
            }else if("system".equals(activity)){
                title.setText("系统消息");
                left.setText("系统消息");
                right.setText("好友消息");
                fragments.clear();
                fragments.add(new SystemMessageFragment());
                fragments.add(new FriendMessageFragment());
                //把消息设置成已读
                YaoYueDBMessage yaoYueDBMessage = new YaoYueDBMessage(mContext);
                // Runs on every creation in system mode, so all messages count as read as soon as
                // the screen opens, whichever tab is viewed.
                yaoYueDBMessage.setMessageRead();
            }
        }



        mRadioGroup = (RadioGroup) findViewById(R.id.rg_wo_invite);
        mRadioGroup.setOnCheckedChangeListener(this);
        // Attached in every mode, but the text only becomes visible in gift mode.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDuihuanDialog(myGiftFragment.getAllTradeprice());
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The default of 2 matches no page. If checkedId is neither button, the loop hides both
        // fragments (size 2, so i = 0 and 1 both differ from 2).
        int index = 2;
        switch (checkedId) {
            case R.id.rb_left:
                index = 0;
                // The exchange text belongs to the received-gifts tab, so it reappears only there
                // and only in gift mode.
                if("gift".equals(activity)){
                    tv_right.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rb_right:
                index = 1;
                // Hidden on the right tab in every mode, since sent gifts cannot be exchanged
                // here.
                tv_right.setVisibility(View.GONE);
                break;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            // Called on every pass, but the transaction uses one animation pair for all its show
            // and hide operations.
            transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_from_right);
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }


    /**
     * 显示兑换礼物的对话框
     */
    private void showDuihuanDialog(String price) {
        // A null or empty total from the gift page means there is nothing to exchange, so a toast
        // replaces the dialog.
        if (TextUtils.isEmpty(price)) {
            ToastUtil.show(this, "当前没有兑换的礼物");
        } else {
            AlertDialog.Builder duihuan = new AlertDialog.Builder(this);
            duihuan.setTitle("兑换礼物");
            duihuan.setMessage("您当前还有¥" + price + "的礼物可以兑换哟\n~");
            duihuan.setPositiveButton(R.string.queding, new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog is closed first; the request then runs asynchronously
                            // through the callback below.
                            duihuan();
                        }
                    }
            );
            duihuan.setNegativeButton(R.string.quxiao, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            duihuan.create().show();
        }
    }

    /**
     * 请求兑换礼物
     */
    private void duihuan() {
        // The query parameters come from RequestUtils, and the result arrives through onSuccess or
        // onFailure.
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getDuiHuanParams(), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    // A ret_code of 0 marks success, and only then is the gift page told to apply
                    // the exchange. The server's ret_msg is toasted for every code.
                    if (ret_code == 0) {
                        myGiftFragment.duiHuanGift();
                    }
                    ToastUtil.show(RadioGroupActivity.this, ret_msg);
                } catch (JSONException e) {
                    // A malformed response or missing keys are only logged, so the user sees no
                    // message.
                    Log.d("MyGiftFragment--","JSONException:" + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                // Network failures are logged without any feedback to the user.
                Log.d("MyGiftFragment--","duihuan-error:" + error);
            }
        });
    }
}

/*
 * Shows the screen for sending a gift to another user and walks the send through balance and
 * pay-password checks. onCreate reads the recipient from the intent extras, builds the views,
 * loads the gift list and fetches the recipient's details, and onResume refreshes the balance and
 * pay-password flag. Tapping a gift stores its id and price. The send button checks them against
 * the balance and opens a count dialog, which leads either to a set-password prompt or to a digit
 * keypad. Confirming the keypad posts the password check, and only success calls senGift. The
 * steps share their state through fields (giftId, pirce, giftnum, balance, paypassword, password)
 * rather than parameters.
 */
package com.lanrezo.barapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.PassWordGridViewAdapter;
import com.lanrezo.barapp.adapter.SendGiftAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.GiftList;
import com.lanrezo.barapp.entity.UserDetail;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;
import com.lanrezo.barapp.view.FllowerAnimation;
import com.lanrezo.barapp.view.PasswordInputView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftActivity extends BaseActivity {

    /**
     * Gift grid, laid out as two horizontal rows in initView; it is also the view returned by
     * getSLidingView.
     */
    private RecyclerView mListView;

    /**
     * Backing list handed to the adapter; getGiftData appends the server's gifts into this same
     * list.
     */
    private List<GiftList.Gifts> mList;

    private SendGiftAdapter mAdapter;

    private Button mBtn;

    private TextView mRanking;

    private ImageView userImg;

    /**
     * Recipient photo, name and id start from the intent extras and are overwritten by each
     * successful getUserDetail response.
     */
    private String userPhoto;

    private String name;

    /**
     * Used for the ranking screen, for senGift and for the reload of details after a send; it may
     * be empty until the lookup by username returns.
     */
    private String userId;

    private TextView userName;

    private TextView userIntegral;

    private String glamour;

    private TextView userBalance;

    private TextView topUp;

    /**
     * The empty string means no gift is selected yet; the send button tests exactly this value.
     */
    private String giftId = "";

    /**
     * Parsed only from a non-empty dialog entry, so it starts at 0 and an empty entry leaves the
     * previous count in place.
     */
    private int giftnum;
    /**
     * Price of the selected gift. A gift reported with an empty price keeps the earlier price,
     * e.g. 5.0 stays 5.0.
     */
    private float pirce = 0;
    /**
     * Refreshed by getBalance and by a successful senGift, and compared against pirce before a
     * send.
     */
    private float balance = 0;
    /**
     * Scene and conversation number are taken from the intent and passed unchanged to
     * getSendGiftParams.
     */
    private String scene;
    private String conversationnum;
    private FllowerAnimation fllowerAnimation;

    /**
     * Request code for SetPayPswActivity; onActivityResult matches it to refresh the balance data.
     */
    private static final int MIMA = 10;
    /**
     * Set by getBalance. The value "1" or an empty value routes the count dialog to login()
     * instead of the keypad.
     */
    private String paypassword;
    /**
     * Digits typed on the keypad, at most six. It is cleared on cancel and right after
     * checkPassWord builds its request.
     */
    private String password = "";
    private PasswordInputView inputView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_send_gift);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());

        mList = new ArrayList<>();
        userPhoto = getIntent().getStringExtra("photo");
        name = getIntent().getStringExtra("name");
        userId = getIntent().getStringExtra("userId");
        scene = getIntent().getStringExtra("scene");
        conversationnum = getIntent().getStringExtra("conversationnum");
        initView();
        // The gift list loads first; the recipient lookup then uses userId if present, otherwise
        // the "username" extra, and is skipped when both are empty.
        getGiftData();
        if (TextUtils.isEmpty(userId)) {
            String userName = getIntent().getStringExtra("username");
            if (!TextUtils.isEmpty(userName))
                getUserDetail("", userName);
        } else {
            getUserDetail(userId, "");
        }

    }

    @Override
    protected int getBarTintResource() {
        return R.color.send_gift_bg;
    }

    private void initView() {
        userImg = (ImageView) findViewById(R.id.iv_avatar);
        userName = (TextView) findViewById(R.id.tv_gift_username);
        userIntegral = (TextView) findViewById(R.id.tv_fans_num);
        userBalance = (TextView) findViewById(R.id.tv_money);
        topUp = (TextView) findViewById(R.id.tv_top_up);
        mRanking = (TextView) findViewById(R.id.tv_gift_ranking);
        mBtn = (Button) findViewById(R.id.bt_send_gift);
        mListView = (RecyclerView) findViewById(R.id.hl_gift);
        RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.rl_fllower);
        fllowerAnimation = new FllowerAnimation(SendGiftActivity.this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fllowerAnimation.setLayoutParams(params);
        rLayout.addView(fllowerAnimation);
        // Two rows that scroll horizontally, so the gifts fill column by column.
        mListView.setLayoutManager(new StaggeredGridLayoutManager(2, LinearLayoutManager.HORIZONTAL));
        mAdapter = new SendGiftAdapter(SendGiftActivity.this, mList, SendGiftAdapter.TYPE.YLQ);
        mListView.setAdapter(mAdapter);

        if (!TextUtils.isEmpty(userPhoto)) {
            Glide.with(this).load(Urls.QINIUIMGURL + userPhoto).into(userImg);
        } else {
            userImg.setImageResource(R.mipmap.user_default_tx);
        }
        if (!TextUtils.isEmpty(name)) {
            userName.setText(name);
        }

        // Selection only records state; the send itself is triggered by mBtn.
        mAdapter.setOnGiftClick(new SendGiftAdapter.OnGiftClick() {
            @Override
            public void onGiftClick(String giftid, String giftPirce) {
                SendGiftActivity.this.giftId = giftid;
                if (!TextUtils.isEmpty(giftPirce)) {
                    pirce = Float.parseFloat(giftPirce);
                }
            }
        });

        mRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, GiftRankingActivity.class).putExtra("userId", userId));
            }
        });
        topUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ChongZhiActivity.class).putExtra("paytype", "SendGiftActivity").putExtra("balance", "" + balance));
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftId.equals("")) {
                    ToastUtil.show(mContext, getString(R.string.qingxuanzeliwu));
                    return;
                }
                // Compares the balance with one gift's price, before any count is entered. For
                // example, a balance of 3.5 and a price of 5 shows the insufficient-balance toast.
                if (balance == 0 || balance < pirce) {
                    ToastUtil.show(mContext, getString(R.string.yuebuzhuqingxianchongzhi));
                    return;
                }
                setNumDialog();

            }
        });

    }

    /**
     * Builds the count dialog from the shared dialog_layout by revealing only its ll_dialog
     * section.
     */
    private void setNumDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        final Dialog dialog = CommonHelper.getDailog(this);
        dialog.setContentView(view);
        LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.ll_dialog);
        TextView title = (TextView) view.findViewById(R.id.tv_dialog_title);
        EditText edit = (EditText) view.findViewById(R.id.et_dialog_gift);
        Button btn = (Button) view.findViewById(R.id.bt_dialog);
        dialogLayout.setVisibility(View.VISIBLE);

        title.setText(R.string.zengsongliwu);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = edit.getText().toString().trim();
                if (!num.equals("")) {
                    giftnum = Integer.parseInt(num);
                }
                // A count of 0 shows a toast and keeps the dialog open; dismissal happens only on
                // a positive count.
                if (giftnum > 0) {

                    // With no usable pay password, the user is sent to set one first; otherwise
                    // the keypad opens directly.
                    if ("1".equals(paypassword) || TextUtils.isEmpty(paypassword)) {
                        login();
                    } else {
                        showSendGift();
                    }
                    dialog.dismiss();
                } else {
                    ToastUtil.show(mContext, getString(R.string.liwushuliangbunengwei));
                }
            }
        });
    }

    /**
     * Reuses dialog_layout with its set-password section. Confirming opens SetPayPswActivity for a
     * result, and the OK result refreshes paypassword through getBalance.
     */
    private void login() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        final Dialog dialog = CommonHelper.getDailog(this);
        dialog.setContentView(view);
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.ll_set_password);
        linear.setVisibility(View.VISIBLE);
        TextView okText = (TextView) view.findViewById(R.id.tv_complete);
        TextView title = (TextView) view.findViewById(R.id.tv_dialog_title);
        okText.setVisibility(View.VISIBLE);
        title.setText(R.string.qingxianqushezhizhifumima);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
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


    /**
     * Shows the server's failure message s. "Again" reopens the keypad with a cleared password,
     * and "forget" opens SetPayPswActivity with the same MIMA request code.
     */
    private void errorPassword(String s) {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        final Dialog dialog = CommonHelper.getDailog(this);
        dialog.setContentView(view);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_password);
        linearLayout.setVisibility(View.VISIBLE);
        TextView tv_again = (TextView) view.findViewById(R.id.tv_again);
        TextView tv_forget = (TextView) view.findViewById(R.id.tv_forget);
        TextView title = (TextView) view.findViewById(R.id.tv_dialog_title);
        title.setText(s);

        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivityForResult(new Intent(mContext, SetPayPswActivity.class), MIMA);
            }
        });

        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showSendGift();
            }
        });
    }

    @Override
    protected View getSLidingView() {
        return mListView;
    }


    /**
     * Builds twelve keypad labels. Positions 0 to 8 hold "1" to "9", position 9 holds the delete
     * label, position 10 holds "0" and position 11 holds the confirm label.
     */
    private void showSendGift() {
        List<String> data = new ArrayList<String>();
        for (int i = 1; i < 13; i++) {
            if (i == 10) {
                data.add(getString(R.string.shanchu));
            } else if (i == 12) {
                data.add(getString(R.string.queding));
            } else if (i == 11) {
                data.add("0");
            } else {
                data.add("" + i);
            }
        }
        final PopupWindow paypop = CommonHelper.getPopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.pop_do_pay, null);
        paypop.setContentView(view);

        // Kept in a field so checkPassWord can clear the displayed digits after it takes the
        // password.
        inputView = (PasswordInputView) view.findViewById(R.id.passwordInputView);
        inputView.setText("");
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_cancle);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paypop.dismiss();
                // Cancelling discards the partial entry, so the next keypad starts empty.
                password = "";
                inputView.setText("");
            }
        });

        GridView gridView = (GridView) view.findViewById(R.id.gridview);

        final PassWordGridViewAdapter adapter = new PassWordGridViewAdapter(data, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 9 is the delete key, position 11 the confirm key
                if (position == 9) {

                    // Delete drops the last digit and does nothing on an empty entry.
                    if (password.length() > 0) {
                        password = password.substring(0, password.length() - 1);
                    }
                } else if (position == 11) {

                    // Confirm sends whatever digits are present, including fewer than six or none.
                    paypop.dismiss();
                    checkPassWord();

                } else {
                    // Digits past the sixth are ignored. For example, tapping positions 0, 10 and
                    // 4 builds "105".
                    if (password.length() < 6) {
                        password = password + data.get(position);
                    }
                }
                inputView.setText(password);
            }
        });

        // The input view only shows what the keypad writes into it and takes no focus itself.
        inputView.setFocusable(false);
        paypop.showAtLocation(mBtn, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Exactly one of userid and username is expected to be non-empty. With ret_code 0, the "user"
     * object is mapped with Gson and the header views are refreshed. With ret_code 1 the message
     * is toasted, and any other code or a network failure changes nothing.
     */
    private void getUserDetail(String userid, String username) {
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getUserDetailParams(userid, username), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    if (ret_code == 0) {
                        JSONObject user = object.getJSONObject("user");
                        UserDetail detail = BarApplication.getApp().getGson().fromJson(user.toString(), UserDetail.class);
                        if (detail != null) {
                            userPhoto = detail.getUserPhoto();
                            name = detail.getNickName();
                            userId = detail.getUserId();
                            glamour = detail.getGlamour();
                            if (!TextUtils.isEmpty(userPhoto)) {
                                // Photos are stored as a key appended to the image host prefix;
                                // without one, the default avatar is shown.
                                Glide.with(SendGiftActivity.this).load(Urls.QINIUIMGURL + userPhoto).into(userImg);
                            } else {
                                userImg.setImageResource(R.mipmap.user_default_tx);
                            }
                            if (!TextUtils.isEmpty(name)) {
                                userName.setText(name);
                            }
                            if (!TextUtils.isEmpty(glamour)) {
                                // The glamour value is shown after a fixed prefix and only when
                                // the server supplied one.
                                userIntegral.setText("人气" + glamour);
                            }
                        }
                    } else if (ret_code == 1) {
                        ToastUtil.show(mContext, ret_msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }


    /**
     * The request parameters are built before the password field is cleared, so the typed digits
     * are sent and the next keypad starts empty. The loading dialog stays open on success because
     * senGift closes it.
     */
    private void checkPassWord() {
        String params = RequestUtils.getInstance(this).getCheckPassWordParams(password);
        showDialog();
        password = "";
        inputView.setText("");
        BarHttpConnect.getInstance().okHttpPost(params, new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("SendGiftActivity--", "checkPassWord--response:" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    if (ret_code == 0) {
                        senGift();
                    } else {
                        closeDialog();
                        // A non-zero code closes the loading dialog and offers a retry or a
                        // password reset with the server's message.
                        errorPassword(ret_msg);
                    }

                } catch (JSONException e1) {
                    closeDialog();
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
            }
        });
    }


    /**
     * Running the balance fetch in onResume also picks up a top-up made in ChongZhiActivity when
     * the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getBalance();
    }

    /**
     * "balaninfo" is read before ret_code is checked, so a response without it throws
     * JSONException and is only logged, with no toast.
     */
    public void getBalance() {
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getBalanceParams(), new DataCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    JSONObject balaninfo = object.getJSONObject("balaninfo");
                    if (ret_code == 0) {
                        paypassword = balaninfo.getString("paypassword");
                        String str = balaninfo.getString("balance");
                        if (!TextUtils.isEmpty(str)) {
                            balance = Float.parseFloat(str);
                        }
                        // The displayed figure is the parsed float. When the balance string is
                        // empty, the previous value is kept.
                        userBalance.setText("￥" + balance);
                    } else {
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

    /**
     * Sends the selected gift, the count as a string, two fixed arguments and the scene data. A
     * ret_code of 0 updates the balance from "currentBalance", plays the flower animation and
     * reloads the recipient so the glamour count refreshes.
     */
    public void senGift() {
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getSendGiftParams(userId, giftId, "" + giftnum, "0", "", scene, conversationnum), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("SendGiftActivity--", "senGift--response:" + response);
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    if (ret_code == 0) {
                        JSONObject balanceinfo = object.getJSONObject("balanceinfo");
                        if (balanceinfo != null) {
                            String str = balanceinfo.getString("currentBalance");
                            if (!TextUtils.isEmpty(str)) {
                                balance = Float.parseFloat(str);
                            }
                            userBalance.setText("￥" + balance);
                        }
                        fllowerAnimation.startAnimation();
                        getUserDetail(userId, "");
                    }
                    // The server message is toasted for every parsed response, whether the send
                    // succeeded or failed.
                    ToastUtil.show(mContext, object.getString("ret_msg"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
            }
        });
    }

    /**
     * Parses the whole response into GiftList with Gson and appends the gifts to mList. It is
     * called only from onCreate, so the list is filled once per screen.
     */
    private void getGiftData() {
        Log.e("SendGiftActivity--", "BarHttpConnect:");
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getGiftDataParams(), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("SendGiftActivity--", "response:" + response);
                closeDialog();
                GiftList giftList = BarApplication.getApp().getGson().fromJson(response, GiftList.class);
                int ret_code = giftList.getRet_code();
                if (ret_code == 0) {
                    // A null gift array leaves the list empty, but the adapter is still refreshed.
                    if (giftList.getGifts() != null)
                        mList.addAll(giftList.getGifts());
                    mAdapter.setData(mList);
                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
                Log.e("SendGiftActivity--", "error:" + error);
            }
        });

    }

    /**
     * Only RESULT_OK results are handled, and super is called only in that case. A result for MIMA
     * refetches the balance so the new paypassword value replaces the one that sent the user to
     * set a password.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MIMA:
                    getBalance();

                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}

/*
 * Looks up one user by the typed phone number, shows the match in a tappable result row, and sends
 * a friend request to that match. search fills the user field and showUser draws it. The row's
 * click handler and addFriend both read that same field, so they act on whatever the latest
 * successful search stored. The request is two calls in order: addYWFriend first, then
 * addYLQFriend only after the first reports success.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.UserDetail;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.helper.FriendStateHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 添加好友：按手机号（账号）查找用户，发送好友申请。
 */
public class AddFriendActivity extends BaseActivity {
    private EditText etSearch;
    private View result;
    /**
     * Set by each successful search and read by the result row and addFriend; it stays null until
     * a search succeeds and is only replaced, never cleared, by later searches.
     */
    private UserDetail user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_add_friend);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        etSearch = (EditText) findViewById(R.id.et_add_friend);
        result = findViewById(R.id.ll_add_friend_result);
        findViewById(R.id.bt_add_friend_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // The row is made visible only by showUser, right after user is set, so user is non-null
        // when this fires.
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddFriendActivity.this, RecommendUserDetailActivity.class)
                        .putExtra("userId", user.getUserId()));
            }
        });
        findViewById(R.id.bt_add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();
            }
        });
    }

    private void search() {
        // Trimmed so a field holding only spaces counts as empty.
        String text = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(this, "请输入对方的手机号");
            return;
        }
        closeSoft();
        // Hides the previous result while the new lookup runs.
        result.setVisibility(View.GONE);
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getUserDetailParams("", text), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject json = object.optJSONObject("user");
                    // A nonzero ret_code or a missing "user" object counts as not found. A
                    // response without ret_code makes getInt throw, which lands in the catch below
                    // with no toast.
                    if (object.getInt("ret_code") != 0 || json == null) {
                        ToastUtil.show(mContext, "没有找到该用户");
                        return;
                    }
                    // Parsed with the application's shared Gson into UserDetail before the row is
                    // drawn.
                    user = BarApplication.getApp().getGson().fromJson(json.toString(), UserDetail.class);
                    showUser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
                ToastUtil.show(mContext, "连接不上服务器");
            }
        });
    }

    private void showUser() {
        result.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_add_friend_name)).setText(user.getNickName());
        ImageView pic = (ImageView) findViewById(R.id.iv_add_friend_pic);
        // An empty photo key shows the bundled default avatar; otherwise the key is appended to
        // the image host base URL.
        if (!TextUtils.isEmpty(user.getUserPhoto())) {
            ImageTools.setImage(this, Urls.QINIUIMGURL + user.getUserPhoto(), R.mipmap.user_default_tx, pic);
        } else {
            pic.setImageResource(R.mipmap.user_default_tx);
        }
    }

    private void addFriend() {
        // Nothing is sent without a search hit that carries a user name, which addYWFriend takes
        // as its first argument.
        if (user == null || TextUtils.isEmpty(user.getUserName())) {
            return;
        }
        // Compares the found id with the signed-in user's key so a user cannot send a request to
        // themselves.
        if (user.getUserId() != null && user.getUserId().equals(DaoHelper.getInstance(this).getUserKey())) {
            ToastUtil.show(this, "不能添加自己为好友");
            return;
        }
        showDialog();
        final FriendStateHelper helper = new FriendStateHelper(this);
        helper.addYWFriend(user.getUserName(), user.getNickName(), new DataCallBack() {
            @Override
            public void onSuccess(String msg) {
                closeDialog();
                // Runs only after the first call has succeeded. Its outcome is not waited for, and
                // the toast shows the first call's message.
                helper.addYLQFriend(user.getUserId());
                ToastUtil.show(mContext, msg);
            }

            @Override
            public void onFailure(String msg) {
                closeDialog();
                ToastUtil.show(mContext, msg);
            }
        });
    }
}

/*
 * Shows another user's profile, fetched from the server by user id or user name, and lets the
 * viewer follow or unfollow, add them as a friend, chat, send a gift, report them, view their
 * posts or enlarge their avatar. onCreate binds the views, then init reads the intent extras and
 * calls getData. getData's success callback stores a UserDetail in detail and calls setData, which
 * fills the views, picks which buttons show and attaches the click listeners. The follow handlers
 * read and update detail. A successful return from the settings screen (request code 3) fetches
 * the profile again.
 */
package com.lanrezo.barapp.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.db.FriendDBMessage;
import com.lanrezo.barapp.entity.Friend;
import com.lanrezo.barapp.entity.LoginUserDetail;
import com.lanrezo.barapp.entity.UserDetail;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.helper.FriendStateHelper;
import com.lanrezo.barapp.photoview.PhotoView;
import com.lanrezo.barapp.photoview.PhotoViewAttacher;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen whose content depends on detail, which is null until the first successful getData
 * response.
 */
public class RecommendUserDetailActivity extends BaseActivity {

    private TextView mTvBirthday;
    private TextView mSex;
    private TextView mTvLocation;
    private TextView mTvNick;
    private TextView mTvQm;
    private DisplayMetrics metrics;
    private RelativeLayout relativeLayout;
    private RelativeLayout mRlDt;
    private ImageView mIvBack;
    private Button attention;
    private Button chat;
    private TextView mGift;
    private ImageView more;
    private Button mAdd;
    private ImageView tx;
    /**
     * Starts as the intent extra and is replaced by the server's user id once the profile loads,
     * so later requests target the loaded user.
     */
    private String userId;
    private String userName;
    /**
     * Parsed server profile; every click handler set up in setData reads it, and the follow
     * handlers also change its follow flag and friend-list id.
     */
    private UserDetail detail;
    /**
     * Needed by the settings screen opened from more; it comes from the intent or from a matching
     * entry in the local friend list found in setData.
     */
    private String friendslistid;
    private FriendStateHelper helper;
    /**
     * Charm value copied from the profile in setData and passed to the gift screen.
     */
    private String glamour;

    /**
     * Both values are only passed on to the settings and gift screens, which receive "0" and ""
     * when they are null.
     */
    private String scene;
    private String conversationid;
    private TextView tv_jubao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView looks up its children.
        setMainView(R.layout.activity_recommend_user_detail);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        initView();
        init();
    }

    private void init() {
        // Callers may supply either userId or userName; getData sends both to the profile request.
        friendslistid = getIntent().getStringExtra("friendListId");
        userId = getIntent().getStringExtra("userId");
        scene = getIntent().getStringExtra("scene");
        conversationid = getIntent().getStringExtra("conversationnum");
        userName = getIntent().getStringExtra("userName");
        // Registers this screen with DaoHelper; onDestroy removes it again.
        DaoHelper.getInstance(this).addActivity(this);
        helper = new FriendStateHelper(mContext);
        // Replaces the missing identifier with "" when the other one is present, so the request
        // parameters are never null in those cases; when both are empty both are left as they are.
        if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
            userId = "";
        } else if (TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userId)) {
            userName = "";
        }
        getData();
    }

    private void initView() {
        attention = (Button)findViewById(R.id.bt_attention);
        chat = (Button)findViewById(R.id.bt_chat);
        relativeLayout = (RelativeLayout)findViewById(R.id.rl_detail);
        mTvBirthday = (TextView)findViewById(R.id.tv_birthday);
        mSex = (TextView)findViewById(R.id.tv_sex);
        mTvLocation = (TextView)findViewById(R.id.tv_address);
        mTvNick = (TextView)findViewById(R.id.tv_nick_name);
        mTvQm = (TextView)findViewById(R.id.tv_qm);
        mGift = (TextView)findViewById(R.id.tv_send_gift);
        mAdd = (Button)findViewById(R.id.bt_add);
        mRlDt = (RelativeLayout)findViewById(R.id.rl_user_dt);
        mIvBack = (ImageView)findViewById(R.id.iv_bj);
        more = (ImageView)findViewById(R.id.iv_more_set);
        tx = (ImageView)findViewById(R.id.iv_tx);
        tv_jubao = (TextView) findViewById(R.id.tv_jubao);
        metrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        // The header area takes a third of the screen height, for example 640 px on a 1920 px tall
        // display.
        layoutParams.height = metrics.heightPixels / 3;
        relativeLayout.setLayoutParams(layoutParams);
    }

    /**
     * Runs only after detail is set. View.setBackground needs API 16, which is why the method is
     * marked for Jelly Bean.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setData() {
        glamour = detail.getGlamour();
        mTvNick.setText(detail.getNickName());
        mTvQm.setText(detail.getSignature());
        mTvLocation.setText(detail.getLocation());
        mTvBirthday.setText(detail.getBirthday());
        // The logged-in user's key is compared with the profile's id to tell whether viewers are
        // looking at themselves.
        String userKey = DaoHelper.getInstance(this).getUserKey();
        //用户在看自己的时候隐藏掉送礼和关注
        String userId = detail.getUserId();
        if (userId.equals(userKey)) {
            findViewById(R.id.ll_invite).setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            mGift.setVisibility(View.GONE);
        }
        // The age text is shown inside the sex badge. A sex of "1" or "0" picks the badge
        // background; any other value leaves the layout's background.
        mSex.setText(detail.getAge());
        if ("1".equals(detail.getSex()))
            mSex.setBackground(getResources().getDrawable(R.mipmap.boy));
        else if ("0".equals(detail.getSex()))
            mSex.setBackground(getResources().getDrawable(R.mipmap.girl));
        // Both images fall back to bundled placeholders when the profile has no photo key;
        // otherwise the key is appended to the image base URL.
        if (!TextUtils.isEmpty(detail.getBgphoto())) {
            ImageTools.setImage(RecommendUserDetailActivity.this, Urls.QINIUIMGURL + detail.getBgphoto(),
                    R.mipmap.dt_default, mIvBack);
        } else {
            mIvBack.setImageResource(R.mipmap.dt_default);
        }
        if (!TextUtils.isEmpty(detail.getUserPhoto())) {
            ImageTools.setImage(RecommendUserDetailActivity.this, Urls.QINIUIMGURL + detail.getUserPhoto(),
                    R.mipmap.dt_default_bg, tx);
        } else {
            tx.setImageResource(R.mipmap.dt_default_bg);
        }

        // Chooses between friend mode (chat and more shown, add and follow hidden) and stranger
        // mode. Each non-matching entry sets stranger mode and a match sets friend mode and stops
        // the loop, so the result depends only on whether some entry matches. For example, with
        // the list [A, B] while viewing B, A sets stranger mode and B then switches to friend
        // mode. Null entries are skipped.
        List<Friend> all = new FriendDBMessage(mContext).getFriendList();
        if (all != null && all.size() > 0) {
            for (int i = 0; i < all.size(); i++) {
                Friend friend = all.get(i);
                if (friend != null) {
                    String userid = friend.getUserid();
                    if (this.userId.equals(userid)) {
                        // Records the friend-list id from the local database so the more button
                        // can open the settings screen.
                        friendslistid = friend.getFriendslistid();
                        mAdd.setVisibility(View.GONE);
                        mGift.setVisibility(View.GONE);
                        chat.setVisibility(View.VISIBLE);
                        more.setVisibility(View.VISIBLE);
                        attention.setVisibility(View.GONE);
                        break;
                    } else {
                        mAdd.setVisibility(View.VISIBLE);
                        // Gifting stays hidden when viewers are looking at themselves, matching
                        // the check above.
                        mGift.setVisibility(userId.equals(userKey) ? View.GONE : View.VISIBLE);
                        chat.setVisibility(View.GONE);
                        more.setVisibility(View.GONE);
                        attention.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            mAdd.setVisibility(View.VISIBLE);
            mGift.setVisibility(userId.equals(userKey) ? View.GONE : View.VISIBLE);
            chat.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            attention.setVisibility(View.VISIBLE);
        }
        // Opens this user's post history, but only when the profile has a non-empty user id.
        mRlDt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = detail.getUserId();
                if (userId != null && !"".equals(userId)) {
                    startActivity(new Intent(RecommendUserDetailActivity.this,
                            HistoryCircleActivity.class).putExtra("userId", userId));
                }
            }
        });
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();
            }
        });

        // "0" or "" shows the follow label and "1" shows the unfollow label; any other value,
        // including null, keeps the label from the layout. Attention uses the same values to pick
        // its action.
        String isconcern = detail.getIsconcern();
        if ("0".equals(isconcern) || "".equals(isconcern)) {
            setAttentionText(0);
        } else if ("1".equals(isconcern)) {
            setAttentionText(1);
        }
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail == null)
                    return;
                // Without a friend-list id the settings screen is not opened.
                if (friendslistid==null||"".equals(friendslistid)) {
                    return;
                }
                // Request code 3 is the one onActivityResult checks before fetching the profile
                // again.
                startActivityForResult(new Intent(RecommendUserDetailActivity.this,
                        SetUserDetail.class)
                        .putExtra("detail", detail)
                        .putExtra("friendslistid", friendslistid)
                        .putExtra("scene", scene == null ? "0" : scene)
                        .putExtra("conversationnum", conversationid == null ? "" : conversationid), 3);
            }
        });
        mGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift screen gets the field userId, which is the loaded profile's id, along
                // with photo, name, charm value and conversation context.
                Intent intent = new Intent(RecommendUserDetailActivity.this,
                        SendGiftActivity.class)
                        .putExtra("userId", RecommendUserDetailActivity.this.userId)
                        .putExtra("photo", detail.getUserPhoto())
                        .putExtra("scene", scene == null ? "0" : scene)
                        .putExtra("conversationnum", conversationid == null ? "" : conversationid)
                        .putExtra("glamour", glamour)
                        .putExtra("name", detail.getNickName());
                startActivity(intent);
            }
        });
        
        LoginUserDetail loginUserDetail = DaoHelper.getInstance(this).getDetail();
        if (loginUserDetail != null) {
            // The report entry is shown only when the logged-in user's type is "3"; otherwise it
            // keeps its layout visibility.
            if ("3".equals(loginUserDetail.getUsertype())) {
                tv_jubao.setVisibility(View.VISIBLE);
            }
        }

        tv_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RecommendUserDetailActivity.this, ComplainActivity1.class)
                        .putExtra("userId", userId));
            }
        });

        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigTx();
            }
        });
    }

    /**
     * Shows the avatar full size in a dialog. The PhotoView is created in code and added to the
     * layout's container, and tapping the photo closes the dialog.
     */
    private void showBigTx() {
        View inflate = getLayoutInflater().inflate(R.layout.show_user_bigtx, null);
        final Dialog dialog = CommonHelper.getShowBigImageDialog(this);
        dialog.setContentView(inflate);
        RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.rl_image);
        PhotoView imageView = new PhotoView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(imageView);
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                dialog.dismiss();
            }
        });
        // This uses the same placeholder as the background image, not the avatar placeholder used
        // in setData.
        if (!TextUtils.isEmpty(detail.getUserPhoto())) {
            ImageTools.setImage(this, Urls.QINIUIMGURL + detail.getUserPhoto(), R.mipmap.dt_default,
                    imageView);
        } else {
            imageView.setImageResource(R.mipmap.dt_default);
        }
    }

    private void setAttentionText(int type) {
        if (type == 0) {
            attention.setText("关注");
        } else {
            attention.setText("取消关注");
        }
    }

    /**
     * Shows the progress dialog, requests the profile by id and name, and closes the dialog in
     * both callbacks.
     */
    private void getData() {
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this)
                .getUserDetailParams(userId,userName), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();

                try {
                    JSONObject object = new JSONObject(response);
                    // A ret_code of 0 carries a "user" object. A ret_code of 1 shows the server
                    // message, and any other code does nothing further.
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    if (ret_code == 0) {
                        JSONObject user = object.getJSONObject("user");
                        detail = BarApplication.getApp().getGson().fromJson(
                                user.toString(), UserDetail.class);
                        if (detail != null) {
                            // Takes the server's id and name, so a screen opened with only a user
                            // name can still follow, add or gift by id.
                            userId = detail.getUserId();
                            userName = detail.getUserName();
                            setData();
                        }
                    } else if (ret_code == 1) {
                        ToastUtil.show(RecommendUserDetailActivity.this, ret_msg);
                    }
                } catch (JSONException e) {
                    // A malformed response only logs the error; the progress dialog has already
                    // been closed and the screen stays empty.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                closeDialog();
                // A failed request closes the screen, because nothing can be shown without a
                // profile.
                finish();
            }
        });
    }

    /**
     * Adds the user through FriendStateHelper, keyed by user name; nothing happens when userName
     * is empty.
     */
    private void addFriend() {
        if (userName != null && !"".equals(userName)) {
            showDialog();
            String userNickName;
            // The remark is used as the display name when one exists; otherwise the nickname is
            // used.
            if (TextUtils.isEmpty(detail.getRemark())) {
                userNickName = detail.getNickName();
            } else {
                userNickName = detail.getRemark();
            }
            helper.addYWFriend(userName, userNickName, new DataCallBack() {
                @Override
                public void onSuccess(String response) {
                    // Either outcome simply shows the returned text and closes the progress
                    // dialog.
                    ToastUtil.show(mContext, response);
                    closeDialog();
                }

                @Override
                public void onFailure(String error) {
                    ToastUtil.show(mContext, error);
                    closeDialog();
                }
            });
        }
    }

    /**
     * Takes a View argument, the signature used for layout click handlers. It opens the IM chat
     * screen keyed by the profile's user name.
     */
    public void Chat(View view) {
        String userNick = detail.getUserName();
        startActivity(LoginSampleHelper.getInstance().getIMKit().getChattingActivityIntent(userNick));
    }

    /**
     * Toggles the follow state according to detail's isconcern flag; it is ignored until the
     * profile has loaded.
     */
    public void Attention(View view) {
        if (detail == null)
            return;
        String isconcern = detail.getIsconcern();
        if ("0".equals(isconcern) || "".equals(isconcern)) {
            addAttention();
        } else if ("1".equals(isconcern)) {
            cancelAttention();
        }
    }

    /**
     * Unfollowing needs the friend-list id from the profile or from an earlier addAttention
     * success; without one nothing is sent.
     */
    private void cancelAttention() {
        String friendslistId = detail.getFriendslistId();
        if (friendslistId != null && !"".equals(friendslistId)) {
            // Updates the friend entry with isconcern "0" and leaves the other fields empty.
            String isconcern = "0";
            BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(this)
                    .getUpdateFriendParams(friendslistId, "", isconcern, "", ""), new DataCallBack() {
                @Override
                public void onSuccess(String response) {
                    closeDialog();
                    try {
                        JSONObject object = new JSONObject(response);
                        String ret_msg = object.getString("ret_msg");
                        if (object.getInt("ret_code") == 0) {
                            // The label and the local flag change only after the server confirms,
                            // so the next tap follows again.
                            setAttentionText(0);
                            detail.setIsconcern("0");
                            // Marks the screen's result as cancelled for whichever screen started
                            // it.
                            setResult(RESULT_CANCELED);
                            ToastUtil.show(RecommendUserDetailActivity.this, ret_msg);
                        } else {
                            ToastUtil.show(RecommendUserDetailActivity.this, ret_msg);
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
     * Sends a follow request for the loaded user id, showing the progress dialog while it runs.
     */
    private void addAttention() {
        showDialog();
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(this)
                .getAddAttentionParams(userId),new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    if (ret_code == 0) {
                        // Stores the returned friend-list id so that cancelAttention can later
                        // unfollow without reloading the profile.
                        detail.setFriendslistId(object.getString("friendslistId"));
                        setAttentionText(1);
                        detail.setIsconcern("1");
                        ToastUtil.show(RecommendUserDetailActivity.this, ret_msg);
                    } else {
                        ToastUtil.show(RecommendUserDetailActivity.this, ret_msg);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fetches the profile again only when the settings screen started with request code 3
        // finishes with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 3)
            getData();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in init.
        DaoHelper.getInstance(this).removeActivity();
    }
}

/*
 * Shows one bar's details, passed as a Serializable "bar" inside a "bundle" extra. The screen has
 * a banner pager of its home images with dot indicators, its name as the title, and three buttons.
 * The popularity button opens WebViewActivity with the bar's commercial id. Chat and forum first
 * require a logged-in user: chat opens a tribe chat or HistoryChatActivity, and forum fetches a
 * Umeng topic, trying up to three times. On an open flagged "isopenapp" with an advert URL
 * present, the left drawer opens after one second. Banner auto-scrolling runs from onResume until
 * onStop.
 */
package com.lanrezo.barapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.BannerListAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.helper.UmengToFriendCircleHelper;
import com.lanrezo.barapp.utils.ToastUtil;
import com.lanrezo.barapp.view.ViewPagerView;
import com.lanrezo.barapp.ym.activities.TopicDetailActivity;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.TopicItemResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒吧详情
 */
public class BarActivity extends BaseActivity implements View.OnClickListener {
    private TextView textView;
    private Animation animation;
    /**
     * One dot per banner, in the same order as mBanners.
     */
    private List<ImageView> mIvList = new ArrayList<>();
    private BannerListAdapter mAdapter;
    private LinearLayout mLinearLayout;
    private ViewPagerView mVpBanner;
    /**
     * Index of the dot currently marked selected; it starts at 0, the first banner.
     */
    private int mCurrentPageNo = 0;
    private List<String> mBanners = new ArrayList<>();
    /**
     * Set only when the intent carried a bar; the click handlers do nothing while it is null.
     */
    private Bar bar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_bar);
        String url = DaoHelper.getInstance(BarActivity.this).getAdvertPicture();
        setGuangGao(url);
        textView = (TextView) findViewById(R.id.tv_title);
        Bundle bundleExtra = getIntent().getBundleExtra("bundle");
        // The "bundle" extra is required; without it this line throws NullPointerException.
        // This local hides the field. The field is only set further down when the cast gives
        // non-null, and every click handler checks it.
        Bar bar = (Bar) bundleExtra.getSerializable("bar");
        // "isopenapp" in the "bar" preferences is used once. It is cleared with a synchronous
        // commit, then message 101 is posted with a 1000 ms delay. Without an advert URL the flag
        // is left set.
        SharedPreferences sp = getSharedPreferences("bar", Context.MODE_PRIVATE);
        if (sp.getBoolean("isopenapp", false)) {//true
            if (!TextUtils.isEmpty(url)) {
                sp.edit().putBoolean("isopenapp",false).commit();
                handler.sendEmptyMessageDelayed(101,1000);
            }
        }
        // Must run before setBanners, which uses mAdapter and mLinearLayout created here.
        initView();
        if (bar != null) {
            this.bar = bar;
            setBanners(bar);
            textView.setText(bar.getCommercialname());
        }
    }

    /**
     * Any message shows turnsView and opens the left drawer; the message code is not checked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            turnsView.setVisibility(View.VISIBLE);
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    };

    /**
     * Adds the non-empty home images in order 1, 2, 3, so a bar with only images 1 and 3 gets two
     * pages. It appends to mBanners without clearing it, and is called once from onCreate.
     */
    private void setBanners(Bar bar) {
        String homeimg1 = bar.getHomeimg1();
        if (!TextUtils.isEmpty(homeimg1)) {
            mBanners.add(homeimg1);
        }
        String homeimg2 = bar.getHomeimg2();
        if (!TextUtils.isEmpty(homeimg2)) {
            mBanners.add(homeimg2);
        }
        String homeimg3 = bar.getHomeimg3();
        if (!TextUtils.isEmpty(homeimg3)) {
            mBanners.add(homeimg3);
        }
        // mBanners is never null. When it is empty, no dots are made and the adapter is not
        // notified.
        if (mBanners == null || mBanners.isEmpty()) {
            return;
        }
        addPoint();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the dot row from scratch, one selector image per banner. All the dots share one
     * LayoutParams with a 15 px right margin.
     */
    private void addPoint() {
        // 添加点
        mLinearLayout.removeAllViews();
        mIvList.clear();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 15;
        for (int i = 0; i < mBanners.size(); i++) {
            ImageView v = new ImageView(this);
            v.setLayoutParams(layoutParams);
            v.setSelected(false);
            v.setImageResource(R.drawable.selector_banner);
            mIvList.add(v);
            mLinearLayout.addView(v, i);
        }
        if (mBanners.size() > 0) {
            // mCurrentPageNo is still 0 here, so the first dot starts selected.
            mIvList.get(mCurrentPageNo).setSelected(true);
        }
    }

    private void initView() {
        ImageView iv_chat = (ImageView) findViewById(R.id.iv_chat);
        ImageView iv_luntan = (ImageView) findViewById(R.id.iv_luntan);
        ImageView iv_renqi = (ImageView) findViewById(R.id.iv_renqi);
        animation = AnimationUtils.loadAnimation(this, R.anim.renqi_anim);
        iv_renqi.startAnimation(animation);
        iv_chat.setOnClickListener(this);
        iv_luntan.setOnClickListener(this);
        iv_renqi.setOnClickListener(this);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_home);
        mVpBanner = (ViewPagerView) findViewById(R.id.vp_home);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_home_top);
        mAdapter = new BannerListAdapter<>(mBanners, this);
        mVpBanner.setAdapter(mAdapter);
        mVpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIvList.get(mCurrentPageNo).setSelected(false);
                mIvList.get(position).setSelected(true);
                mCurrentPageNo = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing on the top area marks the pager as touched. Returning false lets the
                // touch go on to the views underneath.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mVpBanner.setTouching(true);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_renqi:
                if (bar != null) {
                    String commercialid = bar.getCommercialid();
                    if (!"".equals(commercialid) && commercialid != null)
                        startActivity(new Intent(this, WebViewActivity.class).putExtra("commercialid", commercialid).putExtra("type", "renqi"));
                }
                break;
            case R.id.iv_chat:
                doJudge("chat");
                break;
            case R.id.iv_luntan:
                doJudge("");
                break;
        }
    }

    /**
     * Does nothing without a bar. A logged-out user is sent to LoginActivity. When logged in,
     * "chat" needs a non-empty conversation number and any other type opens the forum.
     */
    private void doJudge(String type) {
        if (bar != null) {
            boolean loginState = DaoHelper.getInstance(this).getLoginState();
            if (!loginState) {//未登录
                startActivity(new Intent(this, LoginActivity.class));
            } else {//已登录
                if ("chat".equals(type)) {//聊天
                    String conversationnum = bar.getConversationnum();
                    if (conversationnum != null && !conversationnum.equals("")) {
                        Chat();
                    } else {
                        ToastUtil.show(this, "聊天室ID为空");
                    }
                } else {//论坛
                    youmeng();
                }
            }
        }
    }

    /**
     * When DaoHelper has no stored bar, HistoryChatActivity is opened with this bar's conversation
     * number and name. Otherwise the number is parsed as a long tribe id for the IM kit's chat
     * screen.
     */
    private void Chat() {
        YWIMKit mIMKit;
        Bar storedBar = DaoHelper.getInstance(BarActivity.this).getBar();
        if (storedBar == null) {
            startActivity(new Intent(this, HistoryChatActivity.class)
                    .putExtra("conversationnum", bar.getConversationnum())
                    .putExtra("barName", bar.getCommercialname()));
        } else {
            mIMKit = LoginSampleHelper.getInstance().getIMKit();
            Intent intent = mIMKit.getTribeChattingActivityIntent(Long.parseLong(bar.getConversationnum()));
            startActivity(intent);
        }
    }


    /**
     * Counts consecutive failed topic fetches; it is reset to 0 on success and when the fetch
     * gives up.
     */
    private int umengErrorNum;

    /**
     * Empty topic id: nothing happens and no dialog is shown. On each failure the fetch is
     * retried, until the third failure in a row shows "try later". For example, three non-zero
     * errCodes mean three requests and then the toast.
     */
    private void youmeng() {
        String topicid = bar.getTopicid();
        if (!TextUtils.isEmpty(topicid)) {
            showDialog();
            UmengToFriendCircleHelper.getInstance().init(this);
            BarApplication.getApp().getYoumengSdk().fetchTopicWithId(topicid, new Listeners.FetchListener<TopicItemResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(TopicItemResponse topicItemResponse) {
                    int errCode = topicItemResponse.errCode;
                    if (errCode == 0) {//成功
                        umengErrorNum = 0;
                        closeDialog();
                        Topic result = topicItemResponse.result;
                        Intent intent = new Intent();
                        intent.setClass(BarActivity.this, TopicDetailActivity.class);
                        intent.putExtra("topic", result);
                        intent.putExtra("bar", bar);
                        startActivity(intent);
                    } else {//失败
                        umengErrorNum++;
                        if (umengErrorNum < 3) {
                            youmeng();
                        } else {
                            umengErrorNum = 0;
                            closeDialog();
                            ToastUtil.show(BarActivity.this, "请稍后再试");
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        // Auto-scroll stops when the screen is hidden and restarts in onResume, so the pager does
        // not page while the screen is off-screen.
        super.onStop();
        mVpBanner.stopRunning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVpBanner != null) {
            mVpBanner.startRunning();
        }
    }
}

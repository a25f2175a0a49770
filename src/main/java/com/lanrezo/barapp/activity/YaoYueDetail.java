/*
 * Activity that shows one invitation in detail. It reads "conversationid" from the launching
 * intent and requests that invitation's details. When the first invitation in the response
 * arrives, setData fills the header views and banner carousel, then starts two more requests: one
 * for participants and one for packages. Each of those inflates rows into its own container. The
 * invitation field, set by that first response, is later read by the follow-up requests, the
 * avatar click and the invite/apply buttons. initView and initTop must run before the detail
 * request, because every callback writes into views those two methods look up.
 */
package com.lanrezo.barapp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.BannerListAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.JoinUser;
import com.lanrezo.barapp.entity.TjYaoYueDetail;
import com.lanrezo.barapp.entity.YaoYueTaoCan;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YaoYueDetail extends BaseActivity {
    private TextView barName;

    private TextView joinCount;

    /**
     * Invitation id taken from the intent extra. It drives the detail request and is sent by
     * doInvite and doApply, both of which do nothing when it is empty.
     */
    private String conversationid;
    /**
     * Participants from the last successful participant response. Avatar click handlers index into
     * it by the position stored in each view's tag.
     */
    private List<JoinUser.PartakeUsersEntity> joinUsers;
    /**
     * First entry of the detail response's invitation list. It stays null until that response
     * arrives, which is why the avatar click checks it.
     */
    private TjYaoYueDetail.InvitationList invitation;
    private List<YaoYueTaoCan.OrderGoods> orderGoods;
    /**
     * Key of the logged-in user, read from DaoHelper. It is compared with the creator's and
     * participants' ids to hide both action buttons and to skip opening one's own profile.
     */
    private String userKey;
    /**
     * Apply button (btBm) and invite button (btYy). setData decides their visibility first, and
     * setJoinUser may hide them later when its response arrives.
     */
    private Button btBm;
    private Button btYy;

    private TextView tvAvg;
    private TextView tvName;
    private TextView tvQm;
    private TextView name;
    private TextView sex;
    private ImageView ivPic;
    private TextView tvTime;
    private TextView tvPay;
    private TextView tvNum;
    private TextView tvAddress;
    /**
     * Container that receives one inflated row per participant.
     */
    private LinearLayout mBmNum;
    /**
     * Container that receives one inflated card per package that is not of goods type "1".
     */
    private LinearLayout tc;
    private TextView tv_pay;
    private ImageView mIvJoinPic;
    private TextView mTvJoinName;
    private TextView mTvSex;

    //变量
    private List<ImageView> mIvList;//点的数量使用
    /**
     * The adapter and the dots share mBanners: the adapter shows one page per entry, and addPoint
     * builds one dot per entry.
     */
    private BannerListAdapter mAdapter;
    private List<String> mBanners;
    /**
     * Index of the currently highlighted dot. It starts at 0 and is updated by the page listener.
     */
    private int mCurrentPageNo;//循环广告的mCurrentPageNo

    //轮播的变量------
    private RelativeLayout mRelativeLayout;
    private LinearLayout mLinearLayout;
    private ViewPager mVpBanner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls run in a fixed order: views are looked up and the carousel is wired before the
        // network request, so the asynchronous callbacks find non-null fields.
        setMainView(R.layout.activity_yy_detail);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        userKey = DaoHelper.getInstance(this).getUserKey();
        conversationid = getIntent().getStringExtra("conversationid");
        initView();
        initTop();
        getRecommendDetais(conversationid);
    }

    private void initTop() {
        mBanners = new ArrayList<>();
        //顶部轮播图-----
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_home_top);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_home);
        mVpBanner = (ViewPager) findViewById(R.id.vp_home);


        // Sizes the carousel box to full screen width and one third of screen height. For example,
        // a 1080x1920 display gives a 1080x640 box; integer division drops any remainder.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup.LayoutParams layoutParams = mRelativeLayout.getLayoutParams();
        layoutParams.height = displayMetrics.heightPixels / 3;
        layoutParams.width = displayMetrics.widthPixels;
        mRelativeLayout.setLayoutParams(layoutParams);


        mIvList = new ArrayList<>();
        // The adapter is built over the still-empty mBanners list. setBanners fills that same list
        // later and then calls notifyDataSetChanged, so the pages appear without a new adapter.
        mAdapter = new BannerListAdapter(mBanners, this);
        mVpBanner.setAdapter(mAdapter);//mBanners:图片的息。轮播图设配器
        mVpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the highlight from the previously selected dot to the new page's dot. This
                // relies on mIvList holding one dot per page, as built by addPoint.
                mIvList.get(mCurrentPageNo).setSelected(false);
                mIvList.get(position).setSelected(true);
                mCurrentPageNo = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //添加小点
    private void addPoint() {
        // With no banner images there are no dots to draw, and the layout is left untouched.
        if (mBanners == null || mBanners.isEmpty()) {
            return;
        }
        // Old dots are cleared first so a repeated call rebuilds the indicator rather than
        // appending duplicates.
        mLinearLayout.removeAllViews();
        mIvList.clear();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 15 px gap to the right of each dot.
        params.rightMargin = 15;

        for (int i = 0; i < mBanners.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setSelected(false);
            imageView.setImageResource(R.drawable.selector_banner);
            mIvList.add(imageView);
            mLinearLayout.addView(imageView,i);
        }
        // Highlights the dot for mCurrentPageNo, which is 0 on the first build, so the first page
        // starts selected.
        if (mBanners.size() > 0) {
            mIvList.get(mCurrentPageNo).setSelected(true);
        }
    }

    /**
     * Collects up to three banner image keys from the invitation, skipping empty or null ones. For
     * example, homeimg1 "a" with homeimg2 "" and homeimg3 "c" yields two pages: "a" then "c".
     */
    private void setBanners() {
        String homeimg1 = invitation.getHomeimg1();
        if (!"".equals(homeimg1)&&homeimg1!=null){
            mBanners.add(homeimg1);
        }
        String homeimg2 = invitation.getHomeimg2();
        if (!"".equals(homeimg2)&&homeimg2!=null){
            mBanners.add(homeimg2);
        }
        String homeimg3 = invitation.getHomeimg3();
        if (!"".equals(homeimg3)&&homeimg3!=null){
            mBanners.add(homeimg3);
        }
        if (mBanners == null || mBanners.isEmpty()) {
            return;
        } else {
            // Dots are built before the adapter is notified, so mIvList already has one entry per
            // page before any onPageSelected callback.
            addPoint();
            mAdapter.notifyDataSetChanged();
        }
    }

    // 参加人数
    private void getJoinUser() {
        // Asks for this order's participants. A ret_code of 0 fills joinUsers and draws the rows.
        // A ret_code of 1 shows the "nobody joined yet" text. Any other code, and any failure,
        // leaves the view as it was.
        String orderid = invitation.getOrderid();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getJoinUserParams(orderid), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                JoinUser user = BarApplication.getApp().getGson().fromJson(response, JoinUser.class);
                int ret_code = user.getRet_code();
                if(ret_code==0){
                    joinUsers = user.getPartakeUsers();
                    setJoinUser();
                }else if(ret_code==1){
                    joinCount.setText("还没有人参加");
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    private void getRecommendDetais(String conversationid) {
        // The loading dialog is closed in both the success and the failure callback. Only the
        // first invitation is used. A null result, a nonzero ret_code or an empty list leaves the
        // screen unfilled, and the buttons keep the visibility they have in the layout.
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getYaoyueDetaisParams(conversationid),
                new DataCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        closeDialog();
                        TjYaoYueDetail yaoYueDetail = BarApplication.getApp().getGson().fromJson(response, TjYaoYueDetail.class);
                        if (yaoYueDetail != null) {
                            int ret_code = yaoYueDetail.getRet_code();
                            if (ret_code == 0) {
                                List<TjYaoYueDetail.InvitationList> invitationList = yaoYueDetail.getInvitationList();
                                if (invitationList != null && invitationList.size() > 0) {
                                    invitation = invitationList.get(0);
                                    setData();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        closeDialog();
                    }
                });
    }

    /**
     * Writes the participant count, for example 3 users gives "已经有3人参加", then appends one inflated
     * row per user. If the current user is among them, both buttons are hidden. This runs after
     * setData has already set button visibility, so it overrides that choice.
     */
    private void setJoinUser() {
        if(joinUsers==null||joinUsers.size()==0){
            return;
        }
        joinCount.setText("已经有" + joinUsers.size() + "人参加");
        for (int i = 0; i < joinUsers.size(); i++) {
            if (userKey.equals(joinUsers.get(i).getUserid())) {
                btYy.setVisibility(View.GONE);
                btBm.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each row gets its own layout params with a 10 px top margin. The m-prefixed fields
            // are reassigned for every row, so they only ever point at the last row built.
            View join = getLayoutInflater().inflate(R.layout.join_user, null);
            params.topMargin = 10;
            join.setLayoutParams(params);

            mTvJoinName = (TextView) join.findViewById(R.id.tv_join_name);
            mTvSex = (TextView) join.findViewById(R.id.tv_join_sex);
            mIvJoinPic = (ImageView) join.findViewById(R.id.iv_join_pic);
            mTvSex.setText(joinUsers.get(i).getAge());
            mTvJoinName.setText(joinUsers.get(i).getNickname());
            String userphoto = joinUsers.get(i).getUserphoto();
            //设置图片
            if (!TextUtils.isEmpty(userphoto)) {
                ImageTools.setImage(YaoYueDetail.this, Urls.QINIUIMGURL + userphoto,R.mipmap.user_default_tx,mIvJoinPic);
            } else {
                mIvJoinPic.setImageResource(R.mipmap.user_default_tx);
            }

            // Sex "1" gives the boy background and "0" the girl background. Any other value leaves
            // the layout's default background.
            if ("1".equals(joinUsers.get(i).getSex())) {
                mTvSex.setBackgroundResource(R.mipmap.boy);
            } else if ("0".equals(joinUsers.get(i).getSex())) {
                mTvSex.setBackgroundResource(R.mipmap.girl);
            }

            // The row index is kept in the tag because the field mIvJoinPic changes on each loop
            // pass. The click handler reads the tag back to find which participant was tapped.
            mIvJoinPic.setTag(i);

            mIvJoinPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    String userid = joinUsers.get(i).getUserid();
                    // Tapping one's own avatar does nothing. Tapping any other participant opens
                    // their profile, passing "userId".
                    if (userKey.equals(userid)) {
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("userId", userid);
                        intent.setClass(YaoYueDetail.this, RecommendUserDetailActivity.class);
                        startActivity(intent);
                    }
                }
            });

            mBmNum.addView(join);
        }
    }

    /**
     * setBackground, used below for the creator's sex badge, requires API 16, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setData() {
        if(invitation!=null){
            // Banners are filled synchronously. The participant and package requests are only
            // started here, and their results land later in setJoinUser and setTaoCan.
            setBanners();
            getJoinUser();//报名人数参加的人
            getTaoCan();//套餐

            // The per-head prepayment text is still set, but the view is hidden right away.
            tvAvg.setText("人均预付:" + invitation.getPaymentavg() + "元");
            //设置不显示
            tvAvg.setVisibility(View.GONE);
            tvName.setText(invitation.getConversationname());               //主题
            tvQm.setText(invitation.getNickname());
            sex.setText(invitation.getAge());
            tvTime.setText(invitation.getMeetdate());                 //时间
            tvAddress.setText(invitation.getCommercialaddres());      //地点
            //设置不显示
            name.setVisibility(View.GONE);
            name.setText(invitation.getCommercialname());
            barName.setText(invitation.getCommercialname());

            // An empty count string is treated as 0. The sum is computed as integers before string
            // concatenation. For example, mannum "2" and girlnum "3" give "5位(男2女3)".
            int man = 0;
            int girl = 0;
            String mannum = invitation.getMannum();         //填人男的数目
            if (!"".equals(mannum)) {
                man = Integer.parseInt(mannum);
            }
            String girlnum = invitation.getGirlnum();
            if (!"".equals(girlnum)) {
                girl = Integer.parseInt(girlnum);
            }
            tvNum.setText(man + girl + "位" + "(男" + man + "女" + girl + ")");      //人数

            // Default label is per-head prepayment. Payment type "2" relabels the same amount as
            // the package price.
            tv_pay.setText("人均预付:" + invitation.getPaymentavg());


            // Payment type codes "0" to "3" map to fixed labels. Any other code leaves tvPay with
            // its layout text.
            if ("0".equals(invitation.getPaymenttype())) {
                tvPay.setText("AA");                                                    //付款类型
            } else if ("1".equals(invitation.getPaymenttype())) {
                tvPay.setText("男A女免");
            } else if ("2".equals(invitation.getPaymenttype())) {
                tvPay.setText("土豪买单");
                tv_pay.setText("套餐价:" + invitation.getPaymentavg());
            } else if ("3".equals(invitation.getPaymenttype())) {
                tvPay.setText("男免女A");
            }

            // An invitation that can be invited but does not invite others hides the head count
            // and the price, and shows "可被邀请" in place of the payment type.
            if ("1".equals(invitation.getBeiyaoqing()) && "0".equals(invitation.getYaoqingtaren())) {
                tvNum.setVisibility(View.GONE);
                tvPay.setText("可被邀请");
                tv_pay.setVisibility(View.GONE);
            }
            // Each flag shows its own button. The creator check comes last so that it wins: a
            // creator viewing their own invitation never sees either button from setData.
            if ("1".equals(invitation.getBeiyaoqing())) {
                btYy.setVisibility(View.VISIBLE);
            }
            if ("1".equals(invitation.getYaoqingtaren())) {
                btBm.setVisibility(View.VISIBLE);
            }
            if (invitation.getUserid().equals(userKey)) {
                btBm.setVisibility(View.GONE);
                btYy.setVisibility(View.GONE);
            }

            //设置发起人性别
            String creatorSex = invitation.getSex();
            if ("1".equals(creatorSex)) {
                sex.setBackground(getResources().getDrawable(R.mipmap.boy));
            } else if ("0".equals(creatorSex)) {
                sex.setBackground(getResources().getDrawable(R.mipmap.girl));
            }
            //设置图片
            if (!TextUtils.isEmpty(invitation.getUserphoto())) {
                ImageTools.setImage(YaoYueDetail.this, Urls.QINIUIMGURL + invitation.getUserphoto(),R.mipmap.user_default_tx,ivPic);
            } else {
                ivPic.setImageResource(R.mipmap.user_default_tx);
            }
            // Both buttons go through doJudge with a type string: "apply" for btBm and "invite"
            // for btYy.
            btBm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doJudge("apply");
                }
            });

            btYy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doJudge("invite");
                }
            });
        }
    }


    /**
     * Requests this order's packages and shows the loading dialog again, since the detail request
     * closed it before setData ran. On ret_code 0, setTaoCan draws the results; other codes and
     * failures only close the dialog.
     */
    private void getTaoCan() {
        String orderid = invitation.getOrderid();
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getTaoCanParams(orderid), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                Log.d("YaoYueDetail--", "response:" + response);
                YaoYueTaoCan taocan = BarApplication.getApp().getGson().fromJson(response, YaoYueTaoCan.class);
                int ret_code = taocan.getRet_code();
                if (ret_code == 0) {
                    orderGoods = taocan.getOrderGoods();
                    setTaoCan();
                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
            }
        });
    }


    //设置套餐
    private void setTaoCan() {
        // For each package, inflates a card with its name, price, image and sub-item rows. The
        // "门市价" text is rewritten on every sub-item so it ends with the running total. For
        // example, sub-items priced "30" and "45" end as "门市价:75.0元", because the sum is a float.
        if (orderGoods == null || orderGoods.size()==0) {
            return;
        }
        for (int i = 0; i < orderGoods.size(); i++) {
            YaoYueTaoCan.OrderGoods order = orderGoods.get(i);                             //1单品
            String goodstype = order.getGoodstype();
            View taocan = getLayoutInflater().inflate(R.layout.yy_taocan, null);
            LinearLayout layout = (LinearLayout) taocan.findViewById(R.id.ll_taocan);
            TextView taocanName = (TextView) taocan.findViewById(R.id.tv_drink_name);
            TextView Yuanjia = (TextView) taocan.findViewById(R.id.tv_drink_pay02);
            TextView taocanjia = (TextView) taocan.findViewById(R.id.tv_drink_pay);
            ImageView taocanPic = (ImageView) taocan.findViewById(R.id.iv_goods);
            LinearLayout goodsLayout = (LinearLayout) taocan.findViewById(R.id.ll_goods);

            taocanName.setText(order.getGoodsname());
            taocanjia.setText("套餐价" + order.getGoodsprice() + "元");

            //设置图片
            if (!TextUtils.isEmpty(order.getGoodsinfo())) {
                ImageTools.setImage(YaoYueDetail.this, Urls.QINIUIMGURL + order.getGoodsinfo(),R.mipmap.dt_default,taocanPic);
            } else {
                taocanPic.setImageResource(R.mipmap.dt_default);
            }
            goodsLayout.setVisibility(View.VISIBLE);
            float goodsprice = 0;
            List<YaoYueTaoCan.OrderGoods.SeedGoods> seedGoods = order.getSeedGoods();
            for (int j = 0; j < seedGoods.size(); j++) {
                YaoYueTaoCan.OrderGoods.SeedGoods seedGood = seedGoods.get(j);
                goodsprice += Float.parseFloat(seedGood.getGoodsprice());
                Yuanjia.setText("门市价:"+goodsprice+"元");

                View goods = getLayoutInflater().inflate(R.layout.item_drink_list, null);
                TextView name = (TextView) goods.findViewById(R.id.tv_drink_list_name);
                TextView num = (TextView) goods.findViewById(R.id.tv_drink_list_num);
                TextView price = (TextView) goods.findViewById(R.id.tv_drink_list_danjia);
                ImageView imageView = (ImageView) goods.findViewById(R.id.iv_goods_selector);
                imageView.setVisibility(View.INVISIBLE);

                name.setText(seedGood.getGoodsname());
                num.setText(seedGood.getGoodsnum() + "份");
                price.setText(seedGood.getGoodsprice() + "元");

                goodsLayout.addView(goods);
            }
            // Cards whose goods type is "1" are fully built but never added to tc, so only the
            // other types are shown.
            if("1".equals(goodstype)){//如果是单品，则打到隐藏显示
            }else{
                tc.addView(taocan);
            }
        }
    }

    /**
     * Dispatches on the type string: "invite" calls doInvite and "apply" calls doApply. Any other
     * string does nothing.
     */
    private void doJudge(String type) {
        if ("invite".equals(type)) {
            doInvite();
        } else if ("apply".equals(type)) {
            doApply();
        }
    }

    /**
     * Looks up every view field and sets the title. It must run before any callback, because the
     * callbacks write to these fields without null checks.
     */
    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("邀约详情");
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        barName = (TextView) findViewById(R.id.tv_bar_name);

        joinCount = (TextView) findViewById(R.id.tv_join_num);
        tvAvg = (TextView) findViewById(R.id.tv_yy_avg);
        tvName = (TextView) findViewById(R.id.tv_yy_topic);
        tvQm = (TextView) findViewById(R.id.tv_user_name);

        name = (TextView) findViewById(R.id.tv_yy_bar);
        sex = (TextView) findViewById(R.id.tv_user_age);
        ivPic = (ImageView) findViewById(R.id.iv_user_avatar);

        tvTime = (TextView) findViewById(R.id.tv_yy_time);
        tvPay = (TextView) findViewById(R.id.tv_yy_way);
        tvNum = (TextView) findViewById(R.id.tv_yy_number);
        tvAddress = (TextView) findViewById(R.id.tv_yy_location);

        btBm = (Button) findViewById(R.id.bt_yy_detail);
        btYy = (Button) findViewById(R.id.bt_yy_yy);

        mBmNum = (LinearLayout) findViewById(R.id.ll_bm_num);
        tc = (LinearLayout) findViewById(R.id.ll_tc_detail);

        // The creator's avatar can be tapped before the detail response arrives, hence the null
        // guard on invitation. Tapping one's own avatar does nothing.
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invitation == null)
                    return;
                Intent intent = new Intent();
                String userid = invitation.getUserid();
                if (userid.equals(userKey)) {
                } else {
                    intent.putExtra("userId", userid);
                    intent.setClass(YaoYueDetail.this, RecommendUserDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts an invite for this conversation, addressed to the invitation creator's user id. For
     * ret_code 0 or 1 the server's ret_msg is shown as a toast. Other codes show nothing, and
     * malformed JSON is only printed.
     */
    private void doInvite() {
        if (!TextUtils.isEmpty(conversationid)) {
            String tousers = invitation.getUserid();
            showDialog();
            String request = RequestUtils.getInstance(YaoYueDetail.this).getOkhttpInviteParams(conversationid, tousers);
            BarHttpConnect.getInstance().okHttpPost(request, new DataCallBack() {
                @Override
                public void onSuccess(String response) {
                    closeDialog();
                    try {
                        JSONObject object = new JSONObject(response);
                        int ret_code = object.getInt("ret_code");
                        String ret_msg = object.getString("ret_msg");
                        if (ret_code == 0) {
                            ToastUtil.show(YaoYueDetail.this, ret_msg);
                        } else if (1 == ret_code) {
                            ToastUtil.show(YaoYueDetail.this, ret_msg);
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
     * Posts an application to join this conversation. The response is handled the same way as in
     * doInvite: toast ret_msg for codes 0 and 1, print parse errors.
     */
    private void doApply() {
        if (!TextUtils.isEmpty(conversationid)) {
            showDialog();
            BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(this).getApplyParams(conversationid), new DataCallBack() {
                @Override
                public void onSuccess(String response) {
                    closeDialog();
                    try {
                        JSONObject object = new JSONObject(response);
                        int ret_code = object.getInt("ret_code");
                        String ret_msg = object.getString("ret_msg");
                        if (ret_code == 0) {
                            ToastUtil.show(YaoYueDetail.this, ret_msg);
                        } else if (ret_code == 1) {
                            ToastUtil.show(YaoYueDetail.this, ret_msg);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

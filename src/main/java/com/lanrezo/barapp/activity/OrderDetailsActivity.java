/*
 * Shows the details of one invitation order: a banner of venue images, the venue's address, time,
 * name, price and order number, and one row per package with its items. onCreate either takes the
 * YaoYue from the "invitation" extra, or, when a "conversationid" extra is present, fetches it
 * with an HTTP GET and parses the "invitationList" object with Gson. In both cases setData fills
 * the views, builds banner pages and dots from up to three image paths, and starts a second
 * request whose package list setTaoCan inflates into the ll_tc_detail container. initView and
 * initTop must run first, since they bind the views and create the banner list and adapter that
 * setData writes to.
 */
package com.lanrezo.barapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.BannerListAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.YaoYue;
import com.lanrezo.barapp.entity.YaoYueTaoCan;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.view.ViewPagerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The invitation field is the shared state here: it is set from the intent or from the network
 * response, and then read by setData, setBanners and getTaoCan.
 */
public class OrderDetailsActivity extends BaseActivity {
    private TextView tvAddress;
    private TextView tvTime;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvOrderNum;
    private TextView name;
    private TextView price;
    private RelativeLayout rLayout;
    private ImageView ivPic;
    private YaoYue invitation;
    private LinearLayout tc;
    /**
     * Filled by the getTaoCan callback when ret_code is 0, then read by setTaoCan.
     */
    private List<YaoYueTaoCan.OrderGoods> orderGoods;

    //头部初始化
    private ViewPagerView mVpBanner;//vp
    private LinearLayout mLinearLayout;//小圆点父布局
    /**
     * Index of the dot shown as selected; it starts at 0 and onPageSelected moves it.
     */
    private int mCurrentPageNo;//当前页索引
    private List<ImageView> mIvList;//小圆点
    /**
     * 网络请求结果封装
     */
    private List<String> mBanners;//广告图片url
    /**
     * 适配器
     */
    private BannerListAdapter mAdapter;
    /**
     * Banner container that initTop resizes to full screen width and one third of the screen
     * height.
     */
    private RelativeLayout mRelativeLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_order_details);
        // Advert picture path stored by DaoHelper, handed to the base class.
        String guangGao = DaoHelper.getInstance(this).getAdvertPicture();
        setGuangGao(guangGao);

        // Both init calls must come before any data is applied, because setBanners appends to
        // mBanners and notifies mAdapter, which only exist after initTop.
        initView();
        initTop();
        String conversationid = getIntent().getStringExtra("conversationid");
        // An empty or missing id means the order came in the intent; otherwise the data arrives
        // asynchronously and setData runs in the callback.
        if (TextUtils.isEmpty(conversationid)) {
            invitation = (YaoYue) getIntent().getSerializableExtra(
                    "invitation");
            // If the extra is also missing, invitation stays null and setData does nothing, so the
            // screen stays blank.
            setData();
        } else
            getRecommendDetais(conversationid);
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.dingdanxiangqing);
        tvAddress = (TextView) findViewById(R.id.tv_order_address);
        tvTime = (TextView) findViewById(R.id.tv_order_time);
        tvName = (TextView) findViewById(R.id.tv_home_name);
        tvPrice = (TextView) findViewById(R.id.tv_avg);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        name = (TextView) findViewById(R.id.tv_bar_name);
        price = (TextView) findViewById(R.id.tv_order_price);
        rLayout = (RelativeLayout) findViewById(R.id.rl_order_btn);
        ivPic = (ImageView) findViewById(R.id.iv_bar_pic);
        tc = (LinearLayout) findViewById(R.id.ll_tc_detail);
        tvAddress.setSingleLine(false);
    }

    /**
     * 顶部初始化
     */
    private void initTop(){
        mBanners = new ArrayList<>();
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_home_top);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_home);
        mVpBanner = (ViewPagerView) findViewById(R.id.vp_home);
        RelativeLayout touch = (RelativeLayout) findViewById(R.id.rl_banner_touch);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams para=mRelativeLayout.getLayoutParams();
        // Example: on a 1080x1920 screen the banner becomes 1080 px wide and 640 px tall.
        int height= dm.heightPixels/3;
        int width= dm.widthPixels;
        para.height=height;
        para.width=width;
        mRelativeLayout.setLayoutParams(para);

        mIvList = new ArrayList<>();
        mAdapter = new BannerListAdapter(mBanners,this);
        mVpBanner.setAdapter(mAdapter);

        mVpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Deselects the old dot before storing the new index; this needs one dot in
                // mIvList for every page, which addPoint builds from the same mBanners list.
                mIvList.get(mCurrentPageNo).setSelected(false);
                mIvList.get(position).setSelected(true);
                mCurrentPageNo = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        touch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN marks the pager as touched; returning false lets the event
                // continue to the views below.
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    mVpBanner.setTouching(true);
                }
                return false;
            }
        });
    }

    @Override
    protected View getSLidingView() {
        // Hands the banner pager to the base class as its sliding view.
        return mVpBanner;
    }

    private void setData() {
        if (invitation != null) {
            // Banners and the package request start before the text views are filled; getTaoCan
            // reads the order id from invitation.
            setBanners();
            getTaoCan();
            tvAddress.setText(getString(R.string.dizhi)
                    + invitation.getCommercialaddres());
            tvTime.setText(invitation.getMeetdate());
            tvName.setText(invitation.getCommercialname());
            tvPrice.setText(invitation.getBalance());
            tvOrderNum.setText(invitation.getOrdernum());

            name.setText(invitation.getCommercialname());
            price.setText(invitation.getBalance());
            // The order button layout is hidden on this details screen.
            rLayout.setVisibility(View.GONE);
            String imgStr = invitation.getHomeimg1();
            // Image values are paths appended to Urls.QINIUIMGURL; an empty path shows the default
            // picture instead.
            if (!TextUtils.isEmpty(imgStr)) {
                ImageTools.setImage(this, Urls.QINIUIMGURL + imgStr,
                        R.mipmap.dt_default, ivPic);
            } else {
                ivPic.setImageResource(R.mipmap.dt_default);
            }
        }
    }

    /**
     * 添加切换小圆点
     */
    private void addPoint() {
        //重设小圆点
        mLinearLayout.removeAllViews();
        // Clearing both the views and the list keeps each dot's index equal to its child position
        // and its page number.
        mIvList.clear();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 15;//小圆点边距
        for (int i = 0; i < mBanners.size(); i++) {
            ImageView ivPoint = new ImageView(this);
            ivPoint.setLayoutParams(layoutParams);
            ivPoint.setSelected(false);
            ivPoint.setImageResource(R.drawable.selector_banner);
            mIvList.add(ivPoint);
            mLinearLayout.addView(ivPoint, i);
        }
        // With no banners there are no dots, so this guard avoids indexing an empty list.
        if (mBanners.size() > 0)
            mIvList.get(mCurrentPageNo).setSelected(true);
    }

    private void setBanners(){
        String url1 = invitation.getHomeimg1();
        // Each of the three paths is added only when it is non-null and non-empty, so the pages
        // keep the order homeimg1, homeimg2, homeimg3 minus any blanks.
        if(!"".equals(url1)&&url1!=null){
            mBanners.add(url1);
        }
        String url2 = invitation.getHomeimg2();
        if(!"".equals(url2)&&url2!=null){
            mBanners.add(url2);
        }
        String url3 = invitation.getHomeimg3();
        if(!"".equals(url3)&&url3!=null){
            mBanners.add(url3);
        }

        // With no usable image, no dots are built and the adapter is not notified.
        if (mBanners != null && !mBanners.isEmpty()) {
            addPoint();
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 获得邀约详情
     *
     * @param conversationid
     */
    private void getRecommendDetais(String conversationid) {
        // The dialog stays up until the callback, which closes it on both success and failure.
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(
                RequestUtils.getInstance(this).getYaoyueDetaisParams(
                        conversationid), new DataCallBack() {

            @Override
            public void onSuccess(String data) {
                closeDialog();
                try {
                    JSONObject response = new JSONObject(data);
                    int ret = response.getInt("ret_code");
                    // Only ret_code 0 is handled; any other code leaves the screen empty without a
                    // message.
                    if (ret == 0) {
                        JSONObject object = response
                                .getJSONObject("invitationList");
                        YaoYue bean = BarApplication
                                .getApp()
                                .getGson()
                                .fromJson(object.toString(), YaoYue.class);
                        // setData runs once per successful response and appends this invitation's
                        // images to mBanners.
                        if (bean != null) {
                            invitation = bean;
                            setData();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed; the dialog has already been closed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure only the dialog is closed; nothing is retried or shown.
                closeDialog();
            }
        });
    }

    private void getTaoCan() {
        String orderid = invitation.getOrderid();
        BarHttpConnect.getInstance().okHttpGet(
                RequestUtils.getInstance(this).getTaoCanParams(orderid),
                new DataCallBack() {

                    @Override
                    public void onSuccess(String data) {
                        // Logs the raw package response.
                        Log.d("YaoYueDetail--", "response:" + data);
                        YaoYueTaoCan entity = BarApplication.getApp().getGson()
                                .fromJson(data, YaoYueTaoCan.class);
                        int ret_code = entity.getRet_code();
                        // The package list is stored and rendered only on ret_code 0.
                        if (ret_code == 0) {
                            orderGoods = entity.getOrderGoods();
                            setTaoCan();
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });

    }

    private void setTaoCan() {
        // An empty or missing list adds no rows.
        if (orderGoods == null || orderGoods.size() == 0)
            return;
        for (int i = 0; i < orderGoods.size(); i++) {
            YaoYueTaoCan.OrderGoods order = orderGoods.get(i);
            String goodstype = order.getGoodstype();

            View view = getLayoutInflater().inflate(R.layout.yy_taocan, null);
            TextView taocanName = (TextView) view
                    .findViewById(R.id.tv_drink_name);
            TextView Yuanjia = (TextView) view
                    .findViewById(R.id.tv_drink_pay02);
            TextView taocanjia = (TextView) view
                    .findViewById(R.id.tv_drink_pay);
            ImageView taocanPic = (ImageView) view.findViewById(R.id.iv_goods);
            LinearLayout goodsLayout = (LinearLayout) view
                    .findViewById(R.id.ll_goods);
            goodsLayout.setVisibility(View.VISIBLE);
            taocanName.setText(order.getGoodsname());
            // Package price label: label text, then the price, then the currency unit string.
            taocanjia.setText(getString(R.string.taocanjia)
                    + order.getGoodsprice() + getString(R.string.yuan));
            String picStr = order.getGoodsinfo();
            if (!TextUtils.isEmpty(picStr)) {
                ImageTools.setImage(this, Urls.QINIUIMGURL + picStr,
                        R.mipmap.dt_default, taocanPic);
            } else {
                taocanPic.setImageResource(R.mipmap.dt_default);
            }
            // Reset for each package; it sums the prices of that package's items.
            float goodsprice = 0;
            List<YaoYueTaoCan.OrderGoods.SeedGoods> seedGoods = order
                    .getSeedGoods();
            for (int j = 0; j < seedGoods.size(); j++) {
                YaoYueTaoCan.OrderGoods.SeedGoods seedGood = seedGoods.get(j);
                // Each item's price string is parsed and added, and the label is rewritten every
                // pass, so the last pass shows the total; for example, items at 30 and 45.5 end
                // with 75.5. With no items, the label keeps its layout text.
                goodsprice += Float.parseFloat(seedGood.getGoodsprice());
                Yuanjia.setText(getString(R.string.menshijia) + goodsprice
                        + getString(R.string.yuan));
                View goods = getLayoutInflater().inflate(
                        R.layout.item_drink_list, null);
                TextView name = (TextView) goods
                        .findViewById(R.id.tv_drink_list_name);
                TextView num = (TextView) goods
                        .findViewById(R.id.tv_drink_list_num);
                TextView price = (TextView) goods
                        .findViewById(R.id.tv_drink_list_danjia);
                name.setText(seedGood.getGoodsname());
                num.setText(seedGood.getGoodsnum());
                price.setText(seedGood.getGoodsprice() + getString(R.string.yuan));
                goodsLayout.addView(goods);
            }
            // Every package row is built, but it is only added to the container when goodstype is
            // not "1".
            if (!"1".equals(goodstype))
                tc.addView(view);
        }
    }
}

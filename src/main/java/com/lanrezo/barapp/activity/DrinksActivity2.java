/*
 * Shows a venue's drinks in a grid and collects the ones the user adds into the static cart list
 * chooses; the cart icon opens PayDrinksActivity. onCreate copies the intent extras into public
 * static fields. It then fills mDrinksList from the list cached in FaBuYaoYue, or fetches it by
 * commercialid. Adding a drink either raises the count of its existing Choose entry or appends a
 * new one, and the badge over the cart shows how many entries chooses holds. onRestart re-reads
 * chooses to refresh the badge, and onDestroy clears both static lists.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.DrinksGridAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Choose;
import com.lanrezo.barapp.entity.Drinks;
import com.lanrezo.barapp.entity.FaBuYaoYue;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择酒水套餐
 */
public class DrinksActivity2 extends BaseActivity implements DrinksGridAdapter.OnClick {

    private DrinksGridAdapter mAdapter;
    private GridView mGridView;
    /**
     * Static and shared with the adapter by reference; the positions passed to onGoodsClick and
     * onAddCart index into it, so it must be refilled in place.
     */
    public static List<Drinks.Goods> mDrinksList = new ArrayList<>();
    private TextView barName;
    private TextView cartNumber;
    /**
     * These extras are kept in static fields so they can be read outside this instance; each
     * onCreate overwrites them, with null for any missing extra.
     */
    public static String commercialid;
    public static String commercialname;
    public static String from;
    public static String orderid;
    private RelativeLayout rl_cart;
    private Animation animation;
    /**
     * Cart entries, one per distinct goodsid; the quantity lives in each Choose's num.
     */
    public static List<Choose> chooses = new ArrayList<>();
    public static String umenguserid;
    public static String conversationid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_drinks2);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());

        commercialid = getIntent().getStringExtra("commercialid");
        commercialname = getIntent().getStringExtra("barName");
        umenguserid = getIntent().getStringExtra("umenguserid");
        from = getIntent().getStringExtra("activity");
        orderid = getIntent().getStringExtra("orderid");
        conversationid = getIntent().getStringExtra("conversationid");

        initView();
        List<Drinks.Goods> drinksList = FaBuYaoYue.getInstance().getDrinksList();
        if (drinksList != null && drinksList.size() > 0) {
            mDrinksList.clear();
            mDrinksList.addAll(drinksList);
            mAdapter.notifyDataSetChanged();
        } else {
            getDrinkS();
        }

        DaoHelper.getInstance(this).addActivity(this);
    }

    /**
     * 点击进入对应商品的详情选择界面
     */
    @Override
    public void onGoodsClick(int position) {
        // Only the grid position travels with the intent; it identifies the drink by its index in
        // mDrinksList.
        startActivity(new Intent(mContext, SetMealActivity.class).putExtra("position", position));
    }

    /**
     * 添加到列表
     */
    @Override
    public void onAddCart(int position) {
        //将点击的数据选择状态设置成true添加自定义集合中
        Drinks.Goods goods = mDrinksList.get(position);
        // Matches by goodsid: a drink already in chooses has its num raised by one, otherwise
        // addGoodToCart makes a new entry. For example, adding A, A, B leaves two entries, with A
        // at num 2 and the badge at 2.
        boolean flag = false;

        // The size check only spares an empty loop; both branches end in addGoodToCart when no
        // match is found.
        if (chooses.size() > 0) {
            for (Choose choose : chooses) {
                if (goods != null
                        && choose != null
                        && goods.getGoodsid().equals(choose.getGoods().getGoodsid())) {
                    choose.setNum(choose.getNum() + 1);
                    //购物车抖动动画
                    rl_cart.startAnimation(animation);
                    // The toast names the entry's selected sub-item, which was set when the entry
                    // was created.
                    ToastUtil.show(this,getString(R.string.xitongyijingweinintianjia)+choose.getSelectgoodsName() + "软饮");
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                addGoodToCart(goods);
            }
        } else {
            addGoodToCart(goods);
        }
    }

    /**
     * A new entry starts at num 1 with the first SeedGoods as the selected option; without seed
     * goods the selected id and name stay unset, and the toast shows an empty name.
     */
    private void addGoodToCart(Drinks.Goods goods) {
        Choose choose = new Choose();
        choose.setGoods(goods);
        choose.setNum(1);
        choose.setChoose(true);
        List<Drinks.Goods.SeedGoods> seedGoods = goods.getSeedGoods();
        String seedName = "";
        if (seedGoods != null && seedGoods.size() > 0) {
            choose.setSelectgoodsId(seedGoods.get(0).getGoodsid());
            choose.setSelectgoodsName(seedGoods.get(0).getGoodsname());
            seedName = seedGoods.get(0).getGoodsname();
        }

        chooses.add(choose);
        //购物车抖动动画
        rl_cart.startAnimation(animation);
        ToastUtil.show(this,getString(R.string.xitongyijingweinintianjia) + " "+seedName + " 软饮");
        cartNumber.setVisibility(View.VISIBLE);
        // The badge shows the number of entries, not the sum of their num values.
        if (chooses.size() > 0) {
            cartNumber.setText(chooses.size() + "");
        }
    }

    private void initView() {
        barName = (TextView) findViewById(R.id.tv_bar_name);
        cartNumber = (TextView) findViewById(R.id.tv_cart_num);
        ImageView cart = (ImageView) findViewById(R.id.iv_cart);
        mGridView = (GridView) findViewById(R.id.gv_drinks1);
        mAdapter = new DrinksGridAdapter(mContext, mDrinksList);
        //设置点击监听
        mAdapter.setOnCartClick(this);
        mGridView.setAdapter(mAdapter);
        barName.setText(commercialname);
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至购物车活动
                startActivity(new Intent(mContext, PayDrinksActivity.class));
            }
        });

        rl_cart = (RelativeLayout) findViewById(R.id.rl_cart);
        animation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);

    }

    /**
     * 获取酒水列表
     */
    private void getDrinkS() {
        // Returns without a request when commercialid is null or empty, leaving the grid empty.
        if (TextUtils.isEmpty(commercialid))
            return;
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(
                RequestUtils.getInstance(this).getDrinksParams(commercialid),
                new DataCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        closeDialog();
                        Drinks drinks = BarApplication.getApp().getGson().fromJson(response, Drinks.class);
                        // On ret_code 0 the list is replaced even when goods is null, which
                        // empties the grid; the same goods value, null or not, is cached in
                        // FaBuYaoYue.
                        if (drinks != null) {
                            int ret_code = drinks.getRet_code();
                            if (ret_code == 0) {
                                mDrinksList.clear();
                                if (drinks.getGoods() != null)
                                    mDrinksList.addAll(drinks.getGoods());
                                FaBuYaoYue.getInstance().setDrinksList(drinks.getGoods());
                                mAdapter.notifyDataSetChanged();
                            } else if (ret_code == 1) {
                                Log.d("DrinkActivity", drinks.getRet_msg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        closeDialog();
                    }
                }
        );
    }

    /**
     * FaBuYaoYue is not reset here, so a later onCreate can reuse its cached list, while the cart
     * and the grid list are emptied.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDrinksList.clear();
        chooses.clear();
    }

    /**
     * Re-reads the static chooses on return to this screen, so the badge matches its current size.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (chooses.size() > 0) {
            cartNumber.setText(chooses.size() + "");
            cartNumber.setVisibility(View.VISIBLE);
        }
    }
}

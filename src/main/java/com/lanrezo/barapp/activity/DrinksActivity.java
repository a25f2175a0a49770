/*
 * Lets the user pick drink packages for a venue and hands the picks back to the calling screen as
 * a result. onCreate fills mDrinks from the list cached in FaBuYaoYue, or fetches it by the
 * commercialid extra when that cache is empty. In both cases every package gets an empty entry in
 * choose, keyed by goodsid. The commit button turns the shared static taocan and choose into three
 * comma-joined strings and finishes with RESULT_OK. onDestroy resets FaBuYaoYue and clears the
 * static collections, so nothing picked here carries over to the next opening.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.DrinkAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Drinks;
import com.lanrezo.barapp.entity.FaBuYaoYue;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择酒水套餐
 */
public class DrinksActivity extends BaseActivity {
    /**
     * Backing list handed to DrinkAdapter by reference; it is refilled in place rather than
     * replaced, so notifyDataSetChanged is enough to redraw.
     */
    private List<Drinks.Goods> mDrinks = new ArrayList<>();
    /**
     * Static, so other classes can read and fill it; for each goodsid only the first value in its
     * list counts toward the result.
     */
    public static HashMap<String,List<String>> choose = new HashMap<>();//每个套餐的口味选择
    /**
     * Static list read by the three join methods; its order sets the order of ids, choices and
     * names in the result.
     */
    public static List<Drinks.Goods> taocan = new ArrayList<>();//各种套餐集合

    private DrinkAdapter mAdapter;
    private ListView mLvDrink;
    private TextView mTvCommit;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_drinks);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());

        // May be null or empty, in which case getDrinkS returns without a request and the list
        // stays empty.
        String commercialid = getIntent().getStringExtra("commercialid");

        initView();
        List<Drinks.Goods> drinksList = FaBuYaoYue.getInstance().getDrinksList();
        if (drinksList != null && drinksList.size() > 0) {
            mDrinks.addAll(drinksList);

            // Cleared before filling so that ids from an earlier package list do not linger as
            // keys.
            choose.clear();
            for (Drinks.Goods goods : mDrinks) {
                choose.put(goods.getGoodsid(),new ArrayList<String>());
            }
            mAdapter.notifyDataSetChanged();
        } else {
            getDrinkS(commercialid);
        }

    }

    private void initView() {
        mLvDrink = (ListView) findViewById(R.id.lv_drink);
        mAdapter = new DrinkAdapter(this, mDrinks);
        mLvDrink.setAdapter(mAdapter);

        mTvCommit = (TextView) findViewById(R.id.tv_yy_complete);
        // The three extras line up by position in taocan, except that selectgoodsid leaves out
        // packages with no choice.
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回界面
                Intent intent = new Intent();
                String goodSids = getGoodSids();
                intent.putExtra("goodsids",goodSids);
                String selectGoodSids = getSelectGoodSids();
                intent.putExtra("selectgoodsid",selectGoodSids);
                String taocanName = getTaoCanName();
                intent.putExtra("taocanname", taocanName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /***
     * 获取所有套餐id
     */
    private String getGoodSids() {
        // Joins the goodsid of every entry in taocan with commas, e.g. ids 12 and 15 give "12,15";
        // an empty taocan gives an empty string.
        String s = "";
        for (int i = 0; i < taocan.size(); i++) {
            if (i == 0)
                s=taocan.get(i).getGoodsid();
            else {
                s=s+","+taocan.get(i).getGoodsid();
            }
        }
        return s;
    }

    /**
     * 获取所有已经选择的goodsid，按顺序
     */
    private String getSelectGoodSids() {

        // Takes only the first choice of each package and skips packages with none, e.g. choices
        // [], [7] and [9, 3] give "7,9".
        String s="";
        for (int i = 0; i < taocan.size(); i++) {
            List<String> list = choose.get(taocan.get(i).getGoodsid());
            if (list.size()>0) {
                // The empty check keeps out a leading comma when earlier packages contributed
                // nothing.
                if (i==0||"".equals(s)) {
                    s=list.get(0);
                }else {
                    s=s+","+list.get(0);
                }
            }
        }

        return s;
    }

    /**
     * 获取所有套餐名
     */
    private String getTaoCanName() {

        // Same joining as getGoodSids, but over goodsname.
        String s = "";
        for (int i = 0; i < taocan.size(); i++) {
            if (i == 0)
                s=taocan.get(i).getGoodsname();
            else {
                s=s+","+taocan.get(i).getGoodsname();
            }
        }
        return s;
    }

    /**
     * 获取酒水列表
     */
    private void getDrinkS(String commercialid) {
        if (commercialid==null||"".equals(commercialid))
            return;
        showDialog();
        // The progress dialog is closed first in both onSuccess and onFailure, so it goes away
        // whatever the outcome.
        BarHttpConnect.getInstance().okHttpGet(
                RequestUtils.getInstance(this).getDrinksParams(commercialid),
                new DataCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        closeDialog();
                        Drinks drinks = BarApplication.getApp().getGson().fromJson(response, Drinks.class);
                        int ret_code = drinks.getRet_code();
                        // Only ret_code 0 replaces the list; 1 is just logged, and any other code
                        // is ignored, leaving the current list as it is.
                        if (ret_code == 0) {
                            mDrinks.clear();
                            if (drinks.getGoods() != null) {
                                // Caches the fetched list in FaBuYaoYue, which onCreate checks
                                // before making a request.
                                FaBuYaoYue.getInstance().setDrinksList(drinks.getGoods());
                                mDrinks.addAll(drinks.getGoods());
                                choose.clear();
                                for (Drinks.Goods goods : mDrinks) {
                                    choose.put(goods.getGoodsid(),new ArrayList<String>());
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        } else if (ret_code == 1) {
                            Log.d("DrinkActivity", "加载酒水列表失败"+drinks.getRet_msg());
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        closeDialog();
                    }
                }
        );
    }


    @Override
    protected void onDestroy() {
        // Clears shared state before super.onDestroy; because choose and taocan are static,
        // leaving them filled would carry this screen's picks into the next instance.
        FaBuYaoYue.getInstance().reset();
        mDrinks.clear();
        choose.clear();
        taocan.clear();
        super.onDestroy();
    }
}

/*
 * Binds a list of Drinks.Goods packages to rows. Each row shows an image, a name and a package
 * price. When the package has seed goods, the row also rebuilds a list of sub-rows and sums their
 * prices into a second price text. Selection state lives outside the adapter, in the static
 * DrinksActivity.taocan list of chosen packages and the DrinksActivity.choose map from a goods id
 * to its chosen seed goods ids. getView reads both to draw the check icons, and the click
 * listeners it attaches write to both. A package with a seed good marked isselect "1" cannot be
 * selected until one such seed is chosen.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.DrinksActivity;
import com.lanrezo.barapp.entity.Drinks;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类  描  述：详情上方饮料
 */

public class DrinkAdapter extends BaseAdapter {

    /**
     * Backing data; the constructor stores the caller's list reference, so later changes to that
     * list show after notifyDataSetChanged.
     */
    private List<Drinks.Goods> list;
    private Context context;
    private List<Integer> idList = new ArrayList<>();

    public DrinkAdapter(Context context, List<Drinks.Goods> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 返回选中的ID
     */
    public List<Integer> getId() {
        return idList;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Drinks.Goods getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
        // ViewHolder kept in its tag, so every view below must be set again on each call or it
        // keeps the last item's content.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drinks, null);
            mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_drink_name);
            mViewHolder.mTvYj = (TextView) convertView.findViewById(R.id.tv_drink_pay02);
            mViewHolder.mTvTcjia = (TextView) convertView.findViewById(R.id.tv_drink_pay);
            mViewHolder.mIv = (ImageView) convertView.findViewById(R.id.iv_goods);
            mViewHolder.mSelector = (ImageView) convertView.findViewById(R.id.iv_tc_selector);
            mViewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_drink);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final Drinks.Goods drinks = getItem(position);
        //商品图片
        if (!TextUtils.isEmpty(drinks.getGoodsinfo())) {
            // goodsinfo is a path appended to Urls.QINIUIMGURL, with dt_default as placeholder; an
            // empty path sets dt_default directly so a recycled row does not keep another item's
            // picture.
            ImageTools.setImage(context, Urls.QINIUIMGURL + drinks.getGoodsinfo(), R.mipmap.dt_default, mViewHolder.mIv);
        } else {
            mViewHolder.mIv.setImageResource(R.mipmap.dt_default);
        }
        //是否选中套餐

        List<Drinks.Goods> taocan = DrinksActivity.taocan;
        // The package icon reflects membership in the shared taocan list, which the selector
        // listener further down toggles.
        if (taocan.contains(drinks)) {
            mViewHolder.mSelector.setImageResource(R.mipmap.taocan_true);
        } else {
            mViewHolder.mSelector.setImageResource(R.mipmap.taocan_false);
        }

        // yajia sums the seed prices: for example "12.5" and "8" give 20.5, shown as "20.5元". Each
        // price goes through Float.parseFloat, so an empty or non-numeric price throws.
        float yajia = 0;
        final List<Drinks.Goods.SeedGoods> seedGoods = drinks.getSeedGoods();
        if (seedGoods != null && seedGoods.size() > 0) {
            // Required because a recycled row still holds the sub-rows and their listeners from
            // the item it showed before.
            mViewHolder.linearLayout.removeAllViews();//移除所有子view
            mViewHolder.linearLayout.setVisibility(View.VISIBLE);
            for (int j = 0; j < seedGoods.size(); j++) {
                final Drinks.Goods.SeedGoods seedGood = seedGoods.get(j);
                String goodsprice = seedGood.getGoodsprice();
                yajia += Float.parseFloat(goodsprice);
                // Rewritten on every pass, so after the loop it holds the full sum of all seed
                // prices.
                mViewHolder.mTvYj.setText(yajia + "元");
                View subRow = LayoutInflater.from(context).inflate(R.layout.item_drink_list, null);
                final LinearLayout linearLayout = (LinearLayout) subRow.findViewById(R.id.ll);
                TextView tvname = (TextView) subRow.findViewById(R.id.tv_drink_list_name);
                TextView tvnum = (TextView) subRow.findViewById(R.id.tv_drink_list_num);
                TextView tvprice = (TextView) subRow.findViewById(R.id.tv_drink_list_danjia);
                final ImageView imageView = (ImageView) subRow.findViewById(R.id.iv_goods_selector);
                imageView.setTag(j);
                // Sub-rows start disabled and are enabled only when isselect is "1". A disabled
                // view gets no click, so only those sub-rows reach the listener below.
                linearLayout.setEnabled(false);
                tvname.setText(seedGood.getGoodsname());
                tvnum.setText(seedGood.getGoodsnum());
                tvprice.setText(seedGood.getGoodsprice() + "元");
                String isselect = seedGood.getIsselect();
                if ("1".equals(isselect)) {
                    linearLayout.setEnabled(true);
                    imageView.setImageResource(R.mipmap.taocan_false);
                    HashMap<String, List<String>> choose = DrinksActivity.choose;
                    // Expects choose to already hold a list for this package's goods id; the
                    // seed's check icon is shown when that list contains the seed's goods id.
                    List<String> xz = choose.get(drinks.getGoodsid());
                    if (xz.size() > 0 && xz.contains(seedGood.getGoodsid())) {
                        imageView.setImageResource(R.mipmap.taocan_true);
                    }
                }
                mViewHolder.linearLayout.addView(subRow);
                // Clicking the seed already chosen removes its id. Clicking another seed while one
                // is chosen only shows a toast. With an empty list the seed's id is added. Through
                // this path the list for a package therefore holds at most one id.
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, List<String>> choose = DrinksActivity.choose;
                        List<String> xz = choose.get(drinks.getGoodsid());
                        if (xz.size() > 0 && xz.contains(seedGood.getGoodsid())) {
                            DrinksActivity.choose.get(drinks.getGoodsid()).remove(seedGood.getGoodsid());
                            imageView.setImageResource(R.mipmap.taocan_false);
                        } else {
                            if (xz.size() > 0) {
                                ToastUtil.show(context, "软饮只能选择一份！");
                            } else {
                                DrinksActivity.choose.get(drinks.getGoodsid()).add(seedGood.getGoodsid());
                                imageView.setImageResource(R.mipmap.taocan_true);
                            }
                        }
                    }
                });
            }
        } else {
            // A recycled row may still show the previous item's sub-rows and summed price.
            mViewHolder.linearLayout.setVisibility(View.GONE);
            mViewHolder.mTvYj.setText("");
        }

        mViewHolder.mTvTcjia.setText("套餐价" + drinks.getGoodsprice() + "元");
        mViewHolder.mTvName.setText(drinks.getGoodsname());
        //选择套餐
        final ViewHolder finalMViewHolder = mViewHolder;
        // Set again on every bind, so the listener acts on this position's package. If any seed
        // good has isselect "1" and nothing is chosen for the package, it shows a toast and
        // returns without touching taocan.
        mViewHolder.mSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, List<String>> choose = DrinksActivity.choose;
                List<String> xz = choose.get(drinks.getGoodsid());
                List<Drinks.Goods.SeedGoods> seedGoods = drinks.getSeedGoods();
                if (seedGoods != null) for (Drinks.Goods.SeedGoods e : seedGoods) {
                    String isselect = e.getIsselect();
                    if ("1".equals(isselect)) {
                        if (xz.size() == 0) {
                            ToastUtil.show(context, "请先选择软饮");
                            return;
                        }
                    }
                }

                List<Drinks.Goods> taocan = DrinksActivity.taocan;
                // The icon and the taocan membership are switched together so the next bind draws
                // the same state.
                if (taocan.contains(drinks)) {
                    finalMViewHolder.mSelector.setImageResource(R.mipmap.taocan_false);
                    DrinksActivity.taocan.remove(drinks);
                } else {
                    finalMViewHolder.mSelector.setImageResource(R.mipmap.taocan_true);
                    DrinksActivity.taocan.add(drinks);
                }

            }
        });
        return convertView;
    }

    /**
     * Caches a row's views so findViewById runs once per inflated row rather than on every bind.
     */
    private static class ViewHolder {
        private TextView mTvName;
        private ImageView mIv;
        private TextView mTvYj;
        private TextView mTvTcjia;
        private ImageView mSelector;
        private LinearLayout linearLayout;
    }
}

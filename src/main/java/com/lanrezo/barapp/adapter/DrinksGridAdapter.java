/*
 * Binds combo Drinks.Goods items to grid cells showing an image, a name, the current price and a
 * struck-through original price. The original price is the sum of the combo's seed goods prices.
 * Taps on the cell body and on its button are forwarded with the cell position to the
 * DrinksActivity2 given to setOnCartClick. If none has been given, the taps are ignored.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.DrinksActivity2;
import com.lanrezo.barapp.entity.Drinks;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

/**
 * class description：DrinksActivity2 饮品GridViewAdapter
 */
public class DrinksGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor stores the caller's list reference, so getCount and getView follow later
     * changes to it after notifyDataSetChanged.
     */
    private List<Drinks.Goods> list;

    public DrinksGridAdapter(Context context, List<Drinks.Goods> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Returns the registered DrinksActivity2, or null if setOnCartClick has not been called.
     */
    public DrinksActivity2 getOnClick() {
        return onClick;
    }

    public interface OnClick {
        void onAddCart(int position);

        void onGoodsClick(int position);
    }

    /**
     * Read when a tap happens rather than at bind time, so a receiver set after the cells are
     * drawn still gets the taps.
     */
    private DrinksActivity2 onClick;

    public void setOnCartClick(DrinksActivity2 click) {
        this.onClick = click;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // Inflating with the parent but without attaching lets the layout params from
            // item_drinks2 apply inside the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drinks2, parent, false);
            mViewHolder.img = (ImageView) convertView.findViewById(R.id.iv_drinks);
            mViewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            mViewHolder.combo = (TextView) convertView.findViewById(R.id.tv_combo_name);
            mViewHolder.original = (TextView) convertView.findViewById(R.id.tv_original_price);
            mViewHolder.current = (TextView) convertView.findViewById(R.id.tv_current_price);
            mViewHolder.btn = (Button) convertView.findViewById(R.id.bt_goto_pay);
            convertView.setTag(mViewHolder);
        } else {
                mViewHolder = (ViewHolder) convertView.getTag();
        }
        //商品图片
        String url = list.get(position).getGoodsinfo();
        if (!TextUtils.isEmpty(url)) {
            ImageTools.setImage(context, Urls.QINIUIMGURL + url, R.mipmap.dt_default, mViewHolder.img);
        } else {
            mViewHolder.img.setImageResource(R.mipmap.dt_default);
        }
        //加横线
        mViewHolder.original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        //原价处理
        float yuan = 0;
        // Empty seed prices are skipped: for example "10", "" and "15" give 25.0, shown as
        // "¥25.0". A null seed list blanks the text, while an empty list shows "¥0.0".
        List<Drinks.Goods.SeedGoods> seedList = list.get(position).getSeedGoods();
        if (seedList != null) {
            for (int i = 0; i < seedList.size(); i++) {
                String price = seedList.get(i).getGoodsprice();
                if (!TextUtils.isEmpty(price)) {
                    yuan += Float.parseFloat(price);
                }
            }

            mViewHolder.original.setText("¥"+yuan);
        } else {
            mViewHolder.original.setText("");
        }
        mViewHolder.combo.setText(list.get(position).getGoodsname());
        mViewHolder.current.setText("¥"+list.get(position).getGoodsprice());

        // Both listeners are replaced on every bind, so a recycled cell always reports the
        // position it was last bound to.
        mViewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick!=null){
                    onClick.onGoodsClick(position);
                }
            }
        });



        mViewHolder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClick != null) {
                    onClick.onAddCart(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private ImageView img;
        private TextView combo;
        private TextView original;
        private TextView  current;
        private Button btn;
        private LinearLayout ll ;
    }
}

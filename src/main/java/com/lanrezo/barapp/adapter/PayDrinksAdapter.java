/*
 * Shows chosen drinks as list rows, each with a checkbox, a quantity and a line total. getView
 * works the total out with BigDecimal from the quantity and the goods' unit price. It then sends
 * the checkbox and the add and reduce taps to one OnClick callback, along with the position. For
 * add and reduce it also passes the row's quantity, reduce-icon and total views, so the callback
 * can update the row without a rebind. Each tap checks the callback for null first, so the adapter
 * works with no callback set.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.entity.Choose;
import com.lanrezo.barapp.entity.Drinks;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.math.BigDecimal;
import java.util.List;

public class PayDrinksAdapter extends BaseAdapter {

    /**
     * Holds the caller's list directly, so quantities and choices the callback changes there show
     * up on the next getView.
     */
    private List<Choose> mList;
    private Context context;
    private OnClick onClick;

    public OnClick getOnClick() {
        return onClick;
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public PayDrinksAdapter(Context context, List<Choose> mList) {
        this.mList = mList;
        this.context = context;
    }

    public int getCount() {
        return mList.size();
    }

    public Choose getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // 通过LayoutInflater实例化布局
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_drinks, null);
            holder.box = (CheckBox) convertView.findViewById(R.id.cb_pay_drinks);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            holder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.selectgoods = (TextView) convertView.findViewById(R.id.tv_select_goods);
            holder.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.reduce = (ImageView) convertView.findViewById(R.id.iv_reduce);
            holder.sum = (TextView) convertView.findViewById(R.id.tv_sum);
            // 设置标记
            convertView.setTag(holder);
        } else {
            // 通过标记找到对应的ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        Choose item = getItem(position);
        Drinks.Goods goods = item.getGoods();
        BigDecimal count = new BigDecimal(item.getNum());
        // The total is worked out in decimal from the price string, not in floating point, and
        // rounded half-up to two places. Example: quantity 3 at "12.5" gives 37.5, shown as
        // "37.50". Quantity 3 at "0.335" gives 1.005, shown as "1.01". A price string that is not
        // a number throws NumberFormatException.
        String price = count.multiply(new BigDecimal(goods.getGoodsprice())).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        holder.sum.setText("￥" + price);
        holder.num.setText(item.getNum() + "");
        // The reduce icon shows its active image only while the quantity is above 1.
        if (item.getNum() > 1) {
            holder.reduce.setImageResource(R.mipmap.goods_reduce_true);
        } else {
            holder.reduce.setImageResource(R.mipmap.goods_reduce_false);
        }
        if (!TextUtils.isEmpty(goods.getGoodsinfo())) {
            ImageTools.setImage(context, Urls.QINIUIMGURL + goods.getGoodsinfo(), R.mipmap.dt_default, holder.img);
        } else {
            holder.img.setImageResource(R.mipmap.dt_default);
        }
        holder.goodsName.setText(goods.getGoodsname());
        // The unit price is shown exactly as received, without the two-decimal formatting used for
        // the total.
        holder.price.setText("￥" + goods.getGoodsprice());
        holder.selectgoods.setText("软饮：" + item.getSelectgoodsName());
        // The box shows the item's own choice; the previous item's listener is dropped first so it
        // does not hear this.
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setChecked(item.isChoose());
        // The callback gets the line total worked out in this bind as its sum argument, together
        // with the new checked state.
        holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onClick != null) {
                    onClick.onCheckClick(position, isChecked, price);
                }
            }
        });
        // The adapter changes no quantity itself. It passes the row's own views so the callback
        // can update the number, the reduce icon and the total in place.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onAddGoods(position, holder.num, holder.reduce, holder.sum);
                }
            }
        });
        holder.reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClick != null) {
                    onClick.onReduceGoods(position, holder.num, holder.reduce, holder.sum);
                }
            }
        });
        return convertView;
    }

    /**
     * 存放控件
     */
    private static class ViewHolder {
        CheckBox box;
        ImageView img;
        TextView goodsName;
        TextView selectgoods;
        TextView price;
        TextView num;
        ImageView add;
        ImageView reduce;
        TextView sum;
    }

    /**
     * The single callback for all three row actions. Each method gets the position in the
     * adapter's list.
     */
    public interface OnClick {
        void onCheckClick(int position, boolean isChecked, String sum);

        void onAddGoods(int position, TextView num, ImageView reduce, TextView sum);

        void onReduceGoods(int position, TextView num, ImageView reduce, TextView sum);
    }
}

/*
 * Lists the user's bar booking orders, showing the venue image, name, address, amount, meeting
 * date and order number. Two buttons are labelled, enabled or hidden according to the order status
 * string. Button taps do no work themselves; they report the row position to an OrderCallBack, and
 * the pay tap also reports whether the order counts as awaiting payment.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.entity.YaoYue;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    private Context mContext;
    private List<YaoYue> mList;
    /**
     * Optional; when it is null, both buttons' taps are ignored.
     */
    private OrderCallBack orderCallBack;

    public OrderCallBack getOrderCallBack() {
        return orderCallBack;
    }

    public void setOrderCallBack(OrderCallBack orderCallBack) {
        this.orderCallBack = orderCallBack;
    }

    public MyOrderAdapter(Context context, List<YaoYue> list) {
        mContext = context;
        mList = list;
    }

    public interface OrderCallBack {
        public void onDeleteCallBack(int position);

        /**
         * isDaizhifu is true when the order's status is "0" or "3"; see the pay click handler.
         */
        public void onPayCallBack(boolean isDaizhifu,int position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public YaoYue getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root view's XML layout params are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_order, null);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_bar_pic);
            holder.barName = (TextView) convertView.findViewById(R.id.tv_bar_name);
            holder.address = (TextView) convertView.findViewById(R.id.tv_order_address);
            holder.price = (TextView) convertView.findViewById(R.id.tv_order_price);
            holder.time = (TextView) convertView.findViewById(R.id.tv_order_time);
            holder.ordernum = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.cancel = (Button) convertView.findViewById(R.id.bt_order_cancel);
            holder.pay = (Button) convertView.findViewById(R.id.bt_order_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(mList.get(position).getHomeimg1())) {
            // The image field is a path appended to the image host prefix; an empty path shows the
            // default venue picture.
            ImageTools.setImage(mContext, Urls.QINIUIMGURL + mList.get(position).getHomeimg1(),
                    R.mipmap.dt_default, holder.img);
        } else {
            holder.img.setImageResource(R.mipmap.dt_default);
        }

        holder.barName.setText(mList.get(position).getCommercialname());
        holder.address.setText("地址:" + mList.get(position).getCommercialaddres());
        // The balance string is shown as it is, with no currency formatting.
        holder.price.setText(mList.get(position).getBalance());
        holder.time.setText(mList.get(position).getMeetdate());
        holder.ordernum.setText(mList.get(position).getOrdernum());
        // Made visible again before the status branches because a recycled row may have been
        // hidden by an earlier status.
        holder.pay.setVisibility(View.VISIBLE);

        // Read once so the click handler uses the status this row was bound with.
        final String orderstatus = mList.get(position).getOrderstatus();
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderCallBack != null) {
                    orderCallBack.onDeleteCallBack(position);
                }
            }
        });

        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderCallBack != null) {
                    // Only statuses "0" and "3" report true. For example, status "9", labelled for
                    // changing the package, reports false, so the callback can tell paying from
                    // editing.
                    if ("0".equals(orderstatus) || "3".equals(orderstatus)) {
                        orderCallBack.onPayCallBack(true,position);
                    }else {
                        orderCallBack.onPayCallBack(false,position);
                    }
                }
            }
        });

        // A null status is labelled like "0", an unpaid order whose pay and delete actions are
        // both enabled.
        if (orderstatus == null || "0".equals(orderstatus)) {
            holder.pay.setText("去支付");
            holder.cancel.setText("删除订单");
            holder.pay.setEnabled(true);
            holder.cancel.setEnabled(true);
        } else if ("2".equals(orderstatus)) {
            // Status 2: the purchase is complete, so pay is hidden and the cancel button becomes a
            // disabled label.
            holder.pay.setVisibility(View.INVISIBLE);
            holder.cancel.setText("购买完成");
            holder.cancel.setEnabled(false);
        } else if ("3".equals(orderstatus)) {
            // Status 3: the booking succeeded; pay is offered only when ispay is "1", otherwise it
            // is hidden.
            if ("1".equals(mList.get(position).getIspay())) {
                holder.pay.setVisibility(View.VISIBLE);
                holder.pay.setText("去支付");
            } else {
                holder.pay.setVisibility(View.INVISIBLE);
            }

            holder.cancel.setEnabled(false);
            holder.cancel.setText("预定成功");
        } else if ("4".equals(orderstatus)) {
            // Statuses 4 to 8 all hide pay and disable cancel; they differ only in the label,
            // which reads failed, refunding, refunded, consumed or void.
            holder.pay.setVisibility(View.INVISIBLE);
            holder.cancel.setEnabled(false);
            holder.cancel.setText("预定失败");
        } else if ("5".equals(orderstatus)) {
            holder.pay.setVisibility(View.INVISIBLE);
            holder.cancel.setEnabled(false);
            holder.cancel.setText("退款中");
        } else if ("6".equals(orderstatus)) {
            holder.pay.setVisibility(View.INVISIBLE);
            holder.cancel.setEnabled(false);
            holder.cancel.setText("退款完成");
        } else if ("7".equals(orderstatus)) {
            holder.pay.setVisibility(View.INVISIBLE);
            holder.cancel.setEnabled(false);
            holder.cancel.setText("已消费");
        } else if ("8".equals(orderstatus)) {
            holder.pay.setVisibility(View.INVISIBLE);
            holder.cancel.setEnabled(false);
            holder.cancel.setText("订单作废");
        }else if ("9".equals(orderstatus)){
            // Status 9: the order is paid; pay is reused as a change-package button, and cancel
            // becomes a disabled label.
            holder.pay.setText("修改套餐");
            holder.cancel.setText("付款完成");
            holder.pay.setEnabled(true);
            holder.cancel.setEnabled(false);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView img;
        TextView barName;
        TextView ordernum;
        TextView address;
        TextView price;
        TextView time;
        Button pay;
        Button cancel;
    }
}

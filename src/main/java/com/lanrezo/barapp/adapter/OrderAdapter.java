/*
 * Turns a list of YaoYue items into list rows. getView reuses a recycled row through the
 * ViewHolder kept in its tag, and each item's ordertype picks one of two display modes that decide
 * labels, visibility and amounts. The type given to the constructor decides, for every row,
 * whether the ll_zuowei strip with the two seat buttons and the time-update button is shown. Taps
 * on those buttons are passed through the three listener interfaces, with the row's position or
 * time view. Register the listeners through their setters before rows can be tapped, because the
 * click handlers call them directly.
 */
package com.lanrezo.barapp.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.RecommendUserDetailActivity;
import com.lanrezo.barapp.entity.YaoYue;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, not a copy, so getCount and getItem always reflect the
     * caller's current contents.
     */
    private List<YaoYue> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Only the value 0 shows the ll_zuowei strip; any other value hides it in every row.
     */
    private int type;
    /**
     * 设置无座
     */
    private OnWuZuoListener wuzuoListener;
    /**
     * 设置有座
     */
    private OnYouZuoListener youzuoListener;
    /**
     * 更新时间
     */
    private OnUpdateTimeListener updateTimeListener;

    /**
     * 更新时间接口
     */
    public interface OnUpdateTimeListener {
        void updateTime(TextView time);
    }

    /**
     * 无座接口
     */
    public interface OnWuZuoListener {
        void wuzuo(int position);
    }

    /**
     * 有座接口:
     */
    public interface OnYouZuoListener {
        void youzuo(int position);
    }

    public OrderAdapter(List<YaoYue> invitationList, Context context, int type) {
        list = invitationList;
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public YaoYue getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // 通过LayoutInflater实例化布局
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_order_yaoyue, null);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.tv_home_name);
            holder.tvQm = (TextView) convertView
                    .findViewById(R.id.tv_home_nick_name);
            holder.tvSex = (TextView) convertView.findViewById(R.id.tv_sex);
            holder.ivPic = (ImageView) convertView
                    .findViewById(R.id.iv_home_pic);
            holder.tvCode = (TextView) convertView
                    .findViewById(R.id.tv_home_yy_pay_code);
            holder.tvTime = (TextView) convertView
                    .findViewById(R.id.tv_home_yy_time);
            holder.tvPay = (TextView) convertView
                    .findViewById(R.id.tv_home_yy_pay);
            holder.tvNum = (TextView) convertView
                    .findViewById(R.id.tv_home_yy_num);
            holder.linearLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_zuowei);
            holder.updateTime = (TextView) convertView
                    .findViewById(R.id.tv_update_time);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.wuzuo = (TextView) convertView.findViewById(R.id.tv_wuzuo);
            holder.youzuo = (TextView) convertView.findViewById(R.id.tv_youzuo);
            holder.tvAvg = (TextView) convertView
                    .findViewById(R.id.tv_home_yy_pay_style);
            // 设置标记
            convertView.setTag(holder);
        } else {
            // 通过标记找到对应的ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        final YaoYue item = getItem(position);
        // Items with ordertype "1" are shown as paid orders. Every other value, null included,
        // uses the invitation layout in the else branch.
        boolean ordertype = "1".equals(item.getOrdertype());
        if (ordertype) {
            holder.wuzuo.setText("取消");
            holder.youzuo.setText("确认");
            holder.tvPay.setVisibility(View.GONE);
            // A missing or empty balance shows as 0, so the amount line reads "总金额0元" and never
            // contains "null".
            String balance = TextUtils.isEmpty(item.getBalance()) ? "0" : item
                    .getBalance();
            holder.tvNum.setText("订单状态:已支付");
            holder.tvAvg.setText("总金额" + balance + "元");
            // A recycled row from an invitable order may have hidden these two.
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.tvAvg.setVisibility(View.VISIBLE);
        } else {
            holder.wuzuo.setText("无座");
            holder.youzuo.setText("有座");
            holder.tvPay.setVisibility(View.VISIBLE);
            // Payment types "0" to "3" each get their own label. Any other value, null included,
            // falls back to the same label as "0".
            if ("0".equals(item.getPaymenttype())) {
                holder.tvPay.setText("AA");
            } else if ("1".equals(item.getPaymenttype())) {
                holder.tvPay.setText("男A女免");
            } else if ("2".equals(item.getPaymenttype())) {
                holder.tvPay.setText("土豪买单");
            } else if ("3".equals(item.getPaymenttype())) {
                holder.tvPay.setText("男免女A");
            } else {
                holder.tvPay.setText("AA");
            }
            int man = 0;
            int girl = 0;
            // An empty or missing count is treated as 0. Example: mannum "2" and girlnum "3" give
            // "5位(2男3女)".
            if (!TextUtils.isEmpty(item.getMannum())) {
                // A value that is not a number makes parseInt throw NumberFormatException out of
                // getView.
                man = Integer.parseInt(item.getMannum());
            }
            if (!TextUtils.isEmpty(item.getGirlnum())) {
                girl = Integer.parseInt(item.getGirlnum());
            }
            holder.tvNum.setText((man + girl + "") + "位" + "(" + man + "男" + girl
                    + "女)");
            // Only type "2" uses the package-price prefix. In both cases paymentavg is shown
            // exactly as it arrives, without formatting.
            if ("2".equals(item.getPaymenttype())) {
                holder.tvAvg.setText("套餐价:" + item.getPaymentavg());
            } else {
                holder.tvAvg.setText("人均预付:" + item.getPaymentavg());
            }

            // This check comes after the payment-type chain on purpose, because it overwrites
            // tvPay and hides the count and amount lines. The else branch shows them again, since
            // a recycled row may have had them hidden.
            if ("1".equals(item.getBeiyaoqing())
                    && "0".equals(item.getYaoqingtaren())) {
                holder.tvNum.setVisibility(View.GONE);
                holder.tvPay.setText("可被邀请");
                holder.tvAvg.setVisibility(View.GONE);
            } else {
                holder.tvNum.setVisibility(View.VISIBLE);
                holder.tvAvg.setVisibility(View.VISIBLE);
            }
        }

        // Only "1" and "0" set a badge background; any other value leaves the background as it
        // was.
        if ("1".equals(item.getSex())) {
            holder.tvSex.setBackground(context.getResources().getDrawable(
                    R.mipmap.boy));
        } else if ("0".equals(item.getSex())) {
            holder.tvSex.setBackground(context.getResources().getDrawable(
                    R.mipmap.girl));
        }
        // The stored photo path is relative and gets the Urls.QINIUIMGURL prefix. An empty path
        // shows the default avatar right away and loads nothing.
        if (!TextUtils.isEmpty(item.getUserphoto())) {
            ImageTools.setImage(context,
                    Urls.QINIUIMGURL + item.getUserphoto(),
                    R.mipmap.user_default_tx, holder.ivPic);
        } else {
            holder.ivPic.setImageResource(R.mipmap.user_default_tx);
        }

        // The age goes on the sex badge view as its text, drawn over the background chosen above.
        holder.tvSex.setText(item.getAge());
        holder.tvName.setText(item.getNickname());
        holder.tvQm.setText(item.getConversationname());
        // The meet date is written to two views: tvTime in the row body and time, which is the
        // view handed to the update-time listener.
        holder.tvTime.setText(item.getMeetdate());
        holder.time.setText(item.getMeetdate());
        if (type == 0) {
            holder.linearLayout.setVisibility(View.VISIBLE);
        } else {
            holder.linearLayout.setVisibility(View.GONE);
        }

        // New listeners are attached on every bind, so a recycled row reports the position of the
        // item it shows now, not the one it showed before.
        holder.youzuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                youzuoListener.youzuo(position);
            }
        });

        holder.updateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time view itself is passed, so the listener can write the new meeting time
                // straight into this row; its tag tells whose time it is.
                holder.time.setTag(item);
                updateTimeListener.updateTime(holder.time);
            }
        });
        holder.wuzuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wuzuoListener.wuzuo(position);
            }
        });

        // Rows without an order number hide the code line completely instead of showing an empty
        // label.
        if (!TextUtils.isEmpty(item.getOrdernum())) {
            holder.tvCode.setVisibility(View.VISIBLE);
            holder.tvCode.setText("订单验证码:" + item.getOrdernum());
        } else {
            holder.tvCode.setVisibility(View.GONE);
        }
        holder.ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userid = item.getUserid();
                String userKey = DaoHelper.getInstance(context).getUserKey();
                // The detail screen opens only for a non-empty userid that differs from the key
                // DaoHelper stores. Otherwise the tap does nothing.
                if (userid != null && !"".equals(userid) && !userKey.equals(userid)) {
                    Intent intent = new Intent();
                    intent.setClass(context, RecommendUserDetailActivity.class);
                    intent.putExtra("userId", userid);
                    context.startActivity(intent);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    /**
     * 存放控件
     */
    private static class ViewHolder {
        private TextView tvName;
        private TextView tvQm;
        private TextView tvNum;
        private TextView tvPay;
        private ImageView ivPic;
        private TextView wuzuo;
        private TextView youzuo;
        private TextView tvAvg;
        private LinearLayout linearLayout;
        private TextView updateTime;
        private TextView tvTime;
        private TextView tvCode;
        private TextView tvSex;
        /**
         * time gets the YaoYue as its tag when update-time is tapped, so the listener can tell
         * whose row it is editing.
         */
        private TextView time;
    }

    /**
     * 设置跟新时间监听器
     *
     * @param listener
     */
    public void setOnUpdateTimeListener(OnUpdateTimeListener listener) {
        this.updateTimeListener = listener;
    }

    /**
     * 设置有座监听器
     *
     * @param listener
     */
    public void setOnYouZuoListener(OnYouZuoListener listener) {
        this.youzuoListener = listener;
    }

    /**
     * 设置无座监听器
     *
     * @param listener
     */
    public void setOnWuZuoListener(OnWuZuoListener listener) {
        this.wuzuoListener = listener;
    }
}

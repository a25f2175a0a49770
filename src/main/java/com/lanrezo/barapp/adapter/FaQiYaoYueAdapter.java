/*
 * Binds YaoYue invitation items to rows showing avatar, bar name and address, meeting time, head
 * count, payment split and an order-status button. The status, pay and update buttons pass ids to
 * three listener interfaces set from outside. A tap on the row opens YaoYueDetail, and a tap on
 * the avatar opens RecommendUserDetailActivity. Which buttons show, and whether the status button
 * is enabled, depends on ispay and orderstatus. Every view is reset on each bind, because rows are
 * recycled.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.RecommendUserDetailActivity;
import com.lanrezo.barapp.activity.YaoYueDetail;
import com.lanrezo.barapp.entity.YaoYue;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

/**
 * 发起的邀约 Adapter
 */

public class FaQiYaoYueAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list reference; later changes show after
     * notifyDataSetChanged.
     */
    private List<YaoYue> list;
    private Context context;
    /**
     * Each listener is called from a click handler in getView and must be set before its button
     * can be tapped.
     */
    private OnPayClickListener payListener;
    private OnUpdateClickListener updateListener;
    private OnDeleteClickListener deleteClickListener;

    public FaQiYaoYueAdapter(List<YaoYue> invitationList, Context context) {
        this.list = invitationList;
        this.context = context;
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

    /**
     * TargetApi covers View.setBackground, which needs API level 16 (Jelly Bean).
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Views are looked up only when a row is inflated; recycled rows take the ViewHolder from
        // the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yy, null);
            mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_home_name);
            mViewHolder.tvQm = (TextView) convertView.findViewById(R.id.tv_home_nick_name);
            mViewHolder.tvSex = (TextView) convertView.findViewById(R.id.tv_sex);
            mViewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_home_pic);
            mViewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
            mViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_home_yy_time);
            mViewHolder.tvPay = (TextView) convertView.findViewById(R.id.tv_home_yy_pay);
            mViewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_home_yy_num);
            mViewHolder.status = (Button) convertView.findViewById(R.id.tv_status);
            mViewHolder.pay = (Button) convertView.findViewById(R.id.bt_pay);
            mViewHolder.update = (Button) convertView.findViewById(R.id.bt_update);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_bar_name);
            mViewHolder.tvAvg = (TextView) convertView.findViewById(R.id.tv_home_yy_pay_style);
            mViewHolder.ll = (LinearLayout) convertView.findViewById(R.id.layout);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final YaoYue item = getItem(position);
        // Sex "1" and "0" pick the background drawable; any other value leaves the background
        // unchanged. The same view carries the age as its text.
        if ("1".equals(item.getSex())) {
            mViewHolder.tvSex.setBackground(context.getResources().getDrawable(R.mipmap.boy));
        } else if ("0".equals(item.getSex())) {
            mViewHolder.tvSex.setBackground(context.getResources().getDrawable(R.mipmap.girl));
        }

        if (!TextUtils.isEmpty(item.getUserphoto())) {
            ImageTools.setImage(context, Urls.QINIUIMGURL + item.getUserphoto(), R.mipmap.user_default_tx, mViewHolder.ivPic);
        } else {
            mViewHolder.ivPic.setImageResource(R.mipmap.user_default_tx);
        }
        mViewHolder.tvSex.setText(item.getAge());
        mViewHolder.name.setText(item.getCommercialname());
        mViewHolder.tvName.setText(item.getConversationname());
        mViewHolder.tvQm.setText(item.getNickname());
        mViewHolder.tvTime.setText(item.getMeetdate());
        int mannum = 0;
        int girlnum = 0;
        // An empty or missing count counts as 0. For example, "2" and "3" give "5位(2男3女)". A
        // non-numeric count makes parseInt throw.
        if (!TextUtils.isEmpty(item.getMannum())) {
            mannum = Integer.parseInt(item.getMannum());
        }
        if (!TextUtils.isEmpty(item.getGirlnum())) {
            girlnum = Integer.parseInt(item.getGirlnum());
        }
        mViewHolder.tvNum.setText((mannum + girlnum) + "位(" + mannum + "男" + girlnum + "女" + ")");
        mViewHolder.tvAvg.setText("人均预付" + item.getPaymentavg() + "元");
        mViewHolder.tvPlace.setText(item.getCommercialaddres());
        //支付方式：0 AA，1 男A女免，2 土豪买单，3 男免女A，其他 AA
        if ("0".equals(item.getPaymenttype())) {
            mViewHolder.tvPay.setText("AA");
        } else if ("1".equals(item.getPaymenttype())) {
            mViewHolder.tvPay.setText("男A女免");
        } else if ("2".equals(item.getPaymenttype())) {
            mViewHolder.tvPay.setText("土豪买单");
        } else if ("3".equals(item.getPaymenttype())) {
            mViewHolder.tvPay.setText("男免女A");
        } else {
            mViewHolder.tvPay.setText("AA");
        }

        //beiyaoqing	是否写过被邀请码	1是0否
        //yaoqingtaren	邀请人id	为0说明没有填写
        if ("1".equals(item.getBeiyaoqing()) && "0".equals(item.getYaoqingtaren())) {
            mViewHolder.ll.setVisibility(View.GONE);
            mViewHolder.tvPay.setText("可被邀请");
        } else {
            mViewHolder.ll.setVisibility(View.VISIBLE);
        }

        String orderstatus = item.getOrderstatus();
        // Disabled first so that only status "0" leaves it clickable; since the delete listener
        // sits on this button, only that state can reach doDelete. Any status outside "0" to "9",
        // including null, shows empty text.
        mViewHolder.status.setEnabled(false);
        if ("0".equals(orderstatus) && orderstatus != null) {
            mViewHolder.status.setText("删除邀约");
            mViewHolder.status.setEnabled(true);
        } else if ("1".equals(orderstatus) && orderstatus != null) {
            mViewHolder.status.setText("拼单中");
        } else if ("2".equals(orderstatus) && orderstatus != null) {
            mViewHolder.status.setText("拼单完成");
        } else if ("3".equals(orderstatus) && orderstatus != null) {
            mViewHolder.status.setText("预订成功");
        } else if ("4".equals(orderstatus) && orderstatus != null) {
            mViewHolder.status.setText("预定失败");
        } else if ("5".equals(orderstatus) && orderstatus != null) {
            mViewHolder.status.setText("退款中");
        } else if ("6".equals(orderstatus) && orderstatus != null) {
            mViewHolder.status.setText("退款成功");
        } else if ("7".equals(orderstatus) && orderstatus != null) {
            mViewHolder.status.setText("完成订单");
        } else if ("8".equals(orderstatus) && orderstatus != null) {
            mViewHolder.status.setText("订单作废");
        } else if ("9".equals(orderstatus) && orderstatus != null) {
            mViewHolder.status.setText("付款完成");
        } else {
            mViewHolder.status.setText("");
        }
        String ispay = item.getIspay();
        // Both buttons are hidden first so a recycled row starts clean. ispay "1" shows pay, then
        // orderstatus "9" hides pay and shows update, so "9" decides when both hold. For example,
        // ispay "1" with status "3" shows only pay.
        mViewHolder.pay.setVisibility(View.GONE);
        mViewHolder.update.setVisibility(View.GONE);
        if ("1".equals(ispay)) {
            mViewHolder.update.setVisibility(View.GONE);
            mViewHolder.pay.setVisibility(View.VISIBLE);
        }
        if ("9".equals(orderstatus)) {
            mViewHolder.pay.setVisibility(View.GONE);
            mViewHolder.update.setVisibility(View.VISIBLE);
        }
        // All listeners are attached again on every bind so they capture this row's item and
        // position.
        mViewHolder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteClickListener.doDelete(item.getConversationid(), position);
            }
        });
        mViewHolder.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the commercial, order and conversation ids of this row's item.
                updateListener.doUpdate(item.getCommercialid(), item.getOrderid(), item.getConversationid());
            }
        });
        mViewHolder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payListener.doPay(item.getConversationid());
            }
        });
        // A tap on the whole row starts YaoYueDetail with the conversation id under the
        // "conversationid" extra; a null or empty id makes the tap do nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String conversationid = item.getConversationid();
                if (conversationid == null || "".equals(conversationid)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("conversationid", conversationid);
                intent.setClass(context, YaoYueDetail.class);
                context.startActivity(intent);
            }
        });
        mViewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the avatar starts RecommendUserDetailActivity with the "userId" extra.
                // Nothing happens when the id is null or empty, or when it equals the user key
                // from DaoHelper.
                String userid = item.getUserid();
                String userKey = DaoHelper.getInstance(context).getUserKey();
                if (userid == null || "".equals(userid) || userKey.equals(userid)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, RecommendUserDetailActivity.class);
                intent.putExtra("userId", userid);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's views so each inflated row is searched only once.
     */
    private static class ViewHolder {
        private ImageView ivPic;
        private TextView tvName;
        private TextView tvQm;
        private TextView tvSex;
        private TextView tvTime;
        private TextView tvPay;
        private TextView tvNum;
        private TextView tvAvg;
        private TextView tvPlace;
        private Button status;
        private Button pay;
        private Button update;
        private TextView name;
        private LinearLayout ll;
    }

    public void setOnPayClickListener(OnPayClickListener click) {
        this.payListener = click;
    }

    public void setOnUpdateClickListener(OnUpdateClickListener listener) {
        this.updateListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteClickListener = listener;
    }

    /**
     * Called with the item's conversation id when the pay button is tapped.
     */
    public interface OnPayClickListener {
        void doPay(String conversationId);
    }

    /**
     * Called when the update button is tapped, which only shows for orderstatus "9".
     */
    public interface OnUpdateClickListener {
        void doUpdate(String commercialId, String orderId, String conversationId);
    }

    /**
     * Called with the item's conversation id and row position when the status button is tapped,
     * which is only enabled for orderstatus "0".
     */
    public interface OnDeleteClickListener {
        void doDelete(String conversationId, int position);
    }
}

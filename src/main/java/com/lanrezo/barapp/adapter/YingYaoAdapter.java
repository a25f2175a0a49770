/*
 * Binds a list of YaoYue invitation records to ListView rows, reusing inflated rows through a
 * ViewHolder kept in each row's tag. getView fills a row from one item: avatar, age and sex badge,
 * venue, date, head count, per-person prepayment, payment type label and order status. It then
 * wires three clicks. Tapping the row opens YaoYueDetail, tapping the avatar opens
 * RecommendUserDetailActivity for other users, and tapping the pay button passes the conversation
 * id to the OnPayClickListener, which must be set with setOnPayClickListener before any pay button
 * is clicked.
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

public class YingYaoAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes to the caller's list appear after
     * notifyDataSetChanged.
     */
    private List<YaoYue> list;
    private Context context;
    /**
     * Set only through setOnPayClickListener and read when a pay button is clicked.
     */
    private OnPayClickListener listener;
    public YingYaoAdapter(List<YaoYue> invitationList, final Context context){
        this.list=invitationList;
        this.context=context;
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
        // The row id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    /**
     * setBackground on the sex badge needs API 16, which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when no recycled view is passed in. The holder caches the
        // row's child views in its tag so later binds skip findViewById.
        if(convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_yy,null);
            holder.tvName= (TextView) convertView.findViewById(R.id.tv_home_name);
            holder.tvQm= (TextView) convertView.findViewById(R.id.tv_home_nick_name);
            holder.tvSex= (TextView) convertView.findViewById(R.id.tv_sex);
            holder.ivPic= (ImageView) convertView.findViewById(R.id.iv_home_pic);
            holder.tvPlace= (TextView) convertView.findViewById(R.id.tv_place);
            holder.tvTime= (TextView) convertView.findViewById(R.id.tv_home_yy_time);
            holder.tvPay= (TextView) convertView.findViewById(R.id.tv_home_yy_pay);
            holder.tvNum= (TextView) convertView.findViewById(R.id.tv_home_yy_num);
            holder.status= (TextView) convertView.findViewById(R.id.tv_status);
            holder.pay= (Button) convertView.findViewById(R.id.bt_pay);
            holder.name= (TextView) convertView.findViewById(R.id.tv_bar_name);
            holder.layout= (LinearLayout) convertView.findViewById(R.id.layout);
            holder.tvAvg= (TextView) convertView.findViewById(R.id.tv_home_yy_pay_style);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        final YaoYue item=getItem(position);
        // The sex badge's text is the age, set below, and only its background shows sex. Values
        // other than "1" or "0" leave the background as it was.
        if("1".equals(item.getSex())){
            holder.tvSex.setBackground(context.getResources().getDrawable(R.mipmap.boy));
        }else if("0".equals(item.getSex())){
            holder.tvSex.setBackground(context.getResources().getDrawable(R.mipmap.girl));
        }

        if(!TextUtils.isEmpty(item.getUserphoto())){
            // Photo paths are appended to the image base URL, and an empty path shows the default
            // avatar instead.
            ImageTools.setImage(context, Urls.QINIUIMGURL+item.getUserphoto(),R.mipmap.user_default_tx,holder.ivPic);
        }else{
            holder.ivPic.setImageResource(R.mipmap.user_default_tx);
        }
        holder.tvSex.setText(item.getAge());
        holder.name.setText(item.getCommercialname());
        holder.tvName.setText(item.getConversationname());
        holder.tvQm.setText(item.getNickname());
        holder.tvTime.setText(item.getMeetdate());
        // An empty or missing count string is treated as 0. Any other non-numeric text makes
        // parseInt throw NumberFormatException.
        int man = 0;
        int girl = 0;
        if (!TextUtils.isEmpty(item.getMannum())) {
            man = Integer.parseInt(item.getMannum());
        }
        if (!TextUtils.isEmpty(item.getGirlnum())) {
            girl = Integer.parseInt(item.getGirlnum());
        }
        // For example, mannum "2" and girlnum "3" give "5位(2男3女)". The sum is computed first
        // because man + girl is evaluated before concatenation with the string begins.
        holder.tvNum.setText(man + girl + "位(" + man + "男" + girl + "女)");
        holder.tvAvg.setText("人均预付"+item.getPaymentavg()+"元");
        holder.tvPlace.setText(item.getCommercialaddres());
        // Payment type "0" and any unrecognized value both show AA.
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
        // Visibility is reset on every bind because a recycled row may have been hidden for an
        // earlier item.
        holder.layout.setVisibility(View.VISIBLE);
        // With no participants the count row is hidden and the payment label is replaced, so this
        // check must stay after the payment type branches.
        if (man + girl == 0) {
            holder.layout.setVisibility(View.GONE);
            holder.tvPay.setText("可被邀请");
        }

        // Status codes run from 0 to 9. Other values show no status.
        String orderstatus = item.getOrderstatus();
        // Only the unpaid status changes the enabled state of the status view.
        if ("0".equals(orderstatus) && orderstatus != null) {
            holder.status.setText("未支付");
            holder.status.setEnabled(true);
        } else if ("1".equals(orderstatus) && orderstatus != null) {
            holder.status.setText("拼单中");
        } else if ("2".equals(orderstatus) && orderstatus != null) {
            holder.status.setText("拼单完成");
        } else if ("3".equals(orderstatus) && orderstatus != null) {
            holder.status.setText("预订成功");
        } else if ("4".equals(orderstatus) && orderstatus != null) {
            holder.status.setText("预定失败");
        } else if ("5".equals(orderstatus) && orderstatus != null) {
            holder.status.setText("退款中");
        } else if ("6".equals(orderstatus) && orderstatus != null) {
            holder.status.setText("退款成功");
        } else if ("7".equals(orderstatus) && orderstatus != null) {
            holder.status.setText("完成订单");
        } else if ("8".equals(orderstatus) && orderstatus != null) {
            holder.status.setText("订单作废");
        } else if ("9".equals(orderstatus) && orderstatus != null) {
            holder.status.setText("付款完成");
        } else {
            holder.status.setText("");
        }
        // The pay button is hidden first and shown only when ispay is "1", so a recycled row never
        // keeps the button from an earlier item.
        holder.pay.setVisibility(View.GONE);
        String ispay = item.getIspay();
        if("1".equals(ispay)){
            holder.pay.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind so each one captures the current item rather than
        // the item a recycled row last showed.
        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doClick(item.getConversationid());
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String conversationid=item.getConversationid();
                // Rows without a conversation id do not open the detail screen.
                if(conversationid!=null&&!"".equals(conversationid)) {
                    Intent intent = new Intent();
                    intent.putExtra("conversationid", item.getConversationid());
                    intent.setClass(context, YaoYueDetail.class);
                    context.startActivity(intent);
                }
            }
        });
        holder.ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userid=item.getUserid();
                String userKey=DaoHelper.getInstance(context).getUserKey();
                // The avatar opens a profile only for other users. An empty id, or one equal to
                // the stored user key, does nothing.
                if(userid!=null&&!"".equals(userid)&&!userKey.equals(userid)){
                    Intent intent=new Intent();
                    intent.setClass(context, RecommendUserDetailActivity.class);
                    intent.putExtra("userId",userid);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
    /**
     * Caches one row's child views so they are looked up only once per inflated row.
     */
    private static class ViewHolder{
        private TextView tvName;
        private TextView tvQm;
        private TextView tvSex;
        private ImageView ivPic;
        private TextView tvPlace;
        private TextView tvTime;
        private TextView tvPay;
        private TextView tvNum;
        private TextView status;
        private Button pay;
        private TextView name;
        private LinearLayout layout;
        private TextView tvAvg;
    }

    public void setOnPayClickListener(OnPayClickListener listener){
        this.listener=listener;
    }
    /**
     * Receives the conversation id of the item whose pay button was tapped.
     */
    public interface OnPayClickListener{
        void doClick(String conversationId);
    }
}

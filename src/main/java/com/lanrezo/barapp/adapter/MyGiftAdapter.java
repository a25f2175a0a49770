/*
 * Lists gift records in one of two modes chosen at construction. Mode 0 shows received gifts with
 * the giver and whether each was exchanged. Any other mode shows sent gifts with their price and
 * the receiver. Rows reuse a ViewHolder, and the gift image falls back to a default picture when
 * no photo path is set.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.entity.MyGift;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

public class MyGiftAdapter extends BaseAdapter {

    private Context context;
    private List<MyGift.Gifts> list;
    /**
     * Fixed for the adapter's lifetime; each row in one list is rendered in the same mode.
     */
    private int type; //0表示收到的礼物，其他表示送出的礼物

    public MyGiftAdapter(Context context, List<MyGift.Gifts> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift, null);
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_gift_avatar);
            holder.text = (TextView) convertView.findViewById(R.id.tv_gift);
            holder.giftName = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.giftBy = (TextView) convertView.findViewById(R.id.tv_gift_by);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The list holds MyGift.Gifts, so the cast from getItem's Object always matches.
        MyGift.Gifts gift = (MyGift.Gifts) getItem(position);

        if (!TextUtils.isEmpty(gift.getGiftphoto())) {
            // The photo field is a path appended to the image host prefix from Urls.
            ImageTools.setImage(context, Urls.QINIUIMGURL + gift.getGiftphoto(), R.mipmap.user_default_tx, holder.pic);
        } else {
            holder.pic.setImageResource(R.mipmap.user_default_tx);
        }
        // istrade：空或0未兑换，1已兑换
        holder.giftName.setText(gift.getGiftname() + " x" + gift.getGiftnum());
        if (type == 0) {
            String trade = gift.getIstrade();
            // An empty string or "0" means not yet exchanged, and "1" means exchanged. The value
            // must not be null, since equals is called on it.
            if (trade.equals("") || trade.equals("0")) {
                holder.text.setText("未兑换");
                holder.text.setTextColor(context.getResources().getColor(R.color.btn_pressed_green_solid));
            } else if (trade.equals("1")) {
                holder.text.setText("已兑换");
                holder.text.setTextColor(context.getResources().getColor(R.color.beiyaoyue));
            }
            holder.giftBy.setText(gift.getGiveuser() + " 赠送");
        } else {
            // Sent gifts show the price with a yuan sign and always use the same colour, whatever
            // their exchange state.
            holder.text.setText("¥" + gift.getGiftprice());
            holder.text.setTextColor(context.getResources().getColor(R.color.beiyaoyue));
            holder.giftBy.setText("赠送给" + gift.getCollectuser());
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView pic;
        TextView text;
        TextView giftName;
        TextView giftBy;
    }
}

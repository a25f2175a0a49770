/*
 * Shows Manager entries as rows with an avatar, nickname and a greeting built from the nickname.
 * It reuses the item_bar_list layout and puts the greeting in its place text view, drawn in the
 * hui color. No click handling is set here, so rows are display-only.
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
import com.lanrezo.barapp.entity.Manager;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

public class YaoYueManagerListAdapter extends BaseAdapter {

    private Context mContext;

    private List<Manager> managerList;

    public YaoYueManagerListAdapter(Context mContext, List<Manager> managerList) {
        this.mContext = mContext;
        this.managerList = managerList;
    }

    @Override
    public int getCount() {
        return managerList.size();
    }

    @Override
    public Manager getItem(int position) {
        return managerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored in the view tag, so findViewById runs only when a row is first
        // inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_bar_list, null);
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.item_bar_pic);
            holder.name = (TextView) convertView
                    .findViewById(R.id.item_bar_name);
            holder.place = (TextView) convertView
                    .findViewById(R.id.item_bar_place);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Manager manager = managerList.get(position);

        holder.name.setText(manager.getNickname());
        // Inserts the nickname into a fixed greeting; for example, nickname "A" gives
        // "Hello,我是A,很高兴为您服务".
        holder.place.setText("Hello,我是" + manager.getNickname() + ",很高兴为您服务");
        // The color is applied on every bind, so a recycled view always shows the greeting in hui.
        holder.place.setTextColor(mContext.getResources().getColor(R.color.hui));

        // A null or empty photo key shows user_default_tx; otherwise the image is loaded from
        // QINIUIMGURL plus the key, with the same default passed to ImageTools.
        if (!TextUtils.isEmpty(manager.getUserphoto())) {

            ImageTools
                    .setImage(mContext, Urls.QINIUIMGURL + manager.getUserphoto(),R.mipmap.user_default_tx , holder.avatar);
        } else {
            holder.avatar.setImageResource(R.mipmap.user_default_tx);
        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView avatar;
        private TextView name;
        private TextView place;
    }
}

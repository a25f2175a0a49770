/*
 * Shows Drinks.Seats entries as single-text rows from item_bar_seat, each giving the seat name
 * with its price, and adds no click handling.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.entity.Drinks;

import java.util.List;

public class YaoYueSeatListAdapter extends BaseAdapter {

    private Context mContext;

    private List<Drinks.Seats> seatList;

    public YaoYueSeatListAdapter(Context mContext, List<Drinks.Seats> seatList) {
        this.mContext = mContext;
        this.seatList = seatList;
    }

    @Override
    public int getCount() {
        return seatList.size();
    }

    @Override
    public Drinks.Seats getItem(int position) {
        return seatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_bar_seat, null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.item_bar_name);
            // The holder is kept in the tag so recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Drinks.Seats seat = seatList.get(position);
        // Format is name(price￥); for example, seat "A" with price "100" shows "A(100￥)". A null
        // name or price is concatenated as the text "null".
        holder.name.setText(seat.getSeatname() + "(" + seat.getSeatsprice() + "￥" + ")");
        return convertView;
    }

    private static class ViewHolder {
        private TextView name;
    }
}

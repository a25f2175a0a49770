/*
 * Draws each key of the password pad as a white TextView cell made in code. The caller's list
 * supplies one label per key, in grid order.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The 12 keys of the payment-password pad: "1" to "9", delete, "0", confirm, one string each.
 */
public class PassWordGridViewAdapter extends BaseAdapter {

    private final List<String> list;
    private final Context context;

    public PassWordGridViewAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView key = (TextView) convertView;
        if (key == null) {
            key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setBackgroundColor(Color.WHITE);
            key.setTextColor(Color.BLACK);
            // AbsListView params are used because the cell's parent is the grid. The height is a
            // fixed 54dp, e.g. 162 pixels at density 3.
            key.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (54 * context.getResources().getDisplayMetrics().density)));
        }
        String text = list.get(position);
        key.setText(text);
        // Single-character labels such as digits get large text and longer labels get smaller
        // text. The size is set on every bind because a recycled cell may switch between the two
        // kinds.
        key.setTextSize(text.length() == 1 ? 24 : 16);
        return key;
    }
}

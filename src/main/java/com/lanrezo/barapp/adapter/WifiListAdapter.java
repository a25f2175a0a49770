/*
 * Builds each row in code on first use as a vertical pair of TextViews. On every bind it writes
 * the bar's Wi-Fi name into child 0 and its business name into child 1, by index.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.entity.Bar;

import java.util.List;

/**
 * Nearby bars' Wi-Fi networks: the network name above the bar's name. Item ids are list positions.
 */
public class WifiListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Bar> list;

    public WifiListAdapter(Context context, List<Bar> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Bar getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int p = (int) (12 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // Vertical padding is half the horizontal: 12dp at the sides and 6dp top and bottom,
            // i.e. 36 and 18 pixels at density 3.
            row.setPadding(p, p / 2, p, p / 2);
            TextView wifi = new TextView(context);
            wifi.setTextSize(16);
            wifi.setTextColor(Color.BLACK);
            TextView bar = new TextView(context);
            bar.setTextSize(13);
            bar.setTextColor(Color.GRAY);
            row.addView(wifi);
            row.addView(bar);
        }
        // The text is refreshed on every bind because a recycled row still shows the previous
        // bar's names.
        Bar b = list.get(position);
        ((TextView) row.getChildAt(0)).setText(b.getWifiname());
        ((TextView) row.getChildAt(1)).setText(b.getCommercialname());
        return row;
    }
}

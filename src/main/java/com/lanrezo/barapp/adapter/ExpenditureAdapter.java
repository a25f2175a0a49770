/*
 * Renders wallet history rows built in code rather than from a layout. Each new row gets fixed
 * child positions: child 0 is a vertical column holding the type and time text, and child 1 is the
 * amount. getView then fills those children by index on every bind, including recycled rows.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.entity.Expenditure;

import java.util.List;

/**
 * Wallet history rows: what happened and when on the left, the signed amount on the right (green
 * for money in, red for money out).
 */
public class ExpenditureAdapter extends BaseAdapter {

    private final Context context;
    private final List<Expenditure> list;

    public ExpenditureAdapter(Context context, List<Expenditure> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Expenditure getItem(int position) {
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
            // 12dp converted to pixels; at density 3 that is 36 pixels of padding on every side.
            int p = (int) (12 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(p, p, p, p);
            LinearLayout left = new LinearLayout(context);
            left.setOrientation(LinearLayout.VERTICAL);
            TextView type = new TextView(context);
            type.setTextSize(15);
            type.setTextColor(Color.BLACK);
            TextView time = new TextView(context);
            time.setTextSize(12);
            time.setTextColor(Color.GRAY);
            left.addView(type);
            left.addView(time);
            // Width 0 with weight 1 lets the left column take all free width, which pushes the
            // amount to the right edge.
            row.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView balance = new TextView(context);
            balance.setTextSize(16);
            row.addView(balance);
        }
        Expenditure e = list.get(position);
        // In the child order set above, text child 0 is the type and child 1 is the time.
        LinearLayout left = (LinearLayout) row.getChildAt(0);
        ((TextView) left.getChildAt(0)).setText(e.getType());
        ((TextView) left.getChildAt(1)).setText(e.getTime());
        TextView balance = (TextView) row.getChildAt(1);
        balance.setText(e.getBalance());
        // The colour is chosen on every bind because a recycled row keeps its previous colour:
        // "-20.00" shows red, while "15.00" or a null amount shows green.
        balance.setTextColor(e.getBalance() != null && e.getBalance().startsWith("-")
                ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x43, 0xA0, 0x47));
        return row;
    }
}

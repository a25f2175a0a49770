/*
 * Lists the user's chat groups, reusing GroupUserAdapter.avatarCell to build a horizontal row of
 * group icon and group name.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.lanrezo.barapp.R;

import java.util.List;

/**
 * The user's chat groups: group icon and name in a row. Item ids are list positions.
 */
public class MyGroupAdapter extends BaseAdapter {

    private final Context context;
    private final List<YWTribe> list;

    public MyGroupAdapter(Context context, List<YWTribe> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public YWTribe getItem(int position) {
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
            // The icon is the same for every group, so it is set only when a row is first built. A
            // recycled row keeps its icon, and only the name changes on bind.
            row = GroupUserAdapter.avatarCell(context, LinearLayout.HORIZONTAL);
            ((ImageView) row.getChildAt(0)).setImageResource(R.mipmap.group_user);
        }
        ((TextView) row.getChildAt(1)).setText(list.get(position).getTribeName());
        return row;
    }
}

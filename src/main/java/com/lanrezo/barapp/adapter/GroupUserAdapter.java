package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lanrezo.barapp.entity.Group;

import java.util.List;

/**
 * Grid cells of a chat group's members: avatar above nickname.
 */
public class GroupUserAdapter extends BaseAdapter {

    private final Context context;
    private final List<Group> list;

    public GroupUserAdapter(Context context, List<Group> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Group getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = GiftToUserAdapter.avatarRow(context, LinearLayout.VERTICAL, 50);
        }
        GiftToUserAdapter.bind(context, cell, list.get(position).getUserPhoto(), list.get(position).getNickname());
        return cell;
    }
}

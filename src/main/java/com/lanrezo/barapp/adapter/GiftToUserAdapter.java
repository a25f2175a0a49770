package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.lanrezo.barapp.entity.Group;

import java.util.List;

/**
 * Group members to give a gift to: avatar and nickname in a row.
 */
public class GiftToUserAdapter extends GroupUserAdapter {

    public GiftToUserAdapter(Context context, List<Group> list) {
        super(context, list, LinearLayout.HORIZONTAL);
    }
}

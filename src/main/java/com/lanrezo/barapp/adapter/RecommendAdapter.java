/*
 * Row adapter for YaoYue items that inflates item_yy_detail when no recycled row is given, then
 * lets the BaseYaoYueAdapter superclass bind it. The superclass's return value is ignored, so the
 * row returned is always the one passed in or just inflated.
 */
package com.lanrezo.barapp.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.entity.YaoYue;

import java.util.List;

/**
 * 推荐页面约约Adapter
 */
public class RecommendAdapter extends BaseYaoYueAdapter {

    public RecommendAdapter(List<YaoYue> list, Context context) {
        // The superclass takes the context first and the list second, the reverse of this
        // constructor's order.
        super(context, list);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yy_detail, null);
        }
        super.getView(position, convertView, parent);
        return convertView;
    }

}

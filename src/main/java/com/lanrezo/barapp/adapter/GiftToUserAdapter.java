package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.entity.Group;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

/**
 * Group members to give a gift to: avatar and nickname in a row.
 */
public class GiftToUserAdapter extends BaseAdapter {

    private final Context context;
    private final List<Group> list;

    public GiftToUserAdapter(Context context, List<Group> list) {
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
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = avatarRow(context, LinearLayout.HORIZONTAL, 44);
        }
        bind(context, row, list.get(position).getUserPhoto(), list.get(position).getNickname());
        return row;
    }

    /** A row or cell of an avatar (size in dp) and a name; shared with GroupUserAdapter. */
    static LinearLayout avatarRow(Context context, int orientation, int sizeDp) {
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(orientation);
        row.setGravity(Gravity.CENTER_VERTICAL | (orientation == LinearLayout.VERTICAL ? Gravity.CENTER_HORIZONTAL : 0));
        row.setPadding((int) (12 * d), (int) (8 * d), (int) (12 * d), (int) (8 * d));
        ImageView pic = new ImageView(context);
        pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(pic, new LinearLayout.LayoutParams((int) (sizeDp * d), (int) (sizeDp * d)));
        TextView name = new TextView(context);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTextSize(15);
        name.setPadding((int) (10 * d), (int) (4 * d), 0, 0);
        row.addView(name);
        return row;
    }

    static void bind(Context context, LinearLayout row, String photo, String nickname) {
        ImageView pic = (ImageView) row.getChildAt(0);
        if (TextUtils.isEmpty(photo)) {
            pic.setImageResource(R.mipmap.user_default_tx);
        } else {
            ImageTools.setImage(context, Urls.QINIUIMGURL + photo, R.mipmap.user_default_tx, pic);
        }
        ((TextView) row.getChildAt(1)).setText(nickname);
    }
}

/*
 * Shows group members as cells holding an avatar and a nickname. avatarCell builds each cell in
 * code with the picture as child 0 and the name as child 1, and both getView and MyGroupAdapter
 * read the children by those indexes. The public constructor stacks the two vertically; the
 * package-private one lets GiftToUserAdapter ask for a horizontal row.
 */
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
 * Grid cells of a chat group's members: avatar above nickname (GiftToUserAdapter: in a row).
 */
public class GroupUserAdapter extends BaseAdapter {

    private final Context context;
    private final List<Group> list;
    /**
     * Passed to avatarCell only when a new cell is needed; a recycled cell keeps the orientation
     * it was built with.
     */
    private final int orientation;

    public GroupUserAdapter(Context context, List<Group> list) {
        this(context, list, LinearLayout.VERTICAL);
    }

    GroupUserAdapter(Context context, List<Group> list, int orientation) {
        this.context = context;
        this.list = list;
        this.orientation = orientation;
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
            cell = avatarCell(context, orientation);
        }
        ImageView pic = (ImageView) cell.getChildAt(0);
        String photo = list.get(position).getUserPhoto();
        // An empty photo key shows the bundled default avatar; otherwise the key is appended to
        // the image host base URL.
        if (TextUtils.isEmpty(photo)) {
            pic.setImageResource(R.mipmap.user_default_tx);
        } else {
            ImageTools.setImage(context, Urls.QINIUIMGURL + photo, R.mipmap.user_default_tx, pic);
        }
        ((TextView) cell.getChildAt(1)).setText(list.get(position).getNickname());
        return cell;
    }

    /** An avatar and a name, one above the other (VERTICAL) or in a row; shared with MyGroupAdapter. */
    static LinearLayout avatarCell(Context context, int orientation) {
        float d = context.getResources().getDisplayMetrics().density;
        // Avatars are 50dp square in vertical cells and 44dp in rows; at density 2 that is 100 or
        // 88 pixels.
        int size = (int) ((orientation == LinearLayout.VERTICAL ? 50 : 44) * d);
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(orientation);
        // Vertical cells are also centred horizontally; rows only align their children to the
        // vertical centre.
        cell.setGravity(Gravity.CENTER_VERTICAL | (orientation == LinearLayout.VERTICAL ? Gravity.CENTER_HORIZONTAL : 0));
        cell.setPadding((int) (12 * d), (int) (8 * d), (int) (12 * d), (int) (8 * d));
        ImageView pic = new ImageView(context);
        pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(pic, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        // One line with a trailing ellipsis keeps long nicknames from growing the cell.
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setTextSize(15);
        // The left and top padding separate the name from the avatar in either orientation.
        name.setPadding((int) (10 * d), (int) (4 * d), 0, 0);
        cell.addView(name);
        return cell;
    }
}

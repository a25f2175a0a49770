/*
 * RecyclerView adapter for a grid of gifts where only one can be selected. The TYPE given at
 * construction picks one layout and set of view IDs for every holder. A tap sends the gift's id
 * and price to OnGiftClick, stores the position in selectIndex, and rebinds the old and new
 * positions. When rebound, the selected cell shows the gif image and the integral line, and the
 * other cells show the still photo. setUrl keeps the last loaded URL in the cell layout's tag, so
 * a rebind that asks for the same image does not load it again.
 */
package com.lanrezo.barapp.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.entity.GiftList;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

public class SendGiftAdapter extends RecyclerView.Adapter<SendGiftAdapter.ViewHolder> {

    private SelectIndex selectIndex;

    /**
     * The position selected before the last tap; -1 means there is none yet, so no old cell needs
     * a rebind.
     */
    private int lastPoint = -1;

    private Activity activity;

    private List<GiftList.Gifts> mList;

    private OnGiftClick onGiftClick;

    private SendGiftAdapter.TYPE type;

    public SendGiftAdapter(Activity activity, List<GiftList.Gifts> mList, SendGiftAdapter.TYPE type) {
        this.activity = activity;
        this.mList = mList;
        this.type = type;
        selectIndex = new SelectIndex();
        // Starts at -1 so that no position matches the selection until the first tap.
        selectIndex.setItemIndex(-1);
    }

    /**
     * Replaces the list and rebinds everything. The selected index is kept, so the same position
     * stays highlighted in the new data.
     */
    public void setData(List<GiftList.Gifts> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public SendGiftAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder = null;
        // getItemViewType is not overridden, so viewType is not used and every holder has the
        // layout for this adapter's TYPE.
        switch (type) {
            case YLQ:
                viewHolder = YLQGift(viewGroup);
                break;
            case UM:
                viewHolder = UMGift(viewGroup);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SendGiftAdapter.ViewHolder viewHolder, final int position) {
        final GiftList.Gifts gifts = mList.get(position);

        if (position == selectIndex.getItemIndex()) {
            // When the holder already shows the selected state, the image is left alone, so a
            // rebind does not restart the gif.
            if (!viewHolder.layout.isSelected()) {
                viewHolder.layout.setSelected(true);
                viewHolder.mIntegral.setVisibility(View.VISIBLE);
                String url = gifts.getGiftgifphoto();
                setUrl(true, viewHolder, url);
            }
        } else {
            // INVISIBLE rather than GONE keeps the integral line's space, so cells keep the same
            // height whether selected or not.
            if (viewHolder.mIntegral.getVisibility() == View.VISIBLE) {
                viewHolder.mIntegral.setVisibility(View.INVISIBLE);
            }
            if (viewHolder.layout.isSelected()) {
                viewHolder.layout.setSelected(false);
            }
            String url = gifts.getGiftphoto();
            setUrl(false, viewHolder, url);
        }
        viewHolder.mIntegral.setText("+" + gifts.getGiftintegral() + "魅力值");
        viewHolder.mPrice.setText("¥" + gifts.getGiftprice());
        // Only YLQ layouts have a name view; for UM, mName is null. UM cells show the integral
        // line every time, which overrides the hiding in the unselected branch.
        switch (type) {
            case YLQ:
                viewHolder.mName.setText(gifts.getGiftname());
                break;
            case UM:
                viewHolder.mIntegral.setVisibility(View.VISIBLE);
                break;
        }

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before the selection changes, so it hears about the tap even
                // if the same gift is tapped again.
                if (onGiftClick != null) {
                    onGiftClick.onGiftClick(gifts.getGiftid(), gifts.getGiftprice());
                }
                selectIndex.setItemIndex(position);
                // Rebinding the old position redraws it as unselected. Example: tapping 2 and then
                // 5 stores 5, rebinds 2 and 5, and leaves lastPoint at 5.
                if (lastPoint >= 0) {
                    notifyItemChanged(lastPoint);
                }
                notifyItemChanged(position);
                lastPoint = position;
            }
        });
    }

    /**
     * An empty URL changes nothing, tag included. A URL equal to the tag skips the load but is
     * stored again.
     */
    private void setUrl(boolean isGif, ViewHolder viewHolder, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.equals(viewHolder.layout.getTag())) {
                Drawable draw = viewHolder.mImg.getDrawable();
                if (isGif) {
                    // The gif loader gets the image currently shown, alongside the gif URL.
                    ImageTools.setGifImage(activity, Urls.QINIUIMGURL + url, draw, viewHolder.mImg);
                } else {
                    ImageTools.setImage(activity, Urls.QINIUIMGURL + url, R.mipmap.dt_default, viewHolder.mImg);
                }
            }
            viewHolder.layout.setTag(url);
        }
    }

    private ViewHolder YLQGift(ViewGroup viewGroup) {
        // Inflates with the parent but does not attach to it, so the RecyclerView's layout params
        // apply and the RecyclerView adds the view itself.
        View convertView = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.item_send_gift, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.ll_gift);
        viewHolder.mIntegral = (TextView) convertView.findViewById(R.id.tv_gift_integral);
        viewHolder.mName = (TextView) convertView.findViewById(R.id.tv_gift_name);
        viewHolder.mPrice = (TextView) convertView.findViewById(R.id.tv_gift_price);
        viewHolder.mImg = (ImageView) convertView.findViewById(R.id.iv_gift_photo);
        return viewHolder;
    }

    /**
     * This layout has no name view and uses its own IDs for the layout and integral views.
     */
    private ViewHolder UMGift(ViewGroup viewGroup) {
        View convertView = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.item_umeng_send_gift, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
        viewHolder.mIntegral = (TextView) convertView.findViewById(R.id.tv_gift_integra);
        viewHolder.mPrice = (TextView) convertView.findViewById(R.id.tv_gift_price);
        viewHolder.mImg = (ImageView) convertView.findViewById(R.id.iv_gift_photo);
        return viewHolder;
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView mName;
        TextView mPrice;
        TextView mIntegral;
        ImageView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public OnGiftClick getOnGiftClick() {
        return onGiftClick;
    }

    public void setOnGiftClick(OnGiftClick onGiftClick) {
        this.onGiftClick = onGiftClick;
    }

    public interface OnGiftClick {
        void onGiftClick(String giftId, String price);
    }

    public enum TYPE {
        YLQ, UM;
    }

    /**
     * Holds the selected position as a single int; -1 means nothing is selected.
     */
    class SelectIndex {
        private int itemIndex;

        public int getItemIndex() {
            return itemIndex;
        }

        public void setItemIndex(int itemIndex) {
            this.itemIndex = itemIndex;
        }
    }

}

/*
 * Builds one full-size ImageView per banner page from the caller's list, which may hold Ad objects
 * or picture values. Each page's view is also its key, so isViewFromObject compares identity and
 * destroyItem removes that same view. An Ad with a non-empty link opens it in WebViewActivity
 * under the "ad" extra.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.WebViewActivity;
import com.lanrezo.barapp.entity.Ad;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

/**
 * Banner pages over the caller's list: picture keys (String) or adverts (Ad). Tapping an advert
 * that has a link opens it in WebViewActivity.
 */
public class BannerListAdapter<T> extends PagerAdapter {

    private final List<T> list;
    private final Context context;

    public BannerListAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        T item = list.get(position);
        // Non-Ad items are turned into text with String.valueOf, so any object type can serve as a
        // picture value.
        String picture = item instanceof Ad ? ((Ad) item).getAdvertPicture() : String.valueOf(item);
        if (TextUtils.isEmpty(picture)) {
            iv.setImageResource(R.mipmap.dt_default);
        } else {
            // A value already starting with "http" is used as-is; anything else is treated as a
            // key and prefixed with the image host base URL.
            ImageTools.setImage(context, picture.startsWith("http") ? picture : Urls.QINIUIMGURL + picture,
                    R.mipmap.dt_default, iv);
        }
        if (item instanceof Ad && !TextUtils.isEmpty(((Ad) item).getAdvertUrl())) {
            final String url = ((Ad) item).getAdvertUrl();
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("ad", url);
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, or the call throws.
                    if (!(context instanceof android.app.Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            });
        }
        // Added to the pager container at full size and returned as the page key.
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Lets notifyDataSetChanged rebuild the pages after the caller refilled its list.
        return POSITION_NONE;
    }
}

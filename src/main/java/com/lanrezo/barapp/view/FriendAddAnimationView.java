/*
 * A horizontal or vertical LinearLayout that inflates a fixed layout holding an image and a label.
 * It then fills them from the addImage and addText XML attributes when those are present. Its two
 * setters repeat the same null and -1 checks as the constructor and also store the values in
 * fields.
 */
package com.lanrezo.barapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;

/*
名称： 添加好友 自定义控件
 */

public class FriendAddAnimationView extends LinearLayout {

    private ImageView imgView;
    private TextView textView;

    private int imgId = -1;
    private String text;
    public FriendAddAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Passing this as the root attaches the inflated children to this view, so findViewById on
        // the returned view searches this view's own children.
        View view = View.inflate(context, R.layout.view_friendlist_add, this);

        imgView = (ImageView) view.findViewById(R.id.iv_friendlist_add);
        textView = (TextView) view.findViewById(R.id.tv_friendlist_add);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FriendAddAnimationView);
        // -1 marks an absent attribute; the check below then leaves whatever image the inflated
        // layout already shows.
        imgId = ta.getResourceId(R.styleable.FriendAddAnimationView_addImage, -1);
        text = ta.getString(R.styleable.FriendAddAnimationView_addText);

        if (text != null) {
            textView.setText(text);
        }
        if (imgId != -1) {
            imgView.setImageResource(imgId);
        }
    }

    private void setImgView(int imgId) {
        this.imgId = imgId;
        if (imgId != -1) {
            imgView.setImageResource(imgId);
        }
    }

    private void setTextView(String text) {
        this.text = text;
        if (text != null) {
            textView.setText(text);
        }
    }

}

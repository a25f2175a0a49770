/*
 * Click handler for a user name span; it keeps the name and user id, and its onClick does nothing.
 */
package com.lanrezo.barapp.circle.spannable;

import android.text.SpannableString;

/**
 * "用户名"自定义类
 */

public class NameClickListener implements ISpanClick {

    private SpannableString userName;
    private String userId;

    public NameClickListener(SpannableString name, String userid) {
        this.userName = name;
        this.userId = userid;
    }

    @Override
    public void onClick(int position) {
    }
}

/*
 * Lists one user's past circle posts, taken from the "userId" extra. It reuses
 * FriendCircleFragment.CircleList and supplies a paged request URL for that user.
 */
package com.lanrezo.barapp.activity;

import android.os.Bundle;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.fragment.FriendCircleFragment;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.RequestUtils;

/**
 * 某个用户的历史动态（extra "userId"）。
 */
public class HistoryCircleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_history_circle);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        final String userId = getIntent().getStringExtra("userId");
        // The list passes in a page number and gets back the request for that page, ten posts per
        // page for the given user; loading begins at page 1.
        new FriendCircleFragment.CircleList(this, findViewById(R.id.ll_history_circle)) {
            @Override
            protected String getUrl(int page) {
                return RequestUtils.getInstance(HistoryCircleActivity.this).getHistoryCircleParams("" + page, "10", userId);
            }
        }.load(1);
    }
}

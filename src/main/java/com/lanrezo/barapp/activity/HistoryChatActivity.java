/*
 * Shows a group's chat history as a read-only web page. The conversation number from the intent is
 * appended to a page path under Urls.baseUrl, and the page loads with JavaScript enabled. Tapping
 * the input area only says the user cannot speak outside the bar, while the header icon opens the
 * member grid.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ToastUtil;

public class HistoryChatActivity extends BaseActivity {

    private ProgressWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe);
        initView();
    }

    private void initView() {
        mWebView = (ProgressWebView) findViewById(R.id.wb_webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        final String conversationnum = getIntent().getStringExtra("conversationnum");
        // With no conversation number nothing loads, and the title and click handlers are left
        // unset.
        if (!TextUtils.isEmpty(conversationnum)) {
            mWebView.loadUrl(Urls.baseUrl + "baichuan/groupHistoryRecord.jsp?conversationnum=" + conversationnum);
            TextView title = (TextView) findViewById(R.id.tv_title);
            String barName = getIntent().getStringExtra("barName");
            // An empty barName leaves the title as the layout set it.
            if (!TextUtils.isEmpty(barName)) {
                title.setText(barName);
            }

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_imageView);

            LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
            ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToastUtil.show(HistoryChatActivity.this, "您不在酒吧内不能发言");
                }
            });
            rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(conversationnum)) {
                        // Passed under "conversationid", the key GroupUserActivity reads to fetch
                        // the members.
                        startActivity(new Intent(mContext, GroupUserActivity.class).putExtra("conversationid",
                                conversationnum));
                    }
                }
            });
        }
    }
}

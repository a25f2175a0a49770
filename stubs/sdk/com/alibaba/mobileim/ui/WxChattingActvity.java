// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: the chat screen
// that getChattingActivityIntent and getTribeChattingActivityIntent open; it shows ChattingFragment.
package com.alibaba.mobileim.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class WxChattingActvity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ChattingFragment f = new ChattingFragment();
            f.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        }
    }
}

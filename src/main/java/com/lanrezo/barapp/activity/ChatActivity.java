/*
 * Hosts a chat screen for the account named by the "target" extra, and finishes at once when that
 * extra is missing or empty. The chat fragment comes from the IM kit held by
 * LoginSampleHelper.getInstance() and is added into R.id.fl_chat.
 */
package com.lanrezo.barapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;

public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        String target = getIntent().getStringExtra("target");
        if(TextUtils.isEmpty(target)){
            finish();
            return;
        }
        Fragment fragment = LoginSampleHelper.getInstance().getIMKit().getChattingFragment(target);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_chat,fragment).commit();
    }
}

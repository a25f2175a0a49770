/*
 * Shows two toggles for notification sound and vibration, starting from the values saved in
 * DaoHelper. Each change is applied to a NotificationInitSampleHelper, stored in DemoSimpleKVStore
 * as 1 for on or 0 for off, and saved back as a boolean in DaoHelper so the toggle shows the same
 * state next time.
 */
package com.lanrezo.barapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.yunwang.sample.DemoSimpleKVStore;
import com.lanrezo.barapp.yunwang.sample.NotificationInitSampleHelper;

/**
 * 音频设置
 */
public class AudioSetActivity extends BaseActivity {
    private NotificationInitSampleHelper mNotificationSettings;
    private ToggleButton mSound,mShake;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_audio);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        initView();
    }

    private void initView() {
        // Created with a null argument; the listeners use it only to apply each new sound or
        // vibration setting.
        mNotificationSettings = new NotificationInitSampleHelper(null);
        mSound=(ToggleButton)findViewById(R.id.tb_set_sound);
        mShake=(ToggleButton)findViewById(R.id.tb_set_shake);
        boolean isSound = DaoHelper.getInstance(mContext).getSound();
        boolean isShake = DaoHelper.getInstance(mContext).getShake();
        // The saved states are set before the listeners are attached, so restoring them on open
        // writes nothing back.
        mSound.setChecked(isSound);
        mShake.setChecked(isShake);
        mSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A change goes to three places in turn: the notification helper, the key-value
                // store as 1 or 0, and DaoHelper.
                mNotificationSettings.setNeedSound(isChecked);
                //记忆开关
                DemoSimpleKVStore.setNeedSound(isChecked?1:0);
                DaoHelper.getInstance(mContext).saveSound(isChecked);
            }
        });
        mShake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same three steps as the sound toggle, applied to vibration.
                mNotificationSettings.setNeedVibrator(isChecked);
                //记忆开关
                DemoSimpleKVStore.setNeedVibration(isChecked?1:0);
                DaoHelper.getInstance(mContext).saveShake(isChecked);
            }
        });
    }

}

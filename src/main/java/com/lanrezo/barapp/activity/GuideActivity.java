/*
 * Shows the first-run guide. Its start button records in the "bar" preferences that the guide has
 * been seen and the app opened, then replaces this screen with MainActivity.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;

/**
 * 首次运行的引导页：点“立即体验”记下已看过引导（"bar" 里的 isfirst=false）并进入主页。
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_guide);
        setGuangGao(null);
        findViewById(R.id.bt_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so both flags are stored before MainActivity
                // starts.
                getSharedPreferences("bar", MODE_PRIVATE).edit().putBoolean("isfirst", false)
                        .putBoolean("isopenapp", true).commit();
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                // Finished so that Back from the main screen does not return to the guide.
                finish();
            }
        });
    }
}

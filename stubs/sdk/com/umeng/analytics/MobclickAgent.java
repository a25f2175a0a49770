// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): the served
// com.umeng.sdk:analytics:7.5.3 (+ common 1.5.3) loads, but onResume starts a background sender
// that posts session envelopes over HTTPS to Umeng's servers; this stand-in records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

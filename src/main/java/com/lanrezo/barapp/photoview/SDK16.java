package com.lanrezo.barapp.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * View.postOnAnimation exists only from API 16. Call this only on such devices.
 */
@TargetApi(16)
class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}

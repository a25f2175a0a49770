// Stand-in for the Umeng push SDK (com.umeng.message; the served com.umeng.sdk:push has another API):
// the device token that PushAgent.enable made, or "" before that.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
                .getString(PushAgent.TOKEN, "");
    }
}

// Stand-in for the Umeng push SDK (com.umeng.message; the served com.umeng.sdk:push has another API):
// enable() makes a device token once, keeps it in SharedPreferences and hands it to
// onRegistered on the main thread. No message is ever pushed.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
    static final String PREFS = "umeng_push_standin";
    static final String TOKEN = "device_token";
    private static PushAgent instance;
    private final Context context;
    private final TagManager tagManager;

    private PushAgent(Context context) {
        this.context = context;
        tagManager = new TagManager(context);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) { // one per Application
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void enable(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(TOKEN, "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(TOKEN, token).commit();
        }
        final String registered = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegistered(registered);
            }
        });
    }

    public void onAppStart() {
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}

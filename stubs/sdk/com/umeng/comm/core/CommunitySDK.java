// Stand-in for the Umeng community SDK (com.umeng.comm, not served by any registry):
// a local sign-in and community service. Every call answers on the main thread, onStart then
// onComplete: login with 0 and the user as given, logout with 200, profile and portrait updates
// with errCode 0, and fetchTopicWithId with a Topic carrying the asked id.
package com.umeng.comm.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.nets.responses.TopicItemResponse;

public class CommunitySDK {
    private final Handler main = new Handler(Looper.getMainLooper());

    public void loginToUmengServer(Context context, final CommUser user, final LoginListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(0, user);
            }
        });
    }

    public void logout(Context context, final LoginListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(200, null);
            }
        });
    }

    public void fetchTopicWithId(String topicId, Listeners.FetchListener<TopicItemResponse> listener) {
        TopicItemResponse response = new TopicItemResponse();
        response.result = new Topic(topicId);
        answer(listener, response);
    }

    public void updateUserProfile(CommUser user, Listeners.CommListener listener) {
        answer(listener, new Response());
    }

    public void updateUserProtrait(Bitmap portrait, Listeners.SimpleFetchListener<PortraitUploadResponse> listener) {
        answer(listener, new PortraitUploadResponse());
    }

    private <T> void answer(final Listeners.FetchListener<T> listener, final T response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(response);
            }
        });
    }
}

/*
 * Runs GET and form POST requests asynchronously on the shared OkHttp client and delivers each
 * outcome to a DataCallBack. onSuccess gets the body text of a 2xx response. onFailure gets a
 * message for a null or malformed URL, a network error, a failed body read or a non-2xx status.
 * Every callback is posted through a main-looper Handler, including failures found before any
 * request is sent, so callers never get a result synchronously.
 */
package com.lanrezo.barapp.utils;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one HTTP path, on the OkHttpClient that BarApplication gives to OkHttpUtils. Both
 * callbacks run on the main thread, since callers touch views.
 */
public class BarHttpConnect {
    private static BarHttpConnect instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized BarHttpConnect getInstance() {
        // Created lazily once; synchronized so that concurrent first calls share one instance.
        if (instance == null) {
            instance = new BarHttpConnect();
        }
        return instance;
    }

    public void okHttpGet(String url, DataCallBack callBack) {
        if (url == null) {
            fail(callBack, "no url");
            return;
        }
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse, and
            // that becomes a posted failure instead of reaching the caller.
            send(new Request.Builder().url(url).build(), callBack);
        } catch (IllegalArgumentException e) {
            fail(callBack, e.getMessage());
        }
    }

    /**
     * Sends the URL's query (already URL-encoded by RequestUtils) as a form body to the URL's path.
     */
    public void okHttpPost(String url, DataCallBack callBack) {
        if (url == null) {
            fail(callBack, "no url");
            return;
        }
        int q = url.indexOf('?');
        FormBody.Builder form = new FormBody.Builder();
        if (q >= 0) {
            for (String pair : url.substring(q + 1).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    // addEncoded keeps existing percent-escapes as they are instead of encoding
                    // them again.
                    form.addEncoded(pair, "");
                } else {
                    form.addEncoded(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        try {
            send(new Request.Builder().url(q >= 0 ? url.substring(0, q) : url).post(form.build()).build(), callBack);
        } catch (IllegalArgumentException e) {
            fail(callBack, e.getMessage());
        }
    }

    private void send(Request request, final DataCallBack callBack) {
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text null rather than
                // passing null on.
                fail(callBack, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check, and a read failure lands in the
                    // IOException branch.
                    final String body = response.body().string();
                    if (!response.isSuccessful()) {
                        // A non-2xx response goes to onFailure as HTTP plus the status code,
                        // without the body.
                        fail(callBack, "HTTP " + response.code());
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, String.valueOf(e.getMessage()));
                } finally {
                    // Closing in finally releases the response on every path, including the
                    // failure paths.
                    response.close();
                }
            }
        });
    }

    private void fail(final DataCallBack callBack, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(msg);
            }
        });
    }
}

package com.lanrezo.barapp;

import android.content.Context;
import android.os.Looper;

import com.lanrezo.barapp.db.YLQDBManager;
import com.lanrezo.barapp.fragment.FriendCircleFragment;
import com.lanrezo.barapp.fragment.FriendListFragment;
import com.lanrezo.barapp.fragment.QzFragment;
import com.lanrezo.barapp.fragment.TjFragment;
import com.lanrezo.barapp.fragment.WoFragment;
import com.lanrezo.barapp.fragment.XxFragment;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import barserver.BarServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in once on a free local port and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("barapp.baseUrl") == null) {
            port = BarServer.start(0);
            System.setProperty("barapp.baseUrl", "http://127.0.0.1:" + port + "/appweb/");
        }
    }

    /**
     * The app keeps its preferences helper, its database and its tabs in static fields; each test
     * starts with its own, as a fresh start of the app does.
     */
    @Before
    public void freshApp() {
        DaoHelper.helper = null;
        ReflectionHelpers.setStaticField(YLQDBManager.class, "dbMgr", null);
        for (Class<?> c : new Class<?>[]{XxFragment.class, QzFragment.class, FriendListFragment.class,
                FriendCircleFragment.class, TjFragment.class, WoFragment.class}) {
            ReflectionHelpers.setStaticField(c, "fragment", null);
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sends a request built by RequestUtils through the app's BarHttpConnect; returns the JSON answer. */
    protected static JSONObject call(String url) throws Exception {
        final String[] answer = new String[1];
        BarHttpConnect.getInstance().okHttpPost(url, new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(String error) {
                answer[0] = "{\"ret_code\":-1,\"ret_msg\":\"" + error + "\"}";
            }
        });
        waitFor(() -> answer[0] != null);
        return new JSONObject(answer[0]);
    }

    /** Registers a user on the server the way RegisterActivity and RegisterActivity2 do. */
    protected static void register(String phone, String password, String nickname) throws Exception {
        RequestUtils requests = RequestUtils.getInstance(app());
        call(requests.getCaptchaParams(Urls.GETCODE, phone));
        JSONObject answer = call(requests.getRegisterParams(phone, phone, "avatar.png", BarServer.lastCode(phone),
                "广东省 深圳市 南山区", nickname, "1990-01-01", "1", password, "", ""));
        assertEquals(answer.toString(), 0, answer.getInt("ret_code"));
    }

    /** Logs in on LoginActivity as a user does, and waits until the app holds the user as logged in. */
    protected static void login(String phone, String password) {
        com.lanrezo.barapp.activity.LoginActivity screen =
                org.robolectric.Robolectric.setupActivity(com.lanrezo.barapp.activity.LoginActivity.class);
        type(screen, R.id.et_user_name, phone);
        type(screen, R.id.et_user_pass, password);
        screen.findViewById(R.id.bt_login).performClick();
        waitFor(() -> DaoHelper.getInstance(app()).getLoginState() && phone.equals(DaoHelper.getInstance(app()).getUserName()));
    }

    /** A phone number no other test uses. */
    protected static String newPhone() {
        return "135" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    /** Types into a field as a user does: it takes the focus, then the text. */
    protected static void type(android.app.Activity screen, int id, String text) {
        android.widget.EditText field = (android.widget.EditText) screen.findViewById(id);
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field); // Robolectric keeps the focus it reports apart
        field.setText(text);
    }

    /** The next screen of that class the app starts (others started meanwhile are passed over). */
    protected static android.content.Intent startedScreen(Class<?> screen) {
        final android.content.Intent[] found = new android.content.Intent[1];
        waitFor(() -> {
            for (android.content.Intent i; (i = shadowOf((android.app.Application) app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The latest popup, once it shows the view with this id (it may open when an answer arrives). */
    protected static android.view.View popup(int id) {
        waitFor(() -> {
            android.widget.PopupWindow popup = shadowOf((android.app.Application) app()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null;
        });
        return shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView();
    }

    /** Whether a toast with this text has shown (a screen's own answers may toast after it). */
    protected static boolean toasted(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.showedToast(text);
    }

    protected static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        Exception last = null; // a view the answer has not made yet counts as not yet
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time", last);
    }

    /** A finger drag up at the end of a pull-to-refresh list (next page); the list is laid out tall enough to show its end. */
    protected static void pullUp(com.lanrezo.barapp.refresh.PullToRefreshListView pull) {
        pull.getRefreshableView().measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        pull.getRefreshableView().layout(0, 0, 1080, 20000);
        long t = android.os.SystemClock.uptimeMillis();
        float[] ys = {700, 670, 400, 400};
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 3 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            pull.onTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0));
        }
    }
}

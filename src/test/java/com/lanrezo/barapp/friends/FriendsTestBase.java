package com.lanrezo.barapp.friends;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.AppTestBase;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.utils.RequestUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.concurrent.Callable;

import barserver.BarServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Users, friends and screen helpers for the chat and friends tests. */
public abstract class FriendsTestBase extends AppTestBase {

    /** The app keeps its tabs and its database in static fields; each test starts with new ones. */
    /** Registers a new user with that nickname; returns the phone, which is also the chat id. */
    protected static String newUser(String nick) throws Exception {
        String phone = newPhone();
        register(phone, "secret1", nick);
        return phone;
    }

    protected static String userId(String phone) {
        for (Map<String, Object> u : BarServer.table("users")) {
            if (phone.equals(u.get("phonenumber"))) {
                return (String) u.get("userid");
            }
        }
        throw new AssertionError("no user " + phone);
    }

    /** The signed-in user accepts the other's request on the server, as FriendStateHelper.addFriend does. */
    protected static void befriend(String otherPhone) throws Exception {
        JSONObject answer = call(RequestUtils.getInstance(app()).getAcceptFriendParams(otherPhone));
        assertEquals(answer.toString(), 0, answer.getInt("ret_code"));
    }

    /** The owner's relation row toward the other user on the server, or null. */
    protected static Map<String, Object> relation(String ownerPhone, String otherPhone) {
        for (Map<String, Object> r : BarServer.table("relations")) {
            if (userId(ownerPhone).equals(r.get("owner")) && userId(otherPhone).equals(r.get("userid"))) {
                return r;
            }
        }
        return null;
    }

    /** Runs server calls as another user would from their own phone (the app builds them with the stored key). */
    protected static void asUser(String phone, Callable<?> action) throws Exception {
        DaoHelper dao = DaoHelper.getInstance(app());
        String key = dao.getUserKey();
        dao.saveUserKey(userId(phone));
        try {
            action.call();
        } finally {
            dao.saveUserKey(key);
        }
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The next screen of that class the app starts, opened as the system would. */
    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, startedScreen(screen)).setup().get();
    }

    /** The laid-out row at position (adapter position, headers included) of a list. */
    protected static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the front of a swipe list row (the row's last child). */
    protected static void tapRow(ListView list, int position) {
        View row = row(list, position);
        View front = row instanceof android.view.ViewGroup && ((android.view.ViewGroup) row).getChildCount() > 1
                ? ((android.view.ViewGroup) row).getChildAt(((android.view.ViewGroup) row).getChildCount() - 1) : row;
        front.performClick();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger drag down from the top of a pull-to-refresh list (reload). */
    protected static void pullDown(PullToRefreshListView view) {
        view.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float[] ys = {400, 430, 700, 700};
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0));
        }
    }
}

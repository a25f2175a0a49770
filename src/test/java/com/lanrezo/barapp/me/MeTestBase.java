package com.lanrezo.barapp.me;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrezo.barapp.AppTestBase;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.RequestUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import barserver.BarServer;
import barserver.PaymentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the "me", wallet and gift screens: a logged-in user, money on the balance, taps by label. */
public abstract class MeTestBase extends AppTestBase {

    /** Registers and logs in a fresh user; returns the phone number. */
    protected static String loggedIn(String nickname) throws Exception {
        String phone = newPhone();
        register(phone, "secret1", nickname);
        login(phone, "secret1");
        return phone;
    }

    protected static String userId() {
        return DaoHelper.getInstance(app()).getUserKey();
    }

    protected static Map<String, Object> row(String table, String column, String value) {
        for (Map<String, Object> r : BarServer.table(table)) {
            if (value.equals(String.valueOf(r.get(column)))) {
                return r;
            }
        }
        return null;
    }

    /** Sets the logged-in user's pay password through the SMS code, as SetPayPswActivity does. */
    protected static void payPassword(String phone, String password) throws Exception {
        RequestUtils requests = RequestUtils.getInstance(app());
        call(requests.getCaptchaParams(Urls.GETCODE, phone));
        JSONObject answer = call(requests.getSetPayPassWordParams(phone, password, BarServer.lastCode(phone)));
        assertEquals(answer.toString(), 0, answer.getInt("ret_code"));
    }

    /** A top-up through ORDER, then the payment provider's paid notice. */
    protected static void topUp(String amount) throws Exception {
        JSONObject order = call(RequestUtils.getInstance(app()).getOrderParams(amount, "", "", "0", "与乐圈消费", "1"));
        assertEquals(true, PaymentProvider.paid(order.getString("balanceinfoid")));
    }

    /** Taps the control that shows the label (or the nearest clickable row around it). */
    protected static void tap(View root, String label) {
        View v = find(root, label, true);
        if (v == null) {
            v = find(root, label, false);
        }
        assertNotNull("no view shows " + label, v);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    protected static void tap(Activity screen, String label) {
        tap(screen.getWindow().getDecorView(), label);
    }

    private static View find(View v, String label, boolean clickable) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString()) && (v.isClickable() || !clickable)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label, clickable);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Opens the screen the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A finger dragging the view up by the given pixels and letting go. */
    protected static void dragUp(View v, int pixels) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() - 10f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int d = 20; d <= pixels; d += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, x, y - d, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + pixels + 20, MotionEvent.ACTION_UP, x, y - pixels, 0));
    }

    protected static List<Map<String, Object>> rows(String table) {
        return BarServer.table(table);
    }
}

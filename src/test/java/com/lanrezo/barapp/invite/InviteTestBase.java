package com.lanrezo.barapp.invite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.AppTestBase;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.db.YaoYueDBMessage;
import com.lanrezo.barapp.entity.YaoYueMessage;
import com.lanrezo.barapp.utils.RequestUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import barserver.BarServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the invitation tests: a user's invitation on the server, pickers, rows. */
abstract class InviteTestBase extends AppTestBase {

    static String inTwoDays() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + 2 * 86400000L));
    }

    /** Registers and logs in a new user; returns the phone number. */
    static String user(String nickname) throws Exception {
        String phone = newPhone();
        register(phone, "secret1", nickname);
        login(phone, "secret1");
        return phone;
    }

    static String userid(String phone) {
        for (Map<String, Object> u : BarServer.table("users")) {
            if (phone.equals(u.get("phonenumber"))) {
                return String.valueOf(u.get("userid"));
            }
        }
        throw new AssertionError("no user " + phone);
    }

    /** The logged-in user publishes an invitation at bar 101 as YaoYueActivity2 sends it; returns its conversationid. */
    static String publish(String title, String beiyao, String taren, String paymenttype) throws Exception {
        boolean pay = !paymenttype.isEmpty();
        JSONObject answer = call(RequestUtils.getInstance(app()).getFaQiYaoYueParams(title, inTwoDays(), pay ? "2" : "",
                pay ? "2" : "", "101", paymenttype, beiyao, taren, "9001", pay ? "501" : "", "0", pay ? "602" : ""));
        assertEquals(answer.toString(), 0, answer.getInt("ret_code"));
        return answer.getString("conversationid");
    }

    /** The host's phone running the app: the main screen, which stores admin notifications as they arrive. */
    static void openMainScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Waits for an admin notification with this status stored on the phone, and returns it. */
    static YaoYueMessage notification(final String stutas) {
        final YaoYueMessage[] found = new YaoYueMessage[1];
        waitFor(() -> {
            for (YaoYueMessage m : new YaoYueDBMessage(app()).getYaoYueMessageList()) {
                if (stutas.equals(m.getStutas())) {
                    found[0] = m;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Map<String, Object> part(String conversationid, String userid) {
        for (Map<String, Object> p : BarServer.table("parts")) {
            if (conversationid.equals(p.get("conversationid")) && userid.equals(p.get("userid"))) {
                return p;
            }
        }
        return null;
    }

    /** Opens the screen the caller started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Activity caller, Class<T> type) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Hands a picker's result back to the screen that started it, as the system does. */
    static void returnResult(Activity caller, Activity picker) {
        waitFor(picker::isFinishing);
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The laid-out row of a list at position (header rows counted by the list itself). */
    static View row(ListView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first button below root with this label. */
    static View withText(View root, String label) {
        if (root instanceof android.widget.Button && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), label);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}

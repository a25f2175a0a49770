package com.lanrezo.barapp.order;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanrezo.barapp.AppTestBase;
import com.lanrezo.barapp.activity.DrinksActivity2;
import com.lanrezo.barapp.entity.FaBuYaoYue;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.RequestUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import barserver.BarServer;
import barserver.PaymentProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the drinks, payment and order screens. */
public abstract class OrderTestBase extends AppTestBase {

    /** The app keeps the drinks cart and the picked bar's lists in statics; a fresh app has none. */
    @Before
    public void freshCart() {
        DrinksActivity2.chooses.clear();
        FaBuYaoYue.getInstance().reset();
    }

    /** Registers and logs in a new customer; returns the phone. */
    static String customer(String nickname) throws Exception {
        String phone = newPhone();
        register(phone, "secret1", nickname);
        login(phone, "secret1");
        return phone;
    }

    /** A meeting time an hour from now, as the app writes it. */
    static Calendar soon() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, 1);
        return c;
    }

    static String format(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(c.getTime());
    }

    /** Places a drinks order at bar 101 with manager 9001 as PayDrinksActivity does; returns its conversationid. */
    static String order(String goodsid, String selectgoodsid) throws Exception {
        JSONObject answer = call(RequestUtils.getInstance(app()).getOnLineOrderParams(Urls.OnlineOrders, "1", "蓝调酒吧",
                format(soon()), "101", "9001", goodsid, selectgoodsid));
        assertEquals(answer.toString(), 0, answer.getInt("ret_code"));
        return answer.getString("conversationid");
    }

    /** Tops the user's balance up: the app's top-up record, then the provider's paid notice. */
    static void topUp(String amount) throws Exception {
        JSONObject answer = call(RequestUtils.getInstance(app()).getOrderParams(amount, "", "", "0", "充值", "1"));
        assertEquals(true, PaymentProvider.paid(answer.getString("balanceinfoid")));
    }

    /** Sets the payment password the way SetPayPswActivity does (SMS code, then UPDATEZHIFUMIMA). */
    static void payPassword(String phone, String password) throws Exception {
        RequestUtils requests = RequestUtils.getInstance(app());
        call(requests.getCaptchaParams(Urls.GETCODE, phone));
        JSONObject answer = call(requests.getSetPayPassWordParams(phone, password, BarServer.lastCode(phone)));
        assertEquals(answer.toString(), 0, answer.getInt("ret_code"));
    }

    static Map<String, Object> invitation(String conversationid) {
        for (Map<String, Object> row : BarServer.table("invitations")) {
            if (conversationid.equals(row.get("conversationid"))) {
                return row;
            }
        }
        throw new AssertionError("no invitation " + conversationid);
    }

    static String balanceOf(String phone) {
        for (Map<String, Object> row : BarServer.table("users")) {
            if (phone.equals(row.get("phonenumber"))) {
                return String.valueOf(row.get("balance"));
            }
        }
        throw new AssertionError("no user " + phone);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Row position of an adapter view, drawn as the list draws it. */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The next screen of that class the app starts, opened as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The next started intent for that screen (others started meanwhile are passed over). */
    static Intent started(Class<?> screen) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf((Application) app()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens the screen host started for a result, lets the user act there, and hands its result back. */
    static <T extends Activity> void pick(Activity host, Class<T> screen, Consumer<T> act) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
        ShadowActivity.IntentForResult request = started[0];
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        T picker = Robolectric.buildActivity(screen, request.intent).setup().get();
        act.accept(picker);
        assertEquals(true, picker.isFinishing());
        shadowOf(host).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Sets the time picker dialog (month, day, hour, minute) to the time and confirms it. */
    static void pickTime(Calendar when) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        int[] values = {when.get(Calendar.MONTH) + 1, when.get(Calendar.DAY_OF_MONTH),
                when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE)};
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

}

/*
 * Tests the work MainActivity does around a logged-in user: the heartbeat alarm, the push token
 * upload, connectivity changes on the home tab, unread dots raised by another user's actions, and
 * the sponsor drawer. Before each test a fresh phone is registered and logged in, and the login
 * state is saved. Another user is imitated by server(), which calls the appweb endpoints directly;
 * results are read from BarServer's users table through me() and idOf(). network() rewrites the
 * shadowed connectivity state, then broadcasts the change and drains the main looper so the app
 * has reacted before the test asserts.
 */
package com.lanrezo.barapp.background;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrezo.barapp.AppTestBase;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.activity.MySetActivity;
import com.lanrezo.barapp.db.YaoYueDBMessage;
import com.lanrezo.barapp.entity.YaoYueMessage;
import com.lanrezo.barapp.fragment.TjFragment;
import com.lanrezo.barapp.fragment.WoFragment;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.service.UserActiveService;
import com.lanrezo.barapp.utils.RequestUtils;
import com.umeng.message.UmengRegistrar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import barserver.BarServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** K1-K5: the work the app does around a logged-in user's tabs. */
public class BackgroundTest extends AppTestBase {
    /**
     * The logged-in user's phone; me() finds their server row by it.
     */
    private String phone;
    /**
     * The activity under test, built afresh by each test.
     */
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        phone = newPhone();
        register(phone, "secret1", "阿杰");
        login(phone, "secret1");
        // Saves the login as kept, so MainActivity starts in the logged-in state.
        DaoHelper.getInstance(app()).saveLoginState(true);
    }

    @Test
    public void theHeartbeatReportsTheUserActive() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The next alarm MainActivity scheduled; 30 * 60 * 1000 = 1,800,000 ms, a repeat every
        // half hour.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(30 * 60 * 1000L, alarm.interval);
        // Alarms do not fire here, so the intent saved in the pending intent is checked for
        // UserActiveService and handled directly.
        Intent beat = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UserActiveService.class.getName(), beat.getComponent().getClassName());
        Robolectric.buildIntentService(UserActiveService.class, beat).handleIntent();
        // "lasttiem" is the server column as spelled; the test waits until the heartbeat has
        // filled it.
        waitFor(() -> me().get("lasttiem") != null);
    }

    @Test
    public void theDeviceTokenReachesTheServer() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The token the push library gives the app must end up in the user's devicetoken column.
        String token = UmengRegistrar.getRegistrationId(app());
        waitFor(() -> token.equals(me().get("devicetoken")));
    }

    @Test
    public void goingOfflineShowsTheNoticeAndANewWifiFindsItsBar() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = TjFragment.getInstance().getView();
        // Waits for the city label so the tab has loaded before the network changes under it.
        waitFor(() -> "深圳".equals(((TextView) tab.findViewById(R.id.tv_city)).getText().toString()));
        // A null name clears every network, which must show the error strip.
        network(null, true);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_net_error).getVisibility());
        network("HOME-WIFI", true);
        assertEquals(View.GONE, tab.findViewById(R.id.ll_net_error).getVisibility());
        // Joining this network is expected to toast a Wi-Fi switch and retitle the tab after that
        // bar.
        network("BLUES-BAR", true);
        assertTrue(toasted("切换Wifi成功"));
        waitFor(() -> "蓝调邀约".equals(((TextView) tab.findViewById(R.id.tv_title)).getText().toString()));
        network("STARRY-LOUNGE", false); // a device whose network info carries no extra info
        waitFor(() -> "星空酒廊邀约".equals(((TextView) tab.findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void aSignUpAndAFriendsNewPostLightTheDots() throws Exception {
        // 86,400,000 ms is 24 hours, so the invitation is dated one day ahead.
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
        // Publishes an invitation as the logged-in user; its conversationid lets the friend sign
        // up for it below.
        JSONObject invitation = call(RequestUtils.getInstance(app()).getFaQiYaoYueParams("周五听歌", when, "2", "2", "101", "0", "0", "1", "", "", "", ""));
        String friend = newPhone();
        register(friend, "secret1", "小美");
        String friendKey = idOf(friend);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The friend's sign-up must add exactly one local message, with status "201" and the
        // friend's nickname in its text.
        server("arm/arm!enrollOrder.do?userKey=" + friendKey + "&conversationid=" + invitation.getString("conversationid"));
        waitFor(() -> main.findViewById(R.id.main_bottom).findViewById(R.id.unread_msg_number).getVisibility() == View.VISIBLE); // the tab's dot, not the friend list's of the same id
        List<YaoYueMessage> messages = new YaoYueDBMessage(app()).getYaoYueMessageList();
        assertEquals(1, messages.size());
        assertEquals("201", messages.get(0).getStutas());
        assertEquals("小美报名了你的邀约", messages.get(0).getMsg());

        server("circles/circles!addAddFriend.do?userKey=" + friendKey + "&friends=" + phone);
        // The post's text is URL-encoded because it goes into a query string.
        server("circles/circles!saveSignature.do?userKey=" + friendKey + "&content=" + URLEncoder.encode("今晚见", "UTF-8"));
        waitFor(() -> main.findViewById(R.id.unread_pyq_number).getVisibility() == View.VISIBLE);
        // The friend's new post lights its own dot but adds no invitation message, so the count
        // stays at one.
        assertEquals(1, new YaoYueDBMessage(app()).getYaoYueMessageList().size());
    }

    @Test
    public void theSponsorsPictureFillsTheDrawerOfEachScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the advert picture name is stored locally before checking the drawer.
        waitFor(() -> "appad_sz".equals(DaoHelper.getInstance(app()).getAdvertPicture()));
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.rl_gg)).getChildCount());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.LEFT));
        main.findViewById(R.id.btn_wo).performClick();
        WoFragment.getInstance().getView().findViewById(R.id.rl_wo_op).performClick();
        // WoFragment's settings row starts MySetActivity; its intent is replayed so the settings
        // screen's drawer can be checked the same way.
        MySetActivity settings = Robolectric.buildActivity(MySetActivity.class, startedScreen(MySetActivity.class)).setup().get();
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.rl_gg)).getChildCount());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) settings.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.LEFT));
    }

    /** The device joins the Wi-Fi network of that name (null: no network at all), as the system reports it. */
    private void network(String ssid, boolean extraInfo) {
        // Builds a connected Wi-Fi NetworkInfo and a WifiInfo for the name given; with extraInfo
        // false the extra info stays null, so only WifiManager's connection info carries the name.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (ssid != null) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
            // The name is wrapped in double quotes, the form extra info is checked in here.
            info.setExtraInfo(extraInfo ? "\"" + ssid + "\"" : null);
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setSSID(ssid);
            shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        }
        // Active and Wi-Fi info are both replaced and mobile is cleared, so with a null name no
        // network is reported at all.
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Drains the main looper so receivers of the broadcast have run before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * First users row with the logged-in phone; throws AssertionError, failing the test, when none
     * exists.
     */
    private Map<String, Object> me() {
        for (Map<String, Object> u : BarServer.table("users")) {
            if (phone.equals(u.get("phonenumber"))) {
                return u;
            }
        }
        throw new AssertionError("no such user");
    }

    /**
     * The userid of the row with that phone, as a string, used as the friend's userKey in server()
     * paths.
     */
    private static String idOf(String phone) {
        for (Map<String, Object> u : BarServer.table("users")) {
            if (phone.equals(u.get("phonenumber"))) {
                return u.get("userid").toString();
            }
        }
        throw new AssertionError("no such user");
    }

    /** Another user's request, as their own phone sends it. */
    private static void server(String path) throws Exception {
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:" + port + "/appweb/" + path).openStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole body; the reply must carry
            // ret_code 0.
            assertEquals(0, new JSONObject(in.useDelimiter("\\A").next()).getInt("ret_code"));
        }
    }
}

/*
 * Covers the home tab (TjFragment inside MainActivity). A location fix comes from the
 * "barapp.location" system property as "lat,lng,city", and the connected Wi-Fi is set through
 * Robolectric's WifiManager shadow. start() builds the main screen and keeps the fragment's root
 * view in tab, which the label, row and gesture helpers then read. The tests cover finding the
 * current bar by SSID, the default and chosen cities' bars and banners, paging and reloading, a
 * bar's invitations, and the Wi-Fi popup that joins or switches bars.
 */
package com.lanrezo.barapp.home;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrezo.barapp.AppTestBase;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.AddressSelectorActivity;
import com.lanrezo.barapp.activity.BarActivity;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.fragment.TjFragment;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.view.ViewPagerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWifiInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (TjFragment in MainActivity): jobs B1-B5. */
public class HomeTabTest extends AppTestBase {
    /**
     * Set only by start(); helpers that read it fail with a NullPointerException if a test calls
     * them before start().
     */
    private View tab;

    @Before
    public void freshTab() {
        // Cleared before every test so that a test which sets no location sees no fix and falls
        // back to the default city.
        System.clearProperty("barapp.location");
    }

    @Test
    public void inABarTheTabShowsItAndOpensItsPage() throws Exception {
        System.setProperty("barapp.location", "22.5175,113.9300,深圳市");
        // Joined before start() so the tab already sees the bar's SSID when it is created.
        joinWifi("BLUES-BAR");
        start();
        // Inside a bar the title switches to that bar's name. The tab also starts BarActivity with
        // the bar in the "bundle" extra and stores bar 101 as the current bar.
        waitFor(() -> "蓝调邀约".equals(text(R.id.tv_title)));
        Intent page = startedScreen(BarActivity.class);
        assertEquals("101", ((Bar) page.getBundleExtra("bundle").getSerializable("bar")).getCommercialid());
        assertEquals("101", DaoHelper.getInstance(app()).getBar().getCommercialid());
    }

    @Test
    public void withNoFixTheDefaultCitysBarsPageWithBanners() throws Exception {
        start();
        // names() skips the banner header, so 3 means three bar rows.
        waitFor(() -> names().size() == 3);
        assertEquals("推荐", text(R.id.tv_title));
        assertEquals("深圳", text(R.id.tv_city));
        assertTrue(names().contains("蓝调酒吧"));
        waitFor(() -> ((ViewPagerView) tab.findViewById(R.id.vp_home)).getAdapter().getCount() == 2);
        // A drag up from the end asks for the next page, and with 3 bars there is none; the drag
        // down reloads and still shows 3.
        pull(false);
        waitFor(() -> "没有更多酒吧信息".equals(lastToast()));
        pull(true);
        waitFor(() -> !list().isRefreshing());
        assertEquals(3, names().size());
    }

    @Test
    public void inABarTheTabListsItsInvitations() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "阿杰");
        login(phone, "secret1");
        // The invitation is dated 24 hours ahead, formatted as the server expects ("yyyy-MM-dd
        // HH:mm").
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
        call(RequestUtils.getInstance(app()).getFaQiYaoYueParams("周五听歌", when, "2", "2", "101", "0", "1", "0", "", "", "", ""));
        System.setProperty("barapp.location", "22.5175,113.9300,深圳市");
        joinWifi("BLUES-BAR");
        start();
        waitFor(() -> rows().getCount() > 1);
        // Position 1 is the first invitation, because position 0 is the banner header.
        View row = rows().getView(1, null, list().getRefreshableView());
        assertEquals("周五听歌", ((TextView) row.findViewById(R.id.tv_yy_topic)).getText().toString());
        assertEquals("阿杰", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        // an invitable row (beiyaoqing 1, yaoqingtaren 0) hides only its count and amount
        assertEquals("可被邀请", ((TextView) row.findViewById(R.id.tv_yy_way)).getText().toString());
        for (int id : new int[]{R.id.tv_yy_topic, R.id.tv_user_name, R.id.tv_yy_time, R.id.tv_yy_way}) {
            // Walks from each field up through its parents and stops after checking the row
            // itself, so a hidden wrapper anywhere on that path also fails the test.
            for (View v = row.findViewById(id); v != null; v = v == row ? null : (View) v.getParent()) {
                assertEquals(View.VISIBLE, v.getVisibility());
            }
        }
    }

    @Test
    public void locatedInAnotherCityTheBannersAreThatCitys() throws Exception {
        // A Guangzhou fix gives the city label 广州, that city's bars and one banner.
        System.setProperty("barapp.location", "23.1291,113.2644,广州市");
        start();
        waitFor(() -> names().contains("珠江夜色"));
        assertEquals("广州", text(R.id.tv_city));
        waitFor(() -> ((ViewPagerView) tab.findViewById(R.id.vp_home)).getAdapter().getCount() == 1);
    }

    @Test
    public void aChosenCityReplacesTheLabelAndTheBars() throws Exception {
        start();
        waitFor(() -> names().size() == 3);
        // The city label area starts the city picker; clicking a city updates the label at once,
        // and the bar list follows after the server answers.
        tab.findViewById(R.id.rl_back).performClick();
        AddressSelectorActivity selector = Robolectric.buildActivity(AddressSelectorActivity.class,
                startedScreen(AddressSelectorActivity.class)).setup().get();
        ListView cities = (ListView) selector.findViewById(R.id.lv_city);
        int guangzhou = 3; // the located city, then the hot cities 北京 上海 广州
        assertEquals("广州", cities.getAdapter().getItem(guangzhou));
        cities.performItemClick(null, guangzhou, guangzhou);
        assertEquals("广州", text(R.id.tv_city));
        waitFor(() -> names().contains("珠江夜色"));
        assertEquals(2, names().size());
        tab.findViewById(R.id.rl_back).performClick();
        selector = Robolectric.buildActivity(AddressSelectorActivity.class,
                startedScreen(AddressSelectorActivity.class)).setup().get();
        ((ListView) selector.findViewById(R.id.lv_city)).performItemClick(null, 6, 6); // 成都, with no bars
        assertEquals("成都", text(R.id.tv_city));
        waitFor(() -> names().isEmpty());
        assertTrue(toasted("没有找到酒吧"));
    }

    @Test
    public void aForcedBarsWifiIsJoined() throws Exception {
        // This fix puts PIER-BEER first in the Wi-Fi popup's list of nearby bars.
        System.setProperty("barapp.location", "22.4840,113.9150,深圳市");
        start();
        waitFor(() -> names().size() == 3);
        ListView bars = openWifiPopup();
        assertEquals("PIER-BEER", ((Bar) bars.getAdapter().getItem(0)).getWifiname());
        bars.performItemClick(null, 0, 0);
        waitFor(() -> DaoHelper.getInstance(app()).isConnectWifi());
        List<String> joined = new ArrayList<>();
        for (WifiConfiguration c : wifi().getConfiguredNetworks()) {
            joined.add(c.SSID);
        }
        // WifiConfiguration stores SSIDs in double quotes, hence the quoted name.
        assertTrue(joined.toString(), joined.contains("\"PIER-BEER\""));
    }

    @Test
    public void anotherNearbyBarBecomesTheCurrentOne() throws Exception {
        System.setProperty("barapp.location", "22.5175,113.9300,深圳市");
        start();
        waitFor(() -> names().size() == 3);
        // With no Wi-Fi joined, choosing the first nearby bar makes it current at once, so the
        // title and the stored bar are checked without waiting.
        openWifiPopup().performItemClick(null, 0, 0);
        assertEquals("蓝调邀约", text(R.id.tv_title));
        assertEquals("101", DaoHelper.getInstance(app()).getBar().getCommercialid());
    }

    @Test
    public void choosingTheJoinedNetworkSaysSo() throws Exception {
        System.setProperty("barapp.location", "22.5175,113.9300,深圳市");
        joinWifi("BLUES-BAR");
        start();
        waitFor(() -> "蓝调邀约".equals(text(R.id.tv_title)));
        // The chosen bar's network is the one already joined, so only the toast appears.
        openWifiPopup().performItemClick(null, 0, 0);
        assertTrue(toasted("您已经连接上该网络"));
    }

    @Test
    public void aClosedMainScreenLetsItsHomeTabGo() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class).setup();
        // TjFragment.getInstance is static; after the main screen is destroyed it must hand out a
        // different instance rather than the closed one.
        TjFragment closed = TjFragment.getInstance();
        main.pause().stop().destroy();
        assertTrue(closed != TjFragment.getInstance());
    }

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment's view exists only once setup() has run, so tab is read afterwards.
        tab = TjFragment.getInstance().getView();
        return main;
    }

    private ListView openWifiPopup() {
        tab.findViewById(R.id.tv_wifi).performClick();
        // Clicking the Wi-Fi label shows the popup; the application shadow returns the latest
        // popup shown.
        PopupWindow popup = shadowOf((android.app.Application) app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.lv_wifi);
    }


    private static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    private static void joinWifi(String ssid) {
        // Only sets the reported connection; it adds no configured network, so
        // aForcedBarsWifiIsJoined's check counts only networks the app adds.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private PullToRefreshListView list() {
        return (PullToRefreshListView) tab.findViewById(R.id.lv_tj);
    }

    private ListAdapter rows() {
        return list().getRefreshableView().getAdapter();
    }

    /** The bar names the list shows, below its banner header. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListAdapter rows = rows();
        // Starts at 1 to skip the banner header; a missing adapter gives an empty list, and
        // getView builds a fresh row view each call.
        for (int i = 1; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list().getRefreshableView());
            names.add(((TextView) row.findViewById(R.id.tv_jb_name)).getText().toString());
        }
        return names;
    }

    /** A finger drag on the list: down from its top (reload) or up from its end (next page). */
    private void pull(boolean down) {
        PullToRefreshListView view = list();
        ListView lv = view.getRefreshableView();
        // Selecting the first or last row and idling puts the list at the edge the gesture needs.
        lv.setSelection(down ? 0 : lv.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Four events 50 ms apart at x = 100: down at y = 400, then a small move of step/10 and a
        // full move of step, then up there. Down gives 400, 430, 700, 700; up gives 400, 370, 100,
        // 100.
        float y = 400, step = (down ? 1 : -1) * 300;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, y + (i == 0 ? 0 : i == 1 ? step / 10 : step), 0));
        }
    }
}

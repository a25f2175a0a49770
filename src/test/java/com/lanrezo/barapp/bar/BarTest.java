/*
 * Tests a bar's page and where its buttons lead, the bar list's search, retry and pick, and a
 * bar's invitation lists up to payment. Bars are reached through rows of the home tab in a fresh
 * MainActivity: barFromHomeTab clicks a row and returns the Bar serialized into the started
 * intent, and open() builds BarActivity from such a Bar. barWhereIAm sets a location property and
 * the BLUES-BAR Wi-Fi so the home tab starts the bar page itself. The location property is cleared
 * before each test, and the static TjFragment.fragment is cleared before each new MainActivity.
 * Web pages are checked by fetching the same URL over HTTP and reading the HTML.
 */
package com.lanrezo.barapp.bar;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.lanrezo.barapp.AppTestBase;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.BarActivity;
import com.lanrezo.barapp.activity.BarListActivity;
import com.lanrezo.barapp.activity.GroupUserActivity;
import com.lanrezo.barapp.activity.HistoryChatActivity;
import com.lanrezo.barapp.activity.JbYaoYueActivity;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.activity.PayOrderActivity;
import com.lanrezo.barapp.activity.RecommendUserDetailActivity;
import com.lanrezo.barapp.activity.WebViewActivity;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.entity.Group;
import com.lanrezo.barapp.fragment.TjFragment;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.view.ViewPagerView;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;
import com.lanrezo.barapp.ym.activities.TopicDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bar's page and what it leads to, the bar list and a bar's invitations: jobs C1-C6. */
public class BarTest extends AppTestBase {

    @Before
    public void noFix() {
        // Clears the location barWhereIAm may have set in an earlier test, so the home tab runs
        // without a fix and lists 深圳's bars.
        System.clearProperty("barapp.location");
    }

    @Test
    public void aBarRowOpensItsPageWithBannersAndName() {
        BarActivity page = open(barFromHomeTab("蓝调酒吧"));
        assertEquals("蓝调酒吧", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The page is expected to show three banner pages.
        assertEquals(3, ((ViewPagerView) page.findViewById(R.id.vp_home)).getAdapter().getCount());
    }

    @Test
    public void thePopularityPageRanksTheBarsMembers() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "人气王");
        login(phone, "secret1");
        // Joins bar 101 as this user, so the ranking page can list them.
        call(RequestUtils.getInstance(app()).getBarParams("", "", "", "101")); // TjFragment.JoinGroup
        BarActivity page = open(barFromHomeTab("蓝调酒吧"));
        page.findViewById(R.id.iv_renqi).performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, startedScreen(WebViewActivity.class)).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.wb_webView)).getLastLoadedUrl();
        // The web screen must load Urls.RENQI followed by the bar id, 101.
        assertEquals(Urls.RENQI + "101", url);
        // Fetches the same address to check the server-rendered ranking holds the bar's name and
        // this user's nickname.
        String html = fetch(url);
        assertTrue(html, html.contains("蓝调酒吧 人气榜") && html.contains("人气王"));
    }

    @Test
    public void inTheBarTheChatOpensTheBarsGroup() throws Exception {
        signIn("小白");
        barWhereIAm().findViewById(R.id.iv_chat).performClick();
        Intent chat = startedScreen(WxChattingActvity.class);
        // Inside the bar the chat opens the bar's tribe conversation, target 2001001.
        assertEquals("tribe", chat.getStringExtra("type"));
        assertEquals("2001001", chat.getStringExtra("target"));
    }

    @Test
    public void outsideTheBarTheChatIsHistoryAndListsMembers() throws Exception {
        String other = newPhone();
        register(other, "secret1", "阿花");
        login(other, "secret1");
        String otherId = DaoHelper.getInstance(app()).getUserKey();
        // The other user joins bar 102, logs into the IM core and posts two messages to its tribe
        // before a new user signs in.
        call(RequestUtils.getInstance(app()).getBarParams("", "", "", "102"));
        YWIMCore core = LoginSampleHelper.getInstance().getIMKit().getIMCore();
        waitFor(() -> core.getLoginState() == YWLoginState.success);
        YWConversation group = core.conversation("tribe", "2001002");
        core.send(group, "今晚有人吗", null);
        core.send(group, "我在吧台", null);
        // Waits until both messages are in the conversation, so the history page can show them.
        waitFor(() -> group.messages().size() == 2);
        signIn("阿明");
        // The new user reaches 星空酒廊 from the home tab, which puts them outside that bar.
        open(barFromHomeTab("星空酒廊")).findViewById(R.id.iv_chat).performClick();
        HistoryChatActivity history = Robolectric.buildActivity(HistoryChatActivity.class, startedScreen(HistoryChatActivity.class)).setup().get();
        String html = fetch(shadowOf((WebView) history.findViewById(R.id.wb_webView)).getLastLoadedUrl());
        // indexOf > 0 proves the first message is present, not at the page's start, and before the
        // second.
        assertTrue(html, html.indexOf("阿花: 今晚有人吗") > 0 && html.indexOf("阿花: 今晚有人吗") < html.indexOf("阿花: 我在吧台"));
        history.findViewById(R.id.ll).performClick();
        // Tapping the input area outside the bar must only toast that speaking is not allowed.
        assertTrue(toasted("您不在酒吧内不能发言"));
        history.findViewById(R.id.rl_imageView).performClick();
        GroupUserActivity members = Robolectric.buildActivity(GroupUserActivity.class, startedScreen(GroupUserActivity.class)).setup().get();
        GridView grid = (GridView) members.findViewById(R.id.gv_group);
        // Waits until the member grid has loaded its single member.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("阿花", ((Group) grid.getAdapter().getItem(0)).getNickname());
        // A null view with position 0 and id 0 is enough for the grid to open that member's
        // profile.
        grid.performItemClick(null, 0, 0);
        Intent profile = startedScreen(RecommendUserDetailActivity.class);
        // The profile opens with the other user's key saved at their login.
        assertEquals(otherId, profile.getStringExtra("userId"));
    }

    @Test
    public void theForumOpensTheBarsTopic() throws Exception {
        signIn("论坛客");
        open(barFromHomeTab("星空酒廊")).findViewById(R.id.iv_luntan).performClick(); // from outside the bar
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, startedScreen(TopicDetailActivity.class)).setup().get();
        assertEquals("星空酒廊论坛", ((TextView) topic.findViewById(R.id.tv_topic_title)).getText().toString());
        // From inside the bar the forum must switch to 蓝调酒吧's topic.
        barWhereIAm().findViewById(R.id.iv_luntan).performClick();
        topic = Robolectric.buildActivity(TopicDetailActivity.class, startedScreen(TopicDetailActivity.class)).setup().get();
        assertEquals("蓝调酒吧论坛", ((TextView) topic.findViewById(R.id.tv_topic_title)).getText().toString());
    }

    @Test
    public void searchingTheCitysBarsAndPickingOne() {
        Intent picker = new Intent(app(), BarListActivity.class).putExtra("address", "广州");
        BarListActivity list = Robolectric.buildActivity(BarListActivity.class, picker).setup().get();
        ListView rows = ((com.lanrezo.barapp.refresh.PullToRefreshListView) list.findViewById(R.id.lv_bar)).getRefreshableView();
        // Two bars in 广州; searching 小酒馆 narrows the list to one, and cancelling restores both.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        type(list, R.id.et_search_bar, "小酒馆");
        list.findViewById(R.id.tv_search_bar).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        list.findViewById(R.id.iv_cancle_bar).performClick(); // back to the whole list
        assertEquals(2, rows.getAdapter().getCount());
        type(list, R.id.et_search_bar, "小酒馆");
        list.findViewById(R.id.tv_search_bar).performClick();
        // Picking the searched row must return barId 202 in the result and finish the list.
        rows.performItemClick(null, 0, 0);
        assertEquals("202", shadowOf(list).getResultIntent().getStringExtra("barId"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void aFailedLoadIsAskedForAgainByThePull() {
        // Urls.GETBARLIST is a static field shared across tests, so its value is kept to restore.
        String bars = Urls.GETBARLIST;
        Urls.GETBARLIST = Urls.baseUrl + "arm/none.do?"; // the first load fails
        BarListActivity list;
        try {
            list = Robolectric.buildActivity(BarListActivity.class, new Intent(app(), BarListActivity.class)
                    .putExtra("activity", "Friend").putExtra("address", "广州")).setup().get();
            // Waits until the latest dialog is dismissed, so the failed load has ended before the
            // address is restored.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restored in finally, so even a failed setup or wait leaves the real address for
            // later tests.
            Urls.GETBARLIST = bars;
        }
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.lv_bar);
        // The pull must load again through the restored address and show both bars.
        pullUp(pull);
        waitFor(() -> pull.getRefreshableView().getAdapter().getCount() == 2);
    }

    @Test
    public void anEmptySearchAsksForAName() {
        // The "Friend" extra with no address and an empty search field must draw the prompt for a
        // name.
        Intent friend = new Intent(app(), BarListActivity.class).putExtra("activity", "Friend");
        BarListActivity list = Robolectric.buildActivity(BarListActivity.class, friend).setup().get();
        list.findViewById(R.id.tv_search_bar).performClick();
        assertTrue(toasted("请先输入您要查找的酒吧名称"));
    }

    @Test
    public void aBarsInvitationsAndTheMatchListLeadToPaying() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "东东");
        login(phone, "secret1");
        // One day ahead, 86,400,000 ms being 24 hours, in the format the publishing request takes.
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
        JSONObject published = call(RequestUtils.getInstance(app()).getFaQiYaoYueParams("码头畅饮", when, "2", "2", "103", "0",
                "0", "0", "", "521", "", ""));
        // A fresh MainActivity shows the home tab, whose 码头啤酒屋 row opens that bar's invitations
        // through iv_jb.
        TjFragment.fragment = null;
        Robolectric.buildActivity(MainActivity.class).setup(); // the bar's own list, from its row on the home tab
        View row = homeRow("码头啤酒屋");
        row.findViewById(R.id.iv_jb).performClick();
        JbYaoYueActivity bars = Robolectric.buildActivity(JbYaoYueActivity.class, startedScreen(JbYaoYueActivity.class)).setup().get();
        assertEquals("码头啤酒屋邀约", ((TextView) bars.findViewById(R.id.tv_top_title)).getText().toString());
        ListView rows = ((com.lanrezo.barapp.refresh.PullToRefreshListView) bars.findViewById(R.id.lv_jb_yy)).getRefreshableView();
        // Waits for the list to load, then checks the new invitation's topic is among the rows.
        waitFor(() -> rows.getAdapter().getCount() > 0);
        assertTrue(topics(rows).contains("码头畅饮"));
        // the match list as publishing opens it, with the new invitation's id
        Intent afterPublish = new Intent(app(), JbYaoYueActivity.class).putExtra("conversationid", published.getString("conversationid"));
        JbYaoYueActivity match = Robolectric.buildActivity(JbYaoYueActivity.class, afterPublish).setup().get();
        assertEquals("匹配列表", ((TextView) match.findViewById(R.id.tv_top_title)).getText().toString());
        // Completing the match list must start payment for the same conversationid.
        match.findViewById(R.id.tv_yy_complete).performClick();
        Intent pay = startedScreen(PayOrderActivity.class);
        assertEquals(published.getString("conversationid"), pay.getStringExtra("conversationid"));
    }

    /** Registers a user and logs in. */
    private static void signIn(String nickname) throws Exception {
        String phone = newPhone();
        register(phone, "secret1", nickname);
        login(phone, "secret1");
    }

    /** The bar page the home tab opens by itself in the bar (B1): 蓝调酒吧, by its Wi-Fi. */
    private static BarActivity barWhereIAm() {
        // Sets the location property and connects the BLUES-BAR Wi-Fi before the home tab starts.
        System.setProperty("barapp.location", "22.5175,113.9300,深圳市");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("BLUES-BAR");
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        TjFragment.fragment = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        // The home tab starts BarActivity without a click; that started intent is built here.
        return Robolectric.buildActivity(BarActivity.class, startedScreen(BarActivity.class)).setup().get();
    }

    /** The bar as the home tab's city list holds it (no location fix: 深圳). */
    private Bar barFromHomeTab(String name) {
        TjFragment.fragment = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        homeRow(name).findViewById(R.id.tv_jb_tj).performClick();
        Intent page = startedScreen(BarActivity.class);
        // The Bar travels as the "bar" serializable inside the "bundle" extra, the same shape
        // open() builds.
        return (Bar) page.getBundleExtra("bundle").getSerializable("bar");
    }

    /**
     * Builds each adapter row and polls until one is named as asked; index 0 is skipped, and the
     * last match wins.
     */
    private View homeRow(String name) {
        ListView lv = ((com.lanrezo.barapp.refresh.PullToRefreshListView) TjFragment.getInstance().getView()
                .findViewById(R.id.lv_tj)).getRefreshableView();
        final View[] found = new View[1];
        waitFor(() -> {
            ListAdapter rows = lv.getAdapter();
            // A null adapter means the list is not ready yet, so the loop is skipped and polling
            // goes on.
            for (int i = 1; rows != null && i < rows.getCount(); i++) {
                View row = rows.getView(i, null, lv);
                if (name.equals(((TextView) row.findViewById(R.id.tv_jb_name)).getText().toString())) {
                    found[0] = row;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Wraps the Bar as the home tab does, under "bar" inside a "bundle" extra.
     */
    private static BarActivity open(Bar bar) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bar", bar);
        return Robolectric.buildActivity(BarActivity.class, new Intent(app(), BarActivity.class).putExtra("bundle", bundle))
                .setup().get();
    }

    /**
     * Joins every row's topic text with a space, building each row view through the adapter, so
     * callers can search it with contains.
     */
    private static String topics(ListView rows) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            b.append(((TextView) row.findViewById(R.id.tv_yy_topic)).getText()).append(' ');
        }
        return b.toString();
    }

    /** What the server sends a browser for that address. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // "\\A" makes next() return the whole body, read as UTF-8 for the Chinese text.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

}

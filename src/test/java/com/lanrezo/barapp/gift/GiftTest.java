/*
 * Drives the gift screens against the in-process BarServer and checks both the labels on screen
 * and the server rows they change. Each test registers users, logs one in, and tops up that
 * account. The sending tests also set a pay password, then open SendGiftActivity through
 * giftScreen, which waits for the asynchronous gift list and balance to arrive. send then walks
 * the same steps a finger would: gift, send button, count dialog, keypad popup. Other tests pick a
 * member of a bar's group chat, and list, redeem and page through received and sent gifts in
 * RadioGroupActivity.
 */
package com.lanrezo.barapp.gift;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.ui.WxChattingActvity;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.GiftRankingActivity;
import com.lanrezo.barapp.activity.GiftToUserActivity;
import com.lanrezo.barapp.activity.RadioGroupActivity;
import com.lanrezo.barapp.activity.SendGiftActivity;
import com.lanrezo.barapp.entity.MyGift;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.me.MeTestBase;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import barserver.BarServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class GiftTest extends MeTestBase {

    /**
     * idleFor advances the paused main looper's clock by 100 ms and runs every task posted for
     * that window, so delayed posts such as animations and layout passes finish before the next
     * tap.
     */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Searches from the window's decor view, so any view in the activity's window is found; a
     * missing id gives a NullPointerException and a non-TextView a ClassCastException.
     */
    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Registers a user without logging in; returns the user id. */
    private static String other(String nickname) throws Exception {
        String phone = newPhone();
        register(phone, "secret1", nickname);
        // The user is only registered, so the logged-in account stays the sender; String.valueOf
        // keeps the id a String whatever type the server row holds.
        return String.valueOf(row("users", "phonenumber", phone).get("userid"));
    }

    /**
     * scene and conversationnum come from the caller; the balance tests pass scene "0" with no
     * conversation, while the chat picker test expects scene "2" with the bar's conversation
     * number.
     */
    private static SendGiftActivity giftScreen(String userId, String scene, String conversationnum) {
        Intent intent = new Intent(app(), SendGiftActivity.class).putExtra("scene", scene).putExtra("userId", userId)
                .putExtra("photo", "").putExtra("conversationnum", conversationnum).putExtra("name", "");
        SendGiftActivity screen = Robolectric.buildActivity(SendGiftActivity.class, intent).setup().get();
        RecyclerView gifts = (RecyclerView) screen.findViewById(R.id.hl_gift);
        // The gift strip and the balance label are both filled by server answers, so the test
        // waits until 4 gifts are listed and the label carries the "￥" prefix; frames() then lets
        // the layout settle so later clicks hit laid-out views.
        waitFor(() -> gifts.getAdapter().getItemCount() == 4 && text(screen, R.id.tv_money).startsWith("￥"));
        frames();
        return screen;
    }

    /** Picks the gift, the count, then types the pay password on the keypad. */
    private static void send(SendGiftActivity screen, String gift, String count, String password) {
        // Pressing send with a gift chosen opens the count dialog, and
        // ShadowDialog.getLatestDialog returns that dialog.
        tap(screen, gift);
        screen.findViewById(R.id.bt_send_gift).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_dialog_gift)).setText(count);
        dialog.findViewById(R.id.bt_dialog).performClick();
        // Confirming the count opens the pay keypad as a popup window, taken from the application
        // shadow's latest popup.
        GridView keys = (GridView) shadowOf((android.app.Application) app()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gridview);
        for (char c : password.toCharArray()) {
            // Grid positions map digits as '1'..'9' to 0..8 and '0' to 10, so "123456" clicks
            // 0,1,2,3,4,5; position 11 is clicked after the digits to submit.
            keys.performItemClick(null, c == '0' ? 10 : c - '1', 0);
        }
        keys.performItemClick(null, 11, 0);
    }

    @Test
    public void sendsAGiftFromTheBalanceAndShowsTheRanking() throws Exception {
        String to = other("收礼人");
        // The recipient is registered first so that the later loggedIn call leaves the giver as
        // the signed-in account.
        String phone = loggedIn("送礼人");
        topUp("10");
        payPassword(phone, "123456");
        SendGiftActivity screen = giftScreen(to, "0", "");
        waitFor(() -> "收礼人".equals(text(screen, R.id.tv_gift_username)));
        assertEquals("￥10.0", text(screen, R.id.tv_money));
        screen.findViewById(R.id.bt_send_gift).performClick();
        // Pressing send before any gift is picked only toasts the qingxuanzeliwu string.
        assertEquals(screen.getString(R.string.qingxuanzeliwu), lastToast());

        // Two roses leave ￥6.0 of ￥10.0, so each costs 2: 10 - 2×2 = 6. The same 4 shows up as the
        // recipient's "人气4" and as the giver's "贡献值4.00" in the ranking.
        send(screen, "玫瑰", "2", "123456");
        waitFor(() -> "赠送成功".equals(lastToast()));
        assertEquals("￥6.0", text(screen, R.id.tv_money));
        waitFor(() -> "人气4".equals(text(screen, R.id.tv_fans_num)));
        Map<String, Object> gift = row("usergifts", "collector", to);
        assertEquals("2", gift.get("giftnum"));
        // The server keeps the balance with two decimals ("6.00"), while the label shows one
        // ("￥6.0").
        assertEquals("6.00", row("users", "userid", userId()).get("balance"));

        screen.findViewById(R.id.tv_gift_ranking).performClick();
        GiftRankingActivity ranking = next(screen, GiftRankingActivity.class);
        waitFor(() -> "送礼人".equals(text(ranking, R.id.tv_tuhao_name1)));
        assertEquals("贡献值4.00", text(ranking, R.id.tv_gongxian1));
    }

    @Test
    public void aWrongPayPasswordOffersToRetry() throws Exception {
        String to = other("收礼人");
        String phone = loggedIn("送礼人");
        topUp("10");
        payPassword(phone, "123456");
        SendGiftActivity screen = giftScreen(to, "0", "");
        // "111111" differs from the stored "123456", so the payment is refused.
        send(screen, "啤酒", "1", "111111");
        // The retry dialog is recognised by its tv_again view and its title; the unchanged "10.00"
        // balance shows that a refused payment charges nothing.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_again) != null
                && "支付密码错误".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString()));
        assertEquals("10.00", row("users", "userid", userId()).get("balance"));
    }

    @Test
    public void picksAMemberOfTheBarChat() throws Exception {
        // The first seeded bar supplies both the group chat id (conversationnum) and the bar id
        // (commercialid).
        Map<String, Object> bar = BarServer.table("bars").get(0);
        String conversation = String.valueOf(bar.get("conversationnum"));
        String to = other("群友");
        String mine = loggedIn("我");
        String me = userId();
        // Switching the stored user key makes the next request act as that user, so each of the
        // two users marks themselves active in the bar; the key ends as mine, so the chat opens as
        // me.
        DaoHelper.getInstance(app()).saveUserKey(to);
        call(RequestUtils.getInstance(app()).getUserActiveParams(String.valueOf(bar.get("commercialid")), ""));
        DaoHelper.getInstance(app()).saveUserKey(me);
        call(RequestUtils.getInstance(app()).getUserActiveParams(String.valueOf(bar.get("commercialid")), ""));
        WxChattingActvity chat = Robolectric.buildActivity(WxChattingActvity.class, LoginSampleHelper.getInstance().getIMKit()
                .getTribeChattingActivityIntent(Long.parseLong(conversation))).setup().get(); // the bar's group chat
        tap(chat, "送礼物");
        Intent opened = startedScreen(GiftToUserActivity.class);
        assertEquals(conversation, opened.getStringExtra("conversationid"));
        GiftToUserActivity pick = Robolectric.buildActivity(GiftToUserActivity.class, opened).setup().get();
        ListView members = (ListView) pick.findViewById(R.id.lv_search_user);
        // Both active users are listed: the other member and me.
        waitFor(() -> members.getAdapter().getCount() == 2);
        // Searching "群" leaves only the other member, and picking that row starts the gift screen
        // with that member's id, scene "2" and the bar's conversation number.
        type(pick, R.id.et_search_user, "群");
        pick.findViewById(R.id.tv_search_user).performClick();
        assertEquals(1, members.getAdapter().getCount());
        members.performItemClick(null, 0, 0);
        Intent started = shadowOf(pick).getNextStartedActivity();
        assertEquals(to, started.getStringExtra("userId"));
        assertEquals("2", started.getStringExtra("scene"));
        assertEquals(conversation, started.getStringExtra("conversationnum"));
        // Searching "我" leaves only my own row; picking it toasts instead of opening a gift
        // screen.
        type(pick, R.id.et_search_user, "我");
        pick.findViewById(R.id.tv_search_user).performClick();
        members.performItemClick(null, 0, 0);
        assertTrue(toasted("不能给自己送礼物哦"));
        assertNotNull(mine);
    }

    @Test
    public void showsReceivedAndSentGiftsAndRedeemsThem() throws Exception {
        // The giver logs in and tops up first, then the receiver logs in and becomes the signed-in
        // account.
        String giverPhone = loggedIn("送礼人");
        String giver = userId();
        topUp("100");
        String phone = loggedIn("收礼人");
        String me = userId();
        // Two gifts of type "702" are sent as the giver by swapping the stored key; the receiver's
        // key is put back before any screen opens.
        DaoHelper.getInstance(app()).saveUserKey(giver);
        call(RequestUtils.getInstance(app()).getSendGiftParams(me, "702", "2", "0", "", "0", ""));
        DaoHelper.getInstance(app()).saveUserKey(me);

        RadioGroupActivity gifts = Robolectric.buildActivity(RadioGroupActivity.class,
                new Intent(app(), RadioGroupActivity.class).putExtra("activity", "gift")).setup().get();
        // Fragment 0 of RadioGroupActivity holds the received-gifts list, and fragment 1 the sent
        // gifts.
        ListView received = ((PullToRefreshListView) gifts.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.lv_common)).getRefreshableView();
        waitFor(() -> received.getAdapter().getCount() == 1);
        MyGift.Gifts item = (MyGift.Gifts) received.getAdapter().getItem(0);
        assertEquals("送礼人", item.getGiveuser());
        // istrade "0" marks a gift not yet redeemed; after the positive button it turns "1".
        assertEquals("0", item.getIstrade());
        gifts.findViewById(R.id.tv_right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog offers ¥16.00 for the two gifts, 8.00 each, and after redeeming, the
        // receiver's server balance is 16.00.
        assertEquals("您当前还有¥16.00的礼物可以兑换哟\n~", text(confirm.getWindow().getDecorView(), android.R.id.message));
        confirm.findViewById(android.R.id.button1).performClick();
        waitFor(() -> "1".equals(((MyGift.Gifts) received.getAdapter().getItem(0)).getIstrade()));
        assertEquals("16.00", row("users", "userid", me).get("balance"));
        // With everything redeemed, a second press only toasts.
        gifts.findViewById(R.id.tv_right).performClick();
        assertTrue(toasted("当前没有兑换的礼物"));

        login(giverPhone, "secret1");
        RadioGroupActivity sent = Robolectric.buildActivity(RadioGroupActivity.class,
                new Intent(app(), RadioGroupActivity.class).putExtra("activity", "gift")).setup().recreate().get();
        assertEquals(2, sent.getSupportFragmentManager().getFragments().size());
        tap(sent, "我送出的礼物");
        ListView list = ((PullToRefreshListView) sent.getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.lv_common)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("收礼人", ((MyGift.Gifts) list.getAdapter().getItem(0)).getCollectuser());
        assertNotNull(phone);
    }

    @Test
    public void redeemingAfterTheSecondPageShowsTheFirstPageAgain() throws Exception {
        loggedIn("送礼人");
        String giver = userId();
        topUp("300");
        loggedIn("收礼人");
        String me = userId();
        DaoHelper.getInstance(app()).saveUserKey(giver);
        // 21 single gifts are one more than the first page of 20, so a second page is needed; the
        // 300 top-up covers every send.
        for (int i = 0; i < 21; i++) {
            call(RequestUtils.getInstance(app()).getSendGiftParams(me, "702", "1", "0", "", "0", ""));
        }
        DaoHelper.getInstance(app()).saveUserKey(me);
        RadioGroupActivity gifts = Robolectric.buildActivity(RadioGroupActivity.class,
                new Intent(app(), RadioGroupActivity.class).putExtra("activity", "gift")).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) gifts.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.lv_common);
        ListView received = pull.getRefreshableView();
        waitFor(() -> received.getAdapter().getCount() == 20);
        // Scrolling to row 19, the last loaded row, puts the list at its end so the upward drag
        // loads page two (21 rows).
        received.setSelection(19);
        frames();
        dragUp(pull, 300);
        waitFor(() -> received.getAdapter().getCount() == 21);
        // Redeeming after paging reloads from the first page: the list drops back to 20 rows, and
        // row 0 already shows istrade "1".
        gifts.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> received.getAdapter().getCount() == 20
                && "1".equals(((MyGift.Gifts) received.getAdapter().getItem(0)).getIstrade()));
    }
}

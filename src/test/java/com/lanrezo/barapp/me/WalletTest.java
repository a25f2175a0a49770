/*
 * Drives the wallet screens under Robolectric against the test server BarServer: the balance,
 * top-up attempts, the pay password, the withdrawal account, a withdrawal and the paged spending
 * history. Each test logs in a new user with loggedIn and seeds money or settings by direct
 * requests. Those requests cover whatever the screen under test does not set itself. The test then
 * taps through the activities and checks both what they show and the server's users and balance
 * tables.
 */
package com.lanrezo.barapp.me;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.ChongZhiActivity;
import com.lanrezo.barapp.activity.ExpenditureActivity;
import com.lanrezo.barapp.activity.MyWalletActivity;
import com.lanrezo.barapp.activity.SetPayPswActivity;
import com.lanrezo.barapp.activity.SetTiKuanActivity;
import com.lanrezo.barapp.activity.TiXianActivity;
import com.lanrezo.barapp.entity.Expenditure;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import barserver.BarServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends MeTestBase {

    /**
     * Opens MyWalletActivity and returns only once the balance view's text is anything other than
     * exactly "0.00", so callers read it after it has changed from that text.
     */
    private static MyWalletActivity wallet() {
        MyWalletActivity screen = Robolectric.setupActivity(MyWalletActivity.class);
        waitFor(() -> !"0.00".equals(text(screen, R.id.tv_balance)));
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBalanceAndATopUpStaysUnpaid() throws Exception {
        loggedIn("钱包");
        topUp("12.5");
        // The wallet is opened after the top-up, so its balance already includes the 12.50.
        MyWalletActivity screen = wallet();
        // The balance is shown with a yuan sign and two decimals, so the top-up of "12.5" reads
        // "￥12.50".
        assertEquals("￥12.50", text(screen, R.id.tv_balance));
        tap(screen, "充值");
        ChongZhiActivity topUp = next(screen, ChongZhiActivity.class);
        assertEquals("￥12.50", text(topUp, R.id.tv_residue_money));
        type(topUp, R.id.ed_money, "50");
        tap(topUp, "支付宝支付");
        // The 支付宝支付 attempt must end in the 支付失败 toast before the same 50 is tried with WeChat.
        waitFor(() -> "支付失败".equals(lastToast()));
        tap(topUp, "微信支付");
        waitFor(WalletTest::weChatAnswered);
        // Each payment attempt leaves its own 50.00 record for this user with paystatus "0", so
        // two attempts must give exactly two unpaid records.
        int pending = 0;
        for (Map<String, Object> r : rows("balance")) {
            if (userId().equals(r.get("userid")) && "50.00".equals(r.get("operationBalance"))) {
                assertEquals("0", r.get("paystatus"));
                pending++;
            }
        }
        assertEquals(2, pending);
        // Neither unpaid attempt may change the user's balance, which stays at the seeded 12.50.
        assertEquals("12.50", row("users", "userid", userId()).get("balance"));
    }

    /** WeChat answers in its own entry screen, started by the WeChat SDK; true once it has. */
    private static boolean weChatAnswered() {
        // getNextStartedActivity removes the intent it returns, so each poll consumes one started
        // intent, and ones for other screens are dropped.
        android.content.Intent intent = shadowOf((android.app.Application) app()).getNextStartedActivity();
        if (intent != null && intent.getComponent().getClassName().endsWith("WXPayEntryActivity")) {
            // Building the entry activity with that intent and running setup lets it handle the
            // answer as if the SDK had started it.
            Robolectric.buildActivity(com.lanrezo.barapp.wxapi.WXPayEntryActivity.class, intent).setup();
            return true;
        }
        return false;
    }

    @Test
    public void aTopUpNeedsAnAmount() throws Exception {
        loggedIn("钱包");
        // A controller is kept so the screen can be paused, stopped and destroyed at the end.
        org.robolectric.android.controller.ActivityController<ChongZhiActivity> screen = Robolectric.buildActivity(ChongZhiActivity.class).setup();
        // Paying with the amount field left empty must stop at the toast.
        tap(screen.get(), "支付宝支付");
        assertTrue(toasted("请先输入充值金额!"));
        // After destroy, the application may hold no receiver for the "weixin" action.
        screen.pause().stop().destroy();
        assertTrue(!shadowOf((android.app.Application) app()).hasReceiverForIntent(new android.content.Intent("weixin")));
    }

    @Test
    public void setsThePayPasswordWithTheSmsCode() throws Exception {
        String phone = loggedIn("密码");
        MyWalletActivity screen = wallet();
        tap(screen, "支付密码");
        SetPayPswActivity set = next(screen, SetPayPswActivity.class);
        // The phone is masked to its first three and last four characters: 12345678901 shows as
        // 123****8901.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(set, R.id.et_user_name));
        // Confirming before any SMS code is entered must give the code toast.
        tap(set, "确定");
        assertTrue(toasted("请输入验证码！"));
        set.findViewById(R.id.bt_code).performClick();
        // The code is read from the test server once it has recorded one for this phone, then
        // typed in as a user would.
        waitFor(() -> BarServer.lastCode(phone) != null);
        type(set, R.id.et_code, BarServer.lastCode(phone));
        type(set, R.id.et_new_psw, "123456");
        assertTrue(((TextView) set.findViewById(R.id.et_new_psw)).getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(set, "确定");
        waitFor(set::isFinishing);
        // The check is only that some payment password is now stored, not what form it is stored
        // in.
        assertTrue(!row("users", "userid", userId()).get("paypassword").toString().isEmpty());
    }

    @Test
    public void setsTheWithdrawalAccount() throws Exception {
        String phone = loggedIn("账户");
        // The pay password is set directly so the 123456 typed below can be checked.
        payPassword(phone, "123456");
        MyWalletActivity screen = wallet();
        tap(screen, "提款账户");
        SetTiKuanActivity set = next(screen, SetTiKuanActivity.class);
        set.findViewById(R.id.tv_type).performClick();
        // The account type picker is a popup window; its 支付宝 entry ends up stored as paytype "1".
        tap(shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView(), "支付宝");
        type(set, R.id.et_name1, "pay@example.com");
        // The confirmation differs in its last letter, so the first save must fail with the
        // mismatch toast.
        type(set, R.id.et_name2, "pay@example.co");
        type(set, R.id.et_psw, "123456");
        assertTrue(((TextView) set.findViewById(R.id.et_psw)).getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(set, "保存");
        assertTrue(toasted("两次账户输入不一致"));
        type(set, R.id.et_name2, "pay@example.com");
        tap(set, "保存");
        waitFor(set::isFinishing);
        Map<String, Object> me = row("users", "userid", userId());
        assertEquals("1", me.get("paytype"));
        assertEquals("pay@example.com", me.get("drawinginfo"));
    }

    @Test
    public void withdrawsAndTheHistoryShowsIt() throws Exception {
        String phone = loggedIn("提现");
        payPassword(phone, "123456");
        // The withdrawal account is set by request: type "2", which the withdrawal screen labels
        // (微信), with account wx-acc.
        call(com.lanrezo.barapp.utils.RequestUtils.getInstance(app()).getSetTiXianParams("123456", "2", "wx-acc"));
        topUp("50");
        List<String> sent = new CopyOnWriteArrayList<>();
        // initClient swaps the shared OkHttp client for a copy that records every request URL. It
        // must run before the wallet opens, or the withdrawal's requests would not pass through
        // it. A CopyOnWriteArrayList lets network threads append while the test reads.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            sent.add(chain.request().url().toString());
            return chain.proceed(chain.request());
        }).build());
        MyWalletActivity screen = wallet();
        tap(screen, "提现");
        TiXianActivity draw = next(screen, TiXianActivity.class);
        assertEquals("(微信)wx-acc", text(draw, R.id.tv_name));
        type(draw, R.id.et_money, "30");
        // A wrong password, 654321, comes first to reach the error dialog.
        type(draw, R.id.et_psw, "654321");
        tap(draw, "提现");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("支付密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        // The dialog's tv_again button is pressed, and the same screen takes the second attempt.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_again).performClick();
        type(draw, R.id.et_psw, "123456");
        tap(draw, "提现");
        waitFor(draw::isFinishing);
        // 50.00 topped up minus 30.00 withdrawn leaves 20.00.
        assertEquals("20.00", row("users", "userid", userId()).get("balance"));
        // The password check must go to a checkPaypassword URL, and no URL may carry a
        // paypassword= parameter. The list of URLs serves as the failure message.
        assertTrue(sent.toString(), sent.toString().contains("checkPaypassword") && !sent.toString().contains("paypassword="));
        screen.findViewById(R.id.tv_xf_detail).performClick();
        ExpenditureActivity history = next(screen, ExpenditureActivity.class);
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.lv_xf)).getRefreshableView();
        // Two rows are expected, the withdrawal and the top-up, with the withdrawal first.
        waitFor(() -> list.getAdapter().getCount() == 2);
        Expenditure first = (Expenditure) list.getAdapter().getItem(0);
        assertEquals("提现-待审核", first.getType());
        assertEquals("-30.00", first.getBalance());
    }

    @Test
    public void theHistoryLoadsMorePagesWhenPulledUp() throws Exception {
        loggedIn("明细");
        // Top-ups of 1 through 45 give 45 history rows, the newest being +45.00.
        for (int i = 1; i <= 45; i++) {
            topUp(String.valueOf(i));
        }
        ExpenditureActivity history = Robolectric.setupActivity(ExpenditureActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) history.findViewById(R.id.lv_xf);
        ListView list = pull.getRefreshableView();
        // The first page holds 20 rows, newest first.
        waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("+45.00", ((Expenditure) list.getAdapter().getItem(0)).getBalance());
        for (int page = 2; page <= 3; page++) {
            // Selecting the last row and idling the main looper puts the list at its end before
            // the drag.
            list.setSelection(list.getAdapter().getCount() - 1);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            dragUp(pull, 300);
            // Page 2 expects min(45, 40) = 40 rows and page 3 expects min(45, 60) = 45, since the
            // last page holds only 5.
            int want = Math.min(45, page * 20);
            waitFor(() -> list.getAdapter().getCount() == want);
        }
        // Position 44, the last of the 45 rows, is the oldest top-up, +1.00.
        assertEquals("+1.00", ((Expenditure) list.getAdapter().getItem(44)).getBalance());
    }
}

/*
 * These Robolectric tests pay for a freshly placed order on PayOrderActivity in each of the three
 * ways. Each test creates a customer, orders "503" and opens the screen through payScreen, which
 * blocks until the price has loaded. It then picks a method and presses pay. The outcome is read
 * from the server's order record through invitation, from the balance, from a toast or from the
 * success popup.
 */
package com.lanrezo.barapp.order;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.PayOrderActivity;
import com.lanrezo.barapp.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** E4: pay an order by balance with the payment password, by Alipay or by WeChat Pay. */
public class PayOrderTest extends OrderTestBase {

    @Test
    public void theBalancePaysWithThePaymentPassword() throws Exception {
        String phone = customer("余额付");
        topUp("100");
        payPassword(phone, "123456");
        PayOrderActivity screen = payScreen(order("503", ""));
        // Choose balance only after the topped-up 100.00 shows, so the screen has loaded the
        // customer's balance before paying from it.
        waitFor(() -> text(screen, R.id.tv_ye).contains("100.00"));
        screen.findViewById(R.id.rl_ye).performClick();
        screen.findViewById(R.id.bt_pay).performClick();
        keypad(0, 1, 2, 3, 4, 5, 11); // 1 2 3 4 5 6 确定
        // The order costs 35.00, so a paid order leaves 100 − 35 = 65.00.
        waitFor(() -> "65.00".equals(balanceOf(phone)));
        assertEquals("支付金额：￥35.00元", text(popup(R.id.tv_money), R.id.tv_money));
    }

    @Test
    public void aWrongPaymentPasswordIsSaid() throws Exception {
        String phone = customer("输错了");
        topUp("100");
        payPassword(phone, "123456");
        PayOrderActivity screen = payScreen(order("503", ""));
        screen.findViewById(R.id.bt_pay).performClick();
        // Only three digits go in before confirming, so the server is sent a password that cannot
        // match "123456".
        keypad(5, 4, 3, 11); // 6 5 4 确定
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog.findViewById(R.id.tv_dialog_title) != null
                    && "支付密码错误".equals(((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        });
        // A refused password leaves the balance untouched.
        assertEquals("100.00", balanceOf(phone));
    }

    @Test
    public void alipayAnswersUnpaidAndTheScreenSaysSo() throws Exception {
        customer("支付宝");
        String conversationid = order("503", "");
        PayOrderActivity screen = payScreen(conversationid);
        screen.findViewById(R.id.rl_zhifubao).performClick();
        screen.findViewById(R.id.bt_pay).performClick();
        waitFor(() -> "支付失败".equals(lastToast()));
        // Order status "0" means the order is still unpaid after the Alipay failure.
        assertEquals("0", invitation(conversationid).get("orderstatus"));
    }

    @Test
    public void weChatAnswersUnpaidThroughItsEntryScreen() throws Exception {
        customer("微信付");
        String conversationid = order("503", "");
        PayOrderActivity screen = payScreen(conversationid);
        screen.findViewById(R.id.rl_weixin).performClick();
        screen.findViewById(R.id.bt_pay).performClick();
        // WXPayEntryActivity is opened without WeChat's paid answer here, unlike the next test, so
        // the order must stay at status "0".
        open(WXPayEntryActivity.class);
        assertEquals("0", invitation(conversationid).get("orderstatus"));
    }

    @Test
    public void weChatsPaidAnswerReachesThePayScreenByBroadcast() throws Exception {
        customer("微信已付");
        PayOrderActivity screen = payScreen(order("503", ""));
        screen.findViewById(R.id.rl_weixin).performClick();
        screen.findViewById(R.id.bt_pay).performClick();
        Intent paid = started(WXPayEntryActivity.class).putExtra("_wxapi_baseresp_errcode", 0); // WeChat's paid answer
        Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup();
        // The success popup on the pay screen proves that the entry screen's result reached
        // PayOrderActivity.
        assertEquals("支付金额：￥35.00元", text(popup(R.id.tv_money), R.id.tv_money));
    }

    private static PayOrderActivity payScreen(String conversationid) {
        PayOrderActivity screen = Robolectric.buildActivity(PayOrderActivity.class,
                new Intent().putExtra("conversationid", conversationid)).setup().get();
        // Every test's "503" order costs ￥35.00, so this text appearing shows the order has
        // loaded.
        waitFor(() -> "￥35.00".equals(text(screen, R.id.tv_pay_money)));
        return screen;
    }

    /** Taps the payment keypad's keys by position. */
    private static void keypad(int... keys) {
        GridView pad = (GridView) popup(R.id.gridview).findViewById(R.id.gridview);
        for (int key : keys) {
            // Item id is passed equal to position, and no row view is given.
            pad.performItemClick(null, key, key);
        }
    }
}

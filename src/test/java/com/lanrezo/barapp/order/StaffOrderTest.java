/*
 * These tests sign in as a bar's customer manager and drive the order-management screen's two
 * tabs. They find an order's row by conversationid and check what the customer's own order list
 * says afterwards. Two fields carry state between helper calls. screen is opened once by staffRow
 * and reopened after it is set to null. phone holds the customer most recently created by
 * customersOrder, and customersView logs in as that customer.
 */
package com.lanrezo.barapp.order;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.MyOrderActivity;
import com.lanrezo.barapp.activity.RadioGroupActivity;
import com.lanrezo.barapp.entity.YaoYue;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.utils.RequestUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F4-F5: a bar's customer manager (usertype 3) sees the orders and confirms or declines the seat. */
public class StaffOrderTest extends OrderTestBase {
    /**
     * Built lazily by staffRow; null makes the next staffRow open a fresh screen that reloads its
     * lists.
     */
    private RadioGroupActivity screen;
    /**
     * Overwritten by every customersOrder call, so customersView always looks at the last customer
     * created in the test.
     */
    private String phone;

    @Test
    public void theManagerSeesHisCustomersAndTheWholeStoresOrders() throws Exception {
        customer("未付客");
        String unpaid = order("503", "");
        String conversationid = customersOrder("常客甲");
        login("13900000001", "123456"); // 李经理 of bar 101
        View row = staffRow(0, conversationid);
        assertEquals("常客甲", text(row, R.id.tv_home_name));
        assertEquals("订单验证码:" + invitation(conversationid).get("ordernum"), text(row, R.id.tv_home_yy_pay_code));
        // This order was never paid, so it must be absent from tab 0 and tab 1.
        assertEquals(-1, at(0, unpaid));
        // Switches to the second tab, whose fragment is index 1 in list().
        screen.findViewById(R.id.rb_right).performClick();
        assertEquals("常客甲", text(staffRow(1, conversationid), R.id.tv_home_name));
        assertEquals(-1, at(1, unpaid));
    }

    @Test
    public void aSeatIsConfirmedForANewTime() throws Exception {
        String other = customersOrder("常客丁");
        String conversationid = customersOrder("常客乙");
        // Recorded so the test can prove that confirming this order leaves its time alone.
        Object othersTime = invitation(other).get("meetdate");
        login("13900000001", "123456");
        View row = staffRow(0, conversationid);
        row.findViewById(R.id.tv_update_time).performClick();
        Calendar later = soon();
        later.add(Calendar.HOUR_OF_DAY, 1);
        pickTime(later);
        // The row shows the picked time as soon as it is chosen, before any confirmation.
        assertEquals(format(later), text(row, R.id.tv_time));
        staffRow(0, other).findViewById(R.id.tv_youzuo).performClick(); // another row keeps its own time
        waitFor(() -> "3".equals(invitation(other).get("orderstatus")));
        assertEquals(othersTime, invitation(other).get("meetdate"));
        row.findViewById(R.id.tv_youzuo).performClick();
        waitFor(() -> "3".equals(invitation(conversationid).get("orderstatus")));
        assertTrue(toasted("已确认有座"));
        Map<String, Object> order = invitation(conversationid);
        assertEquals("3", order.get("orderstatus"));
        assertEquals(format(later), order.get("meetdate"));
        // phone holds 常客乙, created last, so this reads that customer's view of the confirmed
        // order.
        assertEquals("预定成功", customersView());
    }

    @Test
    public void aSeatIsDeclined() throws Exception {
        String kept = customersOrder("常客戊");
        String conversationid = customersOrder("常客丙");
        login("13900000001", "123456");
        staffRow(0, conversationid).findViewById(R.id.tv_wuzuo).performClick();
        waitFor(() -> "已通知无座，款项已退回".equals(lastToast()));
        assertEquals("4", invitation(conversationid).get("orderstatus"));
        screen = null; // 订单管理 opened again: the refunded order is gone from the whole store's list
        // Waiting for kept to appear makes sure tab 1 has loaded, so the -1 below is not just an
        // empty list.
        staffRow(1, kept);
        assertEquals(-1, at(1, conversationid));
        assertEquals("预定失败", customersView());
    }

    @Test
    public void aPaidOrderShowsItsStateInARowAnInvitableOneUsedBefore() throws Exception {
        String paid = customersOrder("常客己");
        JSONObject answer = call(RequestUtils.getInstance(app()).getFaQiYaoYueParams("随便聊聊", format(soon()), "", "",
                "101", "", "1", "0", "9001", "", "0", "")); // invitable: count and amount hidden
        String invitable = answer.getString("conversationid");
        login("13900000001", "123456");
        // The invitable order is looked up on tab 1.
        View row = staffRow(1, invitable);
        assertEquals(View.GONE, row.findViewById(R.id.tv_home_yy_num).getVisibility());
        // Passing the invitable row as convertView makes the adapter reuse it for the paid order.
        // This checks that hidden fields are shown again.
        View reused = list(1).getAdapter().getView(at(1, paid), row, list(1));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_home_yy_num).getVisibility());
        assertEquals("订单状态:已支付", text(reused, R.id.tv_home_yy_num));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_home_yy_pay_style).getVisibility());
    }

    /** A new customer's order at bar 101 with manager 9001; returns its conversationid. */
    private String customersOrder(String nickname) throws Exception {
        phone = customer(nickname);
        topUp("100");
        String conversationid = order("503", "");
        // Each staff-test order goes through this request with its own orderid before the manager
        // sees it.
        call(RequestUtils.getInstance(app()).getjudgeYaoYueParams((String) invitation(conversationid).get("orderid"), "0", "", ""));
        return conversationid;
    }

    /** Order management as WoFragment opens it; the row of that order on the tab's list. */
    private View staffRow(int tab, String conversationid) {
        // Reused across calls until a test sets screen to null.
        if (screen == null) {
            screen = Robolectric.buildActivity(RadioGroupActivity.class, new Intent().putExtra("activity", "order")).setup().get();
        }
        // The lists fill asynchronously, so poll until the order is there; this blocks
        // indefinitely if it never appears.
        waitFor(() -> at(tab, conversationid) >= 0);
        return row(list(tab), at(tab, conversationid));
    }

    private ListView list(int tab) {
        // Relies on the fragment manager listing the tab fragments in tab order.
        Fragment page = screen.getSupportFragmentManager().getFragments().get(tab);
        // The rows live in the ListView inside the pull-to-refresh wrapper.
        return ((PullToRefreshListView) page.getView().findViewById(R.id.lv_yy)).getRefreshableView();
    }

    /** Where that order stands on the tab's list, or -1. */
    private int at(int tab, String conversationid) {
        ListView list = list(tab);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is cast to YaoYue. Calling equals on the argument means an item
            // with no conversationid simply does not match.
            if (conversationid.equals(((YaoYue) list.getAdapter().getItem(i)).getConversationid())) {
                return i;
            }
        }
        return -1;
    }

    /** What the customer's own order list now says of the order. */
    private String customersView() {
        // Switches the session to the customer held in phone before opening their own order list.
        login(phone, "secret1");
        MyOrderActivity mine = Robolectric.setupActivity(MyOrderActivity.class);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_my_order)).getRefreshableView();
        // Waits for exactly one order, the one this customer placed.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The order's state is read from the caption of its cancel button.
        return text(row(list, 0), R.id.bt_order_cancel);
    }
}

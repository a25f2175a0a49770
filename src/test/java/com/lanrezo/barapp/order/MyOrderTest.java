/*
 * Tests the customer's order list in MyOrderActivity and the details of an order. It also covers
 * deleting unpaid orders and invitations, and changing the package of paid ones. Orders and
 * invitations are created by sending the app's own request parameters straight to the test server.
 * A paid state is reached by topping up and then sending getjudgeYaoYueParams for the order id, so
 * only the list, detail and change screens are driven through the UI. Results are read back from
 * the server's invitations row, located by conversationid.
 */
package com.lanrezo.barapp.order;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.DrinksActivity;
import com.lanrezo.barapp.activity.DrinksActivity2;
import com.lanrezo.barapp.activity.MyOrderActivity;
import com.lanrezo.barapp.activity.OrderDetailsActivity;
import com.lanrezo.barapp.activity.PayDrinksActivity;
import com.lanrezo.barapp.activity.PayOrderActivity;
import com.lanrezo.barapp.activity.RadioGroupActivity;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.utils.RequestUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** F1-F3: my drinks orders and their details; deleting an unpaid order or invitation; changing a paid one's package. */
public class MyOrderTest extends OrderTestBase {

    @Test
    public void myOrderShowsItsDetailsAndGoesToPayment() throws Exception {
        customer("看订单");
        // Package 501 with drink 602, left unpaid, so its row offers 去支付.
        String conversationid = order("501", "602");
        ListView list = myOrders(1);
        assertEquals("蓝调酒吧", text(row(list, 0), R.id.tv_bar_name));
        assertEquals("去支付", text(row(list, 0), R.id.bt_order_pay));
        list.performItemClick(null, 0, 0);
        OrderDetailsActivity details = open(OrderDetailsActivity.class);
        assertEquals("蓝调酒吧", text(details, R.id.tv_home_name));
        // tv_avg shows 388.00, the package's price.
        assertEquals("388.00", text(details, R.id.tv_avg));
        LinearLayout packages = (LinearLayout) details.findViewById(R.id.ll_tc_detail);
        // The package breakdown fills in after the screen opens, so the test waits for its single
        // row before reading it.
        waitFor(() -> packages.getChildCount() == 1);
        assertEquals("欢乐套餐", text(packages.getChildAt(0), R.id.tv_drink_name));
        // The list row's pay button must start payment for the same conversationid.
        row(list, 0).findViewById(R.id.bt_order_pay).performClick();
        assertEquals(conversationid, started(PayOrderActivity.class).getStringExtra("conversationid"));
    }

    @Test
    public void comingBackFromAnOrderShowsTheFirstPageAgain() throws Exception {
        customer("多订单");
        // Twelve orders span two pages of ten.
        for (int i = 0; i < 12; i++) {
            order("503", "");
        }
        ActivityController<MyOrderActivity> screen = Robolectric.buildActivity(MyOrderActivity.class).setup();
        PullToRefreshListView pull = (PullToRefreshListView) screen.get().findViewById(R.id.lv_my_order);
        ListView list = pull.getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 10);
        // Pulling up loads the second page, which holds the remaining two rows.
        pullUp(pull);
        waitFor(() -> list.getAdapter().getCount() == 12);
        list.performItemClick(null, 0, 0);
        // The details intent is consumed but not opened; only the return to the list is simulated
        // next.
        started(OrderDetailsActivity.class);
        // Driving the list back through restart and resume stands for coming back from the details
        // screen.
        screen.pause().stop().restart().start().resume(); // back from the order's details
        // Waiting for the count to leave 12 ensures a reload happened; it must then be exactly 10,
        // one page, not 12 or 22.
        waitFor(() -> list.getAdapter().getCount() != 12);
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void anUnpaidOrderIsDeleted() throws Exception {
        customer("删订单");
        String conversationid = order("503", "");
        ListView list = myOrders(1);
        row(list, 0).findViewById(R.id.bt_order_cancel).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // Deleting removes the list row but keeps the server row, setting its deleteflg to "1".
        assertEquals("1", invitation(conversationid).get("deleteflg"));
    }

    @Test
    public void aPaidOrdersPackageIsChanged() throws Exception {
        customer("换套餐");
        // The 500 top-up covers the 388.00 order before the call below acts on it.
        topUp("500");
        String conversationid = order("501", "602");
        Map<String, Object> paid = invitation(conversationid);
        // Sending the order id with "0" puts the order into the state in which its button reads
        // 修改套餐 instead of 去支付.
        call(RequestUtils.getInstance(app()).getjudgeYaoYueParams((String) paid.get("orderid"), "0", "", ""));
        ListView list = myOrders(1);
        assertEquals("修改套餐", text(row(list, 0), R.id.bt_order_pay));
        row(list, 0).findViewById(R.id.bt_order_pay).performClick();
        DrinksActivity2 menu = open(DrinksActivity2.class);
        GridView grid = (GridView) menu.findViewById(R.id.gv_drinks1);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // The second package, 洋酒套餐 at 888, is chosen to replace the first.
        row(grid, 1).findViewById(R.id.bt_goto_pay).performClick(); // 洋酒套餐 888
        menu.findViewById(R.id.iv_cart).performClick();
        open(PayDrinksActivity.class).findViewById(R.id.bt_pay).performClick();
        Intent pay = started(PayOrderActivity.class);
        // The change must reuse the order's conversationid rather than make another.
        assertEquals(conversationid, pay.getStringExtra("conversationid"));
        Map<String, Object> changed = invitation(conversationid);
        // The row now names only package 502 with total 888.00, so 501 was replaced, not added to.
        assertEquals("502", changed.get("goodsids"));
        assertEquals("888.00", changed.get("balance"));
    }

    @Test
    public void anUnpaidInvitationIsDeleted() throws Exception {
        customer("删邀约");
        String conversationid = invitation();
        ListView list = startedInvitations(null);
        // Tapping tv_status on an unpaid invitation in the started list deletes it.
        row(list, 0).findViewById(R.id.tv_status).performClick();
        waitFor(() -> "删除成功".equals(lastToast()));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("1", invitation(conversationid).get("deleteflg"));
    }

    @Test
    public void aPaidInvitationsPackageIsChanged() throws Exception {
        customer("改邀约");
        topUp("500");
        String conversationid = invitation();
        call(RequestUtils.getInstance(app()).getjudgeYaoYueParams((String) invitation(conversationid).get("orderid"), "0", "", ""));
        // A one-element array lets startedInvitations hand back the host activity, which pick
        // needs to read the intent it starts for a result.
        RadioGroupActivity[] screen = new RadioGroupActivity[1];
        ListView list = startedInvitations(screen);
        row(list, 0).findViewById(R.id.bt_update).performClick();
        pick(screen[0], DrinksActivity.class, drinks -> {
            ListView packages = (ListView) drinks.findViewById(R.id.lv_drink);
            waitFor(() -> packages.getAdapter().getCount() == 3);
            View spirits = row(packages, 1); // 洋酒套餐 888
            ((ViewGroup) spirits.findViewById(R.id.ll_drink)).getChildAt(0).findViewById(R.id.ll).performClick(); // 绿茶
            // iv_tc_selector marks the package as chosen, and tv_yy_complete finishes the picker
            // so its result returns to the host.
            spirits.findViewById(R.id.iv_tc_selector).performClick();
            drinks.findViewById(R.id.tv_yy_complete).performClick();
        });
        // The update reaches the server only after the picker's result comes back, so the test
        // waits for the row to show package 502.
        waitFor(() -> "502".equals(invitation(conversationid).get("goodsids")));
        // Drink 605 is the 绿茶 picked above, and the expected 444.00 is half of the package's 888.
        assertEquals("605", invitation(conversationid).get("selectgoodsid"));
        assertEquals("444.00", invitation(conversationid).get("paymentavg"));
    }

    /** An AA invitation at bar 101 for one man and one woman with the 欢乐套餐, as YaoYueActivity2 sends it. */
    private static String invitation() throws Exception {
        JSONObject answer = call(RequestUtils.getInstance(app()).getFaQiYaoYueParams("周末小聚", format(soon()), "1", "1",
                "101", "0", "0", "1", "9001", "501", "0", "602"));
        // The server's answer carries the new invitation's conversationid.
        return answer.getString("conversationid");
    }

    /** The invitations I started (WoFragment's 我的邀约, right tab), once the list has a row. */
    private static ListView startedInvitations(RadioGroupActivity[] opened) {
        // The extra "activity"="yaoyue" and the tap on rb_right select the started-invitations
        // tab.
        RadioGroupActivity screen = Robolectric.buildActivity(RadioGroupActivity.class,
                new Intent().putExtra("activity", "yaoyue")).setup().get();
        screen.findViewById(R.id.rb_right).performClick();
        if (opened != null) {
            opened[0] = screen;
        }
        // The right tab's page is taken as the second fragment held by the support fragment
        // manager, and its list is found inside that fragment's view.
        Fragment page = screen.getSupportFragmentManager().getFragments().get(1);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_yy)).getRefreshableView();
        // Callers create exactly one invitation first, so one row means the list has loaded.
        waitFor(() -> list.getAdapter().getCount() == 1);
        return list;
    }

    /** MyOrderActivity as WoFragment opens it, once its list holds that many rows. */
    private static ListView myOrders(int rows) {
        // The wait is for an exact row count, so an extra or stale row keeps it from returning the
        // list.
        MyOrderActivity screen = Robolectric.setupActivity(MyOrderActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_my_order)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }
}

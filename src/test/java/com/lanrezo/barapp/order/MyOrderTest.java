package com.lanrezo.barapp.order;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.DrinksActivity2;
import com.lanrezo.barapp.activity.MyOrderActivity;
import com.lanrezo.barapp.activity.OrderDetailsActivity;
import com.lanrezo.barapp.activity.PayDrinksActivity;
import com.lanrezo.barapp.activity.PayOrderActivity;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.utils.RequestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** F1-F3: my drinks orders, their details, deleting an unpaid one, changing a paid one's package. */
public class MyOrderTest extends OrderTestBase {

    @Test
    public void myOrderShowsItsDetailsAndGoesToPayment() throws Exception {
        customer("看订单");
        String conversationid = order("501", "602");
        ListView list = myOrders(1);
        assertEquals("蓝调酒吧", text(row(list, 0), R.id.tv_bar_name));
        assertEquals("去支付", text(row(list, 0), R.id.bt_order_pay));
        list.performItemClick(null, 0, 0);
        OrderDetailsActivity details = open(OrderDetailsActivity.class);
        assertEquals("蓝调酒吧", text(details, R.id.tv_home_name));
        assertEquals("388.00", text(details, R.id.tv_avg));
        LinearLayout packages = (LinearLayout) details.findViewById(R.id.ll_tc_detail);
        waitFor(() -> packages.getChildCount() == 1);
        assertEquals("欢乐套餐", text(packages.getChildAt(0), R.id.tv_drink_name));
        row(list, 0).findViewById(R.id.bt_order_pay).performClick();
        assertEquals(conversationid, started(PayOrderActivity.class).getStringExtra("conversationid"));
    }

    @Test
    public void anUnpaidOrderIsDeleted() throws Exception {
        customer("删订单");
        String conversationid = order("503", "");
        ListView list = myOrders(1);
        row(list, 0).findViewById(R.id.bt_order_cancel).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("1", invitation(conversationid).get("deleteflg"));
    }

    @Test
    public void aPaidOrdersPackageIsChanged() throws Exception {
        customer("换套餐");
        topUp("500");
        String conversationid = order("501", "602");
        Map<String, Object> paid = invitation(conversationid);
        call(RequestUtils.getInstance(app()).getjudgeYaoYueParams((String) paid.get("orderid"), "0", "", ""));
        ListView list = myOrders(1);
        assertEquals("修改套餐", text(row(list, 0), R.id.bt_order_pay));
        row(list, 0).findViewById(R.id.bt_order_pay).performClick();
        DrinksActivity2 menu = open(DrinksActivity2.class);
        GridView grid = (GridView) menu.findViewById(R.id.gv_drinks1);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        row(grid, 1).findViewById(R.id.bt_goto_pay).performClick(); // 洋酒套餐 888
        menu.findViewById(R.id.iv_cart).performClick();
        open(PayDrinksActivity.class).findViewById(R.id.bt_pay).performClick();
        Intent pay = started(PayOrderActivity.class);
        assertEquals(conversationid, pay.getStringExtra("conversationid"));
        Map<String, Object> changed = invitation(conversationid);
        assertEquals("502", changed.get("goodsids"));
        assertEquals("888.00", changed.get("balance"));
    }

    /** MyOrderActivity as WoFragment opens it, once its list holds that many rows. */
    private static ListView myOrders(int rows) {
        MyOrderActivity screen = Robolectric.setupActivity(MyOrderActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_my_order)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }
}

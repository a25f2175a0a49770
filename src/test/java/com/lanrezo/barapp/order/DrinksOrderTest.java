/*
 * Covers the drinks order flow under Robolectric. OrderDrinksActivity picks a time, city, bar and
 * manager through a dialog and screens started for a result. DrinksActivity2 and SetMealActivity
 * fill the cart, and PayDrinksActivity places the order on the test server. The cart lives in the
 * static DrinksActivity2.chooses, and the meet time, bar and manager live in the DrinkEntity
 * singleton. Tests that open the menu or cart directly therefore set those fields first, as
 * OrderDrinksActivity would. Placed orders are checked through the server's invitations row, found
 * by the conversationid passed to PayOrderActivity.
 */
package com.lanrezo.barapp.order;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.AddressSelectorActivity;
import com.lanrezo.barapp.activity.BarListActivity;
import com.lanrezo.barapp.activity.DrinksActivity2;
import com.lanrezo.barapp.activity.OrderDrinksActivity;
import com.lanrezo.barapp.activity.PayDrinksActivity;
import com.lanrezo.barapp.activity.PayOrderActivity;
import com.lanrezo.barapp.activity.SetMealActivity;
import com.lanrezo.barapp.activity.YaoYueBarManagerListActivity;
import com.lanrezo.barapp.entity.DrinkEntity;
import com.lanrezo.barapp.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** E1-E3: start a drinks order, fill the cart, place the order. */
public class DrinksOrderTest extends OrderTestBase {

    @Test
    public void anOrderIsStartedFromTimeCityBarAndManager() throws Exception {
        customer("点单人");
        OrderDrinksActivity screen = Robolectric.setupActivity(OrderDrinksActivity.class);
        // The time row opens a dialog; pickTime sets its month, day, hour and minute wheels to an
        // hour ahead and confirms.
        screen.findViewById(R.id.ll_drinks_time).performClick();
        Calendar when = soon();
        pickTime(when);
        // The row shows the picked time in the yyyy-MM-dd HH:mm form that format produces.
        assertEquals(format(when), text(screen, R.id.tv_drinks_time));
        screen.findViewById(R.id.ll_drinks_address).performClick();
        pick(screen, AddressSelectorActivity.class, cities ->
                ((ListView) cities.findViewById(R.id.lv_city)).performItemClick(null, 4, 4)); // 深圳
        assertEquals("深圳", text(screen, R.id.tv_drinks_address));
        screen.findViewById(R.id.ll_drinks_bar).performClick();
        // The bar list must load three bars; the first, 蓝调酒吧, is the one whose id 101 appears in
        // the menu intent below.
        pick(screen, BarListActivity.class, bars -> {
            ListView list = ((PullToRefreshListView) bars.findViewById(R.id.lv_bar)).getRefreshableView();
            waitFor(() -> list.getAdapter().getCount() == 3);
            list.performItemClick(null, 0, 0);
        });
        assertEquals("蓝调酒吧", text(screen, R.id.tv_drinks_bar));
        screen.findViewById(R.id.ll_drinks_manager).performClick();
        // The manager list must load two entries; the first, 李经理, is the one whose id 9001 ends up
        // on DrinkEntity.
        pick(screen, YaoYueBarManagerListActivity.class, managers -> {
            ListView list = (ListView) managers.findViewById(R.id.lv_bar_manager);
            waitFor(() -> list.getAdapter().getCount() == 2);
            list.performItemClick(null, 0, 0);
        });
        assertEquals("李经理", text(screen, R.id.tv_drinks_manager));
        screen.findViewById(R.id.bt_drinks_combo).performClick();
        // Continuing starts DrinksActivity2 with the bar in its extras, while the manager id and
        // meet time stay on DrinkEntity for the cart.
        Intent menu = started(DrinksActivity2.class);
        assertEquals("101", menu.getStringExtra("commercialid"));
        assertEquals("蓝调酒吧", menu.getStringExtra("barName"));
        assertEquals("9001", DrinkEntity.getInstance().getManagerId());
        assertEquals(format(when), DrinkEntity.getInstance().getMeetTime());
    }

    @Test
    public void continuingWithoutATimeAsksForOne() {
        // No time was picked, so continuing must stop at the toast.
        OrderDrinksActivity screen = Robolectric.setupActivity(OrderDrinksActivity.class);
        screen.findViewById(R.id.bt_drinks_combo).performClick();
        assertTrue(toasted("请选择时间"));
    }

    @Test
    public void packagesGoIntoTheCartFromTheMenuAndThePackagePage() {
        DrinksActivity2 menu = openMenu();
        GridView grid = (GridView) menu.findViewById(R.id.gv_drinks1);
        // The first package's add button puts one line in the cart.
        row(grid, 0).findViewById(R.id.bt_goto_pay).performClick();
        assertTrue(toasted("系统已经为您添加 可乐 软饮")); // a choice, not the package's beer
        assertEquals("1", text(menu, R.id.tv_cart_num));
        // Tapping a package's body, rather than its add button, opens its own page.
        row(grid, 1).findViewById(R.id.ll).performClick();
        SetMealActivity page = open(SetMealActivity.class);
        assertEquals("洋酒套餐", text(page, R.id.tv_goods_name));
        // Choosing the second drink and then adding appends a second cart line whose chosen drink
        // is 红茶.
        row((ListView) page.findViewById(R.id.lv_drink), 1).findViewById(R.id.ll_layout).performClick(); // 红茶
        page.findViewById(R.id.tv_add_cart).performClick();
        assertTrue(toasted("添加成功"));
        assertEquals(2, DrinksActivity2.chooses.size());
        assertEquals("红茶", DrinksActivity2.chooses.get(1).getSelectgoodsName());
    }

    @Test
    public void theCartPlacesTheOrderOnTheServer() throws Exception {
        customer("下单人");
        DrinkEntity.getInstance().setMeetTime(format(soon())); // as OrderDrinksActivity leaves it
        DrinkEntity.getInstance().setManagerId("9001");
        PayDrinksActivity cart = cartWithFirstPackage();
        ListView lines = (ListView) cart.findViewById(R.id.lv_cart);
        // iv_add raises the package line's count from 1 to 2, so the total becomes 2 × 388.00 =
        // 776.00.
        row(lines, 0).findViewById(R.id.iv_add).performClick();
        assertEquals("￥776.00元", text(cart, R.id.tv_drinks_price));
        // Paying places the order and starts PayOrderActivity with the conversationid used to find
        // the server row.
        cart.findViewById(R.id.bt_pay).performClick();
        String conversationid = started(PayOrderActivity.class).getStringExtra("conversationid");
        Map<String, Object> order = invitation(conversationid);
        // The row must store package 501, count 2, total 776.00, and the manager 9001 set above as
        // userid2.
        assertEquals("501", order.get("goodsids"));
        assertEquals("2", order.get("goodsnum"));
        assertEquals("776.00", order.get("balance"));
        assertEquals("9001", order.get("userid2"));
    }

    @Test
    public void aSingleDrinkWithNoSoftDrinkIsOrdered() throws Exception {
        customer("单点人");
        DrinkEntity.getInstance().setMeetTime(format(soon()));
        DrinkEntity.getInstance().setManagerId("9001");
        DrinksActivity2 menu = openMenu();
        // The third menu item, 科罗娜, goes in as a single drink with no soft-drink choice, so the
        // order names only goods 503.
        row((GridView) menu.findViewById(R.id.gv_drinks1), 2).findViewById(R.id.bt_goto_pay).performClick(); // 科罗娜
        menu.findViewById(R.id.iv_cart).performClick();
        PayDrinksActivity cart = open(PayDrinksActivity.class);
        cart.findViewById(R.id.bt_pay).performClick();
        String conversationid = started(PayOrderActivity.class).getStringExtra("conversationid");
        assertEquals("503", invitation(conversationid).get("goodsids"));
    }

    @Test
    public void nothingTickedIsNotOrdered() {
        PayDrinksActivity cart = cartWithFirstPackage();
        // Unticking the cart's only line leaves nothing to pay for, so paying must stop at the
        // toast.
        row((ListView) cart.findViewById(R.id.lv_cart), 0).findViewById(R.id.cb_pay_drinks).performClick();
        cart.findViewById(R.id.bt_pay).performClick();
        assertTrue(toasted("您还没有选择任何商品"));
    }

    @Test
    public void aCartRowShowsItsOwnTickWhenReused() {
        DrinksActivity2 menu = openMenu();
        row((GridView) menu.findViewById(R.id.gv_drinks1), 0).findViewById(R.id.bt_goto_pay).performClick();
        row((GridView) menu.findViewById(R.id.gv_drinks1), 2).findViewById(R.id.bt_goto_pay).performClick();
        menu.findViewById(R.id.iv_cart).performClick();
        PayDrinksActivity cart = open(PayDrinksActivity.class);
        ListView lines = (ListView) cart.findViewById(R.id.lv_cart);
        // The cart holds two lines: the package at 388.00 and 科罗娜.
        View first = row(lines, 0);
        first.findViewById(R.id.cb_pay_drinks).performClick(); // the package is unticked
        // The unticked first row's view is passed back as convertView for position 1. The recycled
        // checkbox must show the 科罗娜 line's own tick, not the leftover unticked state.
        View corona = lines.getAdapter().getView(1, first, lines);
        assertTrue(((CheckBox) corona.findViewById(R.id.cb_pay_drinks)).isChecked());
        // With only 科罗娜 ticked, the total is its 35.00 alone.
        assertEquals("￥35.00元", text(cart, R.id.tv_drinks_price));
    }

    private static DrinksActivity2 openMenu() {
        // The bar is set both on DrinkEntity and in the intent extras, the way OrderDrinksActivity
        // leaves things before starting the menu.
        DrinkEntity.getInstance().setBarId("101");
        DrinkEntity.getInstance().setBarName("蓝调酒吧");
        DrinksActivity2 menu = Robolectric.buildActivity(DrinksActivity2.class, new Intent()
                .putExtra("commercialid", "101").putExtra("barName", "蓝调酒吧").putExtra("umenguserid", "")
                .putExtra("activity", "OrderDrinksActivity")).setup().get();
        GridView grid = (GridView) menu.findViewById(R.id.gv_drinks1);
        // The menu is ready once its grid holds the bar's three items.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        return menu;
    }

    private static PayDrinksActivity cartWithFirstPackage() {
        DrinksActivity2 menu = openMenu();
        row((GridView) menu.findViewById(R.id.gv_drinks1), 0).findViewById(R.id.bt_goto_pay).performClick();
        menu.findViewById(R.id.iv_cart).performClick();
        PayDrinksActivity cart = open(PayDrinksActivity.class);
        // The first package alone costs 388.00, the total that callers then build on.
        assertEquals("￥388.00元", text(cart, R.id.tv_drinks_price));
        return cart;
    }
}

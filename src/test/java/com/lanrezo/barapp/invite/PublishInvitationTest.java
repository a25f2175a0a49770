/*
 * Exercises the two-step flow for publishing an invitation. YaoYueActivity1 collects the title,
 * time and payment choice and starts YaoYueActivity2, which picks a bar, a manager and a drinks
 * package through child activities and then publishes. Each pick helper does a full round trip:
 * click on the parent, open the started child with opened, choose a row, then feed the child's
 * result back with returnResult. Step 2 is built directly from an intent that carries the extras
 * step 1 would pass. Refused inputs are checked through the toast text, and a successful publish
 * through the row in BarServer's invitations table.
 */
package com.lanrezo.barapp.invite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.BarListActivity;
import com.lanrezo.barapp.activity.DrinksActivity;
import com.lanrezo.barapp.activity.JbYaoYueActivity;
import com.lanrezo.barapp.activity.YaoYueActivity1;
import com.lanrezo.barapp.activity.YaoYueActivity2;
import com.lanrezo.barapp.activity.YaoYueBarManagerListActivity;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import barserver.BarServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1-D4: publishing an invitation in two steps, with the manager and package pickers. */
public class PublishInvitationTest extends InviteTestBase {

    @Test
    public void step1PassesTitleTimeAndPaymentToStep2() throws Exception {
        user("阿杰");
        YaoYueActivity1 screen = Robolectric.setupActivity(YaoYueActivity1.class);
        type(screen, R.id.et_title, "周五喝一杯");
        screen.findViewById(R.id.tv_time).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // collect walks the dialog's view tree depth first, so the wheels come back in layout
        // order.
        collect(picker.getWindow().getDecorView(), wheels); // month, day, hour, minute
        Calendar tomorrow = Calendar.getInstance();
        // Tomorrow keeps the chosen time in the future.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The month wheel counts from 1 while Calendar.MONTH counts from 0, hence the +1.
        wheels.get(0).setValue(tomorrow.get(Calendar.MONTH) + 1);
        wheels.get(1).setValue(tomorrow.get(Calendar.DAY_OF_MONTH));
        wheels.get(2).setValue(21);
        wheels.get(3).setValue(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the callbacks posted by the dialog, so tv_time is updated
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // %tF formats tomorrow's date as year-month-day with zero padding; the time part is fixed
        // by the hour and minute wheels, which were set to 21 and 30.
        String time = String.format("%tF 21:30", tomorrow);
        assertEquals(time, text(screen.getWindow().getDecorView(), R.id.tv_time));

        // These taps pick the invitation kind and, in the payment popup, the tv_aaa entry; the
        // assertions below show they lead to pay "0", beiyao "1" and taren "1".
        screen.findViewById(R.id.tv_yaoyue).performClick();
        screen.findViewById(R.id.tv_pay).performClick();
        shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_aaa).performClick();
        withText(screen.getWindow().getDecorView(), "下一步").performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(YaoYueActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("周五喝一杯", next.getStringExtra("title"));
        assertEquals(time, next.getStringExtra("time"));
        assertEquals("0", next.getStringExtra("pay"));
        assertEquals("1", next.getStringExtra("beiyao"));
        assertEquals("1", next.getStringExtra("taren"));
    }

    @Test
    public void step1WithoutTitleAsksForOne() throws Exception {
        user("阿杰");
        YaoYueActivity1 screen = Robolectric.setupActivity(YaoYueActivity1.class);
        // With the title left empty, "下一步" must be refused with the enter-a-title toast instead of
        // starting step 2.
        withText(screen.getWindow().getDecorView(), "下一步").performClick();
        assertEquals(screen.getString(R.string.qingshurubiaoti), lastToast());
    }

    @Test
    public void step2PicksBarManagerAndPackageAndPublishes() throws Exception {
        String phone = user("小美");
        DaoHelper.getInstance(app()).setAddress("深圳");
        YaoYueActivity2 screen = step2("生日派对");

        pickBar(screen);
        assertEquals("蓝调酒吧", text(screen.getWindow().getDecorView(), R.id.tv_bar));
        pickManager(screen);
        assertEquals("李经理", text(screen.getWindow().getDecorView(), R.id.tv_manager));
        pickPackage(screen);
        assertEquals("欢乐套餐", text(screen.getWindow().getDecorView(), R.id.tv_drink));
        publish(screen);
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(JbYaoYueActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The loop keeps the last row whose title matches, so if the title were duplicated the
        // newest match would be checked.
        Map<String, Object> inv = null;
        for (Map<String, Object> i : BarServer.table("invitations")) {
            if ("生日派对".equals(i.get("conversationname"))) {
                inv = i;
            }
        }
        assertEquals(userid(phone), inv.get("userid"));
        assertEquals("101", inv.get("commercialid"));
        assertEquals("9001", inv.get("userid2"));
        assertEquals("501", inv.get("goodsids"));
        assertEquals("602", inv.get("selectgoodsid"));
        assertEquals("0", inv.get("paymenttype"));
        // mannum is the men's count that publish types into et_nan.
        assertEquals("2", inv.get("mannum"));
        // After a successful publish the stored publish flag reads "fabu".
        assertEquals("fabu", DaoHelper.getInstance(app()).getFabuyaoyue());

        // The next invitation starts without this package, and a newly picked bar drops a picked one.
        YaoYueActivity2 next = step2("再来一杯");
        pickBar(next);
        pickManager(next);
        publish(next);
        assertEquals(next.getString(R.string.qingxuanzetaocan), lastToast());
        pickPackage(next);
        // The bar is picked again after the package on purpose: a newly picked bar must drop the
        // package, so the publish below is refused again.
        pickBar(next);
        pickManager(next);
        publish(next);
        assertEquals(next.getString(R.string.qingxuanzetaocan), lastToast());
    }

    private static void pickBar(YaoYueActivity2 screen) {
        screen.findViewById(R.id.tv_bar).performClick();
        BarListActivity bars = opened(screen, BarListActivity.class);
        ListView barList = ((PullToRefreshListView) bars.findViewById(R.id.lv_bar)).getRefreshableView();
        // performItemClick takes the row view, its adapter position and an id; the first bar sits
        // after the header views.
        int first = barList.getHeaderViewsCount();
        barList.performItemClick(row(barList, first), first, 0);
        returnResult(screen, bars);
    }

    private static void pickManager(YaoYueActivity2 screen) {
        screen.findViewById(R.id.tv_manager).performClick();
        YaoYueBarManagerListActivity managers = opened(screen, YaoYueBarManagerListActivity.class);
        ListView managerList = (ListView) managers.findViewById(R.id.lv_bar_manager);
        // The manager list is a plain ListView with no header, so the first manager is at position
        // 0.
        managerList.performItemClick(row(managerList, 0), 0, 0);
        returnResult(screen, managers);
    }

    /** 欢乐套餐 with 可乐. */
    private static void pickPackage(YaoYueActivity2 screen) {
        screen.findViewById(R.id.tv_drink).performClick();
        DrinksActivity drinks = opened(screen, DrinksActivity.class);
        View happy = row((ListView) drinks.findViewById(R.id.lv_drink), 0);
        // The package selector only accepts a package once a soft drink is chosen, so the first
        // item is tapped before the selector.
        softDrink(happy, 0).performClick();
        happy.findViewById(R.id.iv_tc_selector).performClick();
        // tv_yy_complete closes the drinks screen with the package as its result, which
        // returnResult then hands to step 2.
        drinks.findViewById(R.id.tv_yy_complete).performClick();
        returnResult(screen, drinks);
    }

    private static void publish(YaoYueActivity2 screen) {
        // Both counts are filled in, so the only thing that can stop a publish is a missing pick.
        type(screen, R.id.et_nan, "2");
        type(screen, R.id.et_nv, "2");
        withText(screen.getWindow().getDecorView(), screen.getString(R.string.fabuyaoyue)).performClick();
    }

    @Test
    public void step2WithoutMenCountAsksForOne() throws Exception {
        user("阿杰"); // registered as a man
        YaoYueActivity2 screen = step2("生日派对");
        // Emptying the men's field, with a male user logged in, must make publishing stop at the
        // at-least-one-man toast.
        type(screen, R.id.et_nan, "");
        withText(screen.getWindow().getDecorView(), screen.getString(R.string.fabuyaoyue)).performClick();
        assertEquals(screen.getString(R.string.nanxingzhishaoweiyiwei), lastToast());
    }

    @Test
    public void theAppCanPickTheBarsManager() throws Exception {
        user("阿杰");
        // With the user's bar fixed to 101, the manager list can load without a bar being picked
        // first.
        inBar101();
        YaoYueActivity2 screen = step2("随便聊聊");
        screen.findViewById(R.id.tv_manager).performClick();
        YaoYueBarManagerListActivity managers = opened(screen, YaoYueBarManagerListActivity.class);
        ListView managerList = (ListView) managers.findViewById(R.id.lv_bar_manager);
        // The managers arrive after a request, so the test waits until both are listed before it
        // taps tv_right.
        waitFor(() -> managerList.getAdapter().getCount() == 2);
        managers.findViewById(R.id.tv_right).performClick();
        returnResult(screen, managers);
        String picked = text(screen.getWindow().getDecorView(), R.id.tv_manager);
        // tv_right lets the app choose the manager, so either of the bar's two managers is
        // accepted.
        assertTrue(picked, Arrays.asList("李经理", "王经理").contains(picked));
    }

    @Test
    public void aPackageNeedsExactlyOneSoftDrink() throws Exception {
        user("阿杰");
        inBar101();
        YaoYueActivity2 screen = step2("随便聊聊");
        screen.findViewById(R.id.tv_drink).performClick();
        DrinksActivity drinks = opened(screen, DrinksActivity.class);
        View happy = row((ListView) drinks.findViewById(R.id.lv_drink), 0);
        // Tapping the selector before any soft drink is chosen must be refused; choosing a second
        // soft drink is then refused as well.
        happy.findViewById(R.id.iv_tc_selector).performClick();
        assertTrue(toasted("请先选择软饮"));
        softDrink(happy, 0).performClick();
        softDrink(happy, 1).performClick();
        assertTrue(toasted("软饮只能选择一份！"));
    }

    @Test
    public void aSingleDrinkShownInAPackagesRowListsNoItems() throws Exception {
        user("阿杰");
        inBar101();
        YaoYueActivity2 screen = step2("随便聊聊");
        screen.findViewById(R.id.tv_drink).performClick();
        ListView packages = (ListView) opened(screen, DrinksActivity.class).findViewById(R.id.lv_drink);
        // Passing package row 0 as the convertView makes the adapter rebind a package's view for a
        // single drink, so anything left over from the package would show up here.
        View corona = packages.getAdapter().getView(2, row(packages, 0), packages); // 科罗娜 in 欢乐套餐's row
        assertEquals(View.GONE, corona.findViewById(R.id.ll_drink).getVisibility());
        assertEquals("", text(corona, R.id.tv_drink_pay02));
    }

    private static YaoYueActivity2 step2(String title) {
        // The extras copy what step 1 hands on; "pay" 0 matches the payment type asserted after
        // publishing.
        Intent step1 = new Intent(app(), YaoYueActivity2.class).putExtra("pay", "0").putExtra("time", inTwoDays())
                .putExtra("beiyao", "1").putExtra("taren", "1").putExtra("title", title);
        return Robolectric.buildActivity(YaoYueActivity2.class, step1).setup().get();
    }

    /** The user is in bar 101, so the invitation is fixed to it. */
    private static void inBar101() {
        Bar bar = new Bar();
        bar.setCommercialid("101");
        bar.setCommercialname("蓝调酒吧");
        DaoHelper.getInstance(app()).setBar(bar);
    }

    /** The tappable line of a package's n-th item. */
    private static View softDrink(View pack, int n) {
        return ((ViewGroup) pack.findViewById(R.id.ll_drink)).getChildAt(n).findViewById(R.id.ll);
    }

    /**
     * Adds each NumberPicker in depth-first child order and does not look inside a picker's own
     * children.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

/*
 * Drives the "my invitations" screen of RadioGroupActivity, opened with the "yaoyue" extra. It
 * checks that an invitation appears in a tab with a visible pay button, and that the button starts
 * PayOrderActivity for that invitation. Each test first builds server state through the base-class
 * helpers, then passes a tab index to payFirstRow. The tab index is also used as the index into
 * the fragment manager's list, so tab 0 holds joined invitations and tab 1 holds started ones.
 */
package com.lanrezo.barapp.invite;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.PayOrderActivity;
import com.lanrezo.barapp.activity.RadioGroupActivity;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.RequestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** D8, D9: "我的邀约", invitations I joined (left tab) and started (right tab), and paying for them. */
public class MyInvitationsTest extends InviteTestBase {

    @Test
    public void aJoinedInvitationShowsAndOpensPayment() throws Exception {
        String host = user("大卫");
        String conv = publish("看球赛", "0", "1", "0");
        String guest = user("小丽");
        // The calls switch accounts in order: the guest applies, the host logs back in to agree,
        // then the guest logs in again so that the joined tab is read as the guest.
        call(RequestUtils.getInstance(app()).getApplyParams(conv));
        login(host, "secret1");
        call(RequestUtils.getInstance(app()).getDisposeYaoyueParams(Urls.AGREEBAOMING, userid(guest), conv, ""));
        login(guest, "secret1");
        RadioGroupActivity screen = myInvitations();
        payFirstRow(screen, 0, conv);
    }

    @Test
    public void aStartedInvitationShowsAndOpensPayment() throws Exception {
        user("大卫");
        String conv = publish("看球赛", "0", "1", "0");
        RadioGroupActivity screen = myInvitations();
        // Started invitations are on the right tab, so its radio button is clicked before fragment
        // 1 is read.
        screen.findViewById(R.id.rb_right).performClick();
        payFirstRow(screen, 1, conv);
    }

    private static RadioGroupActivity myInvitations() {
        Intent wo = new Intent(app(), RadioGroupActivity.class).putExtra("activity", "yaoyue");
        return Robolectric.buildActivity(RadioGroupActivity.class, wo).setup().get();
    }

    /** Checks the tab's first row and taps its pay button, which opens payment for it. */
    private static void payFirstRow(RadioGroupActivity screen, int tab, String conv) {
        // This relies on the fragment manager listing the tab fragments in tab order.
        View fragment = screen.getSupportFragmentManager().getFragments().get(tab).getView();
        ListView list = ((PullToRefreshListView) fragment.findViewById(R.id.lv_yy)).getRefreshableView();
        // Data rows begin after the list's header views, so the first invitation's position is
        // getHeaderViewsCount(), for example 1 when the refresh header is the only header.
        View row = row(list, list.getHeaderViewsCount());
        assertEquals("看球赛", text(row, R.id.tv_home_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.bt_pay).getVisibility());
        row.findViewById(R.id.bt_pay).performClick();
        // The pay screen may be started only after other work finishes, so the test polls until an
        // intent is queued before it takes one.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        // The payment must be for this invitation, so the conversationid extra must equal the id
        // that publish returned.
        assertEquals(conv, pay.getStringExtra("conversationid"));
    }
}

/*
 * Tests YaoYueDetail. One user publishes an invitation through publish, and later user() calls log
 * in other users, so each following request and screen acts as the newest user. detail opens the
 * screen for a conversation id. The checks read the page's labels, the "parts" rows on the server,
 * and notifications stored on the host's phone.
 */
package com.lanrezo.barapp.invite;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.YaoYueDetail;
import com.lanrezo.barapp.entity.YaoYueMessage;
import com.lanrezo.barapp.utils.RequestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** D5-D7: an invitation's details, applying to join it, asking its host to invite me. */
public class InvitationDetailTest extends InviteTestBase {

    @Test
    public void showsHostPlacePackageAndParticipants() throws Exception {
        user("大卫");
        // With payment type "0" publish also sends the people counts and package ids, which become
        // "4位(男2女2)", "AA" and the package row.
        String conv = publish("看球赛", "1", "1", "0");
        user("小丽");
        // 小丽 applies through the server, which gives the "1 joined" line and the participant row
        // seen by 阿明.
        call(RequestUtils.getInstance(app()).getApplyParams(conv));
        user("阿明");
        YaoYueDetail screen = detail(conv);
        View page = screen.getWindow().getDecorView();
        waitFor(() -> "已经有1人参加".equals(text(page, R.id.tv_join_num))
                && ((ViewGroup) page.findViewById(R.id.ll_tc_detail)).getChildCount() == 1);
        assertEquals("看球赛", text(page, R.id.tv_yy_topic));
        assertEquals("大卫", text(page, R.id.tv_user_name));
        assertEquals("蓝调酒吧", text(page, R.id.tv_bar_name));
        assertEquals("4位(男2女2)", text(page, R.id.tv_yy_number));
        assertEquals("AA", text(page, R.id.tv_yy_way));
        assertEquals("小丽", text(page.findViewById(R.id.ll_bm_num), R.id.tv_join_name));
        assertEquals("欢乐套餐", text(page.findViewById(R.id.ll_tc_detail), R.id.tv_drink_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bt_yy_detail).getVisibility());
    }

    @Test
    public void applyingNotifiesTheHost() throws Exception {
        user("大卫");
        String conv = publish("看球赛", "0", "1", "0");
        // The host's main screen must be running for the admin notification to be stored on the
        // phone before 小丽 logs in.
        openMainScreen(); // the host's phone stays on
        String guest = user("小丽");
        YaoYueDetail screen = detail(conv);
        View apply = screen.findViewById(R.id.bt_yy_detail);
        waitFor(() -> apply.getVisibility() == View.VISIBLE);
        apply.performClick();
        waitFor(() -> "报名成功，等待对方同意".equals(lastToast()));
        // The application waits with status "0" on the server, and the host receives a
        // notification with status "201" naming the guest and the conversation.
        assertEquals("0", part(conv, userid(guest)).get("status"));
        YaoYueMessage toHost = notification("201");
        assertEquals("小丽", toHost.getUserName());
        assertEquals(conv, toHost.getConversationid());
    }

    @Test
    public void askingToBeInvitedReachesTheHost() throws Exception {
        user("大卫");
        // An empty payment type makes publish leave out counts and packages, and the screen shows
        // "可被邀请".
        String conv = publish("谁来请我", "1", "0", "");
        openMainScreen();
        String guest = user("小丽");
        YaoYueDetail screen = detail(conv);
        View page = screen.getWindow().getDecorView();
        waitFor(() -> "可被邀请".equals(text(page, R.id.tv_yy_way)));
        screen.findViewById(R.id.bt_yy_yy).performClick();
        waitFor(() -> "邀请已发送".equals(lastToast()));
        // Asking to be invited stores a part of kind "2" and sends the host a notification with
        // status "302".
        assertEquals("2", part(conv, userid(guest)).get("kind"));
        assertEquals("小丽", notification("302").getUserName());
    }

    @Test
    public void aDeletedInvitationsAvatarOpensNothing() throws Exception {
        user("大卫");
        String conv = publish("看球赛", "1", "1", "0");
        call(RequestUtils.getInstance(app()).getDeleteYaoYueParams(conv));
        user("阿明");
        YaoYueDetail screen = detail(conv);
        // The invitation is deleted before the page opens; the test waits for the loading dialog
        // to close, and then tapping the avatar starts no screen.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.iv_user_avatar).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    private static YaoYueDetail detail(String conv) {
        // The conversation id is the only extra the screen is given.
        Intent row = new Intent(app(), YaoYueDetail.class).putExtra("conversationid", conv);
        return Robolectric.buildActivity(YaoYueDetail.class, row).setup().get();
    }
}

/*
 * Checks the host's answers in the system-message list. A guest either signs up or sends an invite
 * request, then the host opens RadioGroupActivity with the "system" extra and taps agree or refuse
 * on the first message. The participant's status on the server must then be 1 after agreeing and 2
 * after refusing. Agreeing also leads to a 202 notification for the conversation, and refusing
 * leaves the message showing tv_ok.
 */
package com.lanrezo.barapp.invite;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.RadioGroupActivity;
import com.lanrezo.barapp.utils.RequestUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** D10: the host answers a sign-up or an invite request in 系统消息; the other user's state follows. */
public class SystemMessageTest extends InviteTestBase {

    @Test
    public void acceptingASignUpAsksTheGuestToPay() throws Exception {
        String host = user("大卫");
        String conv = publish("看球赛", "0", "1", "0");
        openMainScreen();
        String guest = user("小丽");
        call(RequestUtils.getInstance(app()).getApplyParams(conv));
        notification("201");
        login(host, "secret1");
        View row = firstMessage();
        assertEquals("小丽", text(row, R.id.tv_name));
        row.findViewById(R.id.bt_agree).performClick();
        // The answer goes to the server first, so the test waits for its toast before reading the
        // stored status.
        waitFor(() -> "已同意".equals(lastToast()));
        assertEquals("1", part(conv, userid(guest)).get("status"));
        assertEquals(conv, notification("202").getConversationid()); // the guest's phone: pay your share
    }

    @Test
    public void refusingAnInviteRequestDropsTheGuest() throws Exception {
        String host = user("大卫");
        String conv = publish("谁来请我", "1", "0", "");
        openMainScreen();
        String guest = user("小丽");
        call(RequestUtils.getInstance(app()).getOkhttpInviteParams(conv, userid(host)));
        notification("302");
        login(host, "secret1");
        View row = firstMessage();
        row.findViewById(R.id.bt_refuse).performClick();
        waitFor(() -> "已拒绝".equals(lastToast()));
        assertEquals("2", part(conv, userid(guest)).get("status"));
        // firstMessage builds a fresh screen, so tv_ok is read from a reload of the list and not
        // from the row that was tapped.
        assertEquals(View.VISIBLE, firstMessage().findViewById(R.id.tv_ok).getVisibility());
    }

    private static View firstMessage() {
        Intent messages = new Intent(app(), RadioGroupActivity.class).putExtra("activity", "system");
        RadioGroupActivity screen = Robolectric.buildActivity(RadioGroupActivity.class, messages).setup().get();
        // The system-message list has no header, so the newest message is row 0.
        return row((ListView) screen.findViewById(R.id.lv_system_message), 0);
    }
}

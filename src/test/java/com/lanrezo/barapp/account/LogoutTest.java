/*
 * Checks the two ways a session ends. Each test begins registered and logged in, with the login
 * state saved and MainActivity open. Logging out from the settings must clear the user key, the
 * local tables and the chat login, and must return to the first tab. An IM login for the same
 * account from elsewhere must log this app out and open LoginActivity once, with its logged-out
 * notice shown.
 */
package com.lanrezo.barapp.account;

import android.content.Intent;
import android.view.View;

import com.alibaba.mobileim.login.YWLoginState;
import com.lanrezo.barapp.AppTestBase;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.LoginActivity;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.activity.MySetActivity;
import com.lanrezo.barapp.db.AddFriendDBMessage;
import com.lanrezo.barapp.db.FriendDBMessage;
import com.lanrezo.barapp.db.LoginUserDBMessage;
import com.lanrezo.barapp.db.YaoYueDBMessage;
import com.lanrezo.barapp.entity.AddFriendMessage;
import com.lanrezo.barapp.entity.Friend;
import com.lanrezo.barapp.entity.YaoYueMessage;
import com.lanrezo.barapp.fragment.WoFragment;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A6: logging out from the settings, and being logged out when the account signs in elsewhere. */
public class LogoutTest extends AppTestBase {
    private String phone;
    private MainActivity main;

    @Before
    public void loggedInOnTheTabs() throws Exception {
        phone = newPhone();
        register(phone, "secret1", "小王");
        login(phone, "secret1");
        DaoHelper.getInstance(app()).saveLoginState(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void logsOutFromTheSettings() {
        // Puts one row each in the friend, friend-request and notice tables, with only an id set,
        // so that empty tables afterwards show the logout cleared them.
        Friend friend = new Friend();
        friend.setUserid("9");
        new FriendDBMessage(app()).saveMessage(friend);
        AddFriendMessage request = new AddFriendMessage();
        request.setMsgid("1");
        new AddFriendDBMessage(app()).saveMessage(request);
        YaoYueMessage notice = new YaoYueMessage();
        notice.setMsgid("2");
        new YaoYueDBMessage(app()).saveMessage(notice);
        main.findViewById(R.id.btn_wo).performClick();
        WoFragment.getInstance().getView().findViewById(R.id.rl_wo_op).performClick();
        MySetActivity settings = Robolectric.buildActivity(MySetActivity.class, startedScreen(MySetActivity.class)).setup().get();
        // The logout item is found by its label in the settings view tree.
        RegisterTest.byText(settings.getWindow().getDecorView(), "退出登录").performClick();
        waitFor(() -> "退出成功".equals(lastToast()));
        // LoginActivity must be started with from=exit, and the settings screen must finish.
        assertEquals("exit", startedScreen(LoginActivity.class).getStringExtra("from"));
        assertTrue(settings.isFinishing());
        // The user key is polled because it may be cleared after the toast shows. The other stores
        // are checked once it is empty.
        waitFor(() -> DaoHelper.getInstance(app()).getUserKey().isEmpty());
        assertFalse(DaoHelper.getInstance(app()).getLoginState());
        assertNull(new LoginUserDBMessage(app()).getDBData());
        // the next user on this phone sees none of these
        assertTrue(new FriendDBMessage(app()).getFriendList().isEmpty());
        assertTrue(new AddFriendDBMessage(app()).getAddFriendMessageList().isEmpty());
        assertTrue(new YaoYueDBMessage(app()).getYaoYueMessageList().isEmpty());
        // The chat core goes back to idle, and the tabs go back to btn_tj.
        assertEquals(YWLoginState.idle, LoginSampleHelper.getInstance().getIMKit().getIMCore().getLoginState());
        assertTrue(main.findViewById(R.id.btn_tj).isSelected());
    }

    @Test
    public void signingInElsewhereLogsOutHere() throws Exception {
        // Cleared so that login() waits for the flag set by this second login, not for the one
        // saved in the @Before method.
        DaoHelper.getInstance(app()).saveLoginState(false);
        login(phone, "secret1"); // again, with the tabs open
        // Posts an IM login for the same uid to the test server's /im/login, the way another
        // client signing in would.
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/im/login").openConnection();
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            out.write(("uid=" + phone + "&pwd=" + phone).getBytes("UTF-8"));
        }
        assertEquals(200, other.getResponseCode());

        // The app must react by starting LoginActivity with tv_logout visible, and by clearing the
        // login state, the user key and the login user row.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, startedScreen(LoginActivity.class)).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_logout).getVisibility());
        assertFalse(DaoHelper.getInstance(app()).getLoginState());
        waitFor(() -> DaoHelper.getInstance(app()).getUserKey().isEmpty());
        assertNull(new LoginUserDBMessage(app()).getDBData());
        // No further started intent may be another LoginActivity, so the login screen opens only
        // once.
        for (Intent next; (next = shadowOf((android.app.Application) app()).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), next.getComponent() != null && next.getComponent().getClassName().equals(LoginActivity.class.getName()));
        }
    }
}

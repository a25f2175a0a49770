/*
 * Checks login against the test server. A correct password entered from the Wo tab fills every
 * place the app keeps the user. A failed login shows the server's message and keeps no user. Each
 * test registers its own new phone.
 */
package com.lanrezo.barapp.account;

import android.widget.TextView;

import com.lanrezo.barapp.AppTestBase;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.LoginActivity;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.db.LoginUserDBMessage;
import com.lanrezo.barapp.fragment.WoFragment;
import com.lanrezo.barapp.helper.DaoHelper;
import com.alibaba.mobileim.login.YWLoginState;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import barserver.BarServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

/** A4: logging in, from a tab that needs it. */
public class LoginTest extends AppTestBase {

    @Test
    public void logsInWithThePasswordGivenAtRegistration() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Wo tab needs a login, so clicking it must start LoginActivity, which is then built
        // from that intent.
        main.findViewById(R.id.btn_wo).performClick();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, startedScreen(LoginActivity.class)).setup().get();
        type(screen, R.id.et_user_name, phone);
        type(screen, R.id.et_user_pass, "secret1");
        screen.findViewById(R.id.bt_login).performClick();
        waitFor(() -> ShadowToast.showedToast("登录成功"));

        DaoHelper dao = DaoHelper.getInstance(app());
        String userId = dao.getUserKey();
        assertFalse(userId.isEmpty());
        assertEquals(phone, dao.getUserName());
        assertEquals("secret1", dao.getPassword());
        // DaoHelper hands back the password, yet no value in the "bar" preferences equals it.
        assertFalse(app().getSharedPreferences("bar", 0).getAll().containsValue("secret1")); // not kept on the device
        assertEquals("小明", new LoginUserDBMessage(app()).getDBData().getNickname());
        // The chat kit's login must have succeeded too, and the Wo tab must show the nickname
        // given at registration.
        assertEquals(YWLoginState.success, LoginSampleHelper.getInstance().getIMKit().getIMCore().getLoginState());
        assertEquals("小明", ((TextView) WoFragment.getInstance().getView().findViewById(R.id.tv_wo_name)).getText().toString());
        // The users table is polled because the row's umenguserid may be set after the toast
        // shows.
        waitFor(() -> {
            for (Map<String, Object> u : BarServer.table("users")) {
                if (userId.equals(u.get("userid"))) {
                    return userId.equals(u.get("umenguserid")); // the community login's id
                }
            }
            return false;
        });
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "小红");
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        type(screen, R.id.et_user_name, phone);
        screen.findViewById(R.id.bt_login).performClick();
        // With the password field left empty, the refusal shows after one drain of the looper,
        // with no waiting.
        assertTrue(toasted("密码不能为空"));
        type(screen, R.id.et_user_pass, "wrong12");
        screen.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        assertEquals("", DaoHelper.getInstance(app()).getUserKey());
        // newPhone numbers start with 135. Putting 176 in front of the same digits gives a number
        // no test registers, so the server's unknown-user message is expected.
        type(screen, R.id.et_user_name, "176" + phone.substring(3));
        screen.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "该用户不存在".equals(lastToast()));
    }
}

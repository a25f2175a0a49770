/*
 * Checks the forgotten-password screen against BarServer. Resetting with the code the server sent
 * changes the password, so afterwards only the new password logs in, and a five-character password
 * is refused. open() reaches the screen the way a user does, from the link on the login screen.
 */
package com.lanrezo.barapp.account;

import android.widget.TextView;

import com.lanrezo.barapp.AppTestBase;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.ForgetPassWordActivity;
import com.lanrezo.barapp.activity.LoginActivity;
import com.lanrezo.barapp.helper.DaoHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import barserver.BarServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

/** A5: resetting a forgotten password from the login screen. */
public class ForgetPasswordTest extends AppTestBase {

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "小李");
        ForgetPassWordActivity screen = open();
        type(screen, R.id.et_user_name, phone);
        screen.findViewById(R.id.bt_code).performClick();
        TextView codeButton = (TextView) screen.findViewById(R.id.bt_code);
        // The change in the button text shows that the code request went out, so
        // BarServer.lastCode holds this phone's new code before it is typed.
        waitFor(() -> codeButton.getText().toString().startsWith("发送中"));
        type(screen, R.id.et_new_psw, "secret2");
        type(screen, R.id.et_code, BarServer.lastCode(phone));
        screen.findViewById(R.id.bt_commit).performClick();
        waitFor(() -> "修改成功".equals(lastToast()));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_user_name, phone);
        type(login, R.id.et_user_pass, "secret1");
        login.findViewById(R.id.bt_login).performClick();
        // The old password must now fail with the server's wrong-password message before the new
        // password is tried on the same screen.
        waitFor(() -> "用户名或密码错误".equals(lastToast()));
        type(login, R.id.et_user_pass, "secret2");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "登录成功".equals(lastToast()));
        assertFalse(DaoHelper.getInstance(app()).getUserKey().isEmpty());
    }

    @Test
    public void aShortPasswordIsRefused() {
        ForgetPassWordActivity screen = open();
        type(screen, R.id.et_user_name, newPhone());
        type(screen, R.id.et_new_psw, "12345");
        screen.findViewById(R.id.bt_commit).performClick();
        // Checked after a single drain of the main looper, with no wait for a server answer, so
        // the refusal has to come from the screen itself.
        assertTrue(toasted("密码不能少于6位"));
    }

    private static ForgetPassWordActivity open() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_forget_psw).performClick();
        // startedScreen passes over other started intents until it finds the one for this screen,
        // and the screen is then built with that intent.
        return Robolectric.buildActivity(ForgetPassWordActivity.class, startedScreen(ForgetPassWordActivity.class)).setup().get();
    }
}

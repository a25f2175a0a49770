package com.lanrezo.barapp.account;

import com.lanrezo.barapp.AppTestBase;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.LoginActivity;
import com.lanrezo.barapp.helper.DaoHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginTest extends AppTestBase {

    @Test
    public void logsInWithThePasswordGivenAtRegistration() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "小明");
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        type(screen, R.id.et_user_name, phone);
        type(screen, R.id.et_user_pass, "secret1");
        screen.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "登录成功".equals(lastToast()));
        assertFalse(DaoHelper.getInstance(app()).getUserKey().isEmpty());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "小红");
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        type(screen, R.id.et_user_name, phone);
        type(screen, R.id.et_user_pass, "wrong12");
        screen.findViewById(R.id.bt_login).performClick();
        waitFor(() -> lastToast() != null && !lastToast().isEmpty());
        assertEquals("", DaoHelper.getInstance(app()).getUserKey());
    }
}

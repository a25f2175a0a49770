package com.lanrezo.barapp.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrezo.barapp.AppTestBase;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.LoginActivity;
import com.lanrezo.barapp.activity.RegisterActivity;
import com.lanrezo.barapp.activity.RegisterActivity2;
import com.lanrezo.barapp.helper.DaoHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import barserver.BarServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2 and A3: registering from the login screen, then completing the profile. */
public class RegisterTest extends AppTestBase {

    @Test
    public void stepOneChecksThePhoneAndPassword() {
        RegisterActivity screen = Robolectric.setupActivity(RegisterActivity.class);
        // With nothing typed, the first check to fail must be the phone number, so the phone
        // prompt toast is expected.
        screen.findViewById(R.id.bt_register_commit).performClick();
        assertTrue(toasted("请输入手机号码"));
        // The number keeps the fresh phone's tail but starts with 147; with a five-character
        // password the expected toast is the password message, not a phone complaint.
        type(screen, R.id.et_register_name, "147" + newPhone().substring(3));
        type(screen, R.id.et_register_password, "12345");
        screen.findViewById(R.id.bt_register_commit).performClick();
        assertEquals(screen.getString(R.string.mimazhangdubunengshaoyuliuwei), lastToast());
        // An unchanged fresh number with the same five characters gives the same message, so the
        // test ties the rejection to the password length alone.
        type(screen, R.id.et_register_name, newPhone());
        type(screen, R.id.et_register_password, "12345");
        screen.findViewById(R.id.bt_register_commit).performClick();
        assertEquals(screen.getString(R.string.mimazhangdubunengshaoyuliuwei), lastToast());
    }

    @Test
    public void stepTwoUploadsTheAvatarCreatesTheUserAndLogsIn() throws Exception {
        String phone = newPhone();
        Intent next = stepOne(phone, "secret1");
        // Beyond the target screen, the intent must carry the phone, the password, the code the
        // server last issued for that phone, and a non-empty userKey.
        assertEquals(RegisterActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("name"));
        assertEquals("secret1", next.getStringExtra("password"));
        assertEquals(BarServer.lastCode(phone), next.getStringExtra("code"));
        String userKey = next.getStringExtra("userKey");
        assertTrue(userKey.length() > 0);
        // Building with the intent lets the screen read those extras; setup() takes it through
        // create, start and resume.
        RegisterActivity2 screen = Robolectric.buildActivity(RegisterActivity2.class, next).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's own storage

        // the avatar: from the album, then the system's crop
        screen.findViewById(R.id.iv_pic).performClick();
        // Clicking the picture opens a chooser; its album entry is looked up inside that popup,
        // not in the activity's own layout.
        popup(R.id.tv_albums).findViewById(R.id.tv_albums).performClick();
        // Pops the intent the screen started for a result, so receiveResult can answer that same
        // request.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 400x300 PNG is written to the cache directory, so the album answer points at a
        // file that exists.
        File picture = new File(screen.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the pick with the file's URI is what makes the screen start the crop request
        // checked next.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop answer is a 192x192 red bitmap under the "data" extra, which the screen is
        // expected to upload.
        Bitmap cropped = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // Polls until the server serves the image named "hs_" plus the userKey with status 200.
        waitFor(() -> served("hs_" + userKey));
        waitFor(() -> { // the avatar counts once the app has the upload's answer
            // Pressing 完成 is repeated because only a reply asking for the birthday shows the
            // avatar check has passed.
            byText(screen.getWindow().getDecorView(), "完成").performClick();
            return "请选择生日！".equals(lastToast());
        });

        screen.findViewById(R.id.tv_birthday).performClick();
        // Accepting the date dialog unchanged keeps today's date, which the birthday assertion
        // below relies on; the idle then runs work posted to the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_location).performClick();
        for (int item : new int[]{4, 1, 1}) { // 广东省, 深圳市, 南山区
            // Each pick opens the next list dialog, so the three indexes go to the province, city
            // and district lists in turn.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
        screen.findViewById(R.id.tv_sex).performClick();
        // Picking tv_nan is expected to be stored on the server as sex "1".
        popup(R.id.tv_nan).findViewById(R.id.tv_nan).performClick();
        type(screen, R.id.et_register_name, "小刚");
        byText(screen.getWindow().getDecorView(), "完成").performClick();

        waitFor(() -> screen.isFinishing());
        // A finishing screen means the last step ended, and the local store must then hold the
        // same userKey the first step issued.
        assertEquals(userKey, DaoHelper.getInstance(app()).getUserKey());
        Map<String, Object> user = null;
        // The loop keeps the last row with this phone; the assertNotNull below fails the test if
        // none matched.
        for (Map<String, Object> u : BarServer.table("users")) {
            if (phone.equals(u.get("phonenumber"))) {
                user = u;
            }
        }
        assertNotNull(user);
        assertEquals("小刚", user.get("nickname"));
        assertEquals("1", user.get("sex"));
        assertEquals("广东省 深圳市 南山区", user.get("location"));
        // Today's date as yyyy-MM-dd, with Locale.US so the digits are plain ASCII.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), user.get("birthday"));
        assertEquals("hs_" + userKey, user.get("userphoto"));
    }

    @Test
    public void stepTwoAsksForTheAvatarFirst() {
        // No avatar is ever chosen here, so 完成 must stop at the avatar prompt.
        RegisterActivity2 screen = Robolectric.buildActivity(RegisterActivity2.class, stepOne(newPhone(), "secret1")).setup().get();
        type(screen, R.id.et_register_name, "小刚");
        byText(screen.getWindow().getDecorView(), "完成").performClick();
        assertTrue(toasted("请先上传头像！"));
    }

    /** From the login screen: register, get the SMS code, submit; returns the intent for step two. */
    private static Intent stepOne(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // tv_no_user starts registration; Robolectric does not launch it, so the started intent is
        // built into a RegisterActivity by hand.
        login.findViewById(R.id.tv_no_user).performClick();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(screen, R.id.et_register_name, phone);
        screen.findViewById(R.id.bt_register_code).performClick();
        TextView codeButton = (TextView) screen.findViewById(R.id.bt_register_code);
        // A label beginning with 发送中 shows the code request went out, so the server has a code for
        // this phone.
        waitFor(() -> codeButton.getText().toString().startsWith("发送中"));
        type(screen, R.id.et_register_password, password);
        // The code is read back from the server instead of an SMS.
        type(screen, R.id.et_register_code, BarServer.lastCode(phone));
        screen.findViewById(R.id.bt_register_commit).performClick();
        // A one-element array lets the lambda store the intent it finds; polling goes on until the
        // screen starts its next activity.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    private static boolean served(String key) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/img/" + key).openConnection();
        // A new connection is opened on each poll, and only status 200 counts as served.
        return c.getResponseCode() == 200;
    }

    /**
     * Depth-first, pre-order search for the first TextView, buttons included, whose text equals
     * the label exactly; null when none matches. The loop's instanceof check skips children of
     * leaf views.
     */
    static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

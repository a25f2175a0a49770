/*
 * Tests the "我" tab and UserDetailActivity: the profile card text, changing the background and the
 * avatar through the album and crop intents, and saving a new name, phone and signature. onMyTab
 * logs in a fresh user, opens MainActivity on that tab and keeps the fragment's view, so later
 * checks read the same view after it refreshes. pickAndCrop answers the picker and crop intents in
 * place of the system. served reads uploaded images back from the local test server so they can be
 * compared byte for byte with the file that was handed in.
 */
package com.lanrezo.barapp.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.EditTextActivity;
import com.lanrezo.barapp.activity.MainActivity;
import com.lanrezo.barapp.activity.UserDetailActivity;
import com.lanrezo.barapp.fragment.WoFragment;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends MeTestBase {
    /**
     * Set by onMyTab, so each test must call it before it reads wo or main.
     */
    private View wo;
    private MainActivity main;

    @Before
    public void freshScreens() {
        // Each test starts with external storage reported as mounted, the state the picture steps
        // run under.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A logged-in user on the "我" tab. */
    private void onMyTab(String nickname) throws Exception {
        loggedIn(nickname);
        // The login state is saved before MainActivity is built, so the main screen opens for a
        // logged-in user.
        DaoHelper.getInstance(app()).saveLoginState(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_wo).performClick();
        wo = WoFragment.getInstance().getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The host's part: the album hands back a picture, the cropper writes where it was asked to. */
    private static byte[] pickAndCrop(Activity host) throws Exception {
        File picture = new File(app().getCacheDir(), "album.png");
        // A small bitmap of one colour is saved as a PNG, giving a known file whose bytes can be
        // compared later.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        tap(shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView(), "从相册选择");
        Intent pick = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the file's Uri as the album result must make the host start the crop intent
        // next.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The host names the output file through EXTRA_OUTPUT; the original PNG bytes are copied
        // there unchanged, so the upload should match them exactly.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] bytes = java.nio.file.Files.readAllBytes(picture.toPath());
        java.nio.file.Files.write(cropped.toPath(), bytes);
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent());
        return bytes;
    }

    private static byte[] served(String key) throws Exception {
        // Copies the image from the server's /img/ path in 4096-byte chunks until read reports the
        // end of the stream.
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/img/" + key).openStream()) {
            java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                o.write(b, 0, n);
            }
            return o.toByteArray();
        }
    }

    @Test
    public void showsMyProfileCard() throws Exception {
        onMyTab("卡片");
        assertEquals("卡片", text(wo, R.id.tv_wo_name));
        assertEquals("签名：这个人很懒，什么都没写!", text(wo, R.id.tv_wo_qm));
        // The expected age is worked out from the current year, so the check does not go stale as
        // years pass.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), text(wo, R.id.tv_wo_sex));
    }

    @Test
    public void changesTheBackgroundFromTheAlbum() throws Exception {
        onMyTab("背景");
        View bg = wo.findViewById(R.id.iv_wo_tx);
        long t = SystemClock.uptimeMillis();
        // The background is tapped with raw down and up events at one point rather than
        // performClick, so its touch handling runs.
        bg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        bg.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        byte[] picture = pickAndCrop(main);
        String key = "bg_" + userId();
        // The upload finishes after the crop result, so the test waits until the saved details
        // hold the "bg_" key before checking the server.
        waitFor(() -> key.equals(DaoHelper.getInstance(app()).getDetail().getBgphoto()));
        assertEquals(key, row("users", "userid", userId()).get("bgphoto"));
        assertArrayEquals(picture, served(key));
    }

    @Test
    public void changesMyAvatarNameAndSignature() throws Exception {
        onMyTab("头像");
        wo.findViewById(R.id.iv_avatar).performClick();
        UserDetailActivity detail = next(main, UserDetailActivity.class);
        tap(detail, "保存");
        // Saving before anything has changed must be refused with the no-changes toast.
        assertTrue(toasted("您还没有做任何的修改！"));

        // A device gives the window's first field the focus; the popup is shown over it.
        shadowOf(detail).setCurrentFocus(detail.findViewById(R.id.et_user_nick));
        detail.findViewById(R.id.iv_user_pic).performClick();
        byte[] picture = pickAndCrop(detail);
        String key = "hs_" + userId();
        waitFor(() -> key.equals(row("users", "userid", userId()).get("userphoto")));
        assertArrayEquals(picture, served(key));
        // Locally the avatar is stored as the full image URL, which is QINIUIMGURL followed by the
        // key.
        waitFor(() -> (Urls.QINIUIMGURL + key).equals(DaoHelper.getInstance(app()).getUserPic()));

        String phone = newPhone();
        type(detail, R.id.et_user_phone, phone);
        type(detail, R.id.et_user_nick, "新名字");
        detail.findViewById(R.id.tv_qm).performClick();
        Intent edit = shadowOf(detail).peekNextStartedActivityForResult().intent;
        EditTextActivity sign = Robolectric.buildActivity(EditTextActivity.class, edit).setup().get();
        type(sign, R.id.ed_qianming, "今晚不醉不归");
        sign.findViewById(R.id.tv_right).performClick();
        // The signature screen's own result code and intent are handed back to the detail screen,
        // the same way the system returns an activity result.
        shadowOf(detail).receiveResult(edit, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        tap(detail, "保存");
        // Saving goes to the server, so the test waits for the done toast before checking the
        // stored user row and the refreshed "我" tab.
        waitFor(() -> "修改完成！！".equals(lastToast()));
        assertEquals("新名字", row("users", "userid", userId()).get("nickname"));
        assertEquals(phone, row("users", "userid", userId()).get("phonenumber"));
        assertEquals("今晚不醉不归", row("users", "userid", userId()).get("signature"));
        assertEquals("签名：今晚不醉不归", text(wo, R.id.tv_wo_qm));
        assertEquals("新名字", text(wo, R.id.tv_wo_name));
    }
}

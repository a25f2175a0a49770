/*
 * Covers the settings screens: clearing the cache, opening the service terms, checking for an
 * update, the shake switch and sending feedback. The vibration test uses two accounts: a giver who
 * has topped up sends a gift to the logged-in receiver, and the notice reaches the receiver
 * through the chat kit. Turning shake off must then be stored and must keep the next notice from
 * vibrating, even after the chat kit has been set up again.
 */
package com.lanrezo.barapp.me;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.AudioSetActivity;
import com.lanrezo.barapp.activity.IdeaActivity;
import com.lanrezo.barapp.activity.MySetActivity;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.yunwang.sample.InitHelper;
import com.lanrezo.barapp.yunwang.sample.NotificationInitSampleHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends MeTestBase {

    @Test
    public void clearsTheCacheShowsTheTermsAndChecksTheVersion() throws Exception {
        loggedIn("设置");
        FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "pic.jpg"));
        // A 4096-byte file gives a known cache size, shown with two decimals in KB, which the
        // pattern below accepts.
        out.write(new byte[4096]);
        out.close();
        MySetActivity screen = Robolectric.setupActivity(MySetActivity.class);
        TextView cache = (TextView) screen.findViewById(R.id.tv_cache);
        assertTrue(cache.getText().toString().matches("4\\.\\d\\dKB"));
        screen.findViewById(R.id.rl_set_dec_cache).performClick();
        // Clearing must reset the label to "0K" and delete the file itself.
        assertEquals("0K", cache.getText().toString());
        assertFalse(new File(app().getCacheDir(), "pic.jpg").exists());
        screen.findViewById(R.id.tv_serve).performClick();
        assertEquals("serve", shadowOf(screen).getNextStartedActivity().getStringExtra("type"));
        screen.findViewById(R.id.rl_set_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView newest = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_new_version);
        // The update dialog shows version 1 as the newest and says that the current version is
        // already the newest.
        assertEquals(screen.getString(R.string.zuixinbanben) + "1", newest.getText().toString());
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_content);
        assertEquals(screen.getString(R.string.dangqianyijingshizuixinbanben), content.getText().toString());
    }

    @Test
    public void vibrationOffIsKeptAndSilencesChatNotifications() throws Exception {
        loggedIn("送花人");
        String giverKey = userId();
        topUp("10");
        loggedIn("收花人");
        String me = userId();
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        giftFrom(giverKey, me);
        // With shake left at its default the first gift must vibrate; cancelling resets the
        // vibrator so the later check starts from rest.
        waitFor(() -> shadowOf(vibrator).isVibrating());
        vibrator.cancel();

        MySetActivity settings = Robolectric.setupActivity(MySetActivity.class);
        settings.findViewById(R.id.rl_set_audio).performClick();
        AudioSetActivity audio = next(settings, AudioSetActivity.class);
        ToggleButton shake = (ToggleButton) audio.findViewById(R.id.tb_set_shake);
        assertTrue(shake.isChecked());
        shake.performClick();
        assertFalse(DaoHelper.getInstance(app()).getShake());

        // a restart while logged in: the switches start anew and the app sets the chat kit up again
        ReflectionHelpers.setStaticField(NotificationInitSampleHelper.class, "needVibrator", true);
        InitHelper.initYWSDK((Application) app(), app().getString(R.string.app_key));
        giftFrom(giverKey, me);
        // A missing vibration cannot be waited for, so the main looper is run for three seconds to
        // give a notice time to arrive before the check.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(shadowOf(vibrator).isVibrating());
        AudioSetActivity again = Robolectric.setupActivity(AudioSetActivity.class);
        assertFalse(((ToggleButton) again.findViewById(R.id.tb_set_shake)).isChecked());
        // Only shake was switched off; the sound switch must still be on.
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_set_sound)).isChecked());
    }

    /** The other user sends a rose; the server tells the receiver through the chat server. */
    private static void giftFrom(String giverKey, String to) throws Exception {
        String mine = DaoHelper.getInstance(app()).getUserKey();
        // The gift URL is built while the giver's key is saved, and the receiver's key is restored
        // before the call, so the giver's key goes only into this request.
        DaoHelper.getInstance(app()).saveUserKey(giverKey);
        String url = RequestUtils.getInstance(app()).getSendGiftParams(to, "701", "1", "0", "", "1", "");
        DaoHelper.getInstance(app()).saveUserKey(mine);
        assertEquals(0, call(url).getInt("ret_code"));
    }

    @Test
    public void sendsFeedback() throws Exception {
        loggedIn("反馈");
        MySetActivity settings = Robolectric.setupActivity(MySetActivity.class);
        settings.findViewById(R.id.rl_set_idea).performClick();
        IdeaActivity idea = next(settings, IdeaActivity.class);
        tap(idea, "提交");
        // Submitting an empty field is refused with the enter-first toast.
        assertTrue(toasted("请先输入"));
        type(idea, R.id.et_idea, "希望多一些酒吧");
        tap(idea, "提交");
        // A successful submit closes the screen, so the test waits for finishing before it checks
        // the toast and the feedback row.
        waitFor(idea::isFinishing);
        assertTrue(toasted("已提交"));
        assertEquals(userId(), row("feedback", "feedbackcontent", "希望多一些酒吧").get("userid"));
    }
}

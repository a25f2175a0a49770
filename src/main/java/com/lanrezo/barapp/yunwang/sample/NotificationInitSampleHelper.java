/*
 * Plays the default notification sound and a short vibration when the current user's chat kit
 * pushes a message from a single contact or from a group. init() rereads both switches from
 * DaoHelper on every call, then adds one push listener to the kit that LoginSampleHelper holds.
 * The switches and the hooked kit are static, so all instances and the listener share them, and
 * the setters change what the next alert does.
 */
package com.lanrezo.barapp.yunwang.sample;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.lanrezo.barapp.helper.DaoHelper;

/**
 * Sound and vibration for new chat messages. init() takes the saved switches and hooks the current
 * user's kit; the switches apply to every instance.
 */
public class NotificationInitSampleHelper {
    private static boolean needSound = true;
    private static boolean needVibrator = true;
    private static YWIMKit hooked;

    public NotificationInitSampleHelper(Pointcut pointcut) {
    }

    public static void init() {
        DaoHelper dao = DaoHelper.getInstance(YWChannel.getApplication());
        needSound = dao.getSound();
        needVibrator = dao.getShake();
        YWIMKit kit = LoginSampleHelper.getInstance().getIMKit();
        // No kit means initIMKit has not run yet. The same kit as before already has its listener,
        // so calling init again only refreshes the switches and does not add a second listener
        // that would alert twice per message.
        if (kit == null || kit == hooked) {
            return;
        }
        hooked = kit;
        kit.getConversationService().addPushListener(new IYWPushListener() {
            @Override
            public void onPushMessage(IYWContact contact, YWMessage message) {
                alert();
            }

            @Override
            public void onPushMessage(YWTribe tribe, YWMessage message) {
                alert();
            }
        });
    }

    private static void alert() {
        Context context = YWChannel.getApplication();
        if (needSound) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone can return null when no notification sound resolves, and the check keeps
            // alert from throwing in that case.
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (needVibrator) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(300);
            }
        }
    }

    public void setNeedSound(boolean needSound) {
        NotificationInitSampleHelper.needSound = needSound;
    }

    public void setNeedVibrator(boolean needVibrator) {
        NotificationInitSampleHelper.needVibrator = needVibrator;
    }
}

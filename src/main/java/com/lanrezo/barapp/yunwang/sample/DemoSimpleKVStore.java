/*
 * Both setters go through put, which writes one int into the "yw_notification" preferences file
 * with apply, so the write finishes in the background.
 */
package com.lanrezo.barapp.yunwang.sample;

import android.content.Context;

import com.lanrezo.barapp.application.BarApplication;

/**
 * Keeps the chat notification switches (sound, vibration) as 1/0 in the app's preferences.
 */
public class DemoSimpleKVStore {
    private static final String PREFS = "yw_notification";

    public static void setNeedSound(int needSound) {
        put("needSound", needSound);
    }

    public static void setNeedVibration(int needVibration) {
        put("needVibration", needVibration);
    }

    private static void put(String key, int value) {
        BarApplication.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}

package com.lanrezo.barapp.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide helpers: request timestamps, dialogs and popups, device state.
 */
public class CommonHelper {

    /**
     * The current time as yyyyMMddHHmmss: every request's timestamp, and part of upload names.
     */
    public static String getcurrentTimeToString() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * A shown, untitled dialog with a transparent frame; the caller sets its content.
     */
    public static Dialog getDailog(Activity activity) {
        Dialog dialog = newDialog(activity, 0);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * The shown progress dialog; only the code closes it.
     */
    public static Dialog getProgressDialog(Activity activity) {
        Dialog dialog = newDialog(activity, 0);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * A shown full-screen black dialog for a large picture.
     */
    public static Dialog getShowBigImageDialog(Activity activity) {
        Dialog dialog = newDialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.show();
        return dialog;
    }

    private static Dialog newDialog(Activity activity, int theme) {
        Dialog dialog = new Dialog(activity, theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (theme == 0) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /**
     * A full-screen, focusable popup, not shown; outside touches dismiss it.
     */
    public static PopupWindow getPopupWindow(Context context) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * The bare SSID of the joined Wi-Fi network, or "" when there is none.
     */
    public static String getWifiName(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid) || "0x".equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The app's versionCode as text (as MySetActivity sends it).
     */
    public static String getVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Folder for camera pictures on the external storage.
     */
    public static String getCachePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.ylq";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

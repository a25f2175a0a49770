/*
 * Wraps WifiManager to join a network from a background thread: connect switches Wi-Fi on, polls
 * until it reports enabled, adds the configuration built by createConfig and enables it, then
 * posts the boolean result through a main-looper Handler.
 */
package com.lanrezo.barapp.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Joins a Wi-Fi network through WifiManager. Types: 1 open, 2 WEP, 3 WPA/WPA2.
 */
public class WifiAdmin {
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface WifiConnectCallBack {
        void wifiCallBack(boolean isSuccess);
    }

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Switches Wi-Fi on if needed (waiting up to 10 s for it), then adds and enables the network;
     * the result goes to the callback on the main thread.
     */
    public void connect(final String ssid, final String password, final int type, final WifiConnectCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                if (wifiManager != null) {
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);
                    }
                    // Polls every 100 ms, at most 100 times, so the wait ends after about 10 s or
                    // on interrupt, and the network is added either way.
                    for (int i = 0; i < 100 && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED; i++) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                    int id = wifiManager.addNetwork(createConfig(ssid, password, type));
                    // addNetwork returns -1 on failure; true as the second argument also asks the
                    // system to disable the other networks.
                    ok = id != -1 && wifiManager.enableNetwork(id, true);
                }
                // Copied into a final local so the posted Runnable can read it.
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.wifiCallBack(success);
                    }
                });
            }
        }).start();
    }

    private WifiConfiguration createConfig(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID and text keys in double quotes, so the ssid Bar is
        // stored as "\"Bar\"".
        config.SSID = "\"" + ssid + "\"";
        if (type == 2) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (type == 3) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }
}

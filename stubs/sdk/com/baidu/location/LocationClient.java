// Stand-in for the Baidu location SDK (not served by any registry): the device position comes
// from the system property barapp.location = "lat,lng,city". start() delivers one fix to each
// listener on the main thread; with the property unset (or unreadable) the fix is a failure
// (TypeServerError), and the app takes its default-city path.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        final BDLocation fix = readFix();
        for (final BDLocationListener listener : new ArrayList<>(listeners)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceiveLocation(fix);
                }
            });
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private static BDLocation readFix() {
        String setting = System.getProperty("barapp.location");
        if (setting != null) {
            String[] parts = setting.split(",", 3);
            try {
                return new BDLocation(BDLocation.TypeNetWorkLocation,
                        Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                        parts.length > 2 ? parts[2].trim() : "");
            } catch (RuntimeException e) {
                // an unreadable setting counts as no fix
            }
        }
        return new BDLocation(BDLocation.TypeServerError, 0, 0, null);
    }
}

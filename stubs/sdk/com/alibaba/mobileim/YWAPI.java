// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: set-up and the
// one kit per user. The kit talks to the chat server at <root>/im/, root being the system property
// barapp.baseUrl without its trailing "appweb/".
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static final Map<String, YWIMKit> KITS = new HashMap<>();
    static volatile YWIMCore current;

    public static void init(Application application, String appKey) {
        SysUtil.setApplication(application);
    }

    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        YWIMKit kit = KITS.get(userId);
        if (kit == null) {
            kit = new YWIMKit(new YWIMCore(userId, appKey));
            KITS.put(userId, kit);
        }
        return kit;
    }

    /** The core that logged in last, or null. */
    public static YWIMCore current() {
        return current;
    }
}

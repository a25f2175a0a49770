// Stand-in for the Alibaba IM kit's wxlib utilities, not served by any registry: keeps the Application.
package com.alibaba.wxlib.util;

import android.app.Application;
import android.content.Context;

public class SysUtil {
    public static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    /** The stand-in runs no separate TCMS service process. */
    public static boolean isTCMSServiceProcess(Context context) {
        return false;
    }
}

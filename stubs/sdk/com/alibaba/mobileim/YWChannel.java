// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: the Application given to SysUtil.
package com.alibaba.mobileim;

import android.app.Application;

import com.alibaba.wxlib.util.SysUtil;

public class YWChannel {
    public static Application getApplication() {
        return SysUtil.application;
    }
}

// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: profile look-up.
package com.alibaba.mobileim.kit.common;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.contact.IYWContact;

public class IMUtility {
    /** The profile of userId as the logged-in kit knows it, or null without a logged-in kit. */
    public static IYWContact getContactProfileInfo(String userId, String appKey) {
        YWIMCore core = YWAPI.current();
        return core == null || userId == null ? null : core.profile(userId);
    }
}

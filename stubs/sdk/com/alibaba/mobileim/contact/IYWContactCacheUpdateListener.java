// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: told when the contact list changes.
package com.alibaba.mobileim.contact;

public interface IYWContactCacheUpdateListener {
    void onFriendCacheUpdate(String userId, String appKey);
}

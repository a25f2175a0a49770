// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: lets the app supply show names and avatars (null = the kit's own: the user id).
package com.alibaba.mobileim.contact;

public interface IYWContactProfileCallback {
    IYWContact onFetchContactInfo(String userId);
}

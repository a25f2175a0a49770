// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: a user as the chat kit shows it.
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getUserId();

    String getShowName();

    String getAvatarPath();
}

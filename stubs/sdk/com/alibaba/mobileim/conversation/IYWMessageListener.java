// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: message list events.
package com.alibaba.mobileim.conversation;

public interface IYWMessageListener {
    void onItemUpdated();

    void onInputStatus(byte status);

    void onItemComing();
}

// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: connection events (code -3: signed in elsewhere).
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {
    void onDisconnect(int code, String info);

    void onReConnecting();

    void onReConnected();
}

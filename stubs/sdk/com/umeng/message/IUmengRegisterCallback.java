// Stand-in for the Umeng push SDK (com.umeng.message; the served com.umeng.sdk:push has another API):
// receives the device token.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String registrationId);
}

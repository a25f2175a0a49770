// Stand-in for the WeChat SDK (com.tencent.mm.sdk; the served opensdk has another package):
// the common part of a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}

// Stand-in for the WeChat SDK (com.tencent.mm.sdk; the served opensdk has another package):
// WeChat's answer, as handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}

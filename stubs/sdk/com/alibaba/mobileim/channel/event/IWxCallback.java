// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: the callback of every operation, called on the main thread.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}

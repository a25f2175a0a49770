// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: contact operation notices (the stand-in reports onVerifyAddRequest for each new friend request).
package com.alibaba.mobileim.contact;

public interface IYWContactOperateNotifyListener {
    void onAcceptVerifyRequest(IYWContact contact);

    void onVerifyAddRequest(IYWContact requester, String reason);

    void onSyncAddOKNotify(IYWContact contact);

    void onDenyVerifyRequest(IYWContact contact);

    void onNotifyAddOK(IYWContact contact);

    void onDeleteOKNotify(IYWContact contact);
}

// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: contacts, friend requests and the black list.
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

public interface IYWContactService {
    List<IYWDBContact> getContactsFromCache();

    /** Sends a friend request to userId; it reaches them as a YWSystemMessage in conversation "sysfrdreq". */
    void addContact(String userId, String appKey, String nick, String message, IWxCallback callback);

    void delContact(String userId, String appKey, IWxCallback callback);

    void addBlackContact(String userId, String appKey, IWxCallback callback);

    void removeBlackContact(String userId, String appKey, IWxCallback callback);

    /** Accepts or refuses the pending friend request of userId. */
    void ackAddContact(String userId, String appKey, boolean accept, String message, IWxCallback callback);

    void notifyContactProfileUpdate();

    void updateContactSystemMessage(YWMessage message);

    void setContactProfileCallback(IYWContactProfileCallback callback);

    void addContactOperateNotifyListener(IYWContactOperateNotifyListener listener);

    void addContactCacheUpdateListener(IYWContactCacheUpdateListener listener);
}

package com.lanrezo.barapp.yunwang.contact;

import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;

/**
 * Receives friend-cache update callbacks. The callback below takes no action.
 */
public class ContactCacheUpdateListenerImpl implements IYWContactCacheUpdateListener {

  @Override
  /**
   * 好友缓存更新时回调
   * @param userId 自己的id
   * @param appKey 自己的appkey
   */
  public void onFriendCacheUpdate(String userId, String appKey) {

  }


}

/*
 * Implements the IM SDK's contact-operation callbacks with every handler empty, so accept,
 * add-request, sync-add, deny, add-OK and delete notices are received and ignored; any reaction
 * has to be written inside these bodies.
 */
package com.lanrezo.barapp.yunwang.contact;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;

public class ContactOperateNotifyListenerImpl implements IYWContactOperateNotifyListener{

  @Override
  public void onAcceptVerifyRequest(IYWContact support) {
 }
  
  @Override
  public void onVerifyAddRequest(final IYWContact requester, String reason) {
  }

  @Override
  public void onSyncAddOKNotify(IYWContact support) {

  }

  @Override
  /**
   * 当好友拒绝您的时候，会回调此方法
   * 
   * @param support 操作人
   */
  public void onDenyVerifyRequest(IYWContact support) {
  }

  @Override
  public void onNotifyAddOK(IYWContact support) {
  }

  @Override
  public void onDeleteOKNotify(IYWContact support) {
  }


}

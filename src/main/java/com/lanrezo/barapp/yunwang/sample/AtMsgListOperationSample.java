/*
 * Points the IM SDK's tribe @-message page at WxChattingActvity as the chatting screen it opens.
 */
package com.lanrezo.barapp.yunwang.sample;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMTribeAtPageOperation;
import com.alibaba.mobileim.ui.WxChattingActvity;

public class AtMsgListOperationSample extends IMTribeAtPageOperation {

  public AtMsgListOperationSample(Pointcut pointcut) {
    super(pointcut);
  }

  @Override
  public Class getChattingActivityClass() {
    return WxChattingActvity.class;
  }

}

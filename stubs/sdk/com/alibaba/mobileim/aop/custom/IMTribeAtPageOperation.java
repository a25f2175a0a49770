// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: customisation of the group @-message page.
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.ui.WxChattingActvity;

public class IMTribeAtPageOperation {
    public IMTribeAtPageOperation(Pointcut pointcut) {
    }

    public Class getChattingActivityClass() {
        return WxChattingActvity.class;
    }
}

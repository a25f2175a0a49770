// Stand-in for the Alipay SDK (com.alipay.sdk, not served by any registry); a billing stand-in:
// pay() answers unpaid, with Alipay's result string for a cancelled payment (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}

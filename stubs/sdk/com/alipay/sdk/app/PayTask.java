// Stand-in for the Alipay SDK (com.alipay.sdk, not served by any registry); a billing stand-in:
// pay() answers unpaid, with Alipay's result string for a cancelled payment (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Set by tests alone: makes pay() answer paid (9000). */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}

/*
 * Splits the raw pay result on ';' and keeps, for each key, the text between "={" and the last
 * '}'. A field stays empty when the raw text is empty or when its part is malformed.
 */
package com.lanrezo.barapp.zhifubao;

import android.text.TextUtils;

/**
 * Alipay's pay result "resultStatus={9000};result={...};memo={...}" split into its fields.
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result". For example,
            // "resultStatus={9000};result={a};memo={b}" gives "9000" and "a", and memo is passed
            // over.
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            }
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf('}');
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

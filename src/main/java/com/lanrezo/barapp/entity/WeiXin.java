package com.lanrezo.barapp.entity;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat Pay parameters of the unified order, filled by Gson from the whole response.
 */
public class WeiXin {
    private String appid;
    private String mch_id;
    private String prepay_id;
    /**
     * "package" is a Java keyword, hence the field name.
     */
    @SerializedName("package")
    private String packageX;
    private String nonce_str;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}

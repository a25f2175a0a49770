// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: the account and password of a login.
package com.alibaba.mobileim;

public class YWLoginParam {
    final String userId, password;

    private YWLoginParam(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam(userId, password);
    }
}

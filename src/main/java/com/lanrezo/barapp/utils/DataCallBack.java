/*
 * Two-method callback for asynchronous HTTP requests: the response body on success, or an error
 * message.
 */
package com.lanrezo.barapp.utils;

public interface DataCallBack {
    public void onSuccess(String response);

    public void onFailure(String errorMsg);
}

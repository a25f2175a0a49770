/*
 * Shows short toasts with one of three texts: a caller-supplied message, a fixed network-error
 * text, or a data-fetch-failure prefix followed by the given error message.
 */
package com.lanrezo.barapp.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String str){
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public  static void onFailure(Context context){
        Toast.makeText(context, "网络异常",Toast.LENGTH_SHORT).show();
    }

    public static void  getNetDataFailure(Context context, String errMsg){
        Toast.makeText(context, "获取网络数据失败:"+errMsg, Toast.LENGTH_SHORT).show();
    }


}

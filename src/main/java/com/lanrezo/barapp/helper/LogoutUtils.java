/*
 * Logs the user out in a fixed chain: first through LoginSampleHelper, then from the app server
 * with an HTTP GET, then from the Umeng community SDK, whose completion clears local user data and
 * sends a logout broadcast. doLogout stores the caller's DataCallBack in a field that the nested
 * callbacks read. That callback hears failure from either of the first two steps, and success as
 * soon as the server answers with ret_code 0. The success report does not wait for the Umeng
 * logout or the local cleanup.
 */
package com.lanrezo.barapp.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrezo.barapp.db.LoginUserDBMessage;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutUtils {
    private Context context;
    private DataCallBack callBack;

    public LogoutUtils(Context context) {
        this.context = context;
    }

    /**
     * 退出登录
     * @param callBack
     */
    public void doLogout(DataCallBack callBack) {
        // Kept in a field because the anonymous callbacks below report through it; a second
        // doLogout before the first chain ends replaces it, so both chains report to the newer
        // callback.
        this.callBack = callBack;
        logoutYW();
    }

    /**
     * 退出云网服务器
     */
    private void logoutYW() {
        // The server logout is started only from this success path, so a failure here ends the
        // chain with the local data untouched.
        LoginSampleHelper.getInstance().loginOut_Sample(new DataCallBack() {
            @Override
            public void onSuccess(String message) {
                logoutFromServer();
            }

            @Override
            public void onFailure(String message) {
                callBack.onFailure(message);
            }
        });
    }

    /**
     * 退出本服务器
     */
    private void logoutFromServer() {
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(context).getLoginOutParams(), new DataCallBack() {
            @Override
            public void onSuccess(String message) {
                try {
                    JSONObject jsonObject=new JSONObject(message);
                    int code=jsonObject.getInt("ret_code");
                    if (code==0) {
                        // Starts the asynchronous Umeng logout, then reports success right away,
                        // so the caller may run before clearData has finished.
                        logoutYoumeng();
                        callBack.onSuccess("");
                        Log.d("LogoutUtils--","退出服务器成功！");
                    }else if (code==1) {
                        Log.d("LogoutUtils--","退出服务器失败！");
                        callBack.onFailure("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailure("");
                }
            }

            @Override
            public void onFailure(String message) {
                callBack.onFailure("");
            }
        });
    }

    /**
     * 退出友盟
     */
    private void logoutYoumeng() {
        CommunitySDK commSDK = CommunityFactory.getCommSDK(context);
        commSDK.logout(context, new LoginListener() {
            @Override
            public void onStart() {}
            @Override
            public void onComplete(int stCode, CommUser commUser) {
                // Local data is cleared only when the SDK reports status 200; any other code
                // leaves it in place.
                if (stCode == 200) {
                    Log.d("LogoutUtils--","logoutYoumeng--友盟登出失败");
                    clearData();
                }
            }
        });
    }

    /**
     * 清空本地用户数据（登出）
     */
    private void clearData() {
        // Clears the cached user state in DaoHelper and the stored login rows before broadcasting,
        // so receivers of the logout action see data that is already cleared.
        DaoHelper.getInstance(context).setDetail(null);
        DaoHelper.getInstance(context).reset();
        new LoginUserDBMessage(context).deleteData();
        //发广播
        context.sendBroadcast(new Intent().setAction("com.lanrezo.barapp.domain.logout"));
    }
}

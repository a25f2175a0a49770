package com.lanrezo.barapp.yunwang.sample;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.login.YWLoginState;
import com.lanrezo.barapp.activity.WelcomeActivity;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.yunwang.contact.ContactCacheUpdateListenerImpl;
import com.lanrezo.barapp.yunwang.contact.ContactOperateNotifyListenerImpl;

/**
 * The chat (YunWang IM) session: the kit of the current user, its login and logout, and the state
 * of the automatic login made at start.
 */
public class LoginSampleHelper {
    /** The IM app key; InitHelper.initYWSDK sets it from R.string.app_key. */
    public static String APP_KEY = "";
    private static LoginSampleHelper instance;
    private YWIMKit mIMKit;
    private YWLoginState mAutoLoginState = YWLoginState.fail;

    public static synchronized LoginSampleHelper getInstance() {
        if (instance == null) {
            instance = new LoginSampleHelper();
        }
        return instance;
    }

    /**
     * Takes the kit of the given user, registering the contact listeners on it the first time.
     */
    public void initIMKit(String userId, String appKey) {
        YWIMKit kit = YWAPI.getIMKitInstance(userId, appKey);
        if (kit == mIMKit) {
            return;
        }
        mIMKit = kit;
        IYWContactService contactService = mIMKit.getContactService();
        contactService.addContactCacheUpdateListener(new ContactCacheUpdateListenerImpl());
        contactService.addContactOperateNotifyListener(new ContactOperateNotifyListenerImpl());
    }

    public YWIMKit getIMKit() {
        return mIMKit;
    }

    public void login_Sample(String userId, String password, IWxCallback callback) {
        mIMKit.getLoginService().login(YWLoginParam.createLoginParam(userId, password), callback);
    }

    /**
     * Logs in the stored user at start, keeping the outcome as the auto-login state and sending it
     * to WelcomeActivity's receiver.
     */
    void autoLogin(String userId, String password) {
        setAutoLoginState(YWLoginState.logining);
        login_Sample(userId, password, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                setAutoLoginState(YWLoginState.success);
            }

            @Override
            public void onError(int code, String info) {
                setAutoLoginState(YWLoginState.fail);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    public void loginOut_Sample(final DataCallBack callBack) {
        mIMKit.getLoginService().logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                callBack.onSuccess("");
            }

            @Override
            public void onError(int code, String info) {
                callBack.onFailure(info);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    public YWLoginState getAutoLoginState() {
        return mAutoLoginState;
    }

    public void setAutoLoginState(YWLoginState state) {
        mAutoLoginState = state;
        Intent intent = new Intent(WelcomeActivity.AUTO_LOGIN_STATE_ACTION).putExtra("state", state.getValue());
        LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
    }
}

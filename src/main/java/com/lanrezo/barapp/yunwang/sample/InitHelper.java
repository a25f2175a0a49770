package com.lanrezo.barapp.yunwang.sample;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.lanrezo.barapp.helper.DaoHelper;

/**
 * Sets the chat kit up in the main process: the app key, the customisations of its screens, and
 * the kit of the stored user (logged in again when the app still counts them as logged in).
 */
public class InitHelper {

    public static void initYWSDK(Application application, String appKey) {
        YWAPI.init(application, appKey);
        LoginSampleHelper.APP_KEY = appKey;
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, ConversationListOperationCustomSample.class);
        AdviceBinder.bindAdvice(PointCutEnum.CONTACTS_UI_POINTCUT, ContactsUICustomSample.class);
        AdviceBinder.bindAdvice(PointCutEnum.TRIBE_ACTIVITY_AT_MSG_LIST, AtMsgListOperationSample.class);
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingUICustomSample.class);

        DaoHelper dao = DaoHelper.getInstance(application);
        String userName = dao.getUserName();
        LoginSampleHelper helper = LoginSampleHelper.getInstance();
        helper.initIMKit(userName == null ? "" : userName, appKey);
        if (!TextUtils.isEmpty(userName) && dao.getLoginState()) {
            UserProfileSampleHelper.initProfileCallback();
            NotificationInitSampleHelper.init();
            // The chat password is the chat user name, as in LoginUtils.
            helper.autoLogin(userName, userName);
        }
    }
}

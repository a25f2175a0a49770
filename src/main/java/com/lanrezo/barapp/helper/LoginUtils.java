/*
 * Runs the login sequence: first a server login over HTTP, then the Umeng community login and the
 * IM login, then local saving of the user. On ret_code 0, doLogin stores the password, the IM
 * name, the user detail parsed with the app's Gson and the user key in fields that the later steps
 * read. This means one instance carries the state of one login. The Umeng login is not waited on;
 * it only reports the Umeng user id back to the server. The caller's result comes from the IM
 * login, after which saveUserDetail writes everything through DaoHelper and LoginUserDBMessage and
 * sends a login broadcast.
 */
package com.lanrezo.barapp.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.google.gson.Gson;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.db.LoginUserDBMessage;
import com.lanrezo.barapp.entity.LoginUserDetail;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.yunwang.sample.DemoSimpleKVStore;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;
import com.lanrezo.barapp.yunwang.sample.NotificationInitSampleHelper;
import com.lanrezo.barapp.yunwang.sample.UserProfileSampleHelper;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
    private Context context;
    /**
     * These fields are filled from a successful server response in doLogin and read by the later
     * login and save steps; until then they stay null.
     */
    private LoginUserDetail loginUserDetail;
    private DataCallBack callBack;
    private String userName;
    private String apppsw;
    private String msgPassword;
    private String ret_userKey;

    public LoginUtils(Context context){
        this.context = context;
    }

    public void doLogin(String phone, final String userPsw, final DataCallBack callBack) {
        // The callback is stored in a field, so starting a second login on the same instance sends
        // the first login's later results to the newer callback.
        this.callBack = callBack;
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(context).getLoginParams(phone, userPsw), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("ret_code");
                    String msg = jsonObject.getString("ret_msg");
                    // Code 0 is success; codes 1 and 3 pass ret_msg to onFailure. Any other code
                    // reaches neither callback, so the caller gets no reply.
                    if (code == 0) {
                        apppsw = userPsw;
                        msgPassword = jsonObject.getString("msgpwd");
                        userName = jsonObject.getString("msgName");//云旺登录使用的名字
                        JSONObject object = jsonObject.getJSONObject("loginUserinfo");
                        Gson gson = BarApplication.getApp().getGson();
                        // loginUserDetail is only parsed when the application supplies a Gson
                        // instance.
                        if (gson != null) {
                            loginUserDetail = gson.fromJson(object.toString(), LoginUserDetail.class);
                        }
                        // getString throws JSONException if this key, "msgpwd", "msgName" or
                        // "loginUserinfo" is missing; the catch below reports that as a login
                        // failure.
                        ret_userKey = jsonObject.getString("ret_userKey");

                        Log.e("LoginUtils---", "doLogin--登录成功");
                        //登录友盟和云旺
                        loginYouMengAndYunWang();
                    } else if (code == 1) {
                        callBack.onFailure(msg);
                    } else if (code == 3) {
                        callBack.onFailure(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON problem is reported with a fixed "login failed" text instead of the
                    // exception message.
                    callBack.onFailure("登录失败");
                }
            }

            @Override
            public void onFailure(String error) {
                callBack.onFailure(error);
            }
        });
    }

    /**
     * The Umeng login is started first but not waited on; the IM login's callback alone decides
     * what the caller receives.
     */
    private void loginYouMengAndYunWang() {
        loginYoumeng(loginUserDetail);
        loginYunWang();
    }

    private void loginYunWang() {
        // The IM kit, profile callback and notification helper are set up for userName before the
        // login call; userName is passed as both credentials to login_Sample.
        init(userName, LoginSampleHelper.APP_KEY);
        LoginSampleHelper.getInstance().login_Sample(userName, userName, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                Log.e("LoginUtils---", "loginYunWang--云旺登录成功");
                // The user is saved before success is reported, so code running in the caller's
                // onSuccess already sees the new DaoHelper values.
                saveUserDetail(loginUserDetail);
                callBack.onSuccess("ok");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("LoginUtils---", "loginYunWang--"+"云旺登录失败:"+s);
                callBack.onFailure(s);
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }

    /**
     * Creates a chatting group with an empty name, an empty notice and no invited members. On
     * success the tribe id is stored as a string in the user detail and saved; on error the detail
     * is saved unchanged.
     */
    private void createTribe() {
        YWTribeCreationParam param = new YWTribeCreationParam();
        param.setTribeName("");               //设置群名
        param.setNotice("");            //设置群公告
        param.setTribeType(YWTribeType.CHATTING_GROUP);   //设置群类型
        List<String> array = new ArrayList<>();
        param.setUsers(array);//创建时邀请进群的成员
        IYWTribeService tribeService = LoginSampleHelper.getInstance().getIMKit().getTribeService();
        tribeService.createTribe(new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                if (objects != null && objects.length > 0) {
                    YWTribe tribe = (YWTribe) objects[0];
                    loginUserDetail.setTribeId(tribe.getTribeId()+"");
                    saveUserDetail(loginUserDetail);
                }
            }

            @Override
            public void onError(int i, String s) {
                Log.e("LoginUtils--","createTribe--code:"+i+"--Error:"+s);
                saveUserDetail(loginUserDetail);
            }

            @Override
            public void onProgress(int i) {

            }
        } , param);
    }

    private void init(String loginUserId, String appKey) {
        LoginSampleHelper.getInstance().initIMKit(loginUserId, appKey);
        UserProfileSampleHelper.initProfileCallback();
        NotificationInitSampleHelper.init();
    }

    private void loginYoumeng(final LoginUserDetail detail) {
        CommUser user = new CommUser();
        // The display name is the nickname if it is non-empty, otherwise the phone number if
        // non-empty, otherwise left unset. The id and icon are also set only when non-empty; for
        // example, a photo "a.jpg" becomes QINIUIMGURL followed by "a.jpg".
        if (TextUtils.isEmpty(detail.getNickname())) {
            if (detail.getPhonenumber()!=null&&!"".equals(detail.getPhonenumber()))
                user.name = detail.getPhonenumber();
        } else {
            user.name = detail.getNickname();
        }
        if (detail.getUserid() != null && !"".equals(detail.getUserid()))
            user.id = detail.getUserid();
        if (detail.getUserphoto() != null && !"".equals(detail.getUserphoto()))
            user.iconUrl = Urls.QINIUIMGURL + detail.getUserphoto();
        BarApplication.getApp().getYoumengSdk().loginToUmengServer(context, user, new LoginListener() {

            @Override
            public void onComplete(int stCode, CommUser commUser) { //Umeng登录完成
                Log.d("tag", "login result is");
                //登录成功
                if (stCode == 0) {
                    //将友盟的id保存到自己的服务器，与用户id关联起来
                    String userKey = detail.getUserid();
                    String umenguserid = commUser.id;
                    updateUser(userKey, umenguserid);
                }
            }

            @Override
            public void onStart() {//Umeng登录开始

            }
        });
    }

    /**
     * The parameter ret_userKey hides the field of the same name; it receives detail.getUserid(),
     * not the server's user key.
     */
    private void updateUser(String ret_userKey, String umenguserid) {
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(context).getUpateLoginUserParams(ret_userKey, umenguserid), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("ret_code");
                    String msg = object.getString("ret_msg");
                    Log.d("LoginUtils--updateUser", "ret_msg:"+msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void saveUserDetail(LoginUserDetail detail) {
        // Saves the user key, user name, nickname, picture URL and sex through DaoHelper and keeps
        // the detail in memory. It then writes the detail to LoginUserDBMessage and broadcasts
        // "com.lanrezo.barapp.domain.login".
        DaoHelper.getInstance(context).saveUserKey(ret_userKey);
        DaoHelper.getInstance(context).saveNamePass(userName,apppsw);
        DaoHelper.getInstance(context).setDetail(detail);
        DaoHelper.getInstance(context).saveUserNick(detail.getNickname());
        // String concatenation turns a null photo path into the text "null" after the image
        // prefix.
        DaoHelper.getInstance(context).savePic(Urls.QINIUIMGURL + detail.getUserphoto());
        DaoHelper.getInstance(context).saveSex(detail.getSex());
        LoginUserDBMessage db = new LoginUserDBMessage(context);
        db.saveMessage(detail);
        context.sendBroadcast(new Intent().setAction("com.lanrezo.barapp.domain.login"));

        // Applies the stored sound and vibration flags (both default true). The KV store gets the
        // inverted encoding: true becomes 0 and false becomes 1, so isSound true leads to
        // setNeedSound(0).
        boolean isSound = DaoHelper.getInstance(context).getSound();
        boolean isShake = DaoHelper.getInstance(context).getShake();
        NotificationInitSampleHelper mNotificationSettings = new NotificationInitSampleHelper(null);
        mNotificationSettings.setNeedSound(isSound);
        DemoSimpleKVStore.setNeedSound(isSound==true?0:1);
        mNotificationSettings.setNeedVibrator(isShake);
        DemoSimpleKVStore.setNeedVibration(isShake==true?0:1);
    }
}

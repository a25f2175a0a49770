/*
 * Keeps friend relationships in step between the IM SDK's contact service and the app's own
 * server. Most operations first call the IM contact service and, once it reports success, send the
 * matching request to the server through BarHttpConnect with parameters built by RequestUtils. As
 * a result, the server record only changes after the IM step succeeded. IM results are mostly
 * re-posted through a main-looper Handler before they reach the caller's DataCallBack; the two
 * blacklist methods call the server straight from the IM callback instead. Each method gets the
 * contact service from LoginSampleHelper's IM kit, which LoginUtils initialises during login.
 */
package com.lanrezo.barapp.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendStateHelper {
    private Context context;
    /**
     * Bound to the main looper, so runnables posted here run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public FriendStateHelper(Context context) {
        this.context = context;
    }

    /**
     * Sends an add-friend request for userId to the app server; this method takes no callback, so
     * the caller receives no result.
     */
    public void addYLQFriend(String userId) {
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(context).getAddFriendParams(userId), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("ret_code");
                    String msg = object.getString("ret_msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Checks the cached contacts first: if any cached user ID equals userName, onFailure is called
     * synchronously with an "already friends" message and nothing is sent. Otherwise a contact
     * request goes out with the app key, the nickname and an empty message.
     */
    public void addYWFriend(String userName, String userNickName, final DataCallBack callBack) {
        IYWContactService contactservice = LoginSampleHelper.getInstance().getIMKit().getContactService();
        List<IYWDBContact> contacts = contactservice.getContactsFromCache();
        for (int i = 0; i <contacts.size() ; i++) {
            if (userName.equals(contacts.get(i).getUserId())) {
                callBack.onFailure("你们已经是好友");
                return;
            }
        }
        contactservice.addContact(userName, LoginSampleHelper.APP_KEY, userNickName, "", new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                // Success is reported on the main thread with a fixed "request sent" message; the
                // objects the IM returns are not passed on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess("好友申请已发送成功");
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every IM error code maps to the same fixed "request failed" text; the
                        // SDK's own message is dropped.
                        callBack.onFailure("好友申请失败");
                    }
                });
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }


    /**
     * Deletion takes two steps: the IM contact is removed by userName, then the server
     * relationship is removed by userId. The server step runs only if the IM success callback
     * carries at least one object; without one, callBack is never called.
     */
    public void deleteYWFriend(final String userName,final String userId, final DataCallBack callBack) {

        IYWContactService contactservice = LoginSampleHelper.getInstance().getIMKit().getContactService();
        contactservice.delContact(userName, LoginSampleHelper.APP_KEY, new IWxCallback(){
            @Override
            public void onSuccess(final Object... objects) {

                if(objects!=null&&objects.length>0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            deleteYLQFriend(userId,callBack);
                        }
                    });
                }
            }

            @Override
            public void onError(int i, final String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The IM error text reaches the caller unchanged, and the server is left
                        // untouched.
                        callBack.onFailure(s);
                    }
                });
            }

            @Override
            public void onProgress(int i) {
            }
        });
    }

    /**
     * Server-only delete; the caller's callback gets the raw HTTP result or error as it arrives.
     */
    public void deleteYLQFriend(String userId,final DataCallBack callBack) {
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(context).getDeleteFriendParams(userId), callBack);
    }
    /**
     * Blacklists the user in IM first; only after that succeeds is the server friend record
     * updated to status "1".
     */
    public void addYWBlackList(String userName,final String friendslistid, final DataCallBack callBack) {
        IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit().getContactService();
        contactService.addBlackContact(userName, LoginSampleHelper.APP_KEY,  new IWxCallback(){

            @Override
            public void onSuccess(Object... objects) {
                // Called directly from the IM callback without posting to the main handler, so the
                // server request starts on whatever thread delivered this callback.
                addYLQBlackList(friendslistid, callBack);
            }

            @Override
            public void onError(int i, final String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(s);
                    }
                });
            }

            @Override
            public void onProgress(int i) {
            }
        });

    }

    /**
     * Sends status "1" for the friend record, with the remaining three update fields left empty;
     * doDeleteFriend sends "0" through the same request.
     */
    public void addYLQBlackList(String friendslistid,final DataCallBack callBack) {
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(context).getUpdateFriendParams(friendslistid, "1","","","") ,callBack);
    }

    /**
     * Accepts authorUserId's request in IM (accept flag true, empty message), then calls addFriend
     * with userid on the main thread. The server's response becomes the final result for
     * dataCallBack.
     */
    public void acceptToBecomeFriend(String authorUserId,final String userid,final DataCallBack dataCallBack) {
        IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit().getContactService();
        contactService.ackAddContact(authorUserId, LoginSampleHelper.APP_KEY, true, "" , new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addFriend(userid, dataCallBack);
                    }
                });
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, final String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dataCallBack.onFailure(s);
                    }
                });
            }
        });
    }
    /**
     * Declines in IM with the accept flag false; success reports an empty string, and no server
     * request is made.
     */
    public void refuseToBecomeFriend(final String authorUserId, final DataCallBack dataCallBack) {
        IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit().getContactService();
        contactService.ackAddContact(authorUserId, LoginSampleHelper.APP_KEY, false, "" , new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dataCallBack.onSuccess("");
                    }
                });
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, final String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dataCallBack.onFailure(s);
                    }
                });
            }
        });
    }

    /**
     * Accepts the friend on the server with a GET request. If userid is null nothing is sent, and
     * dataCallBack is never called.
     */
    public void addFriend(String userid, final DataCallBack dataCallBack) {
        if (userid!=null) {
            BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(context).getAcceptFriendParams(userid), new DataCallBack() {
                @Override
                public void onSuccess(String response) {
                    dataCallBack.onSuccess(response);
                }

                @Override
                public void onFailure(String error) {
                    dataCallBack.onFailure(error);
                }
            });
        }
    }

    /**
     * Removes the user from the IM blacklist, then resets the server record to status "0" through
     * doDeleteFriend. This is called directly from the IM callback thread.
     */
    public void removeYWBlackList(String userName,final String friendslistid, final DataCallBack callBack) {
        IYWContactService contactService = LoginSampleHelper.getInstance().getIMKit().getContactService();
        contactService.removeBlackContact(userName, LoginSampleHelper.APP_KEY, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {

                doDeleteFriend(friendslistid, callBack);
            }

            @Override
            public void onError(int i, final String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(s);
                    }
                });
            }

            @Override
            public void onProgress(int i) {
            }
        });

    }

    /**
     * Same update request as addYLQBlackList, but it sends "0" instead of "1", which reverses the
     * blacklist status.
     */
    private void doDeleteFriend(String friendslistid,final DataCallBack dataCallBack) {
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(context).getUpdateFriendParams(friendslistid, "0","","","") ,dataCallBack);
    }
}

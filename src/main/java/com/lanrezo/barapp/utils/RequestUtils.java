/*
 * Builds the query strings sent to the app server. Each request builder fills a fresh HashMap with
 * the shared key, a timestamp from CommonHelper and its own fields, and most builders also add the
 * stored user key. getOkHttpUrl then derives two more parameters from that map: auth, which is the
 * comma-joined parameter names passed through Base32, and token, which is all the values
 * concatenated and run through the double digest in getSecondToken. It returns the encoded pairs,
 * and the builder appends them to a Urls constant or to a base URL the caller supplies.
 * Password-like inputs go through getSecondToken before they enter the map. getInstance must be
 * called first, because it refreshes the static userKey that most builders read.
 */
package com.lanrezo.barapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 拼接appServer的地址的工具类
 */
public class RequestUtils {

    /**
     * Lazily created shared instance. It has no instance fields, so every builder reads its inputs
     * from the static fields below.
     */
    private static RequestUtils utils;
    /**
     * Shared app key, sent as the "key" parameter by the builders. It is assigned only when
     * getInstance first creates the instance.
     */
    private static String key;
    /**
     * Current user's key, read again from DaoHelper on every getInstance call. Because the field
     * is static, a builder uses the value from the most recent getInstance call, whichever
     * reference it is invoked on. It goes out as userKey and, in many builders, also as userId or
     * userid.
     */
    private static String userKey;

    /**
     * 单例模式
     *
     * @return utils
     */
    public synchronized static RequestUtils getInstance(Context context) {
        // The null check and the creation run under the class lock that a synchronized static
        // method takes, so concurrent first calls cannot create two instances or assign key twice.
        if (utils == null) {
            utils = new RequestUtils();
            // Read only here, on first creation. Later getInstance calls keep this value.
            key = Urls.key;
        }
        // Runs on every call, outside the null check. Each getInstance call therefore picks up
        // whatever user key DaoHelper holds at that moment, and every builder called afterwards
        // sends it.
        userKey = DaoHelper.getInstance(context).getUserKey();
        return utils;
    }

    /**
     * 对auth做Base32编码
     *
     * @param auth oldAuth
     * @return newAuth
     */
    public String getAuth(String auth) {
        // Starts as null and stays null when Base32.encode throws UnsupportedEncodingException;
        // the stack trace is printed and null is returned. In getOkHttpUrl that null becomes the
        // auth value, and the encoding step there then throws, which ends the query string at that
        // point.
        String newAuth = null;
        try {
            newAuth = Base32.encode(auth);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return newAuth;
    }

    /**
     * 获取token 密码都是32位MD5加密
     *
     * @param token oldToken
     * @return token newToken
     */
    public String getToken(String token) {
        // Single digest step: passes the text to MD5Util.GetMD5Code and returns its result
        // unchanged. getSecondToken builds on this.
        return MD5Util.GetMD5Code(token);
    }

    /**
     * MD5加密后去掉最后两位再MD5加密一次
     *
     * @param token oldToken
     * @return token newToken
     */
    public String getSecondToken(String token) {
        // First digest, taken over the raw input.
        String newToken = getToken(token);
        // Drops the last two characters of the first digest, so a 32-character digest leaves 30.
        // The digest must have at least two characters, otherwise substring throws.
        newToken = newToken.substring(0, newToken.length() - 2);
        // Second digest, over the shortened text. The builders send this result for passwords, and
        // getOkHttpUrl sends it as token.
        newToken = MD5Util.GetMD5Code(newToken);
        return newToken;
    }

    /**
     * 请求okHttp时中Url参数的拼接方式，会追加auth和token
     *
     * @param paramsMap map(参数)
     * @return 网络请求所用的参数串
     */
    private String getOkHttpUrl(Map<String, String> paramsMap) {
        // The loop reads each key and its value in the same pass, so the n-th name in the auth
        // list and the n-th value in the token text always come from the same entry. The order
        // comes from the HashMap's iteration, not from the order in which the builder called put.
        Set<String> set = paramsMap.keySet();
        if (set != null) {
            Iterator<String> iterator = set.iterator();
            StringBuffer authBuffer = new StringBuffer();
            StringBuffer tokenBuffer = new StringBuffer();
            while (iterator.hasNext()) {
                // Inside this loop and the later one, key is the entry's name and shadows the
                // static key field.
                String key = iterator.next();
                String value = paramsMap.get(key);
                if (value == null) { // a null value goes out as empty
                    value = "";
                    // Replacing the value of a key that is already present is not a structural
                    // change, so this put does not disturb the running iterator. It also means the
                    // later encoding step gets "" instead of null for this entry.
                    paramsMap.put(key, value);
                }
                // Every name gets a trailing comma. Example: entries key=k and timestamp=t in that
                // iteration order give the name list "key,timestamp" and the token text "kt".
                authBuffer.append(key + ",");
                tokenBuffer.append(value);
            }
            // Removes the final comma. This needs at least one entry: with an empty map the length
            // is 0 and substring(0, -1) throws. Every builder puts "key", so the map is not empty
            // when it arrives here.
            String auth = authBuffer.substring(0, authBuffer.length() - 1);
            // auth and token are added only after both buffers are finished, so neither one is
            // part of its own input. They are then encoded into the query string like any other
            // parameter.
            paramsMap.put("auth", getAuth(auth));
            // The token covers only the values, with no separator between them. The values
            // "ab","c" and "a","bc" therefore produce the same token input.
            paramsMap.put("token", getSecondToken(tokenBuffer.toString()));
        }
        // Second pass: writes name=value pairs joined by &. Only the values are URL-encoded as
        // UTF-8; the names go in as written. The result has no leading separator, so the base
        // string the caller prepends must supply whatever comes before the first pair.
        StringBuilder tempParams = new StringBuilder();
        // pos counts the pairs already written, so & appears only between pairs and never before
        // the first one.
        int pos = 0;
        try {
            for (String key : paramsMap.keySet()) {
                if (pos > 0) {
                    tempParams.append("&");
                }
                tempParams.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
                pos++;
            }
        } catch (Exception e) {

        }
        // Any exception in the loop is swallowed, so the returned text holds only the pairs
        // appended before it. On success it holds every entry, including auth and token.
        return tempParams.toString();
    }

    /**
     * 请求发送添加好友时Url的获取方式
     *
     * @param userId 添加好友的usriId
     * @return 网络请求所用的url
     */
    public String getAddFriendParams(String userId) {
        // The common shape: key, the current userKey, the target userId and a timestamp, followed
        // by the auth and token that getOkHttpUrl adds. The result is appended after
        // Urls.ADDFRIEND.
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userId);
        paramsMap.put("timestamp", timestamp);
        return Urls.ADDFRIEND + getOkHttpUrl(paramsMap);
    }

    /**
     * userName and userId are each optional. A null or empty argument leaves that field out
     * entirely, so it appears neither in the query nor in the auth name list. Builders that put a
     * field unconditionally send a null as an empty value instead.
     */
    public String getUserDetailParams(String userId, String userName) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        if (!TextUtils.isEmpty(userName)) {
            paramsMap.put("userName", userName);
        }
        if (!TextUtils.isEmpty(userId)) {
            paramsMap.put("userId", userId);
        }
        paramsMap.put("timestamp", timestamp);
        return Urls.GETUSERDETAIL + getOkHttpUrl(paramsMap);
    }

    /**
     * Same field set as getAddFriendParams; only the base, Urls.ADDATTENTION, differs.
     */
    public String getAddAttentionParams(String userId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userId);
        paramsMap.put("timestamp", timestamp);
        return Urls.ADDATTENTION + getOkHttpUrl(paramsMap);
    }

    public String getFriendListParams() {
        // Unlike the overload that takes friendType, this version returns null instead of a URL
        // when the stored user key is null or empty, so callers must handle a null result.
        if (TextUtils.isEmpty(userKey)) return null;
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        // Fixed friend type "0". getFriendListParams(String) lets the caller choose the type.
        paramsMap.put("friendtype", "0");
        paramsMap.put("timestamp", timestamp);
        return Urls.GETFRIENDLIST + getOkHttpUrl(paramsMap);
    }

    /**
     * userId is filled from the stored user key, not from an argument, so the request always
     * concerns the current user.
     */
    public String getAttentionMeListParams() {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("timestamp", timestamp);
        return Urls.ATTENTIONME + getOkHttpUrl(paramsMap);
    }

    /**
     * Same parameters as getAttentionMeListParams, sent to Urls.MYATTENTION instead.
     */
    public String getMyAttentionListParams() {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("timestamp", timestamp);
        return Urls.MYATTENTION + getOkHttpUrl(paramsMap);
    }

    /**
     * lgtd and lttd are sent under their own names; getBarListParams1 builds the same request
     * without them. A null for any argument goes out as an empty value.
     */
    public String getBarListParams(String page, String rowSize, String queryAddress, String commercialname, String lgtd, String lttd) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("queryAddress", queryAddress);
        paramsMap.put("page", page);
        paramsMap.put("row", rowSize);
        paramsMap.put("lttd", lttd);
        paramsMap.put("lgtd", lgtd);
        paramsMap.put("commercialname", commercialname);
        paramsMap.put("timestamp", timestamp);
        return Urls.GETBARLIST + getOkHttpUrl(paramsMap);
    }

    /**
     * Variant of getBarListParams without lgtd and lttd, sent to the same Urls.GETBARLIST base.
     * Its auth name list therefore lacks those two names.
     */
    public String getBarListParams1(String page, String rowSize, String queryAddress, String commercialname) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("queryAddress", queryAddress);
        paramsMap.put("page", page);
        paramsMap.put("row", rowSize);
        paramsMap.put("commercialname", commercialname);
        paramsMap.put("timestamp", timestamp);
        return Urls.GETBARLIST + getOkHttpUrl(paramsMap);
    }


    /**
     * userId here comes from the argument, not from the stored key.
     */
    public String getDeleteFriendParams(String userId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userId);
        paramsMap.put("timestamp", timestamp);
        return Urls.DELETEFRIEND + getOkHttpUrl(paramsMap);
    }

    /**
     * friendslistId and the timestamp are always sent. The four optional fields are added only
     * when non-empty, so the query and the auth name list hold just the fields the caller set.
     */
    public String getUpdateFriendParams(String friendslistId, String friendtype, String isconcern, String nolookme, String remark) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("friendslistId", friendslistId);
        paramsMap.put("timestamp", timestamp);
        if (!TextUtils.isEmpty(friendtype)) {
            paramsMap.put("friendtype", friendtype);
        }
        if (!TextUtils.isEmpty(isconcern)) {
            paramsMap.put("isconcern", isconcern);
        }
        if (!TextUtils.isEmpty(nolookme)) {
            paramsMap.put("nolookme", nolookme);
        }
        if (!TextUtils.isEmpty(remark)) {
            paramsMap.put("remark", remark);
        }
        return Urls.UPDATEFRIEND + getOkHttpUrl(paramsMap);
    }

    /**
     * Another Urls.UPDATEFRIEND request, this one carrying nolookhe. Unlike the optional fields in
     * getUpdateFriendParams, nolookhe is put even when null, and in that case it goes out as an
     * empty value.
     */
    public String getNoLookHeParams(String friendslistId, String nolookhe) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("friendslistId", friendslistId);
        paramsMap.put("timestamp", CommonHelper.getcurrentTimeToString());
        paramsMap.put("nolookhe", nolookhe);
        return Urls.UPDATEFRIEND + getOkHttpUrl(paramsMap);
    }

    /**
     * No check on userKey here, in contrast to the overload without arguments. A null friendType
     * goes out as an empty value.
     */
    public String getFriendListParams(String friendType) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("friendtype", friendType);
        paramsMap.put("timestamp", timestamp);
        return Urls.GETFRIENDLIST + getOkHttpUrl(paramsMap);
    }

    public String getCheckPassWordParams(String oldPsw) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        // The password is hashed twice before it enters the map, so the raw text never appears in
        // the query. The hashed value also becomes part of the token input.
        paramsMap.put("paypassword", getSecondToken(oldPsw));
        paramsMap.put("timestamp", timestamp);
        return Urls.CHECKPASSWORD + getOkHttpUrl(paramsMap);
    }

    /**
     * Arguments map to fields under different names: labelId goes to balanceinfoid, orderId to
     * ordersName and conversationnum2 to conversationid2. userid, in lower case, is the stored
     * user key.
     */
    public String getZFBParams(String operationBalance, String orderId, String labelId, String conversationnum2) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userid", userKey);
        paramsMap.put("balanceinfoid", labelId);
        paramsMap.put("ordersName", orderId);
        paramsMap.put("operationbalance", operationBalance);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("conversationid2", conversationnum2);
        return Urls.APPLY + getOkHttpUrl(paramsMap);
    }


    /**
     * Only identifies the current user: userId repeats the stored user key.
     */
    public String getBalanceParams() {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("timestamp", timestamp);
        return Urls.GETBALANCE + getOkHttpUrl(paramsMap);
    }

    /**
     * payuserid is sent under umenguserid. userid is the stored user key, while ordersName and
     * orderid come from separate arguments.
     */
    public String getOrderParams(String balance, String payuserid, String orderid, String operationtype, String ordersName, String paytype) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userid", userKey);
        paramsMap.put("ordersName", ordersName);
        // Concatenating with "" turns a null paytype into the four-letter text "null" rather than
        // an empty value. The same applies to operationtype below.
        paramsMap.put("paytype", "" + paytype);
        paramsMap.put("operationbalance", balance);
        paramsMap.put("operationtype", "" + operationtype);
        paramsMap.put("umenguserid", payuserid);
        paramsMap.put("orderid", orderid);
        paramsMap.put("timestamp", timestamp);
        return Urls.ORDER + getOkHttpUrl(paramsMap);
    }

    /**
     * conversationid is the only request-specific field; the base is Urls.ZHIFUJINE.
     */
    public String getPayMoneyAndOrderIdParams(String conversationid) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("conversationid", conversationid);
        paramsMap.put("timestamp", timestamp);
        return Urls.ZHIFUJINE + getOkHttpUrl(paramsMap);
    }

    //orderid,paytype,conversationid2,umenguserid
    public String getjudgeYaoYueParams(String orderid, String paytype, String conversationid2, String umenguserid) {
        // The "" + paytype concatenation sends a null paytype as the text "null". The other
        // arguments go out empty when null.
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("orderid", orderid);
        paramsMap.put("paytype", "" + paytype);
        paramsMap.put("conversationid2", conversationid2);
        paramsMap.put("umenguserid", umenguserid);
        paramsMap.put("timestamp", timestamp);
        return Urls.ZHIFUYAOYUE + getOkHttpUrl(paramsMap);
    }


    /**
     * orderId is sent under orderNo, whereas getZFBParams sends its order argument as ordersName.
     */
    public String getWXParams(String orderId, String conversationnum2) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userid", userKey);
        paramsMap.put("orderNo", orderId);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("conversationid2", conversationnum2);
        return Urls.WXORDER + getOkHttpUrl(paramsMap);
    }

    /**
     * userId carries complainUserId from the argument, not the caller's own key, which travels
     * only as userKey. The file argument goes out as reportpicture.
     */
    public String getComplainParams(String file, String complainContent, String complainUserId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", complainUserId);
        paramsMap.put("reportpicture", file);
        paramsMap.put("reportreason", complainContent);
        paramsMap.put("timestamp", timestamp);
        return Urls.COMPLAIN + getOkHttpUrl(paramsMap);
    }

    /**
     * fileName is sent under the lower-case key filename to Urls.QINIUTOKEN.
     */
    public String getQiniuParams(String fileName) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("filename", fileName);
        paramsMap.put("timestamp", timestamp);
        return Urls.QINIUTOKEN + getOkHttpUrl(paramsMap);
    }

    /**
     * commercialId is sent in lower case as commercialid. getBarParams and getUserActiveParams use
     * the camel-case key commercialId instead.
     */
    public String getDrinksParams(String commercialId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("commercialid", commercialId);
        paramsMap.put("timestamp", timestamp);
        return Urls.DRINK + getOkHttpUrl(paramsMap);
    }

    /**
     * The paging arguments arrive here as (rowSize, page), the reverse of getMyOrderParams, which
     * takes (page, rowSize).
     */
    public String getExpenditureParams(String rowSize, String page) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("row", rowSize);
        paramsMap.put("page", page);
        paramsMap.put("timestamp", timestamp);
        return Urls.EXPENDITURE + getOkHttpUrl(paramsMap);
    }

    /**
     * No userKey is sent. The new password is hashed twice, and the phone goes out as username.
     */
    public String getChangePassWordParams(String phone, String password, String security) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("username", phone);
        paramsMap.put("password", getSecondToken(password));
        paramsMap.put("captcha", security);
        paramsMap.put("timestamp", timestamp);
        return Urls.FORGETPSW + getOkHttpUrl(paramsMap);
    }

    /**
     * The base URL comes from the caller, so this fixed parameter set of key, username and
     * timestamp can be appended to any base passed in.
     */
    public String getCaptchaParams(String url, String phone) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("username", phone);
        paramsMap.put("timestamp", timestamp);
        return url + getOkHttpUrl(paramsMap);
    }

    /**
     * userId comes from the argument, so the request can name a user other than the current one.
     */
    public String getGiftRankingParams(String userId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userId);
        paramsMap.put("timestamp", timestamp);
        return Urls.TOPINTEGRAL + getOkHttpUrl(paramsMap);
    }

    /**
     * Same Urls.UPDATEFRIEND base as getUpdateFriendParams, with friendtype fixed at "1".
     */
    public String getAddBlack(String friendslistId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("friendslistId", friendslistId);
        paramsMap.put("friendtype", "1");
        paramsMap.put("timestamp", timestamp);
        return Urls.UPDATEFRIEND + getOkHttpUrl(paramsMap);
    }

    /**
     * The conversationnum argument is sent under conversationid, whereas getGroupDetailParams
     * sends its argument under conversationnum.
     */
    public String getGroupUserParams(String conversationnum) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("conversationid", conversationnum);
        paramsMap.put("timestamp", timestamp);
        return Urls.GROUPUSER + getOkHttpUrl(paramsMap);
    }

    /**
     * Shares Urls.GROUP with getGroupDetailParams. This one sends userId and the other sends
     * conversationnum; that is the only difference between their parameter sets.
     */
    public String getGroupListParams() {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("timestamp", timestamp);
        return Urls.GROUP + getOkHttpUrl(paramsMap);
    }

    public String getGroupDetailParams(String conversationnum) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("conversationnum", conversationnum);
        paramsMap.put("timestamp", timestamp);
        return Urls.GROUP + getOkHttpUrl(paramsMap);
    }

    /**
     * Paged request for the user named by the userId argument, which may differ from the current
     * user.
     */
    public String getHistoryCircleParams(String page, String rowSize, String userId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userId);
        paramsMap.put("row", rowSize);
        paramsMap.put("page", page);
        paramsMap.put("timestamp", timestamp);
        return Urls.HISTORYCIRCLE + getOkHttpUrl(paramsMap);
    }

    /**
     * The single free-text field goes out as feedbackcontent. getOkHttpUrl URL-encodes it as
     * UTF-8, so non-ASCII text is carried intact.
     */
    public String getFeedBackParams(String content) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("feedbackcontent", content);
        paramsMap.put("timestamp", timestamp);
        return Urls.FEEDBACK + getOkHttpUrl(paramsMap);
    }

    /**
     * No userKey field is sent; the caller's userid takes its place, so this request does not read
     * the stored user key.
     */
    public String getJbYaoYueDataParams(String userid, String rowSize, String page, String commercialId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userid", userid);
        paramsMap.put("row", rowSize);
        paramsMap.put("page", page);
        paramsMap.put("commercialid", commercialId);
        paramsMap.put("timestamp", timestamp);
        return Urls.Recommend + getOkHttpUrl(paramsMap);
    }

    /**
     * Builds exactly the same parameters and base as getJbYaoYueDataParams.
     */
    public String getJbYaoYueDataParams1(String userid, String rowSize, String page, String commercialId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userid", userid);
        paramsMap.put("row", rowSize);
        paramsMap.put("page", page);
        paramsMap.put("commercialid", commercialId);
        paramsMap.put("timestamp", timestamp);
        return Urls.Recommend + getOkHttpUrl(paramsMap);
    }

    /**
     * The parameter order is (wifiname, wd, jd): jd goes to longitude and wd goes to latitude.
     * getBarParams takes longitude before latitude. Both use Urls.LOCATION, but this one sends no
     * commercialId.
     */
    public String getIsInBarRequest(String wifiname, String wd, String jd) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("wifiname", wifiname);
        paramsMap.put("longitude", jd);
        paramsMap.put("latitude", wd);
        paramsMap.put("timestamp", timestamp);
        return Urls.LOCATION + getOkHttpUrl(paramsMap);
    }

    /**
     * conversationid is the only request-specific field, the same shape as getApplyParams and
     * getDeleteYaoYueParams.
     */
    public String getJudgePayParams(String conversationId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("conversationid", conversationId);
        paramsMap.put("timestamp", timestamp);
        return Urls.JUDGEPAY + getOkHttpUrl(paramsMap);
    }

    /**
     * equipmenttype is fixed at "1", and the version argument is sent as versionnum.
     */
    public String getCheckVersionParams(String version) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("equipmenttype", "1");
        paramsMap.put("versionnum", version);
        paramsMap.put("timestamp", timestamp);
        return Urls.VERSION + getOkHttpUrl(paramsMap);
    }

    /**
     * Identifies the current user only: userId repeats the stored user key.
     */
    public String getDuiHuanParams() {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("timestamp", timestamp);
        return Urls.DUIHUANGIFT + getOkHttpUrl(paramsMap);
    }

    public String getDeleteYaoYueParams(String conversationid) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("conversationid", conversationid);
        paramsMap.put("timestamp", timestamp);
        return Urls.DELETEYAOYUE + getOkHttpUrl(paramsMap);
    }

    /**
     * Takes (page, rowSize) and sends rowSize as row. userid, in lower case, is the stored user
     * key.
     */
    public String getMyOrderParams(String page, String rowSize) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userid", userKey);
        paramsMap.put("page", page);
        paramsMap.put("row", rowSize);
        paramsMap.put("timestamp", timestamp);
        return Urls.MYORDER + getOkHttpUrl(paramsMap);
    }

    /**
     * Sends no userKey; only orderid, together with key and timestamp.
     */
    public String getTaoCanParams(String orderid) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("orderid", orderid);
        paramsMap.put("timestamp", timestamp);
        return Urls.GETYAOYUETAOCAN + getOkHttpUrl(paramsMap);
    }

    /**
     * conversationname,meettime,commercialid,userid2,goodsids,goodsnum,selectgoodsid，拼接在传入的url后面
     */
    public String getOnLineOrderParams(String url, String valuationnum, String conversationame, String meetdate, String commercialId, String userid2, String tocanId, String selectId) {
        // The base URL comes from the caller. Argument names differ from field names: valuationnum
        // becomes goodsnum, tocanId becomes goodsids, selectId becomes selectgoodsid and meetdate
        // becomes meettime.
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("conversationname", conversationame);
        paramsMap.put("meettime", meetdate);
        paramsMap.put("commercialid", commercialId);
        paramsMap.put("userid2", userid2);
        paramsMap.put("goodsids", tocanId);
        paramsMap.put("goodsnum", valuationnum);
        paramsMap.put("selectgoodsid", selectId);
        paramsMap.put("timestamp", timestamp);
        return url + getOkHttpUrl(paramsMap);
    }

    /**
     * orderid,goodsids,selectgoodsid,goodsnum
     */
    public String getChangeTaoCanParams(String orderId, String tocanId, String selectId, String valueation) {
        // valueation goes to goodsnum and tocanId goes to goodsids, the same field names that
        // getOnLineOrderParams uses.
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("orderid", orderId);
        paramsMap.put("goodsids", tocanId);
        paramsMap.put("selectgoodsid", selectId);
        paramsMap.put("goodsnum", valueation);
        paramsMap.put("timestamp", timestamp);
        return Urls.UPDATETAOCAN + getOkHttpUrl(paramsMap);
    }

    /**
     * Sends no userKey. Only the username and captcha pair is sent, with no password.
     */
    public String getCheckCaptchaParams(String phone, String security) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("username", phone);
        paramsMap.put("captcha", security);
        paramsMap.put("timestamp", timestamp);
        return Urls.CHECKREGISTER + getOkHttpUrl(paramsMap);
    }


    /**
     * Sends no userKey, and userId goes out as the lower-case userid. glamour is the only optional
     * field and is left out when empty. Putting it first has no effect on the order, which the
     * HashMap decides.
     */
    public String getRegisterParams(String userId, String userName, String userPhoto, String securityCode, String address, String nickName, String birthday, String gender, String password, String friendPhone, String glamour) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        if (!TextUtils.isEmpty(glamour)) {
            paramsMap.put("glamour", glamour);
        }
        paramsMap.put("key", key);
        paramsMap.put("userid", userId);
        paramsMap.put("username", userName);
        paramsMap.put("userphoto", userPhoto);
        paramsMap.put("sex", gender);
        paramsMap.put("birthday", birthday);
        // Only the password is hashed. The other fields, including captcha and recommended, go out
        // exactly as given.
        paramsMap.put("password", getSecondToken(password));
        paramsMap.put("captcha", securityCode);
        paramsMap.put("recommended", friendPhone);
        paramsMap.put("nickname", nickName);
        paramsMap.put("location", address);
        paramsMap.put("timestamp", timestamp);
        return Urls.REGISTER + getOkHttpUrl(paramsMap);
    }

    /**
     * keyPhoto is a field name chosen by the caller, so it also appears in the auth name list. A
     * null keyPhoto is stored under HashMap's null key and is written as the text "null".
     */
    public String getUpImgParams(String keyPhoto, String data) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put(keyPhoto, data);
        paramsMap.put("timestamp", timestamp);
        return Urls.UPDATERUSERINFO + getOkHttpUrl(paramsMap);
    }

    /**
     * All six profile fields are always included; a null argument goes out as an empty value
     * rather than being left out.
     */
    public String getUpUserInfoParams(String nickName, String gender, String showPhone, String signature, String birthday, String address) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("nickName", nickName);
        paramsMap.put("sex", gender);
        paramsMap.put("phoneNumber", showPhone);
        paramsMap.put("signature", signature);
        paramsMap.put("birthday", birthday);
        paramsMap.put("location", address);
        paramsMap.put("timestamp", timestamp);
        return Urls.UPDATERUSERINFO + getOkHttpUrl(paramsMap);
    }

    /**
     * Minimal request: key, userKey and timestamp only.
     */
    public String getGiftDataParams() {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("timestamp", timestamp);
        return Urls.GIFTLIST + getOkHttpUrl(paramsMap);
    }

    /**
     * userId comes from the argument, not from the stored key. scene, giftnum, paytype,
     * umenguserid and conversationnum are passed through as given.
     */
    public String getSendGiftParams(String userId, String giftId, String giftnum, String paytype, String umenguserid, String scene, String conversationnum) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userId);
        paramsMap.put("scene", scene);
        paramsMap.put("giftid", giftId);
        paramsMap.put("giftnum", giftnum);
        paramsMap.put("paytype", paytype);
        paramsMap.put("umenguserid", umenguserid);
        paramsMap.put("conversationnum", conversationnum);
        paramsMap.put("timestamp", timestamp);
        return Urls.SENDGIFT + getOkHttpUrl(paramsMap);
    }

    /**
     * The new pay password is hashed twice; captcha and phoneNumber go out as given.
     */
    public String getSetPayPassWordParams(String phoneNumber, String password, String captcha) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("captcha", captcha);
        paramsMap.put("paypassword", getSecondToken(password));
        paramsMap.put("phoneNumber", phoneNumber);
        paramsMap.put("timestamp", timestamp);
        return Urls.UPDATEZHIFUMIMA + getOkHttpUrl(paramsMap);
    }

    /**
     * paypassword is hashed twice, and drawingInfo travels as drawinginfo.
     */
    public String getSetTiXianParams(String psw, String payType, String drawingInfo) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("paypassword", getSecondToken(psw));
        paramsMap.put("paytype", payType);
        paramsMap.put("drawinginfo", drawingInfo);
        paramsMap.put("timestamp", timestamp);
        return Urls.SETTIXIAN + getOkHttpUrl(paramsMap);
    }


    /**
     * The arguments (paytype, tixiancontent, tixianjine, password) map to paytype, drawinginfo,
     * withdrawalsBalance and a twice-hashed paypassword.
     */
    public String getTiXianParams(String paytype, String tixiancontent, String tixianjine, String password) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("drawinginfo", tixiancontent);
        paramsMap.put("paytype", paytype);
        paramsMap.put("withdrawalsBalance", tixianjine);
        paramsMap.put("paypassword", getSecondToken(password));
        paramsMap.put("timestamp", timestamp);
        return Urls.TIXIAN + getOkHttpUrl(paramsMap);
    }

    /**
     * meettime
     *
     * @param yaoyueTime
     */
    public String getCheckYaoyueParams(String yaoyueTime) {
        // yaoyueTime is sent as meettime; there is no other request-specific field.
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("meettime", yaoyueTime);
        paramsMap.put("timestamp", timestamp);
        return Urls.CHECKYAOYUE + getOkHttpUrl(paramsMap);
    }

    /**
     * beiyaoqing/yaoqingtaren/
     * mannum/girlnum/commercialid/paymenttype
     */
    public String getFaQiYaoYueParams(String yaoyueContent, String yaoyueTime, String malePeople, String femalePeople,
                                      String barId, String paymentType, String beiyaoqing, String yaoqingtaren,
                                      String userid2, String goodsids, String originally, String selectgoodsid) {
        // Twelve caller arguments map onto twelve fields, some under new names: yaoyueContent
        // becomes conversationname, malePeople becomes mannum, femalePeople becomes girlnum and
        // barId becomes commercialid. None of them is optional, so a null goes out empty.
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("conversationname", yaoyueContent);
        paramsMap.put("meettime", yaoyueTime);
        paramsMap.put("mannum", malePeople);
        paramsMap.put("girlnum", femalePeople);
        paramsMap.put("commercialid", barId);
        paramsMap.put("paymenttype", paymentType);
        paramsMap.put("beiyaoqing", beiyaoqing);
        paramsMap.put("yaoqingtaren", yaoqingtaren);
        paramsMap.put("userid2", userid2);
        paramsMap.put("goodsids", goodsids);
        paramsMap.put("originally", originally);
        paramsMap.put("selectgoodsid", selectgoodsid);
        paramsMap.put("timestamp", timestamp);
        return Urls.FAQIYAOYUE + getOkHttpUrl(paramsMap);
    }

    /**
     * barId is sent as commercialid.
     */
    public String getManagerListParams(String barId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("commercialid", barId);
        paramsMap.put("timestamp", timestamp);
        return Urls.GETMANAGER + getOkHttpUrl(paramsMap);
    }


    public String getApplyParams(String conversationId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("conversationid", conversationId);
        paramsMap.put("timestamp", timestamp);
        return Urls.BAOMING + getOkHttpUrl(paramsMap);
    }

    /**
     * toUsers is sent as a single string under tousers, exactly as the caller formats it.
     */
    public String getOkhttpInviteParams(String conversationId, String toUsers) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("conversationid", conversationId);
        paramsMap.put("tousers", toUsers);
        paramsMap.put("timestamp", timestamp);
        return Urls.YAOQING + getOkHttpUrl(paramsMap);
    }

    public String getJoinUserParams(String orderId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("orderid", orderId);
        paramsMap.put("timestamp", timestamp);
        return Urls.GETJOINSERS + getOkHttpUrl(paramsMap);
    }

    public String getYaoyueDetaisParams(String conversationId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("conversationid", conversationId);
        paramsMap.put("timestamp", timestamp);
        return Urls.YAOYUEDETAILS + getOkHttpUrl(paramsMap);
    }

    /**
     * Same page and row fields as getFaQiAgreeInviteParams except for the user field: this one
     * uses userId, the other uses userid.
     */
    public String getAgreeInviteParams(String page, String rowSize) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("page", page);
        paramsMap.put("row", rowSize);
        paramsMap.put("timestamp", timestamp);
        return Urls.ALLORDER + getOkHttpUrl(paramsMap);
    }

    public String getFaQiAgreeInviteParams(String page, String rowSize) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userid", userKey);
        paramsMap.put("page", page);
        paramsMap.put("row", rowSize);
        paramsMap.put("timestamp", timestamp);
        return Urls.FAQI + getOkHttpUrl(paramsMap);
    }

    /**
     * The userId argument is sent under friends, not under userId.
     */
    public String getAcceptFriendParams(String userId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("friends", userId);
        paramsMap.put("timestamp", timestamp);
        return Urls.ACCEPTFRIEND + getOkHttpUrl(paramsMap);
    }

    /**
     * Builds the same parameters as getGiftParams; only the base, Urls.GIFTBYMYSEND, differs.
     */
    public String getGiftByMySendParams(String page, String rowSize) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("page", page);
        paramsMap.put("row", rowSize);
        paramsMap.put("timestamp", timestamp);
        return Urls.GIFTBYMYSEND + getOkHttpUrl(paramsMap);
    }

    public String getGiftParams(String page, String rowSize) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("page", page);
        paramsMap.put("row", rowSize);
        paramsMap.put("timestamp", timestamp);
        return Urls.MYGIFT + getOkHttpUrl(paramsMap);
    }

    /**
     * Sends orderid alone to Urls.WUZUO. getConfirmOrderParams adds meettime and targets
     * Urls.YOUZUO.
     */
    public String getCancelOrderParams(String orderId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("orderid", orderId);
        paramsMap.put("timestamp", timestamp);
        return Urls.WUZUO + getOkHttpUrl(paramsMap);
    }

    public String getConfirmOrderParams(String orderid, String meetdate) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("orderid", orderid);
        paramsMap.put("meettime", meetdate);
        paramsMap.put("timestamp", timestamp);
        return Urls.YOUZUO + getOkHttpUrl(paramsMap);
    }


    /**
     * Paged list for the current user, sent to Urls.NOTORDER.
     */
    public String getNotOrderParams(String page, String rowSize) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("page", page);
        paramsMap.put("row", rowSize);
        paramsMap.put("timestamp", timestamp);
        return Urls.NOTORDER + getOkHttpUrl(paramsMap);
    }

    //userid/conversationid/conversationid2
    public String getDisposeYaoyueParams(String url, String userId, String conversationId, String conversationId2) {
        // The caller supplies the base URL, so this set of userid, conversationid and
        // conversationid2 can be appended to any base passed in. userid comes from the argument,
        // not from the stored key.
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userid", userId);
        paramsMap.put("conversationid", conversationId);
        paramsMap.put("conversationid2", conversationId2);
        paramsMap.put("timestamp", timestamp);
        return url + getOkHttpUrl(paramsMap);
    }

    /**
     * Sends only key, launcharea and timestamp, with no userKey; getBannerADParams sends the same
     * fields to Urls.Ad.
     */
    public String getADParams(String launchArea) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("launcharea", launchArea);
        paramsMap.put("timestamp", timestamp);
        return Urls.GETAPPAD + getOkHttpUrl(paramsMap);
    }

    public String getBannerADParams(String launchArea) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("launcharea", launchArea);
        paramsMap.put("timestamp", timestamp);
        return Urls.Ad + getOkHttpUrl(paramsMap);
    }

    /**
     * Also targets Urls.LOCATION, like getIsInBarRequest, but adds commercialId and takes
     * longitude before latitude.
     */
    public String getBarParams(String wifiname, String longitude, String latitude, String barId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("wifiname", wifiname);
        paramsMap.put("longitude", longitude);
        paramsMap.put("latitude", latitude);
        paramsMap.put("commercialId", barId);
        paramsMap.put("timestamp", timestamp);
        return Urls.LOCATION + getOkHttpUrl(paramsMap);
    }

    /**
     * userid, in lower case, repeats the stored user key.
     */
    public String getYinYaoParams(String page, String rowSize) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userid", userKey);
        paramsMap.put("page", page);
        paramsMap.put("row", rowSize);
        paramsMap.put("timestamp", timestamp);
        return Urls.YINGYAO + getOkHttpUrl(paramsMap);
    }

    /**
     * The userId argument goes out as toUserid, while the map's userId is the current user's key.
     * dynamicId becomes talkId.
     */
    public String getPraiseParams(String dynamicId, String userId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("talkId", dynamicId);
        paramsMap.put("toUserid", userId);
        paramsMap.put("userId", userKey);
        paramsMap.put("timestamp", timestamp);
        return Urls.PRAISE + getOkHttpUrl(paramsMap);
    }

    /**
     * dynamicId is sent as talkId, with no other request-specific field.
     */
    public String getDeleteTaikParams(String dynamicId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("talkId", dynamicId);
        paramsMap.put("timestamp", timestamp);
        return Urls.DELETETAIK + getOkHttpUrl(paramsMap);
    }

    /**
     * Same talkId and toUserid pattern as getPraiseParams, plus commenttext. getDeleteComment uses
     * the same Urls.COMMENT base but sends only commentid.
     */
    public String getCommentParams(String dynamicId, String content, String userId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("talkId", dynamicId);
        paramsMap.put("userId", userKey);
        paramsMap.put("toUserid", userId);
        paramsMap.put("commenttext", content);
        paramsMap.put("timestamp", timestamp);
        return Urls.COMMENT + getOkHttpUrl(paramsMap);
    }

    public String getDeleteComment(String commentId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("commentid", commentId);
        paramsMap.put("timestamp", timestamp);
        return Urls.COMMENT + getOkHttpUrl(paramsMap);
    }

    /**
     * Extends the comment fields with replycommentid; toUserId goes to toUserid.
     */
    public String getReplyCommentParams(String dynamicId, String content, String commentId, String toUserId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("talkId", dynamicId);
        paramsMap.put("userId", userKey);
        paramsMap.put("toUserid", toUserId);
        paramsMap.put("commenttext", content);
        paramsMap.put("replycommentid", commentId);
        paramsMap.put("timestamp", timestamp);
        return Urls.REPLYCOMMENT + getOkHttpUrl(paramsMap);
    }

    public String getFriendCircleParams(String page, String rowSize) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("page", page);
        paramsMap.put("row", rowSize);
        paramsMap.put("timestamp", timestamp);
        return Urls.FRIENDCIRCLE + getOkHttpUrl(paramsMap);
    }

    /**
     * fileKeys must not be null, because its size is read for every slot.
     */
    public String getPublishParams(List<String> fileKeys, String content) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("content", content);
        paramsMap.put("timestamp", timestamp);
        // Nine file fields are always sent, file1FileName through file9FileName. With two keys,
        // slots 1 and 2 hold them and slots 3 to 9 are empty strings; any keys after the ninth are
        // not sent.
        String[] fileNames = new String[9];
        for (int i = 0; i < fileNames.length; i++) {
            if (i < fileKeys.size()) {
                fileNames[i] = fileKeys.get(i);
            } else {
                fileNames[i] = "";
            }
            // All nine names enter the auth list even when empty, so the name list is the same
            // whatever the number of files.
            paramsMap.put("file" + (i + 1) + "FileName", fileNames[i]);
        }
        return Urls.PUBLISH + getOkHttpUrl(paramsMap);
    }

    public String getMyAttentionFriendParams(String page, String rowSize) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("page", page);
        paramsMap.put("row", rowSize);
        paramsMap.put("timestamp", timestamp);
        return Urls.MYATTENTIONFRIEND + getOkHttpUrl(paramsMap);
    }

    /**
     * No userKey is sent. The password is hashed twice, and the phone goes out as username.
     */
    public String getLoginParams(String phone, String psw) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("username", phone);
        paramsMap.put("password", getSecondToken(psw));
        paramsMap.put("timestamp", timestamp);
        return Urls.LOGIN + getOkHttpUrl(paramsMap);
    }

    /**
     * Uses loginUserId for both userKey and userid instead of the static userKey, so the result
     * does not depend on what the last getInstance call read.
     */
    public String getUpateLoginUserParams(String loginUserId, String umengUserId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", loginUserId);
        paramsMap.put("userid", loginUserId);
        paramsMap.put("umenguserid", umengUserId);
        paramsMap.put("timestamp", timestamp);
        return Urls.UPDATEUSER + getOkHttpUrl(paramsMap);
    }


    /**
     * userid, in lower case, repeats the stored user key.
     */
    public String getLoginOutParams() {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userid", userKey);
        paramsMap.put("timestamp", timestamp);
        return Urls.LOGINOUT + getOkHttpUrl(paramsMap);
    }

    /**
     * Sends no userKey. cursor passes through as given and goes out empty when null.
     */
    public String getChatMessageParams(String conversationnum, String cursor) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("conversationnum", conversationnum);
        paramsMap.put("cursor", cursor);
        paramsMap.put("timestamp", timestamp);
        return Urls.CHATMESSAGE + getOkHttpUrl(paramsMap);
    }

    /**
     * userId and userKey both carry the stored user key.
     */
    public String getLoginUserDetailParams() {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userId", userKey);
        paramsMap.put("userKey", userKey);
        paramsMap.put("timestamp", timestamp);
        return Urls.GETLOGINUSERDETAIL + getOkHttpUrl(paramsMap);
    }

    /**
     * feedValue and feedType are concatenated with "", so null arguments become the text "null".
     * They are sent as integral and integraltype.
     */
    public String getUMFeedIntegralParams(String feedId, String feedValue, String feedType, String umengUserId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("userId", userKey);
        paramsMap.put("feedid", feedId);
        paramsMap.put("integral", "" + feedValue);
        paramsMap.put("integraltype", "" + feedType);
        paramsMap.put("umenguserid", umengUserId);
        paramsMap.put("timestamp", timestamp);
        return Urls.SAVEFEED + getOkHttpUrl(paramsMap);
    }

    /**
     * Sends feedid and umenguserid with no userId field, unlike getUMFeedIntegralParams.
     */
    public String getFindFeedIntegralParams(String feedId, String umengUserId) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        paramsMap.put("feedid", feedId);
        paramsMap.put("umenguserid", umengUserId);
        paramsMap.put("timestamp", timestamp);
        return Urls.FINDFEED + getOkHttpUrl(paramsMap);
    }

    public String getUserActiveParams(String barId, String wifiName) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userKey", userKey);
        // A null barId becomes an empty commercialId here. wifiName is put as given, so a null
        // wifiName also goes out as an empty value.
        paramsMap.put("commercialId", barId == null ? "" : barId);
        paramsMap.put("wifiname", wifiName);
        paramsMap.put("timestamp", timestamp);
        return Urls.ACTIVETIME + getOkHttpUrl(paramsMap);
    }

    /**
     * devicetype is fixed at "0", a null umenguserid is sent as an empty value, and userid repeats
     * the stored user key.
     */
    public String getDevicetoken(String device_token, String umenguserid) {
        String timestamp = CommonHelper.getcurrentTimeToString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("key", key);
        paramsMap.put("userid", userKey);
        paramsMap.put("userKey", userKey);
        paramsMap.put("devicetoken", device_token);
        paramsMap.put("umenguserid", umenguserid == null ? "" : umenguserid);
        paramsMap.put("devicetype", "0");
        paramsMap.put("timestamp", timestamp);
        return Urls.DEVICETOKEN + getOkHttpUrl(paramsMap);
    }


}

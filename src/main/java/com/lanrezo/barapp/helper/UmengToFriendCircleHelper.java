/*
 * Publishes a post with images. getQiniuToken builds the post text, appending the current bar's
 * name when there is one, and fetches an upload token from the app server. cycleToUpload then
 * uploads the images to Qiniu one at a time and collects the returned keys in tempList. upToServer
 * posts those keys with the text to the app server. Each upload's completion handler starts the
 * next index, so the keys keep the image order. One shared instance holds the token, text, paths
 * and keys between these callbacks, so init must set the context first, and a publish started
 * before the last one ends overwrites that state.
 */
package com.lanrezo.barapp.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.url.Urls;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengToFriendCircleHelper {
    private List<String> tempList;
    private String token;
    private String neirong;
    private Context context;
    private List<String> urlList;
    private static UmengToFriendCircleHelper helper;

    public static synchronized UmengToFriendCircleHelper getInstance() {
        if (helper==null) {
            helper=new UmengToFriendCircleHelper();
        }
        return helper;
    }

    /**
     * Context is needed by DaoHelper and RequestUtils; the token and path list are reset here so
     * nothing from an earlier publish is reused.
     */
    public void init(Context context) {
        this.context=context;
        urlList=null;
        token=null;
    }

    /**
     * 获取七牛云服务器Token
     *
     * @param list 图片路径list
     * @param content 发布内容
     */
    public void getQiniuToken(List<String> list,String content) {
        this.urlList=list;
        Bar bar = DaoHelper.getInstance(context).getBar();
        String barName="";
        if (bar==null) {
            barName="";
        }else {
            barName=bar.getCommercialname();
        }
        // Example: content "hi" and bar name "X" give "hi -[来自X的论坛]"; a null or empty name adds
        // nothing.
        neirong = content+(TextUtils.isEmpty(barName) ? "" : " -[来自"+barName+"的论坛]");
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(context).getQiniuParams(""), new DataCallBack() {
            @Override
            public void onSuccess(String message) {
                try {
                    JSONObject jsonObject=new JSONObject(message);
                    int code=jsonObject.getInt("ret_code");
                    if (code==0) {
                        // optString gives "" when the field is absent, and upToQiniu then returns
                        // without uploading or posting.
                        token=jsonObject.optString("token");
                        cycleToUpload();
                    }else if (code==1) {
                        String error_message=jsonObject.getString("ret_msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Log.e("Umeng***leHelper", "error:" + message);
            }
        });
    }

    /**
     * urlList must be non-null here; getQiniuToken sets it. tempList is reused across publishes
     * and is cleared so keys from an earlier post are not sent.
     */
    private void cycleToUpload() {
        if (tempList==null) {
            tempList=new ArrayList<>();
        }else {
            tempList.clear();
        }
        // With no images, the text is posted at once with an empty key list.
        if (urlList.size()>0) {
            upToQiniu(0, urlList);
        }else {
            upToServer();
        }
    }

    /**
     * 上传图片到七牛云服务器
     *
     * @param index 标识图片位置
     * @param list  图片路径list
     */
    public void upToQiniu(final int index, final List<String> list) {
        // Without a token the upload stops silently, and nothing is posted to the app server.
        if ((token == null) || "".equals(token)) {
            return;
        }
        String userKey = DaoHelper.getInstance(context).getUserKey();
        // Example: a time of 123 and user key "abc" give the key "123abc".
        final String key = System.currentTimeMillis() + "" + userKey;
        UploadManager uploadManager = new UploadManager(Urls.qiniuConfig());
        uploadManager.put(list.get(index), key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            Log.d("PublishActivity", "上传七牛服务器成功");
                        } else {
                            Log.d("PublishActivity",info.error + "第" + index + "张上传七牛服务器失败");
                        }
                        // A key is added even when the upload fails, with null stored as "", so
                        // each position in tempList still matches its image.
                        tempList.add(key == null ? "" : key);
                        //如果还有图片则继续上传下一张
                        if (index < list.size() - 1) {
                            upToQiniu(index + 1, list);
                        }else {
                            upToServer();
                        }
                    }
                }, null);
    }

    /**
     * 批量将七牛服务器Id提交至我们自己的服务器
     */
    private void upToServer() {
        // The response is only logged; the caller of getQiniuToken is never told the outcome.
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(context).getPublishParams(tempList, neirong), new DataCallBack() {
            @Override
            public void onSuccess(String message) {
                try {
                    JSONObject jsonObject=new JSONObject(message);
                    int ret_code = jsonObject.getInt("ret_code");
                    String ret_msg = jsonObject.getString("ret_msg");
                    Log.d("FriendCircleFragment--","upToServer()--ret_msg="+ret_msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}

/*
 * Fills a name TextView and an avatar ImageView for a chat entry. setGroup shows a group name, or
 * a default group label, with a fixed group icon. getUserDetail fetches a user by username and, on
 * ret_code 0, passes the parsed user to setData. setData prefers the user's remark over the
 * nickname and loads the photo through ImageTools with a default avatar placeholder. setData
 * checks both views for null, while setGroup uses them directly.
 */
package com.lanrezo.barapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.entity.UserDetail;
import com.lanrezo.barapp.url.Urls;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUtils {
    private Context context;


    private TextView textView;// 头像下边显示的用户名字的TextView
    private ImageView imageView;



    public UserUtils(Context context) {
        this.context = context;
    }

    /**
     * An empty or null name falls back to the default group label. The icon is the same for every
     * group.
     */
    private void setGroup(String name) {
        if(TextUtils.isEmpty(name)){
            textView.setText("闲聊群");
        }else{
            textView.setText(name);
        }
        imageView.setImageResource(R.mipmap.group_user);
    }

    private void getUserDetail(String username) {
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(context).getUserDetailParams("", username), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    // A response without ret_msg throws here, and the catch leaves the views
                    // unchanged. The same happens for any ret_code other than 0.
                    object.getString("ret_msg");
                    if(ret_code == 0){
                        JSONObject jsonObj = object.getJSONObject("user");
                        UserDetail user = BarApplication.getApp().getGson().fromJson(jsonObj.toString(),UserDetail.class);
                        if (user != null) {
                            setData(user);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    private void setData(UserDetail user) {
        if(textView!=null) {
            String remark = user.getRemark();
            // A remark that is null or empty falls back to the nickname.
            if ("".equals(remark) || remark == null) {
                textView.setText(user.getNickName());
            } else {
                textView.setText(remark);
            }
        }
        // The photo field holds a path that is appended to QINIUIMGURL. When it is empty, the
        // image view keeps whatever it showed before.
        if(!TextUtils.isEmpty(user.getUserPhoto())) {
            if (imageView != null) {
                ImageTools.setImage(context, Urls.QINIUIMGURL + user.getUserPhoto(), R.mipmap.user_default_tx, imageView);
            }
        }
    }

}

/*
 * Helps pick a local photo and runs a chained upload of a profile or background photo.
 * getQiniuToken records type, builds the storage key as type plus the user key, and fetches an
 * upload token. upToQiniu then stores the local file under that key. On success, upImg reports the
 * key to the server, getLoginUserDetail re-reads the user, and updateUserPhoto writes the new
 * photo into the local database and DaoHelper, refreshes two fragments and reports success.
 * Because type is read later in the chain, getQiniuToken must start it. onCallBack must be set
 * first, since every failure path calls it directly.
 */
package com.lanrezo.barapp.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.db.LoginUserDBMessage;
import com.lanrezo.barapp.entity.LoginUserDetail;
import com.lanrezo.barapp.entity.UserDetail;
import com.lanrezo.barapp.fragment.FriendCircleFragment;
import com.lanrezo.barapp.fragment.WoFragment;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

// 这个工具类用来封装上传图片的过程
public class UploadPhotoUtils {
    /**
     * Assigned by selectPicFromCamera, which also returns it to the caller.
     */
    private File cameraFile;// 相机拍照保存的文件
    private Context context;
    /**
     * The value "bg_" means the background photo. Any other value is treated as the user's avatar
     * in both upImg and updateUserPhoto.
     */
    private String type; // 背景图片 还是 用户头像

    /**
     * Receives the single outcome of an upload chain: one failure message from the step that
     * stopped, or success from updateUserPhoto.
     */
    private OnCallBack onCallBack;

    public OnCallBack getOnCallBack() {
        return onCallBack;
    }

    public void setOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    public UploadPhotoUtils(Context context) {
        this.context = context;
    }



    /**
     * 选择从本地相册选择图片
     */
    public  Intent selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        return intent;
    }


    /**
     * 从相机选择照片
     */
    public File selectPicFromCamera() {
        // Returns null after a toast when there is no SD card, so callers must check for null.
        if (!CommonHelper.isExitsSdcard()) {
            Toast.makeText(context, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return null;
        }

        // The file is named from the current millisecond time plus .jpg inside the hidden .ylq
        // folder of external storage. Only the folder is created here, so the camera app can write
        // the file into it.
        cameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.ylq",System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        return cameraFile;
    }

    /**
     * 根据Uri获取图片路径
     *
     */
    public String sendPicByUri(Uri selectedImage) {
        String filePath = null;

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // A content Uri yields a cursor, and the DATA column of its first row is the file path
        // (none when there is no row or no such column).
        // Without a cursor, the Uri's own path is taken as the file path.
        Cursor cursor = context.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        if (cursor != null) {
            boolean hasRow = cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            cursor = null;

            // Besides a missing value, the literal text "null" in the DATA column is treated as no
            // picture found.
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(context, R.string.cant_find_pictures,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return null;
            }
            filePath=picturePath;
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(context, R.string.cant_find_pictures,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return null;

            }
            filePath=file.getAbsolutePath();
        }

        return filePath;

    }

    /**
     * 上传图片
     * @param fileName
     */
    public void upImg(String fileName) {
        String userKey = DaoHelper.getInstance(context).getUserKey();
        // Proceeds only when both the user key and fileName are non-empty. Otherwise the failure
        // is reported at once.
        if(userKey!=null&&!"".equals(userKey)&&fileName!=null&&!"".equals(fileName)) {
            // 确定上传的时什么图片
            String photoType;
            // For example, type "bg_" sends the photo type "bgphoto", and any other type sends
            // "userPhoto".
            if (type.equals("bg_")) {
                photoType = "bgphoto";
            } else {
                photoType = "userPhoto";
            }
            BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(context).getUpImgParams(photoType, fileName), new DataCallBack() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int ret_code = object.getInt("ret_code");
                        // On ret_code 0 the flow goes on to re-read the user. On ret_code 1 the
                        // server message is both reported and shown as a toast.
                        if (ret_code == 0) {
                            // 上传成功
                            getLoginUserDetail();
                        } else if (ret_code == 1) {
                            String ret_msg = object.getString("ret_msg");
                            onCallBack.onCallBack(false, "upImg--ret_code=1--"+ret_msg);
                            ToastUtil.show(context, ret_msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onCallBack.onCallBack(false, "upImg--JSONException--"+e.getMessage());
                    }

                }

                @Override
                public void onFailure(String errorMsg) {
                    onCallBack.onCallBack(false, "upImg--onFailure--"+errorMsg);
                }
            });
        }else{
            onCallBack.onCallBack(false, "upImg--userKey或fineName为空");
        }

    }

    public void upToQiniu(final String url, String token, final String key) {
        // Here url is the local file path given to the uploader, and key is the storage name. The
        // final null passes no upload options.
        UploadManager uploadManager = new UploadManager(Urls.qiniuConfig());
        uploadManager.put(url, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject response) {
                        // The key handed back by the uploader, not the outer parameter, is sent to
                        // upImg.
                        if(info.isOK()){
                            // 上传七牛成功
                            upImg(key);
                            Log.d("UploadPhoto","上传七牛成功");
                        }else{
                            if(response!=null) {
                                onCallBack.onCallBack(false, "upToQiniu--"+response.toString());
                            }else{
                                onCallBack.onCallBack(false, "upToQiniu--上传失败");
                            }
                        }
                    }
                }, null);
    }

    public void getQiniuToken(final String url,final  String type) {
        this.type =type;
        String userKey = DaoHelper.getInstance(context).getUserKey();
        // For example, type "bg_" with user key "abc" gives the storage key "bg_abc". The same
        // name is used to request the token and to upload, so the token matches the stored object.
        final String fileName = type+userKey;
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(context).getQiniuParams(fileName), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    if (ret_code == 0) {
                        // 获取token成功
                        Log.d("WoFragment","获取七牛token成功");
                        String token = object.getString("token");
                        // The local path given as url passes unchanged to the upload step.
                        upToQiniu(url, token, fileName);
                    } else if (ret_code == 1) {
                        String ret_msg = object.getString("ret_msg");
                        onCallBack.onCallBack(false, "getQiniuToken--ret_code =1--"+ret_msg);
                        ToastUtil.show(context, ret_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onCallBack.onCallBack(false, "getQiniuToken--JSONException--"+e.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                onCallBack.onCallBack(false, "getQiniuToken--onFailure--"+errorMsg);
            }
        });
    }

    public void updateUserPhoto(UserDetail userDetail) {
        LoginUserDBMessage loginUserDBMessage = new LoginUserDBMessage(context);
        LoginUserDetail loginUserDetail = loginUserDBMessage.getDBData();
        // Nothing is saved or reported when no login user is stored locally.
        if (loginUserDetail!=null){
            if (type.equals("bg_")){
                // Only the field matching type is taken from the fresh server record. The other
                // stored photo is kept.
                loginUserDetail.setBgphoto(userDetail.getBgphoto());
            }else {
                loginUserDetail.setUserphoto(userDetail.getUserPhoto());
            }
            loginUserDBMessage.saveMessage(loginUserDetail);
            DaoHelper.getInstance(context).setDetail(loginUserDetail);
            // savePic always receives the avatar URL built from QINIUIMGURL, for both types.
            DaoHelper.getInstance(context).savePic(Urls.QINIUIMGURL + loginUserDetail.getUserphoto());
            // Both fragments are reached through their static instances, so they must already
            // exist when the chain finishes.
            WoFragment.getInstance().refresh();
            FriendCircleFragment.getInstance().refresh();
            onCallBack.onCallBack(true , "success");
        }
    }

    private void updateHx(LoginUserDetail loginUserDetail) {

    }

    private void getLoginUserDetail() {
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(context).getLoginUserDetailParams(), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    // A response without ret_msg throws a JSONException here, which the catch
                    // below swallows, so no further step runs.
                    object.getString("ret_msg");
                    if(ret_code == 0){
                        JSONObject jsonObj = object.getJSONObject("user");
                        UserDetail user = BarApplication.getApp().getGson().fromJson(jsonObj.toString(),UserDetail.class);
                        if (user != null) {
                            // 刷新上传图片页面的UI
                            updateUserPhoto(user);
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

    /**
     * 结果回调接口
     */
    public interface  OnCallBack{
        /**
         * isSuccess is true only from updateUserPhoto. Failure messages begin with the name of the
         * step that failed.
         */
        public  void  onCallBack(boolean isSuccess ,String msg);
    }

}

/*
 * Lets the user attach a photo to a report and submit it. Tapping the image opens a popup with
 * camera, gallery and cancel choices. The chosen picture's path is stored in picturePath and shown
 * scaled in the image view. Submitting runs a chain: fetch an upload token for a generated key,
 * upload the file with the Qiniu library, then post that key with the reason and user id from the
 * launching intent. With no picture chosen, submit does nothing.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainActivity extends BaseActivity {
    /**
     * These codes tell onActivityResult which picker returned; only CAMERA and LOCAL are handled
     * there.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int IMAGE_COMPLETE = 2;
    private static final int REQUEST_CODE_LOCAL = 3;
    private EditText content;
    private ImageView imageView;
    private PopupWindow popWindow;
    /**
     * Target file handed to the camera. The camera result is read from this file, not from the
     * returned intent.
     */
    private File cameraFile;
    /**
     * Absolute path of the chosen picture; submit only starts an upload when it is non-empty.
     */
    private String picturePath;
    /**
     * Upload key built in getQiniuToken and reused by commit as the picture reference in the
     * report.
     */
    private String fileName;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_complain);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());

        initView();
        // The picker popup is built once here and reused on every image tap.
        initPop();

    }

    private void initView() {
        TextView tv_commit = (TextView)findViewById(R.id.tv_commit);
        imageView = (ImageView)findViewById(R.id.iv_pic);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.showAtLocation(v,Gravity.BOTTOM,0,0);
            }
        });

        tv_commit.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                               // With no picture chosen the tap does nothing and
                                               // shows no message.
                                               if (!TextUtils.isEmpty(picturePath)){
                                                 getQiniuToken(picturePath);}
                                         }
                                     });
    }
    public void initPop() {
        popWindow = CommonHelper.getPopupWindow(ComplainActivity.this);

        /**弹出类似微信的dialog
         * 三个按钮，拍照，相册，取消
         */
        View view = LayoutInflater.from(this).inflate(R.layout.pop_select_photo, null);
        popWindow.setContentView(view);

        TextView photograph = (TextView) view.findViewById(R.id.tv_photograph);
        TextView albums = (TextView) view.findViewById(R.id.tv_albums);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);

        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
                selectPicFromCamera();
            }
        });

        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
                selectPicFromLocal();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
            }
        });
    }
    /**
     * 从图库获取图片 *
     */
    protected void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic GET_CONTENT request for any image type is used. From 19 on, the
        // pick goes straight to MediaStore external images. Both return under REQUEST_CODE_LOCAL.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }
    /**
     * 拍照获取图片
     */
    protected void selectPicFromCamera() {
        // The photo is written to external storage, so without an SD card the method toasts and
        // stops.
        if (!CommonHelper.isExitsSdcard()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The name is the user name, the current millis and ".jpg", so user "u1" at millis 123
        // gives u1123.jpg.
        cameraFile = new File(CommonHelper.getCachePath(), DaoHelper.getInstance(mContext).getUserName() + System.currentTimeMillis() + ".jpg");
        // Parent folders are created first so the camera app has a place to write the file.
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA: // 拍照返回
                    // The file must exist, since a cancelled or failed capture may leave nothing
                    // at cameraFile.
                    if (cameraFile != null && cameraFile.exists()){
                          sendPicByUri(Uri.fromFile(cameraFile));}
                    break;
                case REQUEST_CODE_LOCAL: // 图库返回
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            sendPicByUri(selectedImage);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Turns a Uri into a file path. It first queries the MediaStore DATA column. If no cursor
     * comes back, as with the camera's file Uri, it uses the Uri's own path. On failure it toasts
     * and returns: the cursor branch sets picturePath to null, while the file branch keeps the
     * previous path.
     */
    protected void sendPicByUri(Uri selectedImage) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        if (cursor != null) {
            boolean found = cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // The path is null when the cursor has no row or lacks the column; the string "null"
            // is rejected as well.
            picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            picturePath = file.getAbsolutePath();
        }
        // The bitmap is decoded at the image view's layout width and height rather than full size.
        Bitmap photo = ImageTools.convertToBitmap(picturePath, imageView.getLayoutParams().width, imageView.getLayoutParams().height);
        imageView.setImageBitmap(photo);

    }
    private void upToQiniu(String filePath,String token,String key) {
        UploadManager uploadManager = new UploadManager(Urls.qiniuConfig());
        // The file is uploaded under the given key with the server token. On success commit posts
        // the report and closes the dialog; a failed upload only closes the dialog. The last
        // argument passes no upload options.
        uploadManager.put(filePath, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if(info.isOK()) {
                                commit();
                            } else {
                            closeDialog();
                            }
                    }
                }, null);
    }
    private void getQiniuToken(final String filePath){
        final String appKey = Urls.key;
        String userKey = DaoHelper.getInstance(this).getUserKey();
        // Runs only when both the app key and the user key are non-empty; otherwise nothing
        // happens and no dialog opens.
        if (appKey!=null&&!"".equals(appKey)&&null != userKey&&!"".equals(userKey)){
            // The same fileName is sent in the token request and used as the upload key, so commit
            // later refers to the uploaded object.
            fileName = userKey + CommonHelper.getcurrentTimeToString();
            showDialog();
            BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getQiniuParams(fileName), new DataCallBack() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject object =new JSONObject(response);
                        int ret_code = object.getInt("ret_code");
                        if (ret_code==0){
                            String token = object.getString("token");
                            upToQiniu(filePath,token,fileName);
                        }else{
                            closeDialog();
                        }

                    } catch (JSONException e) {
                        closeDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                    closeDialog();
                }
            });
        }

    }

    /**
     * The reason and user id come from the extras set by ComplainActivity1. Replies with ret_code
     * 0 or 1 toast ret_msg; other codes show nothing.
     */
    private void commit(){
        String userId = getIntent().getStringExtra("userId");
        String reportreason = getIntent().getStringExtra("content");
        if (fileName!=null){
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(this).getComplainParams(fileName,reportreason,userId), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    if (ret_code == 0) {
                        ToastUtil.show(ComplainActivity.this, ret_msg);
                    }else if (ret_code == 1){
                        ToastUtil.show(ComplainActivity.this, ret_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                closeDialog();
            }
        });
        }
    }
}

/*
 * Settings screen that shows the combined size of the app's internal and external cache
 * directories, lets the user clear them, opens the feedback, audio and terms screens, checks the
 * installed version against the server, and logs out. Start-up, the clear-cache click and logout
 * all read the size through getTotalCacheSize, which walks both directories with getFolderSize and
 * formats the byte count with getFormatSize. checkVersion stores the local version code and the
 * server's reply in fields that showDialogToUpdate then reads, so that dialog is built only after
 * those fields are set. exitLogin clears the cache before asking the server to log out and, on
 * success, broadcasts a logout action and returns to the login screen.
 */
package com.lanrezo.barapp.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.helper.LogoutUtils;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class MySetActivity extends BaseActivity implements View.OnClickListener {



    private TextView serve;//服务条款
    /**
     * Label with the formatted cache size; it is refreshed at start-up, after clearing the cache
     * and on logout.
     */
    private TextView cache;
    /**
     * Latest version number from the server reply, shown in the update dialog.
     */
    private String versionnum;
    private String isupdate;//是否需要更新1 需要更新，0 不需要更新
    /**
     * Local version code as a decimal string; reset at each check and shown in the update dialog
     * as the current version.
     */
    private String versionCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_set);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        initView();
    }

    private void initView() {
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.wodeshezhi);
        RelativeLayout mRlCache = (RelativeLayout) findViewById(R.id.rl_set_dec_cache);
        RelativeLayout mRlIdea = (RelativeLayout) findViewById(R.id.rl_set_idea);
        RelativeLayout mRlUpdate = (RelativeLayout) findViewById(R.id.rl_set_update);
        RelativeLayout mRlAudio = (RelativeLayout) findViewById(R.id.rl_set_audio);
        serve = (TextView) findViewById(R.id.tv_serve);
        cache = (TextView) findViewById(R.id.tv_cache);//缓存大小
        mRlCache.setOnClickListener(this);
        mRlIdea.setOnClickListener(this);
        mRlUpdate.setOnClickListener(this);
        mRlAudio.setOnClickListener(this);
        serve.setOnClickListener(this);
        // If sizing the cache throws, the label keeps its layout text and the screen still opens.
        try {
            String totalCacheSize = getTotalCacheSize();
            cache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // All five views registered in initView share this listener, so the view id picks the
        // action.
        switch (v.getId()) {
            case R.id.rl_set_idea:
                startActivity(new Intent(this, IdeaActivity.class));
                break;
            case R.id.rl_set_audio:
                startActivity(new Intent(this, AudioSetActivity.class));
                break;
            case R.id.rl_set_update:
                checkVersion();
                break;
            case R.id.rl_set_dec_cache:
                // The size is read again after deletion rather than set to zero, because deleteDir
                // stops at its first failure and whatever remains is still counted.
                clearAllCache();
                try {
                    String totalCacheSize = getTotalCacheSize();
                    cache.setText(totalCacheSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_serve:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("type","serve"));
                break;
        }
    }

    private void checkVersion() {
        // Cleared first so a failed lookup leaves it empty and the toast branch runs instead of
        // reusing an older value.
        versionCode = null;
        try {
            versionCode = getVersionCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(versionCode)) {
            ToastUtil.show(this,getString(R.string.huoqubanbenhaoshibai));
        } else {
            // The progress dialog opened here is closed first in both callbacks.
            showDialog();
            String params = RequestUtils.getInstance(this).getCheckVersionParams(versionCode);
            BarHttpConnect.getInstance().okHttpGet(params, new DataCallBack() {
                @Override
                public void onSuccess(String response) {
                    closeDialog();
                    try {
                        JSONObject object = new JSONObject(response);
                        int ret_code = object.getInt("ret_code");
                        // A ret_code of 0 means success; any other code shows the server's
                        // ret_msg. A malformed reply or a missing key lands in the catch and shows
                        // nothing.
                        if (ret_code == 0) {
                            JSONObject versioninfo = object.getJSONObject("versioninfo");
                            if (versioninfo != null) {
                                // Both values are stored before showDialogToUpdate runs because it
                                // reads these fields instead of taking parameters.
                                versionnum = versioninfo.getString("versionnum");
                                isupdate = versioninfo.getString("isupdate");
                                //跳转下载对话框
                                showDialogToUpdate();
                            }
                        } else {
                            String ret_msg = object.getString("ret_msg");
                            ToastUtil.show(MySetActivity.this, ret_msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                    closeDialog();
                    ToastUtil.show(MySetActivity.this, getString(R.string.huoqubanbenhaoshibai));
                }
            });
        }
    }

    private void showDialogToUpdate() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_version, null);
        final Dialog dialog = CommonHelper.getDailog(this);
        dialog.setContentView(view);
        TextView tv_now_version = (TextView) view.findViewById(R.id.tv_now_version);
        TextView tv_new_version = (TextView) view.findViewById(R.id.tv_new_version);
        TextView tv_version_content = (TextView) view.findViewById(R.id.tv_version_content);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_complete = (TextView) view.findViewById(R.id.tv_complete);

        // Each label is the resource text followed directly by the value, e.g. version code 12
        // gives the prefix string then "12".
        tv_now_version.setText(getString(R.string.dangqianbanben) + versionCode);
        tv_new_version.setText(getString(R.string.zuixinbanben) + versionnum);

        // "1" shows the confirm button with a release note; "0" hides it and shows the up-to-date
        // text; any other value leaves both as the layout defines them.
        if ("1".equals(isupdate)) {
            tv_complete.setVisibility(View.VISIBLE);
            tv_version_content.setText("增加了酒吧查询，添加好友，论坛发表状态同步到朋友圈等功能");
        } else if ("0".equals(isupdate)){
            tv_complete.setVisibility(View.GONE);
            tv_version_content.setText(R.string.dangqianyijingshizuixinbanben);
        }

        //取消下载
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //执行下载
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the dialog and shows a toast; no download starts.
                dialog.dismiss();
                ToastUtil.show(MySetActivity.this, "还没有渠道下载");
            }
        });
    }

    /**
     * Reads this package's PackageInfo and returns its integer versionCode as a string, e.g. 12
     * becomes "12"; a lookup failure propagates to checkVersion, which then shows the failure
     * toast.
     */
    private String getVersionCode() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        String version = packInfo.versionName;
        int versionCode = packInfo.versionCode;
        return versionCode + "";
    }


    /**
     * 获取缓存的总大小
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public String getTotalCacheSize() throws Exception {
        // The internal cache is always counted; the external cache is added only when external
        // storage reports MEDIA_MOUNTED.
        long cacheSize = getFolderSize(getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除缓存
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void clearAllCache() {
        // Uses the same mounted check as getTotalCacheSize so both cover the same directories. The
        // cache directories themselves are passed in, so they are deleted along with their
        // contents.
        deleteDir(getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(getExternalCacheDir());
        }
    }

    /**
     * 删除方法
     *
     * @param dir 要删除的文件或目录，为 null 时返回 false
     * @return 是否删除成功
     */
    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        // Children are deleted depth-first before the directory itself, because a directory must
        // be empty to be deleted; the first failing child ends the walk with false and leaves
        // later siblings in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // Plain files reach this line directly; directories reach it only after every child was
        // removed.
        return dir.delete();
    }

    /**
     * 获取目录文件大小
     *
     * @param file 目录
     * @return 目录下所有文件的字节数
     */
    public static long getFolderSize(File file) throws Exception {
        // Recursively adds file lengths; a directory counts only through its contents. If anything
        // in this call throws, the exception is printed and the total counted so far is returned.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     *
     * @param size 字节数
     * @return 带单位的大小
     */
    public static String getFormatSize(double size) {
        // Divides by 1024 at each step and returns the first unit whose next step would fall below
        // 1, rounded half-up to two decimals. Example: 1536 bytes gives kiloByte 1.5 and megaByte
        // about 0.0015, so "1.50KB"; 500 bytes gives kiloByte below 1 and returns "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives the shortest decimal text of the double, so BigDecimal rounds
            // that text rather than the exact binary value.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // This branch builds the BigDecimal from the double itself, so rounding starts from its
        // exact binary value.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    public void exitLogin(View view) {
        // The cache is cleared and the label refreshed before the server call, so this happens
        // whether or not the logout then succeeds.
        showDialog();
        clearAllCache();
        try {
            String totalCacheSize = getTotalCacheSize();
            cache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogoutUtils logoutUtils = new LogoutUtils(this);
        logoutUtils.doLogout(new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                // The local login flag is cleared only after the server confirms the logout.
                DaoHelper.getInstance(mContext).saveLoginState(false);
                logoutSucceed();
                ToastUtil.show(MySetActivity.this, getString(R.string.tuichuchenggong));
                closeDialog();
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.show(MySetActivity.this, getString(R.string.tuichushibai));
                closeDialog();
            }
        });
    }

    private void logoutSucceed() {
        Intent intent = new Intent();
        // Any receiver registered for this action is told of the logout; the login screen then
        // opens with from=exit and this screen finishes.
        intent.setAction("com.lanrezo.barapp.domain.logout");
        sendBroadcast(intent);
        startActivity(new Intent(this, LoginActivity.class).putExtra("from", "exit"));
        finish();
    }

}

/*
 * Shows a welcome screen for five seconds, asks for runtime permissions in two rounds and then
 * opens either the guide or the main screen. onCreate makes the first permission request,
 * registers a local receiver for auto-login state broadcasts and starts a timer thread; when the
 * first request is answered, onRequestPermissionsResult calls getPermissions for the second round.
 * The timer thread ends by calling isFirstRun, which picks the next activity from the "bar"
 * preferences and finishes this one. Login state reaches handleAutoLoginState both from the
 * receiver and in onResume, and onDestroy stops the timer and unregisters the receiver.
 */
package com.lanrezo.barapp.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.login.YWLoginState;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;

import java.util.ArrayList;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends Activity {
    /**
     * Built in the instance initializer below, which runs before onCreate, so it is already
     * non-null when myRegisterReceiver registers it; the same object must be handed to
     * myUnregisterReceiver.
     */
    private BroadcastReceiver mAutoLoginStateReceiver;
    /**
     * Request code for the second permission round; it differs from the 20 used in onCreate, so
     * onRequestPermissionsResult chains getPermissions only after the first round and not again
     * after this one.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Timer thread started in onCreate and kept as a field so onDestroy can interrupt it.
     */
    private Thread waiting;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Asks for camera and both location permissions under request code 20. Once they are
        // answered, getPermissions makes its own request under SDK_PERMISSION_REQUEST, and the
        // answers to both requests reach onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        }, 20);
        // Lets the welcome layout draw behind the translucent status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // 注册预登陆状态的广播接收器
        myRegisterReceiver();
        // Holds the welcome screen for 5000 ms off the main thread, then moves on no matter how
        // the permission dialogs were answered. If the sleep is interrupted, as onDestroy does,
        // isFirstRun is never called.
        waiting = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    isFirstRun();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        waiting.start();
    }

    /**
     * 登陆阿里云旺
     */
    private void loginYunWang() {
        String userName = DaoHelper.getInstance(this).getUserName();
        String passWord = DaoHelper.getInstance(this).getPassword();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
            // 登录
            IYWLoginService mLoginService = LoginSampleHelper.getInstance().getIMKit().getLoginService();
            mLoginService.login(null, new IWxCallback() {
                @Override
                public void onSuccess(Object... arg0) {
                    Log.e("Wel", "预登陆成功");
                    LoginSampleHelper.getInstance().setAutoLoginState(YWLoginState.success);
                }

                @Override
                public void onError(int errCode, String description) {
                    Log.e("Wel", "预登陆失败");
                    LoginSampleHelper.getInstance().setAutoLoginState(YWLoginState.fail);
                }

                @Override
                public void onProgress(int arg0) {
                    Log.e("Wel", "预登陆中");
                }
            });
        }
    }

    // 判断是否是第一次运行
    public void isFirstRun() {
        Intent intent = new Intent();
        SharedPreferences sp = getSharedPreferences("bar", MODE_PRIVATE);
        // A missing "isfirst" key counts as a first run, so a fresh install goes to GuideActivity;
        // this method reads the key but never writes it.
        boolean isFirstRun = sp.getBoolean("isfirst", true);
        if (isFirstRun) {
            // 第一次进入
            intent.setClass(this, GuideActivity.class);
        } else {
            // Only the non-first-run path sets "isopenapp" to true; commit writes it synchronously
            // before the next activity is started.
            sp.edit().putBoolean("isopenapp", true).commit(); // App开启
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing takes the welcome screen off the back stack, so Back from the next screen does
        // not return here.
        finish();
    }

    /**
     * 处理预登陆状态
     */
    private void handleAutoLoginState(int loginState) {
        // Only logs: the logining and success values each get their own log line, and any other
        // value falls back to checking the IM kit's live login state.
        if (loginState == YWLoginState.logining.getValue()) {
            Log.e("Wel", "11111");
        } else if (loginState == YWLoginState.success.getValue()) {
            Log.e("Wel", "22221");
            // 预登陆成功
        } else {
            // getIMKit may return null, so the live state is read only when a kit exists; a kit
            // that is already logged in gets the "valid" log line.
            YWIMKit ywimKit = LoginSampleHelper.getInstance().getIMKit();
            if (ywimKit != null && ywimKit.getIMCore().getLoginState() == YWLoginState.success) {
                Log.e("Wel", "33333");
                // 登录状态有效
            } else {
                Log.e("Wel", "44444");
            }
        }
    }
    /**
     * 监听预登陆状态的Receiver
     */
    public final static String AUTO_LOGIN_STATE_ACTION = "com.openim.autoLoginStateActionn";

    /**
     * Registers with the LocalBroadcastManager of YWChannel's application, so only broadcasts sent
     * through that same local manager with AUTO_LOGIN_STATE_ACTION arrive here.
     */
    private void myRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AUTO_LOGIN_STATE_ACTION);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(YWChannel.getApplication());
        broadcastManager.registerReceiver(mAutoLoginStateReceiver, filter);
    }

    private void myUnregisterReceiver() {
        // Has to use the same manager and the same receiver object as myRegisterReceiver, or the
        // registration is not undone.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(YWChannel.getApplication());
        broadcastManager.unregisterReceiver(mAutoLoginStateReceiver);
    }

    {
        mAutoLoginStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // -1 marks a broadcast without a "state" extra; such broadcasts are logged and
                // otherwise ignored.
                int loginState = intent.getIntExtra("state",-1);
                YWLog.i("WelcomeActivity","mAutoLoginStateReceiver, loginState = " + loginState);

                if (loginState != -1) {
                    handleAutoLoginState(loginState);
                }
            }
        };
    }
    @Override
    protected void onResume() {
        super.onResume();

        // 在onResume时，如果状态已变化，就立刻处理
        handleAutoLoginState(LoginSampleHelper.getInstance().getAutoLoginState().getValue());
        YWLog.i("WelcomeActivity","onResume, loginState = " + LoginSampleHelper.getInstance().getAutoLoginState().getValue());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the timer has already run isFirstRun, the interrupt has no effect; unregistering here
        // pairs with the registration made in onCreate.
        waiting.interrupt();
        myUnregisterReceiver();
    }
    /**
     * 6.0 权限申请
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getPermissions() {
        // Runtime permission checks exist only from API 23 on; on older versions this method
        // requests nothing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            // The two location permissions are added directly whenever they are not granted; the
            // remaining ones go through addPermission.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (addPermission(permissions, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)) {
                permissions.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
            }

            if (addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (addPermission(permissions, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                permissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            }
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            // An empty list means nothing is requested, so no dialog appears for this round.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {

        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are passed to the superclass, and navigation does not wait for them. The
        // answer to the first request lets the second one be made.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 20) {
            getPermissions();
        }
    }
}

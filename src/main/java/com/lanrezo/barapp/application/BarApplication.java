/*
 * Sets up third-party SDKs once per process at startup and exposes a static instance plus shared
 * objects. onCreate runs these steps in order: it stores the static instance, creates the
 * LocationService, initializes the Baidu map SDK, starts the IM SDK outside the TCMS service
 * process, creates the Gson instance, starts the Umeng community and push services, and installs
 * an OkHttp client with 10 second timeouts.
 */
package com.lanrezo.barapp.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.alibaba.wxlib.util.SysUtil;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.baiduservice.LocationService;
import com.lanrezo.barapp.yunwang.sample.InitHelper;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class BarApplication extends MultiDexApplication {
    public static final String NAMESPACE = "barapp";
    /**
     * Assigned in onCreate, so getApp returns null before the application has been created.
     */
    private static BarApplication app;
    public LocationService locationService;
    private Gson gson;
    private CommunitySDK youmengSdk;
    private PushAgent mPushAgent;
    public static BarApplication getApp() {
        return app;
    }
    private static final int TIMEOUT = 30 * 1000;
    @Override
    public void onCreate() {

        super.onCreate();
        MultiDex.install(this);


        app=this;

        locationService=new LocationService(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());
        initYunWang();
        gson=new Gson();
        initYouMeng();
        initOkHttpClient();

    }
    private void initYunWang() {
        // The IM SDK is started only outside the TCMS service process. The check also registers
        // this application with SysUtil, so it runs in every process.
        if (!mustRunFirstInsideApplicationOnCreate()) {
            String appkey = getResources().getString(R.string.app_key);

            InitHelper.initYWSDK(this, appkey);
        }
    }
    private void initYouMeng() {
        youmengSdk = CommunityFactory.getCommSDK(this);
        mPushAgent = PushAgent.getInstance(this);
        //注册推送服务
        mPushAgent.enable(new IUmengRegisterCallback() {

            @Override
            public void onRegistered(String registrationId) {
            }
        });


        PushAgent.getInstance(this).onAppStart();
    }
    private void initOkHttpClient(){
        // Connect and read timeouts are both 10 seconds. The client is installed globally, so
        // later requests made through OkHttpUtils use it.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();

        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * 设置云旺SDK的全局Application，并返回当前是否运行在TCMS服务进程中
     */
    private boolean mustRunFirstInsideApplicationOnCreate() {
        // The application is registered with the SDK before the process check is made.
        SysUtil.setApplication(this);

        if (SysUtil.isTCMSServiceProcess(getApplicationContext())) {
            return true;
        }
        return false;
    }
    public Gson getGson() {
        return gson;
    }

    public CommunitySDK getYoumengSdk() {
        return youmengSdk;
    }
    public PushAgent getmPushAgent() {
        return mPushAgent;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}

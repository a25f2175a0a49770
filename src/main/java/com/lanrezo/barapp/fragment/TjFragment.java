/*
 * Drives a recommendation screen that switches between two modes: a city-wide bar list with an ad
 * banner on top, and, once a current bar is known, a paged list of that bar's invitations with the
 * banner hidden. A location fix reaches doLocation, which records the city, converts the
 * coordinates and calls getBarDetailByWifi; that reply fills the Wi-Fi popup list, sets or clears
 * the current bar, and setBarData then picks the mode through refreshTjData. The fields bar,
 * commercialid, currentPage and locationCity are shared by the request callbacks, the
 * pull-to-refresh listener and the popup, and each reply changes them in place. onCreateView must
 * run before onActivityCreated, because initView looks up views in the layout it inflated.
 */
package com.lanrezo.barapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.AddressSelectorActivity;
import com.lanrezo.barapp.activity.BarActivity;
import com.lanrezo.barapp.adapter.BannerListAdapter;
import com.lanrezo.barapp.adapter.RecommendAdapter;
import com.lanrezo.barapp.adapter.TjAdapter;
import com.lanrezo.barapp.adapter.WifiListAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseFragment;
import com.lanrezo.barapp.entity.Ad;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.entity.YaoYue;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.refresh.PullToRefreshBase;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;
import com.lanrezo.barapp.utils.WifiAdmin;
import com.lanrezo.barapp.view.ViewPagerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request is asynchronous and updates the shared fields from its callback, so the screen mode
 * follows whichever reply arrived last.
 */
public class TjFragment extends BaseFragment {
    private static final String TAG = "TjFragment--";
    /**
     * Shared instance created by getInstance and cleared in onDestroy.
     */
    public static TjFragment fragment ;

    private LocationClient mLocationClient = null;
    /**
     * Created with the fragment, but it is registered with a location client in initLocation.
     */
    private BDLocationListener myListener = new MyLocationListener() ;
    private PopupWindow popWindow ;

    /**
     * Dot indicators for the banner, one per banner, whose indices match the pager positions;
     * addPoint rebuilds them.
     */
    private List<ImageView> mIvList = new ArrayList<>() ;
    private List<Ad> mBanners = new ArrayList<>() ;
    private List<Bar> barList = new ArrayList<>() ;
    private List<YaoYue> mRcList = new ArrayList<>() ;
    /**
     * Bars returned by the Wi-Fi check; while this list is empty, tapping the Wi-Fi label opens
     * the system Wi-Fi settings instead of the popup.
     */
    private List<Bar> wifiList = new ArrayList<>() ;
    private TjAdapter tjAdapter ;
    private RecommendAdapter mRcAdapter ; 
    private ImageView barImg ;
    private TextView barNameText ;
    private TextView wifi ;
    private View wifiView ;
    private ListView barListView ;
    private WifiListAdapter wifiAdapter ;
    private PullToRefreshListView listView ;
    private RelativeLayout mRelativeLayout ;
    private RelativeLayout relativeLayout ;
    private TextView title ;
    private LinearLayout mLinearLayout ;
    private ImageView iv_back ;
    private TextView tv_city ;
    private int heightPixels;
    private int widthPixels;
    private View view ;
    private View header ;
    /**
     * Index of the currently highlighted dot; addPoint resets it to 0.
     */
    private int mCurrentPageNo = 0 ;
    /**
     * A non-empty value puts the screen in bar mode, where pulls load invitations; setBarData sets
     * it to the empty string for city mode.
     */
    private String commercialid ;
    private Bar bar ;
    /**
     * 1-based page number sent with list requests; pull-up raises it, and refreshes and city
     * changes reset it to 1.
     */
    private int currentPage = 1 ;
    /**
     * Set by addPoint once the banner has data and has started; restartBanner checks it so that
     * resuming does not start an empty banner.
     */
    private int first ; //1:不是第一次进来
    private GGListener ggListener ;
    public ViewPagerView mVpBanner;
    private BannerListAdapter mAdapter ;
    private String locationCity ; //定位到的城市
    /**
     * Stored by getBarDetailByWifi; refreshTjData opens the bar screen when it is 1 and a bar id
     * is set. The calls in doLocation pass 1.
     */
    private int barDetailType ; //为1 表示需要跳转到酒吧界面
    private static final int CITY = 7 ;
    /**
     * Blocks a second Wi-Fi check while one is in flight; both callbacks clear it.
     */
    private boolean isConnecting ; //是否已经发起链接
    private LinearLayout ll_net_error;

    /**
     * Creates the instance on first use; synchronized so that two threads calling at once still
     * get the same object.
     */
    public static synchronized TjFragment getInstance() {
        if (fragment==null){
            fragment=new TjFragment();
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view.
        view = inflater.inflate(R.layout.fg_tj,container,false) ;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated with no parent, so it has no layout params yet; initPulltoRefresh supplies list
        // params before adding it as a list header. It must exist before initView, which reads
        // views from it.
        header = LayoutInflater.from(getContext()).inflate(R.layout.tj_viewpage,null);
        initView() ;
    }

    /***
     *  显示和隐藏网络错误页面
     * @param type 0 隐藏,1展示
     */
    public void showAnddhideError(int type) {
        if (ll_net_error!=null){
            if (type==0){
                ll_net_error.setVisibility(View.GONE);
            }else{
                ll_net_error.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * initPulltoRefresh and initBanners both read views from the header, and initWifiPop builds
     * the popup content that showPopuWindow later puts into the window.
     */
    private void initView() {
        ll_net_error = (LinearLayout) view.findViewById(R.id.ll_net_error);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_back);
        title = (TextView) view.findViewById(R.id.tv_title);
        wifi = (TextView) view.findViewById(R.id.tv_wifi);
        initPulltoRefresh();
        initBanners() ;
        initWifiPop() ;
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a current bar, the title area opens the bar screen; without one, it opens
                // the address selector, tagging the request with from=TJ.
                if (TjFragment.this.bar!=null){
                    startBarActivity() ;
                }else {
                    startActivity(new Intent(getContext(),AddressSelectorActivity.class).putExtra("from","TJ"));
                }
            }
        });
        wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopuWindow(wifi);
            }
        });
    }

    /***
     *  banner
     */
    private void initBanners(){
        mRelativeLayout = ((RelativeLayout) header.findViewById(R.id.rl_home_top));
        mLinearLayout = ((LinearLayout) header.findViewById(R.id.ll_home)) ;
        mVpBanner = ((ViewPagerView) header.findViewById(R.id.vp_home));
        RelativeLayout rl_banner = (RelativeLayout) header.findViewById(R.id.rl_banner_touch);

        // Replaced by an empty list; addPoint fills it once banners arrive.
        mIvList = new LinkedList<>() ;
        mAdapter = new BannerListAdapter(mBanners, getContext());
        DisplayMetrics dm = new DisplayMetrics() ;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;

        LayoutParams layoutParams = mRelativeLayout.getLayoutParams();
        layoutParams.height = heightPixels / 3;
        layoutParams.width = widthPixels;
        mRelativeLayout.setLayoutParams(layoutParams);

        mVpBanner.setAdapter(mAdapter);

        mVpBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the highlight from the previously recorded dot to the newly selected page,
                // then records the new index; while no dots exist (size 0 gives a bound of -1),
                // the check fails and nothing is touched.
                if (mCurrentPageNo <= mIvList.size()-1){
                    mIvList.get(mCurrentPageNo).setSelected(false) ;
                    mIvList.get(position).setSelected(true) ;
                    mCurrentPageNo = position ;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rl_banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a press marks the pager as touched; returning false lets the event go on to
                // the pager, so swiping still works.
                if (event.getAction()== MotionEvent.ACTION_DOWN){
                    mVpBanner.setTouching(true);
                }
                return false;
            }
        });
    }
    
    /**
     * Mode BOTH enables pull-down refresh and pull-up paging on the same list.
     */
    private void initPulltoRefresh(){
        listView = ((PullToRefreshListView) view.findViewById(R.id.lv_tj));
        AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(layoutParam);
        ListView lv = listView.getRefreshableView();
        lv.addHeaderView(header);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1; in bar mode it reloads invitations, otherwise it
                // reloads bars and fetches banners only when none are loaded yet.
                currentPage = 1 ;
                if (!TextUtils.isEmpty(commercialid)){
                    getRecommendData(0) ;
                }else {
                    getBarList(0) ;
                    if (mBanners.size()==0){
                        getBannerList() ;
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; a failed or empty page moves it back.
                currentPage ++ ;
                if (!TextUtils.isEmpty(commercialid)){
                    getRecommendData(1) ;
                }else {
                    getBarList(1) ;
                }
            }
        });
    }
    
    /**
     * The popup is built on first use and reused afterwards with the same content view; its header
     * text is refreshed on every show.
     */
    private void showPopuWindow(View parent) {
        if (wifiList.size() == 0){
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }else {
            if (popWindow == null){
                popWindow = CommonHelper.getPopupWindow(getContext());
                popWindow.setContentView(wifiView);
                popWindow.setOutsideTouchable(true);
            }
            barListViewRefresh();
            popWindow.showAtLocation(parent, Gravity.CENTER,0, 0);
        }
    }

    /***
     *  pop:wifi
     */
    private void initWifiPop() {
        wifiView = LayoutInflater.from(getContext()).inflate(R.layout.pop_wifi,null) ;
        RelativeLayout layout = (RelativeLayout) wifiView.findViewById(R.id.rl_layout);
        barNameText = (TextView) wifiView.findViewById(R.id.tv_bar_name);
        barImg = ((ImageView) wifiView.findViewById(R.id.iv_bar_pic));
        barListView = ((ListView) wifiView.findViewById(R.id.lv_wifi));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the outer layout closes the popup.
                popWindow.dismiss();
            }
        });
        wifiAdapter = new WifiListAdapter(getActivity(),wifiList) ;
        barListView.setAdapter(wifiAdapter);
        barListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item id is cast to an index into wifiList.
                Bar b = wifiList.get((int) id);
                String wifname = b.getWifiname();
                String wname = CommonHelper.getWifiName(getActivity());
                // If the device is already on this bar's network, only a toast is shown; for a bar
                // with isforce "1" the app tries to join the network, otherwise the bar becomes
                // the current bar without connecting, which is stored, switches the screen to bar
                // mode, sends the join request and updates the popup header.
                if (!wname.equals(wifname)){
                    if ("1".equals(b.getIsforce())){
                        connectWifi(wifname);
                    }else {
                        bar = b ;
                        DaoHelper.getInstance(getActivity()).setBar(bar);
                        setBarData() ;
                        JoinGroup() ;
                        barNameText.setText("您已连接上 " + bar.getCommercialname());
                        ImageTools.setImage(TjFragment.this, Urls.QINIUIMGURL+bar.getCommerciallogo(),
                                R.mipmap.jb_default_tx,barImg);
                    }
                }else {
                    ToastUtil.show(getActivity(),"您已经连接上该网络");
                }
                // The popup closes after any item tap, whichever branch ran.
                popWindow.dismiss();
            }
        });
        barImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBarActivity();
                popWindow.dismiss();
            }
        });
    }

    /***
     *  Wifi 加入链接
     * @param wifiName
     */
    private void connectWifi(final String wifiName) {
        WifiAdmin wifiAdmin = new WifiAdmin(getActivity());
        wifiAdmin.connect(wifiName, "", 1, new WifiAdmin.WifiConnectCallBack() {
            @Override
            public void wifiCallBack(boolean isSuccess) {
                if (isSuccess){
                    DaoHelper.getInstance(getContext()).setConnectWifi(true);
                }else{
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            }
        });
    }
    
    /**
     * With more than four networks, the list height is capped at 2/7 of the screen height, e.g.
     * 1920 × 2 / 7 = 548 px in integer math; with four or fewer, the height set in the layout is
     * left alone.
     */
    private void barListViewRefresh(){
        if (wifiList.size()>4){
            LayoutParams params = barListView.getLayoutParams();
            params.height = heightPixels * 2 / 7 ;
            params.width = widthPixels ;
            barListView.setLayoutParams(params);
        }
        if (bar == null){
            barNameText.setText("请选择您所在的酒吧wifi\n" +
                    "附近的酒吧Wifi有如下：");
        }else {
            barNameText.setText("您已连接" + bar.getCommercialname() + "wifi");
            ImageTools.setImage(TjFragment.this, Urls.QINIUIMGURL+bar.getCommerciallogo(),
                    R.mipmap.jb_default_tx,barImg);
        }
    }

    /**
     * Switches the header between bar mode (back arrow, title from the bar name, id saved) and
     * city mode (city label, fixed title, empty id). Both branches end in refreshTjData, so any
     * call reloads the list.
     */
    private void setBarData() {
        if (bar!=null){
            tv_city.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
            commercialid = bar.getCommercialid();
            String barname = bar.getCommercialname() ;
            // The title drops the last occurrence of 酒吧 and everything after it, then appends 邀约,
            // e.g. "Moon酒吧Club" becomes "Moon邀约". When the word is absent (-1) or starts the name
            // (0), 邀约 is appended to the full name, so the title is never just 邀约.
            int index = barname.lastIndexOf("酒吧");
            if (index>0){
                barname = barname.substring(0,index) + "邀约";
            }else {
                barname += "邀约" ;
            }
            title.setText(barname);
            DaoHelper.getInstance(getContext()).saveCommercialId(commercialid);
        }else {
            tv_city.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.GONE);
            commercialid = "";
            title.setText("推荐");
        }
        refreshTjData();
    }

    /**
     * Resets paging and installs a fresh adapter for the mode, so the list that was shown before
     * does not stay visible until the first reply arrives.
     */
    private void refreshTjData() {
        currentPage = 1 ;
        if (!TextUtils.isEmpty(commercialid)){
            mBanners.clear() ;
            // A new adapter over the shared invitation list; getRecommendData then notifies this
            // adapter instead of creating one.
            mRcAdapter = new RecommendAdapter(mRcList, getContext());
            listView.setAdapter(mRcAdapter);
            updateAd(0) ;
            getRecommendData(0) ;
            // Opens the bar screen only after the list request has been sent, and only in bar
            // mode, when a Wi-Fi check asked for it.
            if (barDetailType == 1){
                startBarActivity() ;
            }
        }else {
            tjAdapter = new TjAdapter(barList,getActivity());
            listView.setAdapter(tjAdapter);
            updateAd(1) ;
            getBarList(0) ;
            getBannerList() ;
        }
    }

    /**
     * 0 hides the banner container; any other value shows it.
     */
    private void updateAd(int type){
        if (type == 0){
            mRelativeLayout.setVisibility(View.GONE);
        }else {
            mRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the bar as a Serializable under key "bar" inside a Bundle that is itself stored under
     * the extra "bundle"; with no current bar nothing starts.
     */
    private void startBarActivity() {
        if (bar!=null){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bar",bar);
            intent.putExtra("bundle",bundle);
            intent.setClass(getContext(), BarActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds one dot per banner, each with a 15 px right margin, highlights the first, refreshes
     * the pager adapter and starts auto-scroll.
     */
    private void addPoint() {
        mCurrentPageNo = 0 ;
        mLinearLayout.removeAllViews();
        mIvList.clear();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 15 ;
        for (int i=0;i<mBanners.size();i++){
            ImageView v = new ImageView(getContext()) ;
            v.setLayoutParams(layoutParams);
            v.setSelected(false);
            v.setImageResource(R.drawable.selector_banner);
            mIvList.add(v) ;
            mLinearLayout.addView(v,i);
        }
        if (mBanners.size()>0){
            // Guarded because an empty banner list leaves no dot to select.
            mIvList.get(mCurrentPageNo).setSelected(true);
        }
        mAdapter.notifyDataSetChanged();
        if (mVpBanner!=null){
            first = 1 ;
            mVpBanner.startRunning();
        }
    }
    
    /**
     * 获取推荐
     * @param type 0 下拉刷新;1 上拉加载
     */
    private void getRecommendData(final int type){
        String row = "20" ;
        String page = "" + currentPage ;
        String userid = DaoHelper.getInstance(getContext()).getUserKey();
        String url = RequestUtils.getInstance(getContext()).getJbYaoYueDataParams1(userid,row,page,commercialid) ;
        BarHttpConnect.getInstance().okHttpGet(url, new DataCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "TTT--RecommendData response:" + s);
                // The refresh spinner is stopped before parsing, so it also stops when the reply
                // cannot be parsed.
                listView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(s);
                    int ret_code = object.getInt("ret_code");
                    if (ret_code == 0) {
                        JSONArray array = object.getJSONArray("invitationList");
                        if (type == 0) {
                            mRcList.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            YaoYue recommend = BarApplication.getApp().getGson().fromJson(item.toString(), YaoYue.class);
                            // Entries that Gson maps to null are skipped.
                            if (recommend!=null){
                                mRcList.add(recommend);
                            }
                        }
                        // Creates and attaches the adapter when none exists; otherwise the
                        // existing one, which wraps the same mRcList, is notified.
                        if (mRcAdapter==null){
                            mRcAdapter = new RecommendAdapter(mRcList, getContext());
                            listView.setAdapter(mRcAdapter);
                        }
                        mRcAdapter.notifyDataSetChanged();
                    } else if (ret_code == 1) {
                        if (currentPage==1){
                            String ret_msg = object.getString("ret_msg") ;
                            ToastUtil.show(getContext(), ret_msg);
                        }else{
                            ToastUtil.show(getContext(), "没有更多邀约信息");
                        }
                        if (type == 1) {
                            currentPage -- ;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                listView.onRefreshComplete();
                if (type == 1) {
                    currentPage -- ;
                }
            }
        });
    }

    /**
     * Uses the located city, or the default city resource when none is known. A ret_code 0 reply
     * replaces every banner with the URL and picture pairs and rebuilds the dots through addPoint;
     * any other code leaves the banners as they were.
     */
    private void getBannerList() {
        String address = locationCity;
        if (TextUtils.isEmpty(address)){
            address = getString(R.string.shenzhen) ;
        }
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(getContext()).getBannerADParams(address), new DataCallBack() {
            @Override
            public void onSuccess(String s) {
                listView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(s);
                    int ret_code = object.getInt("ret_code");
                    if (ret_code == 0) {
                        JSONArray array = object.getJSONArray("adverts");
                        mBanners.clear() ;
                        for (int i = 0; i < array.length(); i++) {
                            Ad ad = new Ad() ;
                            JSONObject advert = array.getJSONObject(i);
                            String advertUrl = advert.getString("advertUrl");
                            String advertPicture = advert.getString("advertPicture");
                            ad.setAdvertUrl(advertUrl);
                            ad.setAdvertPicture(advertPicture);
                            mBanners.add(ad) ;
                        }
                        addPoint() ;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * 根据wifi判断是否进入某个酒吧组群
     */
    public void getBarDetailByWifi(final int type,String latitude,String longitude){
        barDetailType = type ;
        final String wifiName = CommonHelper.getWifiName(getContext());
        DaoHelper.getInstance(getActivity()).setWifiName(wifiName);
        Log.d(TAG, "TTT--开始请求");
        if (!isConnecting){
            isConnecting = true ;
            String url = RequestUtils.getInstance(getContext()).getIsInBarRequest(wifiName,latitude,longitude) ;
            BarHttpConnect.getInstance().okHttpGet(url, new DataCallBack() {
                @Override
                public void onSuccess(String s) {
                    isConnecting = false ;
                    try {
                        JSONObject object = new JSONObject(s);
                        final int ret_code = object.getInt("ret_code");
                        if (ret_code==0){
                            wifiList.clear();
                            // The bar list is parsed before ret_msg is acted on, so wifiList stays
                            // filled for the popup even when the location is rejected.
                            int ret_msg = object.getInt("ret_msg"); //0 成功,1 位置错误
                            JSONArray data = object.getJSONArray("data");
                            for (int i=0;i<data.length();i++) {
                                Bar tempBar = BarApplication.getApp().getGson().fromJson(data.get(i).toString(), Bar.class);
                                wifiList.add(tempBar) ;
                                // The first entry becomes the current bar, e.g. three bars make
                                // the first one current; ret_msg 1 then clears it again.
                                if (i==0){
                                    bar = tempBar ;
                                }
                            }
                            if (ret_msg==0){
                                DaoHelper.getInstance(getActivity()).setBar(bar);
                            }else if (ret_msg == 1){
                                bar = null ;
                                // On a location error, isopenapp is set to false in the
                                // jb_default_tx preferences file and the stored bar is cleared.
                                SharedPreferences sp = getActivity().getSharedPreferences("jb_default_tx", Context.MODE_PRIVATE);
                                sp.edit().putBoolean("isopenapp",false).commit();
                                DaoHelper.getInstance(getActivity()).setBar(null);
                            }
                        }else if (ret_code==1){
                            bar = null ;
                            DaoHelper.getInstance(getActivity()).setBar(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a JSONException, so the mode follows whatever bar was set
                    // before parsing stopped.
                    setBarData() ;
                }

                @Override
                public void onFailure(String s) {
                    isConnecting = false ;
                    Log.e(TAG, "TTT--error:" + s);
                    // Only the stored bar is cleared here; setBarData uses the bar field as it
                    // stands.
                    DaoHelper.getInstance(getActivity()).setBar(null);
                    setBarData();
                }
            }) ;
        }
    }

    /**
     *  获取酒吧列表
     * @param type 0 下拉刷新;1 上拉加载
     */
    private void getBarList(final int type) {
        String page = "" + currentPage ;
        if (TextUtils.isEmpty(locationCity)){
            locationCity = "深圳市" ;
        }
        String request = RequestUtils.getInstance(getActivity()).getBarListParams1(page,"20",locationCity,"") ;
        BarHttpConnect.getInstance().okHttpGet(request, new DataCallBack() {
            @Override
            public void onSuccess(String s) {
                listView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(s);
                    int ret_code = object.getInt("ret_code");
                    if (ret_code == 0) {
                        JSONArray list = object.getJSONArray("commercialList");
                        if (type == 0) {
                            barList.clear();
                        }
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject = list.getJSONObject(i);
                            Bar b = BarApplication.getApp().getGson().fromJson(jsonObject.toString(), Bar.class);
                            barList.add(b);
                        }

                        // Creates the adapter if none exists; otherwise the adapter already wraps
                        // barList and is only notified.
                        if (tjAdapter==null){
                            tjAdapter = new TjAdapter(barList, getActivity());
                            listView.setAdapter(tjAdapter);
                        }
                        tjAdapter.notifyDataSetChanged();
                    } else if (ret_code == 1) {
                        String ret_msg = object.getString("ret_msg") ;
                        if (currentPage!=1){
                            ret_msg = "没有更多酒吧信息" ;
                        }else if (tjAdapter!=null){
                            barList.clear();
                            tjAdapter.notifyDataSetChanged();
                        }
                        ToastUtil.show(getContext(),ret_msg);
                        if (type == 1) {
                            currentPage -- ;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                listView.onRefreshComplete();
                if (type == 1) {
                    currentPage -- ;
                }
            }
        });
    }

    /***
     *  加入组群
     */
    public void JoinGroup() {
        Log.d(TAG, "开始请求");
        String type="";
        String deviceid="";
        String key="";
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(getContext()).getBarParams(type,deviceid,key,commercialid), new DataCallBack() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(String s) {

            }
        });
    }
    
    /**
     * 获取APP广告图
     */
    private void getAppAd(String address){
        if (TextUtils.isEmpty(address)){
            address = "深圳市";
        }
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(getContext()).getADParams(address), new DataCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "AppAd response:" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int ret_code = object.getInt("ret_code");
                    if (ret_code == 0) {
                        JSONObject advertInfo = object.getJSONObject("advertInfo");
                        if (advertInfo!=null){
                            //用于启动时加载、过滤重复地址、保存地址
                            String savedPicture = DaoHelper.getInstance(getActivity()).getAdvertPicture();
                            String advertPicture = advertInfo.getString("advertPicture");
                            if (advertPicture==null||!advertPicture.equals(savedPicture)){
                                if (advertPicture != null && !"".equals(advertPicture)) {
                                    DaoHelper.getInstance(getActivity()).setAdvertPicture(advertPicture);
                                    if (ggListener!=null){
                                        ggListener.getGGListener(advertPicture);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }
    
    /**
     * The first press of Back (repeat count 0) ends a running refresh or, failing that, closes an
     * open popup, and returns true to consume the key; in every other case the base class decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (listView!=null&&listView.isRefreshing()){
                listView.onRefreshComplete();
                return true;
            }
            if (popWindow != null &&popWindow.isShowing()){
                popWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Location updates and banner auto-scroll are halted while the screen is hidden.
     */
    @Override
    public void onPause() {
        if (mLocationClient != null){
            mLocationClient.stop();
        }
        stopBanner();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * restartBanner resumes auto-scroll only once banners have loaded.
     */
    @Override
    public void onResume() {
        restartBanner() ;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The shared instance is let go with its activity, so that it does not keep the destroyed
        // activity's views; the next getInstance makes a new one.
        bar = null ;
        fragment = null ;
        if (mLocationClient != null){
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    public void setGGListener(GGListener ggListener) {
        this.ggListener = ggListener;
    }

    /**
     * For request code CITY with a non-empty "city" extra, the label and locationCity take the new
     * city and the bar list reloads from page 1. super is called only when the result is OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case CITY:
                    if (data != null){
                        String city = data.getStringExtra("city");
                        if (!TextUtils.isEmpty(city)){
                            tv_city.setText(city);
                            locationCity = city ;
                            currentPage = 1 ;
                            getBarList(0) ;
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks for high-accuracy fixes in bd09ll coordinates, with address, description and nearby
     * POIs, GPS on and repeated notifications; every fix arrives in MyLocationListener after
     * start().
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getActivity().getApplicationContext()) ;
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption() ;
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true) ;
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true);//可选，设置是否需要设置周边poi信息,默认不需要
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Receives the new startup ad picture chosen by getAppAd.
     */
    public interface GGListener{
        public void getGGListener(String picture);
    }

    /**
     * GPS, network and offline fixes all go to doLocation with errorType 0; any other fix type
     * only sets the default city and sends no Wi-Fi check. A null location is ignored.
     */
    private class MyLocationListener implements BDLocationListener{

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null){
                if (location.getLocType()==BDLocation.TypeGpsLocation){
                    doLocation(0,location);
                }else if (location.getLocType()==BDLocation.TypeNetWorkLocation) {
                    doLocation(0,location) ;
                }else if (location.getLocType()==BDLocation.TypeOffLineLocation){
                    doLocation(0,location) ;
                }else {
                   locationCity = getString(R.string.shenzhen) ;
                }
            }
        }
    }

    /**
     * errorType 1, or a fix with no city, sets the default city and sends the Wi-Fi check with
     * empty coordinates; the no-city case returns early and skips the label and ad. Otherwise the
     * fix is converted from common coordinates and sent as decimal text.
     */
    public void doLocation(int errorType,BDLocation bdLocation) {
        String latitude = "" ;
        String longitude = "" ;

        if (errorType==1){
            locationCity = getString(R.string.shenzhen) ;
            getBarDetailByWifi(1,latitude,longitude) ;
        }else {
            String city = bdLocation.getCity() ;
            if (TextUtils.isEmpty(city)){ //获取不到定位城市,默认深圳
                locationCity = getString(R.string.shenzhen) ;
                getBarDetailByWifi(1,latitude,longitude) ;
                return;
            }
            locationCity = city ;
            LatLng llA = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()) ;
            CoordinateConverter converter = new CoordinateConverter() ;
            converter.coord(llA);
            converter.from(CoordinateConverter.CoordType.COMMON) ;
            LatLng convertLatLng = converter.convert();

            //经纬度转换为百度经纬度
            latitude = ""+convertLatLng.latitude ;
            longitude = ""+convertLatLng.longitude ;

            getBarDetailByWifi(1,latitude,longitude) ;
        }

        if (TextUtils.isEmpty(locationCity)){
            locationCity = getString(R.string.shenzhen) ;
        }
        // Any city containing 市 loses its last character, e.g. "Xyz市" becomes "Xyz", and later bar
        // and banner requests use the shortened name.
        if (locationCity.contains("市")){
            locationCity = locationCity.substring(0,locationCity.length()-1) ;
        }
        // The ad request follows the label update, using the shortened city name.
        tv_city.setText(locationCity); //tv--推荐页面
        getAppAd(locationCity);
    }
    
    /**
     * Safe to call before initBanners, since a null pager is skipped.
     */
    public void stopBanner(){
        if (mVpBanner!=null){
            mVpBanner.stopRunning();
        }
    }
    
    /**
     * Needs a pager, at least one banner and a prior addPoint (first == 1) before auto-scroll
     * starts again.
     */
    public void restartBanner(){
        if (mVpBanner!=null&&mBanners.size()>0&&first==1){
            mVpBanner.startRunning(); 
        }
    }

}

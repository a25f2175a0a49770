/*
 * Lets the user pick a city from one flat list: row 0 shows the location result, then come the hot
 * cities, then the built-in cities sorted by pinyin. names and letters are parallel lists with one
 * entry per row. The adapter shows a section header only where the letter changes from the row
 * above. A Baidu location client sets locateState and locatedCity once and refreshes row 0.
 * Picking a city saves it through DaoHelper and returns it to the caller.
 */
package com.lanrezo.barapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.address.model.LocateState;
import com.lanrezo.barapp.address.utils.PinyinUtils;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.fragment.TjFragment;
import com.lanrezo.barapp.helper.DaoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市选择：定位城市、热门城市和按拼音首字母分组的城市列表，选中后以 "city" 返回 RESULT_OK。
 * 从推荐页（from=TJ，非 forResult 启动）打开时直接把城市交给 TjFragment。
 */
public class AddressSelectorActivity extends BaseActivity {
    /**
     * Shown right after the location row; these names appear again in the full list further down.
     */
    private static final String[] HOT = {"北京", "上海", "广州", "深圳", "杭州", "成都"};
    // 城市名:拼音，按拼音排序
    private static final String[] CITIES = {"鞍山:anshan", "北京:beijing", "保定:baoding", "包头:baotou",
            "长沙:changsha", "长春:changchun", "成都:chengdu", "重庆:chongqing", "常州:changzhou",
            "大连:dalian", "东莞:dongguan", "佛山:foshan", "福州:fuzhou", "贵阳:guiyang", "广州:guangzhou",
            "桂林:guilin", "杭州:hangzhou", "哈尔滨:haerbin", "合肥:hefei", "呼和浩特:huhehaote", "海口:haikou",
            "惠州:huizhou", "济南:jinan", "嘉兴:jiaxing", "金华:jinhua", "昆明:kunming", "兰州:lanzhou",
            "洛阳:luoyang", "南京:nanjing", "南昌:nanchang", "南宁:nanning", "宁波:ningbo", "南通:nantong",
            "青岛:qingdao", "泉州:quanzhou", "上海:shanghai", "深圳:shenzhen", "沈阳:shenyang",
            "石家庄:shijiazhuang", "苏州:suzhou", "三亚:sanya", "汕头:shantou", "天津:tianjin", "太原:taiyuan",
            "台州:taizhou", "武汉:wuhan", "无锡:wuxi", "温州:wenzhou", "乌鲁木齐:wulumuqi", "潍坊:weifang",
            "西安:xian", "厦门:xiamen", "徐州:xuzhou", "西宁:xining", "银川:yinchuan", "烟台:yantai",
            "扬州:yangzhou", "郑州:zhengzhou", "珠海:zhuhai", "中山:zhongshan", "株洲:zhuzhou"};

    /**
     * Displayed city names by row. Row 0 holds an empty placeholder whose text getView replaces
     * with the location status.
     */
    private List<String> names = new ArrayList<>();
    /**
     * Section letter for each row, kept at the same index as names, so the two lists must always
     * grow together.
     */
    private List<String> letters = new ArrayList<>();
    /**
     * LOCATING until the first location callback, then SUCCESS or FAILED. getView reads it for row
     * 0, and the click handler reads it before accepting a tap on row 0.
     */
    private int locateState = LocateState.LOCATING;
    private String locatedCity;
    private LocationClient locationClient;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_address_selector);
        setGuangGao(null);
        // Placeholder for the located city, added before any other entry so it sits at index 0.
        names.add("");
        letters.add(PinyinUtils.getFirstLetter("0"));
        for (String hot : HOT) {
            names.add(hot);
            // Every hot city gets the same key, so they share one header, shown above the first of
            // them.
            letters.add(PinyinUtils.getFirstLetter("1"));
        }
        // Copied into an ArrayList because Collections.sort needs a modifiable list.
        List<String> cities = new ArrayList<>(Arrays.asList(CITIES));
        Collections.sort(cities, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Compares from the colon onward, so entries sort by their pinyin: "北京:beijing"
                // comes before "长沙:changsha" because "b" precedes "c".
                return a.substring(a.indexOf(':')).compareTo(b.substring(b.indexOf(':')));
            }
        });
        for (String city : cities) {
            // Splits each entry at the colon: the part before is shown, and the pinyin after it
            // becomes the section letter.
            names.add(city.substring(0, city.indexOf(':')));
            letters.add(PinyinUtils.getFirstLetter(city.substring(city.indexOf(':') + 1)));
        }
        adapter = new ArrayAdapter<String>(this, R.layout.item_address_city, R.id.tv_city_name, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView letter = (TextView) view.findViewById(R.id.tv_city_letter);
                // The header shows on the first row and wherever the letter differs from the
                // previous row, e.g. on the first "c" city after the last "b" city.
                boolean first = position == 0 || !letters.get(position).equals(letters.get(position - 1));
                letter.setVisibility(first ? View.VISIBLE : View.GONE);
                letter.setText(letters.get(position));
                // Row 0 ignores the placeholder in names and shows either the located city or the
                // current status.
                if (position == 0) {
                    ((TextView) view.findViewById(R.id.tv_city_name)).setText(
                            locateState == LocateState.SUCCESS ? locatedCity
                                    : locateState == LocateState.LOCATING ? "正在定位…" : "定位失败");
                }
                return view;
            }
        };
        ListView listView = (ListView) findViewById(R.id.lv_city);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 can only be picked after a successful fix; while locating or after a
                // failure, a tap does nothing.
                if (position == 0) {
                    if (locateState == LocateState.SUCCESS) {
                        select(locatedCity);
                    }
                } else {
                    select(names.get(position));
                }
            }
        });
        locate();
    }

    private void locate() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null location is treated as type 0, which matches none of the accepted types
                // and so ends as FAILED.
                int type = location == null ? 0 : location.getLocType();
                String city = location == null ? null : location.getCity();
                if ((type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                        || type == BDLocation.TypeOffLineLocation) && !TextUtils.isEmpty(city)) {
                    // Drops a trailing "市", so "杭州市" becomes "杭州" and matches the names in the
                    // list.
                    locatedCity = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
                    locateState = LocateState.SUCCESS;
                } else {
                    locateState = LocateState.FAILED;
                }
                // Stopped after the first result, so the location is taken once per screen.
                locationClient.stop();
                // Redraws row 0 with the new state.
                adapter.notifyDataSetChanged();
            }
        });
        locationClient.start();
    }

    private void select(String city) {
        // Saved before returning so the chosen city persists beyond this screen.
        DaoHelper.getInstance(this).setAddress(city);
        Intent data = new Intent().putExtra("city", city);
        if ("TJ".equals(getIntent().getStringExtra("from"))) {
            // TjFragment opens this screen without asking for a result; 7 is its CITY request code.
            TjFragment.getInstance().onActivityResult(7, Activity.RESULT_OK, data);
        }
        // The result is still set for callers that started this screen for a result.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stopped here as well in case the screen closes before any location arrives.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }
}

/*
 * Builds the three dialogs from one delimited string: doSelector splits out the provinces, each
 * choice's callback splits the chosen entry further and opens the next dialog, and only the last
 * choice writes the text. Nested Chosen callbacks carry the chosen names down, and cancelling any
 * dialog ends the chain with the TextView unchanged.
 */
package com.lanrezo.barapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * Picks a place in three dialogs (province, city, district) from the small list below and writes
 * "province city district" into the given TextView (the city is left out where it names the
 * province itself, as for Beijing).
 */
public class AddressSelector {

    /** Provinces split by "|", then "province:city=district,district/city=..." */
    private static final String DATA = "北京市:北京市=东城区,西城区,朝阳区,海淀区,丰台区"
            + "|上海市:上海市=黄浦区,徐汇区,静安区,浦东新区,闵行区"
            + "|天津市:天津市=和平区,河西区,南开区,滨海新区"
            + "|重庆市:重庆市=渝中区,江北区,南岸区,沙坪坝区"
            + "|广东省:广州市=天河区,越秀区,海珠区,番禺区/深圳市=福田区,南山区,罗湖区,宝安区/东莞市=莞城区,南城区,东城区"
            + "|浙江省:杭州市=上城区,西湖区,滨江区,萧山区/宁波市=海曙区,江北区,鄞州区"
            + "|江苏省:南京市=玄武区,秦淮区,鼓楼区,江宁区/苏州市=姑苏区,吴中区,工业园区"
            + "|四川省:成都市=锦江区,青羊区,武侯区,成华区/绵阳市=涪城区,游仙区"
            + "|湖北省:武汉市=江岸区,武昌区,洪山区,汉阳区/宜昌市=西陵区,伍家岗区"
            + "|山东省:济南市=历下区,市中区,槐荫区/青岛市=市南区,市北区,崂山区"
            + "|河南省:郑州市=中原区,金水区,二七区/洛阳市=西工区,老城区"
            + "|陕西省:西安市=新城区,碑林区,雁塔区,未央区"
            + "|湖南省:长沙市=芙蓉区,天心区,岳麓区,开福区"
            + "|福建省:福州市=鼓楼区,台江区,仓山区/厦门市=思明区,湖里区,集美区";

    private final Context context;

    public AddressSelector(Context context) {
        this.context = context;
    }

    public void doSelector(final TextView target) {
        // The "|" is escaped because split takes a regular expression.
        final String[] provinces = DATA.split("\\|");
        choose("选择省份", names(provinces, ":"), new Chosen() {
            @Override
            public void on(int p) {
                // For "广东省:广州市=...", the part before ':' is the province name and the part after
                // it is split on '/' into city entries.
                final String province = provinces[p].split(":")[0];
                final String[] cities = provinces[p].split(":")[1].split("/");
                choose("选择城市", names(cities, "="), new Chosen() {
                    @Override
                    public void on(int c) {
                        final String city = cities[c].split("=")[0];
                        final String[] districts = cities[c].split("=")[1].split(",");
                        choose("选择区县", districts, new Chosen() {
                            @Override
                            public void on(int d) {
                                // A city equal to its province, such as 北京市 under 北京市, is dropped,
                                // giving "北京市 朝阳区"; otherwise the result reads like "广东省 深圳市 南山区".
                                target.setText(province + (city.equals(province) ? "" : " " + city)
                                        + " " + districts[d]);
                            }
                        });
                    }
                });
            }
        });
    }

    private interface Chosen {
        void on(int which);
    }

    /**
     * Keeps the text before the first separator of each entry, in the same order, so the clicked
     * index maps back to the full entry.
     */
    private static String[] names(String[] entries, String sep) {
        String[] names = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            names[i] = entries[i].split(sep)[0];
        }
        return names;
    }

    private void choose(String title, String[] items, final Chosen chosen) {
        // "取消" has a null listener, so it only dismisses the dialog and chosen is never called.
        new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chosen.on(which);
            }
        }).setNegativeButton("取消", null).show();
    }
}

/*
 * Collects the details of an invitation (headcounts, city, bar, manager and package) and posts
 * them to the server. onCreate loads a preset bar from DaoHelper first. With a preset bar, the bar
 * and city are fixed; without one, the user picks a city, then a bar in that city, then a manager
 * and package for that bar. Each pick goes through a child activity whose result comes back in
 * onActivityResult. Choosing a new city or bar clears every pick that depends on it, and both that
 * path and onDestroy reset the shared FaBuYaoYue singleton that caches lists for the child
 * screens. commit checks the inputs against the stored sex and the Intent's payment type before
 * commitData sends the request.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.entity.FaBuYaoYue;
import com.lanrezo.barapp.entity.LoginUserDetail;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀约 转换界面
 */

public class YaoYueActivity2 extends BaseActivity {

    /** The package picked for this screen's bar; cleared with the package's text. */
    private String goodsids;
    /**酒吧经理*/
    private TextView barManager;
    /**
     * Male headcount input; the watcher added in initNum keeps it to at most two characters.
     */
    private EditText man;
    /**
     * Female headcount input, capped at two characters in the same way as the male field.
     */
    private EditText nv;
    private TextView place;
    private TextView bar;
    private TextView drink;
    /**酒吧经理*/
    private static final int MANAGER = 3;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; DRINKS is
     * also sent to the drinks screen as its "type" extra.
     */
    private static final int JIUBA = 4;
    private static final int DRINKS = 6;
    private static final int CITY = 7;
    /**所在城市*/
    private String address ;
    private String title;
    private String time;
    /**
     * Read from the "pay" extra. When it is non-empty, the headcount, drink and place rows are
     * shown and commit requires a package. When it is empty, the headcounts and package are sent
     * as empty strings.
     */
    private String paymenttype;
    private String beiyaoqing;
    private String yaoqingtaren;
    /**酒吧id*/
    private String commercialid;
    private String commercialname;
    private String userid2;//酒吧经理id
    private String nickName;//酒吧经理昵称
    /**
     * Headcounts read from the two fields in commit and then passed to the request builder in
     * commitData.
     */
    private String mannum;
    private String girlnum;
    /**是否自来客 0否 1是*/
    private int originally;
    /**酒吧信息*/
    private Bar jb;
    /**
     * Second package value returned by DrinksActivity; it is sent with goodsids and always cleared
     * together with it.
     */
    private String selectgoodsid;
    private List<String> selectedGoodsId = new ArrayList<String>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_yaoyue2);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        DaoHelper.getInstance(this).addActivity(this);

        // Load the preset bar before getData, initBar and initPlace, because all three branch on
        // whether jb is null.
        jb = DaoHelper.getInstance(this).getBar();
        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText(R.string.fabuyaoyue);//设置标题
        getData();
        initNum();
        initPlace();
        initBar();
        initManager();
        initDrink();
    }

    /**
     * Reads the invitation fields from the launching Intent and sets row visibility. A non-empty
     * payment type shows the headcount, drink and place rows. The jb check then decides the place
     * row either way.
     */
    private void getData() {
        Intent intent = getIntent();
        time = intent.getStringExtra("time");
        paymenttype = intent.getStringExtra("pay");
        beiyaoqing = intent.getStringExtra("beiyao");
        yaoqingtaren = intent.getStringExtra("taren");
        title = intent.getStringExtra("title");
        RelativeLayout rl_num = (RelativeLayout) this.findViewById(R.id.rl_num);
        RelativeLayout ll_drick = (RelativeLayout) this.findViewById(R.id.ll_drick);
        RelativeLayout rl_place = (RelativeLayout) findViewById(R.id.rl_place);
        View in_num = this.findViewById(R.id.in_num);
        View in_drink = this.findViewById(R.id.in_drink);
        View v_place = this.findViewById(R.id.v_place);
        if (!TextUtils.isEmpty(paymenttype)) {
            rl_num.setVisibility(View.VISIBLE);
            ll_drick.setVisibility(View.VISIBLE);
            rl_place.setVisibility(View.VISIBLE);
            in_num.setVisibility(View.VISIBLE);
            in_drink.setVisibility(View.VISIBLE);
            v_place.setVisibility(View.VISIBLE);
        }
        // Runs after the payment check, so with a preset bar the place row stays hidden even when
        // a payment type was given.
        if (jb != null) {
            //极速邀约不能有所在地
            rl_place.setVisibility(View.GONE);
            v_place.setVisibility(View.GONE);
        } else {
            //预约砸场 显示所在地
            rl_place.setVisibility(View.VISIBLE);
            v_place.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens DrinksActivity for the chosen bar. With no commercialid the tap does nothing and shows
     * no toast, unlike the manager row.
     */
    private void initDrink() {
        drink = (TextView) findViewById(R.id.tv_drink);
        drink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoft();
                //选择酒水
                if (!TextUtils.isEmpty(commercialid)) {
                    Intent intent = new Intent();
                    intent.setClass(YaoYueActivity2.this, DrinksActivity.class);
                    intent.putExtra("type", DRINKS);
                    intent.putExtra("commercialid", commercialid);
                    startActivityForResult(intent, DRINKS);
                }
            }
        });
    }

    /**
     * Starts with the logged-in user's recommended manager preselected, so commit can pass without
     * an explicit manager pick. Picking a new city or bar later clears this preselection.
     */
    private void initManager() {
        barManager = (TextView) findViewById(R.id.tv_manager);

        LoginUserDetail detail = DaoHelper.getInstance(this).getDetail();
        if (detail != null) {
            userid2 = detail.getRecommended();

            barManager.setText(detail.getRecomnickname());
        } else {
            userid2 = "";
            barManager.setText("");
        }

        barManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoft();
                // The manager list is fetched per bar, so a bar id must exist before the list can
                // open.
                if (!TextUtils.isEmpty(commercialid)) {
                    //选择完地址了等有了ID在选
                    startActivityForResult(new Intent(YaoYueActivity2.this, YaoYueBarManagerListActivity.class)
                            .putExtra("commercialid", commercialid).putExtra("activity","yaoyue"), MANAGER);
                } else {
                    ToastUtil.show(YaoYueActivity2.this, getString(R.string.qingxuanzekehujingli));
                }
            }
        });

    }

    /**
     * With a preset bar, its id is taken directly and no click listener is attached, so the bar
     * cannot be changed. Otherwise, opening the bar list needs a city first.
     */
    private void initBar() {
        bar = (TextView) findViewById(R.id.tv_bar);
        if (jb != null) {
            //指定酒吧列表
            bar.setText(jb.getCommercialname());
            commercialid = jb.getCommercialid();
            bar.setFocusable(false);
        } else {
            //酒吧列表
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSoft();
                    if (!TextUtils.isEmpty(address)) {//选择完地址了等有了ID在选
                        startActivityForResult(new Intent(YaoYueActivity2.this, BarListActivity.class).putExtra("address", address).putExtra("activity", "yaoyue"), JIUBA);
                    } else {
                        ToastUtil.show(YaoYueActivity2.this, getString(R.string.qingxuanzedidian));
                    }
                }
            });
        }
    }

    /**
     * Prefills the stored city. Only when there is no preset bar does tapping the row open
     * AddressSelectorActivity, whose result returns under CITY.
     */
    private void initPlace() {
        place = (TextView) findViewById(R.id.tv_place);
        address = DaoHelper.getInstance(this).getAddress();
        if (!TextUtils.isEmpty(address)) {//已设置 所在城市
            place.setText(address);
        } else {
            place.setText("");
        }
        //如果是从指定列表过来的 就不能修改场所
        if (jb != null) {
            place.setFocusable(false);
        } else {    //只允许预约入场选择
            place.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSoft();
                    startActivityForResult(new Intent(YaoYueActivity2.this, AddressSelectorActivity.class), CITY);
                }
            });
        }

    }

    /**
     * Moves the caret to the end of any preset text, then attaches one watcher per field to
     * enforce the two-character cap.
     */
    private void initNum() {
        man = (EditText) findViewById(R.id.et_nan);
        nv = (EditText) findViewById(R.id.et_nv);
        man.setSelection(man.getText().toString().length());
        nv.setSelection(nv.getText().toString().length());
        man.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = man.getSelectionStart();
                editEnd = man.getSelectionEnd();
                // When the text grows past two characters, the character just before the caret is
                // removed and the text is set back. setText fires this watcher again, but the
                // shorter text then skips this branch.
                if (temp.length() > 2) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    man.setText(s);
                    man.setSelection(tempSelection);
                }
            }
        });

        nv.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = nv.getSelectionStart();
                editEnd = nv.getSelectionEnd();
                // Same two-character cap as the male field, applied with this field's own caret
                // position.
                if (temp.length() > 2) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    nv.setText(s);
                    nv.setSelection(tempSelection);
                }
            }
        });
    }

    //提交
    public void commit(View view) {
        closeSoft();
        // Checks run in order, and the first failure shows a toast and returns. Sex "0" needs a
        // female count that is neither empty nor "0"; sex "1" needs the same for the male count.
        // Only the exact string "0" counts as zero, so "00" passes.
        String sex = DaoHelper.getInstance(this).getSEX();//性别
        mannum = man.getText().toString();
        girlnum = nv.getText().toString();
        if (!TextUtils.isEmpty(sex)) {
            if ("0".equals(sex) && "".equals(girlnum)) {
                ToastUtil.show(this, getString(R.string.nvxingzhishaoweiyiwei));
                return;
            }
            if ("1".equals(sex) && "".equals(mannum)) {
                ToastUtil.show(this, getString(R.string.nanxingzhishaoweiyiwei));
                return;
            }
            if ("0".equals(sex) && "0".equals(girlnum)) {
                ToastUtil.show(this, getString(R.string.nvxingzhishaoweiyiwei));
                return;
            }
            if ("1".equals(sex) && "0".equals(mannum)) {
                ToastUtil.show(this, getString(R.string.nanxingzhishaoweiyiwei));
                return;
            }
        }
        // Payment type "1" requires a male count and "3" requires a female count; empty and "0"
        // are both rejected.
        if (!TextUtils.isEmpty(paymenttype)) {
            if ("1".equals(paymenttype) && "0".equals(mannum)) {
                ToastUtil.show(this, getString(R.string.nanxingzhishaoweiyiwei));
                return;
            }
            if ("3".equals(paymenttype) && "0".equals(girlnum)) {
                ToastUtil.show(this, getString(R.string.nvxingzhishaoweiyiwei));
                return;
            }
            if ("1".equals(paymenttype) && "".equals(mannum)) {
                ToastUtil.show(this, getString(R.string.nanxingzhishaoweiyiwei));
                return;
            }
            if ("3".equals(paymenttype) && "".equals(girlnum)) {
                ToastUtil.show(this, getString(R.string.nvxingzhishaoweiyiwei));
                return;
            }
            //检查女士
            if ("1".equals(paymenttype) && "0".equals(sex) && "".equals(girlnum)) {
                ToastUtil.show(this, getString(R.string.nvxingzhishaoweiyiwei));
                return;
            }
            //检查男士
            if ("3".equals(paymenttype) && "1".equals(sex) && "".equals(mannum)) {
                ToastUtil.show(this, getString(R.string.nanxingzhishaoweiyiwei));
                return;
            }
        }

        // Both counts must be non-empty here even without a payment type, though in that case they
        // are blanked just before sending.
        if (TextUtils.isEmpty(mannum) || TextUtils.isEmpty(girlnum)) {
            ToastUtil.show(this, getString(R.string.qingquedingyaoyuerenshu));
        } else if (TextUtils.isEmpty(commercialid)) {
            ToastUtil.show(this, getString(R.string.qingxuanzejiuba));
        } else if (TextUtils.isEmpty(userid2)) {
            ToastUtil.show(this, getString(R.string.qingxuanzekehujingli));
        } else {
            // Without a payment type, the headcounts and package are sent as empty strings. With
            // one, goodsids from DrinksActivity is required.
            if (TextUtils.isEmpty(paymenttype)) {
                mannum = "";
                girlnum = "";
                goodsids = "";
                selectgoodsid = "";
            } else {
                if (TextUtils.isEmpty(goodsids)) {
                    ToastUtil.show(this, getString(R.string.qingxuanzetaocan));
                    return;
                }
            }
            commitData();
        }

    }

    /**
     * Posts the invitation, sending originally as "0" or "1". The dialog is closed before parsing.
     * A response that is not valid JSON, or that lacks a read key, is only logged. A network
     * failure only closes the dialog and shows no message.
     */
    private void commitData() {
        showDialog();
        BarHttpConnect.getInstance().okHttpPost(
                RequestUtils.getInstance(this).getFaQiYaoYueParams(title,time,mannum,girlnum,commercialid,paymenttype,beiyaoqing,yaoqingtaren,userid2,goodsids,originally+"",selectgoodsid)
        , new DataCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        closeDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            // On ret_code 0, the message is shown and a payflg of "0" opens
                            // JbYaoYueActivity with the returned conversationid. A flag is then
                            // stored and DaoHelper.removeActivity closes the tracked screens. Any
                            // other code only shows ret_msg.
                            if (object.getInt("ret_code")==0){
                                ToastUtil.show(YaoYueActivity2.this,object.getString("ret_msg"));
                                if ("0".equals(object.getString("payflg"))) {
                                    Intent intent = new Intent();
                                    intent.setClass(YaoYueActivity2.this, JbYaoYueActivity.class);
                                    intent.putExtra("conversationid", object.getString("conversationid"));
                                    startActivity(intent);
                                }
                                //赋值
                                DaoHelper.getInstance(YaoYueActivity2.this).setFabuyaoyue("fabu") ;//"fabu"发布
                                //退出之前的界面
                                DaoHelper.getInstance(YaoYueActivity2.this).removeActivity();
                            }else if (object.getInt("ret_code")==1){
                                ToastUtil.show(YaoYueActivity2.this,object.getString("ret_msg"));
                            }else {
                                ToastUtil.show(YaoYueActivity2.this,object.getString("ret_msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        closeDialog();
                    }
                }
        );
    }

    /**
     * Only a RESULT_OK result with non-null data changes state; a cancelled child screen leaves
     * every pick as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // originally becomes 1 when the list screen returned the "zilaike" extra, which it
                // sets only on its random pick, and 0 otherwise.
                case MANAGER:
                    if (data != null) {
                        userid2 = data.getStringExtra("managerId");
                        nickName = data.getStringExtra("managerName");
                        String zilaike = data.getStringExtra("zilaike");
                        if (TextUtils.isEmpty(zilaike)){
                            originally = 0;
                        }else {
                            originally = 1;
                        }
                        barManager.setText(nickName);
                        barManager.setTextColor(getResources().getColor(R.color.yaoyuetrue));
                    }
                    break;

                // A new city invalidates the bar, manager and package, so all of them are cleared
                // and the whole FaBuYaoYue cache is reset.
                case CITY:
                    if (data != null) {
                        address = data.getStringExtra("city");
                        place.setText(address);
                        //重置数据单例
                        FaBuYaoYue.getInstance().reset();
                        selectedGoodsId.clear();
                        //清楚其他信息
                        bar.setText("");
                        barManager.setText("");
                        drink.setText("");
                        goodsids = selectgoodsid = "";
                        commercialid = "";
                        userid2= "";
                    }
                    break;
                // A new bar keeps the city but drops the cached manager, seat and drink lists, so
                // the manager screen refetches for this bar. It also clears the manager and
                // package picks.
                case JIUBA://选择毕酒吧
                    if (data != null) {
                        commercialid = data.getStringExtra("barId");
                        commercialname = data.getStringExtra("barName");
                        bar.setText(commercialname);
                        FaBuYaoYue.getInstance().setManagerList(null);
                        FaBuYaoYue.getInstance().setSeatList(null);
                        FaBuYaoYue.getInstance().setDrinksList(null);
                        userid2 = "";
                        barManager.setText("");
                        drink.setText("");
                        goodsids = selectgoodsid = "";
                        selectedGoodsId.clear();
                    }
                    break;
                // Stores the package that commit checks for when a payment type is set, and shows
                // its name in the drink row.
                case DRINKS://选择饮品
                    if (data != null) {
                        goodsids = data.getStringExtra("goodsids");
                        selectgoodsid = data.getStringExtra("selectgoodsid");
                        String name = data.getStringExtra("taocanname");
                        drink.setText(name);
                        drink.setTextColor(getResources().getColor(R.color.yaoyuetrue));
                    }
                    break;
            }
        }
    }

    /**
     * Resets the shared FaBuYaoYue cache so the next invitation does not start with lists from
     * this bar.
     */
    @Override
    protected void onDestroy() {
        selectedGoodsId.clear();
        //重置数据单例
        FaBuYaoYue.getInstance().reset();
        super.onDestroy();
    }
}

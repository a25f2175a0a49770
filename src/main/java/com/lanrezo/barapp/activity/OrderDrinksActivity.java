/*
 * Lets the user book drinks by choosing a meet time, a city, a bar and a bar manager, in that
 * order. Time comes from an in-page picker. The other three open activities for a result, and
 * onActivityResult stores their ids in fields and in the DrinkEntity singleton. Picking an earlier
 * step clears the text of all later steps through refreshText. When DaoHelper already holds a bar,
 * the place row is hidden and the bar is fixed. The combo button checks time, bar and manager in
 * that order before starting DrinksActivity2.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.entity.DrinkEntity;
import com.lanrezo.barapp.entity.FaBuYaoYue;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registers itself with DaoHelper in onCreate and removes itself in onDestroy.
 */
public class OrderDrinksActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Parallel lists indexed 0 time, 1 address, 2 bar, 3 manager; refreshText, onClick and
     * onActivityResult depend on this order.
     */
    private List<LinearLayout> mLayoutList;
    private List<TextView> mTextList;

    /**
     * Request codes that onActivityResult switches on.
     */
    private static final int JIUBA = 3;
    private static final int MANAGER = 4;
    private TimePickerView pvTime;
    /**
     * Holds a valid "yyyy-MM-dd HH:mm" time, or an empty string after a rejected pick; the combo
     * button refuses when it is empty or null.
     */
    private String meettime;
    private static final int CITY = 6;
    private String commercialid;
    private String address;
    /**
     * Chosen manager id; it is cleared whenever the city or bar changes.
     */
    private String userid2;
    private String umenguserid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_order_drinks);
        String guangGao = DaoHelper.getInstance(this).getAdvertPicture();
        setGuangGao(guangGao);

        DaoHelper.getInstance(this).addActivity(this);
        String umuserid = getIntent().getStringExtra("umenguserid");
        // A missing extra becomes an empty string, so DrinksActivity2 always receives a non-null
        // value.
        if (TextUtils.isEmpty(umuserid)) {
            umuserid = "";
        }
        umenguserid = umuserid;
        initView();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.dianjiushui);
        mLayoutList = new ArrayList<>();
        mTextList = new ArrayList<>();
        LinearLayout placeLayout = (LinearLayout) findViewById(R.id.ll_drinks_address);
        LinearLayout barLayout = (LinearLayout) findViewById(R.id.ll_drinks_bar);
        View place = findViewById(R.id.v_place);

        mLayoutList.add((LinearLayout) findViewById(R.id.ll_drinks_time));
        mLayoutList.add(placeLayout);
        mLayoutList.add(barLayout);
        mLayoutList.add((LinearLayout) findViewById(R.id.ll_drinks_manager));

        mTextList.add((TextView) findViewById(R.id.tv_drinks_time));
        mTextList.add((TextView) findViewById(R.id.tv_drinks_address));
        mTextList.add((TextView) findViewById(R.id.tv_drinks_bar));
        mTextList.add((TextView) findViewById(R.id.tv_drinks_manager));

        // A stored bar fixes the venue: the place row is hidden, the bar row is disabled, and its
        // id goes straight into commercialid and DrinkEntity.
        Bar bean = DaoHelper.getInstance(this).getBar();
        if (bean != null) {
            placeLayout.setVisibility(View.GONE);
            place.setVisibility(View.GONE);
            commercialid = bean.getCommercialid();
            DrinkEntity.getInstance().setBarId(commercialid);
            DrinkEntity.getInstance().setBarName(bean.getCommercialname());
            barLayout.setEnabled(false);
            mTextList.get(2).setText(bean.getCommercialname());
        } else {
            placeLayout.setVisibility(View.VISIBLE);
            place.setVisibility(View.VISIBLE);
            commercialid = "";
            barLayout.setEnabled(true);
            mTextList.get(2).setText("");
            // A stored address is pre-filled, so the bar list can open without choosing a city
            // first.
            address = DaoHelper.getInstance(this).getAddress();
            if (!TextUtils.isEmpty(address)) {
                mTextList.get(1).setText(address);
            }
        }

        // Every row gets this click listener, including rows that were hidden or disabled above.
        for (LinearLayout layout : mLayoutList) {
            layout.setOnClickListener(this);
        }
        initTime();

    }

    private void initTime() {
        pvTime = new TimePickerView(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        pvTime.setTitle(getString(R.string.shijianxuanze));
        Calendar calendar = Calendar.getInstance();
        // The picker spans from the current year to five years ahead; the listener below narrows
        // the choice further.
        pvTime.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 5);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                //月份（满足时间约束)
                SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MM");
                SimpleDateFormat simpleDateFormatYear = new SimpleDateFormat("yyyy");
                long now = System.currentTimeMillis();
                Date date1 = new Date(now);
                long meettimeLong = date.getTime();
                // months counted from year 0, so the difference also holds across years
                int day = Integer.parseInt(simpleDateFormatYear.format(date)) * 12
                        + Integer.parseInt(simpleDateFormatMonth.format(date));
                int dayNow = Integer.parseInt(simpleDateFormatYear.format(date1)) * 12
                        + Integer.parseInt(simpleDateFormatMonth.format(date1));
                // Past times are rejected first. The month check then counts whole months only, so
                // days are ignored. For example, now in January of year Y allows any day in April
                // (4 − 1 = 3) but rejects May (5 − 1 = 4). November of Y to February of Y+1 gives
                // 3 and is allowed.
                if (meettimeLong < now) {
                    ToastUtil.show(OrderDrinksActivity.this, getString(R.string.fuyueshijianbixuchaoguodangqianshiian));
                    meettime = "";
                    mTextList.get(0).setText("");
                } else if ((day - dayNow) > 3) {
                    ToastUtil.show(OrderDrinksActivity.this, getString(R.string.fuqyueshiianbunengchaoguosangeyue));
                    meettime = "";
                    mTextList.get(0).setText("");
                } else {
                    // Only an accepted time is written to the field, the text view and
                    // DrinkEntity.
                    meettime = getTime(date);
                    mTextList.get(0).setText(meettime);
                    DrinkEntity.getInstance().setMeetTime(meettime);
                }
            }
        });

    }

    private String getTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(date);
    }

    /**
     * Sets the entry at position and blanks every later entry, leaving earlier ones alone. For
     * example, position 1 sets the address and clears the bar and manager, but keeps the time.
     */
    private void refreshText(String city, int position) {
        for (int i = 0; i < mTextList.size(); i++) {
            if (i == position) {
                mTextList.get(i).setText(city);
            } else if (i > position) {
                mTextList.get(i).setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_drinks_time:
                pvTime.show();
                break;
            case R.id.ll_drinks_address:
                Intent cityIntent = new Intent(this, AddressSelectorActivity.class);
                startActivityForResult(cityIntent, CITY);
                break;
            case R.id.ll_drinks_bar:
                // Reads the address from the text view, so either the pre-filled address or the
                // chosen city is passed to the bar list.
                String address = mTextList.get(1).getText().toString();
                if (!TextUtils.isEmpty(address)) {
                    Intent barIntent = new Intent(mContext, BarListActivity.class).putExtra("address", address)
                            .putExtra("activity", "drinks");
                    startActivityForResult(barIntent, JIUBA);
                } else {
                    ToastUtil.show(mContext, getString(R.string.qingxuanzedidian));
                }
                break;
            case R.id.ll_drinks_manager:
                // The manager list needs a bar id, taken either from the stored bar or from the
                // JIUBA result.
                if (!TextUtils.isEmpty(commercialid)) {
                    Intent managerIntent = new Intent(mContext, YaoYueBarManagerListActivity.class).
                            putExtra("commercialid", commercialid).putExtra("activity", "drinks");
                    startActivityForResult(managerIntent, MANAGER);
                } else {
                    ToastUtil.show(mContext, getString(R.string.qingxuanzejiuba));
                }
                break;
            case R.id.bt_drinks_combo:
                // Checks run in the order time, bar, manager; the first missing value shows its
                // toast and stops.
                if (TextUtils.isEmpty(meettime)) {
                    ToastUtil.show(mContext, getString(R.string.qingxuanzeshijian));
                    return;
                }
                if (TextUtils.isEmpty(commercialid)) {
                    ToastUtil.show(mContext, getString(R.string.qingxuanzejiuba));
                    return;
                }
                if (TextUtils.isEmpty(userid2)) {
                    ToastUtil.show(mContext, getString(R.string.qingxuanzekehujingli));
                    return;
                }
                String barName = mTextList.get(2).getText().toString();
                Intent intent = new Intent();
                intent.putExtra("commercialid", commercialid);
                intent.putExtra("barName", barName);
                intent.putExtra("umenguserid", umenguserid);
                intent.putExtra("activity", "OrderDrinksActivity");
                intent.setClass(this, DrinksActivity2.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled results and null data change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CITY:
                    if (data != null) {
                        address = data.getStringExtra("city");
                        refreshText(address, 1);
                        // A new city resets FaBuYaoYue and clears the bar and manager ids,
                        // matching the texts that refreshText just cleared.
                        FaBuYaoYue.getInstance().reset();
                        commercialid = "";
                        userid2 = "";
                    }
                    break;
                case JIUBA:
                    if (data != null) {
                        commercialid = data.getStringExtra("barId");
                        // A new bar clears the manager text through refreshText, clears the
                        // manager id, and clears the manager, seat and drinks lists in FaBuYaoYue.
                        refreshText(data.getStringExtra("barName"), 2);
                        DrinkEntity.getInstance().setBarName(data.getStringExtra("barName"));
                        DrinkEntity.getInstance().setBarId(commercialid);
                        userid2 = "";
                        FaBuYaoYue.getInstance().setManagerList(null);
                        FaBuYaoYue.getInstance().setSeatList(null);
                        FaBuYaoYue.getInstance().setDrinksList(null);
                    }
                    break;
                case MANAGER:
                    if (data != null) {
                        userid2 = data.getStringExtra("managerId");
                        DrinkEntity.getInstance().setManagerId(userid2);
                        // The manager is the last step, so nothing after it is cleared.
                        mTextList.get(3).setText(data.getStringExtra("managerName"));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call made in onCreate.
        DaoHelper.getInstance(this).removeActivity();
    }
}

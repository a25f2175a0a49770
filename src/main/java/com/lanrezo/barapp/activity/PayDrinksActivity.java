/*
 * Shows the drinks cart taken from DrinksActivity2's static state, keeps a running total and sends
 * the checked lines to the server. onCreate copies DrinksActivity2.chooses, builds the list and
 * computes the first total with setSumPrice. The adapter's check and plus/minus callbacks then
 * change the same Choose objects and refresh the price. The pay button filters the checked lines
 * into chooses2 and either places a new order (commit) or changes an existing one (updateDrinks)
 * when the cart was opened from MyOrderActivity. Either path opens PayOrderActivity with a
 * conversationid.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.PayDrinksAdapter;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Choose;
import com.lanrezo.barapp.entity.DrinkEntity;
import com.lanrezo.barapp.entity.FaBuYaoYue;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayDrinksAdapter.OnClick, so the adapter's row events come back here with a row
 * position that indexes into chooses.
 */
public class PayDrinksActivity extends BaseActivity implements PayDrinksAdapter.OnClick {

    private TextView barName;
    private TextView mPrice;
    private Button mBtn;
    private ListView mListView;
    private PayDrinksAdapter mAdapter;
    /**
     * Holds the same Choose objects as DrinksActivity2.chooses in the same order, so an adapter
     * position also indexes this list.
     */
    private List<Choose> chooses = new ArrayList<>();
    /**
     * Holds only the checked lines and is rebuilt on each pay click; the three comma-joined
     * request strings are read from it.
     */
    private List<Choose> chooses2 = new ArrayList<>();
    /**
     * Running cart total; setSumPrice sets it and onCheckClick changes it in steps, so setSumPrice
     * must run first.
     */
    private BigDecimal sum;
    private String umenguserid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_pay_drinks);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        DaoHelper.getInstance(this).addActivity(this);
        // If DrinksActivity2.chooses is null, chooses stays empty and the total shows ￥0.
        if (DrinksActivity2.chooses!=null){
            chooses.clear();
            chooses.addAll(DrinksActivity2.chooses);
        }
        umenguserid = DrinksActivity2.umenguserid;
        initView();

        // Must come after initView, because it writes into mPrice.
        setSumPrice();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getString(R.string.gouwuche));
        barName = (TextView) findViewById(R.id.tv_bar_name);
        mPrice = (TextView) findViewById(R.id.tv_drinks_price);
        mBtn = (Button) findViewById(R.id.bt_pay);
        mListView = (ListView) findViewById(R.id.lv_cart);
        // The adapter gets DrinksActivity2.chooses itself, not the copy, so row positions line up
        // with chooses only while both lists keep the same order.
        mAdapter = new PayDrinksAdapter(PayDrinksActivity.this,DrinksActivity2.chooses);
        mAdapter.setOnClick(this);
        mListView.setAdapter(mAdapter);

        barName.setText(DrinksActivity2.commercialname);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chooses2 must be refreshed before the join helpers read it, or unchecked lines
                // would be sent.
                updateChooseList();
                if (chooses2.size()==0){
                    ToastUtil.show(PayDrinksActivity.this,getString(R.string.ninhaimyxuanzerenheshangpin));
                }else {
                    String from = DrinksActivity2.from;
                    // A cart opened from MyOrderActivity changes the existing order instead of
                    // creating a new one.
                    if ("MyOrderActivity".equals(from)){
                        updateDrinks();
                    }else {
                        commit();
                    }
                }
            }
        });
    }

    //筛选出已选中的商品
    private void updateChooseList() {
        chooses2.clear();
        for (Choose choose : chooses) {
            if (choose.isChoose()) {
                chooses2.add(choose);
            }
        }
    }


    //计算结算价格
    private void setSumPrice() {
        // The seat price is added only when the cart is not empty. Example: 2 × 12.5 plus a seat
        // price of 30 gives 55, shown as ￥55.00.
        sum = new BigDecimal(0);
        if (chooses.size() > 0) {
            for (Choose choose : chooses) {
                if (choose.isChoose()) {
                    BigDecimal bigDecimal = new BigDecimal(choose.getNum());//数量
                    bigDecimal = bigDecimal.multiply(new BigDecimal(choose.getGoods().getGoodsprice()));//单个菜品总价
                    sum = sum.add(bigDecimal);
                }
            }

            String seatPrice = DrinkEntity.getInstance().getSeatPrice();
            if (seatPrice!=null){
                sum = sum.add(new BigDecimal(seatPrice));
            }
            mPrice.setText("￥" + (sum.setScale(2, BigDecimal.ROUND_HALF_UP).toString())+getString(R.string.yuan));
        } else {
            mPrice.setText("￥0"+getString(R.string.yuan));
        }

    }

    //支付下单
    private void commit() {
        // The bar, meeting time, bar id and manager id come from the shared DrinkEntity singleton
        // filled on earlier screens.
        String barName = DrinkEntity.getInstance().getBarName();
        String meettime = DrinkEntity.getInstance().getMeetTime();
        String commercialid = DrinkEntity.getInstance().getBarId();
        String userid2 = DrinkEntity.getInstance().getManagerId();
        String goodsids = getGoodsids();
        String selectgoodsid = getSelectgoodsids();
        String goodsnum = getGoodsNum();

        showDialog();
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(this)
                .getOnLineOrderParams(
                        Urls.OnlineOrders,
                        goodsnum,
                        barName,
                        meettime,
                        commercialid,
                        userid2,
                        goodsids,
                        selectgoodsid
                ), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("ret_code");
                    String msg = object.getString("ret_msg");
                    if (code == 0) {
                        // If ret_code is 0 but conversationid is empty, the dialog closes and
                        // nothing else happens.
                        String conversationid = object.getString("conversationid");
                        if (conversationid != null && !"".equals(conversationid)) {
                            //如果订单id不为空，进入支付界面
                            Intent intent = new Intent();
                            intent.setClass(PayDrinksActivity.this, PayOrderActivity.class);
                            intent.putExtra("conversationid", conversationid);
                            intent.putExtra("umenguserid", umenguserid);
                            startActivity(intent);

                            // Records the "dianjiushui" flag and clears the shared FaBuYaoYue
                            // state only after the payment screen is launched.
                            DaoHelper.getInstance(PayDrinksActivity.this).setFabuyaoyue("dianjiushui");
                            FaBuYaoYue.getInstance().reset();

                        }
                    } else {
                        //不成功情况下
                        ToastUtil.show(PayDrinksActivity.this, msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the user sees no message.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                // Network failure just closes the dialog, with no toast.
                closeDialog();
            }
        });

    }

    //下单成功之后，我的订单中点击进行修改订单
    private void updateDrinks(){
        String orderid = DrinksActivity2.orderid;
        // Without an order id there is nothing to change, so the request is not sent.
        if (TextUtils.isEmpty(orderid)){
            ToastUtil.show(this,"orderid为空");
            return;
        }
        String goodsids = getGoodsids();
        String selectgoodsid = getSelectgoodsids();
        String goodsnum = getGoodsNum();

        showDialog();
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(this)
                .getChangeTaoCanParams(
                        orderid,
                        goodsids,
                        selectgoodsid,
                        goodsnum
                ), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    if (ret_code==0){
                        // getBoolean throws JSONException if payflg is missing, and the catch
                        // below then swallows it.
                        Boolean payflg = object.getBoolean("payflg");

                        if (payflg){//如果payflg为true，则进入付款
                            // The payment screen gets the conversationid held by DrinksActivity2,
                            // not one from this response.
                            String conversationid = DrinksActivity2.conversationid;
                            if (TextUtils.isEmpty(conversationid)){
                                ToastUtil.show(PayDrinksActivity.this,"conversationid为空");
                            }else {
                                    Intent intent = new Intent();
                                    intent.setClass(PayDrinksActivity.this, PayOrderActivity.class);
                                    intent.putExtra("conversationid", conversationid);
                                    intent.putExtra("umenguserid", umenguserid);
                                    startActivity(intent);
                            }
                        }
                    }else {
                        ToastUtil.show(PayDrinksActivity.this, ret_msg );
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

    //获得点酒水商品总量列表
    private String getGoodsNum() {
        // Joins quantities in chooses2 order, for example counts 2, 1 and 3 give "2,1,3"; the
        // server pairs them by index with the id lists below, so all three must walk the same
        // list.
        String str = "";
        for (int i = 0; i < chooses2.size(); i++) {
            if (i == 0) {
                str = str + chooses2.get(i).getNum();
            } else {
                str = str + "," + chooses2.get(i).getNum();
            }
        }
        return str;
    }


    //获得点酒水商品ID
    private String getGoodsids() {
        String str = "";
        for (int i = 0; i < chooses2.size(); i++) {
            if (i == 0) {
                // The first id is assigned without a comma, so a one-item cart sends "id" and an
                // empty cart sends "".
                str = chooses2.get(i).getGoods().getGoodsid();
            } else {
                str = str + "," + chooses2.get(i).getGoods().getGoodsid();
            }
        }

        return str;
    }

    //获得点酒水商品ID
    private String getSelectgoodsids() {
        String str = "";
        for (int i = 0; i < chooses2.size(); i++) {
            if (i == 0) {
                // Same layout as getGoodsids, but with the selectgoodsId of each line.
                str = chooses2.get(i).getSelectgoodsId();
            } else {
                str = str + "," + chooses2.get(i).getSelectgoodsId();
            }
        }

        return str;
    }


    @Override
    public void onCheckClick(int position, boolean isChecked, String value) {
        // The line amount leaves out the seat price, which setSumPrice already put into sum once.
        BigDecimal bigDecimal = new BigDecimal(chooses.get(position).getNum());//数量
        bigDecimal = bigDecimal.multiply(new BigDecimal(chooses.get(position).getGoods().getGoodsprice()));//单个菜品总价
        // Checking adds the line amount to the running total and unchecking takes it away; the
        // Choose flag is updated so later filters and totals agree.
        if (isChecked) {
            sum = sum.add(bigDecimal);
            chooses.get(position).setChoose(true);
        } else {
            sum = sum.subtract(bigDecimal);
            chooses.get(position).setChoose(false);
        }
        mPrice.setText("￥" + (sum.setScale(2, BigDecimal.ROUND_HALF_UP).toString())+getString(R.string.yuan));
    }

    @Override
    public void onAddGoods(int position, TextView view, ImageView imageView, TextView sum) {
        String s = view.getText().toString();
        // The current count is read from the row's TextView, so the view and the Choose num must
        // stay in step.
        int curNumber = Integer.parseInt(s);
        if (curNumber<= 50) {
            curNumber++;
            view.setText(curNumber+"");
        }
        Choose choose = chooses.get(position);
        if (choose==null){
            Log.d("PayDrinksActivity","choose为空");
        }else {
            // Line total is count × unit price, for example 3 × 8 gives "￥24.00".
            BigDecimal bigDecimal = new BigDecimal(curNumber);
            bigDecimal = bigDecimal.multiply(new BigDecimal(choose.getGoods().getGoodsprice()));//单个商品的总价
            String value = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            sum.setText("￥"+value);
            chooses.get(position).setNum(curNumber);
            // Rebuilds the whole total from chooses rather than adjusting sum, so unchecked lines
            // stay out of it.
            setSumPrice();
            if (curNumber>1){//如果数量大于1，减号设置为可点击状态
                imageView.setImageResource(R.mipmap.goods_reduce_true);
            }
        }
    }

    @Override
    public void onReduceGoods(int position, TextView view, ImageView imageView, TextView sum) {
        String s = view.getText().toString();
        int curNumber = Integer.parseInt(s);
        // The count never goes below 1; at 1 the tap only recomputes the same amounts.
        if (curNumber> 1) {
            curNumber--;
            view.setText(curNumber+"");
        }

        Choose choose = chooses.get(position);
        if (choose==null){
            Log.d("PayDrinksActivity","choose为空");
        }else {
            BigDecimal bigDecimal = new BigDecimal(curNumber);
            bigDecimal = bigDecimal.multiply(new BigDecimal(choose.getGoods().getGoodsprice()));//单个商品的总价
            String value = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            sum.setText("￥"+value);
            chooses.get(position).setNum(curNumber);
            setSumPrice();
            // At a count of 1 the minus icon is shown as disabled.
            if (curNumber==1){//如果数量等于1，减号设置为不可点击状态
                imageView.setImageResource(R.mipmap.goods_reduce_false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only this screen's lists; DrinksActivity2.chooses is a separate list and keeps
        // its entries.
        chooses.clear();
        chooses2.clear();

        // Resets the shared FaBuYaoYue singleton so later screens don't reuse this cart's state.
        FaBuYaoYue.getInstance().reset();
    }


}

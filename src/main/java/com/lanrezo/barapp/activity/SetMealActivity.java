/*
 * Shows one set-meal item taken from the list held statically by DrinksActivity2, and adds it to
 * the static cart list shared through DrinksActivity2.chooses. onCreate builds the views first,
 * then setData finds the item by the intent's "position" extra. setData fills in the name, the
 * price and a struck-through sum of the component prices, and binds the components to a list whose
 * checkbox callback records the chosen component. Tapping add either raises the count of a cart
 * entry with the same goods id or appends a new entry with count 1. Tapping the cart opens
 * PayDrinksActivity.
 */
package com.lanrezo.barapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.SetMealAdapter;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Choose;
import com.lanrezo.barapp.entity.Drinks;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.utils.ToastUtil;

import java.util.List;

public class SetMealActivity extends BaseActivity {
	
	private ImageView barPic;
	private TextView goodsName;
	private TextView goodsPrice;
	private TextView originalPrice;
	private ListView mListView;
	
	private SetMealAdapter mAdapter;
	
	//被选中的商品对象
	private Drinks.Goods mGoods;
	
	/**
	 * Component chosen through the adapter's checkbox callback. setData resets it to empty, so a
	 * new cart entry uses the first component until the user ticks one.
	 */
	private String selectgoodsId;
	private String selectgoodsName;

	private Context mContext;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.activity_cart);
		setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
		mContext=this;
		 initView();
		 setData();
	}
	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.taocanxiangqing);
		LinearLayout cart= (LinearLayout) findViewById(R.id.ll_cart);
		TextView addCart= (TextView) findViewById(R.id.tv_add_cart);
		barPic=(ImageView) findViewById(R.id.iv_cart_pic);
		goodsName= (TextView) findViewById(R.id.tv_goods_name);
		goodsPrice= (TextView) findViewById(R.id.tv_goods_price);
		originalPrice= (TextView) findViewById(R.id.tv_original_price);
		mListView=(ListView) findViewById(R.id.lv_drink);
		// Draws the summed component price with a line through it.
		originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		cart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,PayDrinksActivity.class));
			}
		});
		addCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		   onAddCart();
			}
		});
	}
	
	/**
	 * 添加购物车
	 */
	public void onAddCart(){ 
		// Does nothing when setData left mGoods null.
		if(mGoods != null){
			//判断是否在购物车里
			List<Choose> chooses=DrinksActivity2.chooses;
			// An empty cart skips the search and goes straight to a new entry.
			if(chooses.size()>0){
			boolean addSucess=false;
		   for(Choose choose:chooses){
			   if(choose!=null)
			   {
				  // Entries match on goods id alone. Adding the same set again with another
				  // component ticked updates this entry instead of creating a second one, and the
				  // component is overwritten only when both its id and name are non-empty.
				  if(mGoods.getGoodsid().equals(choose.getGoods().getGoodsid())){
				    choose.setNum(choose.getNum()+1);
				    addSucess=true;
				    if (!TextUtils.isEmpty(selectgoodsId) && !TextUtils.isEmpty(selectgoodsName)) {
						choose.setSelectgoodsId(selectgoodsId);
						choose.setSelectgoodsName(selectgoodsName);
					}
				    ToastUtil.show(this, getString(R.string.tianjiachenggong));
					break;
				  }
			   }  
		   }
		   // No entry had this goods id, so a new one is appended.
		   if(!addSucess){
			   addGoodToCart();
		   }	
			}
			else{
				addGoodToCart();
			}	
		}
	}
	/**
	 * 添加商品到购物车
	 */
	private void addGoodToCart() {
		Choose choose = new Choose();
		choose.setGoods(mGoods);
		choose.setNum(1);
		choose.setChoose(true);
		//判断套餐的种子商品
		List<Drinks.Goods.SeedGoods> seedGoods = mGoods.getSeedGoods();
		// Only sets with components carry a chosen component. When none was ticked, the first is
		// used, e.g. components A and B with no tick give A.
		if (seedGoods != null && seedGoods.size() > 0) {
			if (!TextUtils.isEmpty(selectgoodsId)) {
				choose.setSelectgoodsId(selectgoodsId);
				choose.setSelectgoodsName(selectgoodsName);
			} else {
				choose.setSelectgoodsId(seedGoods.get(0).getGoodsid());
				choose.setSelectgoodsName(seedGoods.get(0).getGoodsname());
			}
		}
		DrinksActivity2.chooses.add(choose);
		ToastUtil.show(this, getString(R.string.tianjiachenggong));
	}
	private void setData() {
		// Index into DrinksActivity2.mDrinksList; 0 when the extra is absent.
		int  index=getIntent().getIntExtra("position",0);
		// Without the list there is nothing to show, so the screen closes.
		if(DrinksActivity2.mDrinksList==null){
			finish();
		}
		else{
			 mGoods=DrinksActivity2.mDrinksList.get(index);
	if(mGoods!=null){
		selectgoodsId="";
	if(!TextUtils.isEmpty(mGoods.getGoodsinfo())){
	ImageTools.setImage(this, Urls.QINIUIMGURL+mGoods.getGoodsinfo(),R.mipmap.dt_default,barPic);
	}
	else{
		barPic.setImageResource(R.mipmap.dt_default);
	}
	goodsName.setText(mGoods.getGoodsname());	
	goodsPrice.setText(mGoods.getGoodsprice());
	List<Drinks.Goods.SeedGoods> seed=mGoods.getSeedGoods();
	
	// Sum of the components' price strings, e.g. "10" and "15.5" give 25.5, shown as the original
	// price.
	float price=0;
	for (int i = 0; i < seed.size(); i++) {
		String s=seed.get(i).getGoodsprice();
		price+=Float.parseFloat(s);
	}
	originalPrice.setText(String.valueOf(price));
	mAdapter=new SetMealAdapter(mContext, seed);
	mListView.setAdapter(mAdapter);
	//选择套餐条目商品
	mAdapter.setOnCheckBox(new SetMealAdapter.OnCheckBox() {
		@Override
		public void onCheckBox(String selectgoodsId, String goodsName) {
			SetMealActivity.this.selectgoodsId = selectgoodsId;
			SetMealActivity.this.selectgoodsName = goodsName;
		}
	});

	//解决ScrollView嵌套ListView时Item高度计算的问题
	int totalHeight = 0;
	// Measures every row with an unspecified size (0, 0) and adds up the heights, so the list can
	// be sized to show all rows at once inside its scrolling parent.
	int len = mAdapter.getCount();
	for (int i = 0; i < len; i++) {
		   //循环计算所有子Item高度
		 View listItem = mAdapter.getView(i, null, mListView);
		   listItem.measure(0, 0);
		 totalHeight += listItem.getMeasuredHeight();
	}
	ViewGroup.LayoutParams layout = mListView.getLayoutParams();
	// Row heights plus 30 extra pixels plus one divider between each pair of rows, e.g. three
	// 100px rows with 2px dividers give 300 + 30 + 4 = 334.
	layout.height = totalHeight + 30 + mListView.getDividerHeight() * (mListView.getCount() - 1);
	//设置所有子Item高度 + Item之间间隔高度（注意：listView.getDividerHeight()获取子Item间分隔符占用高度）
	mListView.setLayoutParams(layout);
}
}
	}
}

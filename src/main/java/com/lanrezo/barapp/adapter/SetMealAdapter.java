/*
 * Shows a list of SeedGoods as rows with a checkbox, name, count and price, and keeps track of a
 * single chosen row in index. Rows whose isselect is "1" can be selected. Tapping such a row's
 * layout toggles its selection and reports the chosen goods id and name to the OnCheckBox
 * listener, or two empty strings on deselect. It then calls notifyDataSetChanged, so getView
 * redraws every checkbox from index. Rows with any other isselect value are always drawn checked
 * and ignore taps.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.entity.Drinks;

import java.util.List;

public class SetMealAdapter extends BaseAdapter {
	private Context context;
	private List<Drinks.Goods.SeedGoods> seed;
	/**
	 * Must be set through setOnCheckBox before a selectable row is tapped, because the click
	 * handler calls it without a check.
	 */
	private OnCheckBox onCheckBox;
	/**
	 * Position of the selected selectable row, or -1 when none is selected; each tap overwrites
	 * it, so at most one row is selected.
	 */
	private int index;

	public SetMealAdapter(Context context, List<Drinks.Goods.SeedGoods> seed) {
		super();
		this.context = context;
		this.seed = seed;
		index = -1;
	}

	public OnCheckBox getOnCheckBox() {
		return onCheckBox;
	}

	public void setOnCheckBox(OnCheckBox onCheckBox) {
		this.onCheckBox = onCheckBox;
	}

	@Override
	public int getCount() {
		return seed.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the SeedGoods at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup group) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Passing a null parent means the root layout_* attributes of item_drink_list2 are not
			// applied.
			view = LayoutInflater.from(context).inflate(R.layout.item_drink_list2, null);
			holder.layout = (LinearLayout) view.findViewById(R.id.ll_layout);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_goods_selector);
			holder.name = (TextView) view.findViewById(R.id.tv_drink_list_name);
			holder.num = (TextView) view.findViewById(R.id.tv_drink_list_num);
			holder.price = (TextView) view.findViewById(R.id.tv_drink_list_danjia);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final String isselect = seed.get(position).getIsselect();
		// The checkbox state is recomputed on every bind because a recycled view still carries the
		// previous row's state.
		if("1".equals(isselect)){
			if(index != position){
				holder.checkBox.setChecked(false);
			}else{
				holder.checkBox.setChecked(true);
			}
		}else{
			holder.checkBox.setChecked(true);
		}
		Drinks.Goods.SeedGoods seedGoods = seed.get(position);
		String price = seedGoods.getGoodsprice();
		String name = seedGoods.getGoodsname();
		String num = seedGoods.getGoodsnum();
		holder.name.setText(name);
		holder.num.setText(num);
		holder.price.setText(price + "元");
		final CheckBox box = holder.checkBox;
		holder.layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isselect is captured at bind time, so the tap uses the value the row was drawn
				// with.
				if("1".equals(isselect)){
					// isChecked mirrors the last bind: a checked box means this row equals index,
					// so the tap clears the selection. Otherwise this row replaces any other
					// selection; for example, with index 2, tapping row 5 sets index to 5 and row
					// 2 redraws unchecked.
					if(box.isChecked()){
						index = -1;
						onCheckBox.onCheckBox("","");
					}else{
						index = position;
						onCheckBox.onCheckBox(
								seed.get(index).getGoodsid(),
								seed.get(index).getGoodsname());
					}
					notifyDataSetChanged();
				}
			}
		});
		return view;
	}

	private static class ViewHolder {
		LinearLayout layout;
		CheckBox checkBox;
		TextView name;
		TextView num;
		TextView price;
	}

	public interface OnCheckBox {
		void onCheckBox(String id, String name);
	}

}

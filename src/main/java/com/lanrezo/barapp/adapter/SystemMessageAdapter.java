/*
 * Shows YaoYueMessage items as message rows with an avatar, name, text, a delete strip and action
 * buttons whose visibility depends on the item's type and status string. Tapping the avatar opens
 * RecommendUserDetailActivity for the sender. Tapping the row opens YaoYueDetail when a
 * conversation id exists. The delete strip hands the position to fragment.update. The agree,
 * refuse and pay buttons forward the position, plus a Urls endpoint for agree and refuse, to
 * OnSystemMessageListener, which must be set before any of them is tapped. Each button handler
 * rechecks the status, so a tap on a status it does not list does nothing.
 */
package com.lanrezo.barapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.RecommendUserDetailActivity;
import com.lanrezo.barapp.activity.YaoYueDetail;
import com.lanrezo.barapp.entity.YaoYueMessage;
import com.lanrezo.barapp.fragment.SystemMessageFragment;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
	private Context context;
	private List<YaoYueMessage> list;
	/**
	 * Screen width in pixels, read once in the constructor and used to size the delete strip.
	 */
	private int widthPixels;
	/**
	 * Receives delete requests by position from the delete strip.
	 */
	SystemMessageFragment fragment;
	private OnSystemMessageListener onSystemMessageListener;
	
	public SystemMessageAdapter(SystemMessageFragment fragment,Context context, List<YaoYueMessage> list) {
		super();
		this.context = context;
		this.fragment = fragment;
		this.list = list;
		widthPixels = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public YaoYueMessage getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_system, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.message = (TextView) convertView
					.findViewById(R.id.tv_message);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.agree = (Button) convertView.findViewById(R.id.bt_agree);
			holder.refuse = (Button) convertView.findViewById(R.id.bt_refuse);
			holder.ok = (TextView) convertView.findViewById(R.id.tv_ok);
			holder.pay = (Button) convertView.findViewById(R.id.bt_pay);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.ll);
			holder.tvdelete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			holder.v_agree = convertView.findViewById(R.id.v_agree);
			holder.v_pay = convertView.findViewById(R.id.v_pay);

			// The width is set only when a view is inflated, and recycled views keep it; for
			// example, on a 1080 px wide screen the delete text is 360 px wide.
			ViewGroup.LayoutParams layoutParams = holder.tvdelete.getLayoutParams();
			layoutParams.width = widthPixels / 3;
			holder.tvdelete.setLayoutParams(layoutParams);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final YaoYueMessage item = getItem(position);
		if (!TextUtils.isEmpty(item.getPhoto())) {
			ImageTools.setImage(context, Urls.QINIUIMGURL + item.getPhoto(),
					R.mipmap.user_default_tx, holder.pic);
		} else {
			holder.pic.setImageResource(R.mipmap.user_default_tx);
		}
		holder.name.setText(item.getUserName());
		holder.message.setText(item.getMsg());
		// Every action view is reset to VISIBLE first because convertView may keep visibility left
		// by another row; the branches below then hide what does not apply.
		holder.layout.setVisibility(View.VISIBLE);
		holder.agree.setVisibility(View.VISIBLE);
		holder.ok.setVisibility(View.VISIBLE);
		holder.refuse.setVisibility(View.VISIBLE);
		holder.pay.setVisibility(View.VISIBLE);
		holder.v_agree.setVisibility(View.VISIBLE);
		holder.v_pay.setVisibility(View.VISIBLE);
		final String status = item.getStutas();
		// For type 0, 201 and 302 show agree and refuse without pay. 301 and 202 hide agree and
		// its divider and show pay and refuse. 501 hides agree and refuse and leaves pay. Any
		// other status hides the whole action bar. Any non-zero type shows the ok text and hides
		// the bar.
		if(item.getType() == 0){
			holder.ok.setVisibility(View.GONE);
			if("201".equals(status)){
				holder.agree.setVisibility(View.VISIBLE);
				holder.refuse.setVisibility(View.VISIBLE);
				holder.pay.setVisibility(View.GONE);
				holder.v_pay.setVisibility(View.GONE);
			}else if("302".equals(status)){
				holder.agree.setVisibility(View.VISIBLE);
				holder.refuse.setVisibility(View.VISIBLE);
				holder.pay.setVisibility(View.GONE);
				holder.v_pay.setVisibility(View.GONE);
			}else if("301".equals(status)){
				holder.agree.setVisibility(View.GONE);
				holder.v_agree.setVisibility(View.GONE);
				holder.pay.setVisibility(View.VISIBLE);
				holder.refuse.setVisibility(View.VISIBLE);
			}else if("202".equals(status)){
				holder.agree.setVisibility(View.GONE);
				holder.v_agree.setVisibility(View.GONE);
				holder.pay.setVisibility(View.VISIBLE);
				holder.refuse.setVisibility(View.VISIBLE);
			}else if("501".equals(status)){
				holder.agree.setVisibility(View.GONE);
				holder.pay.setVisibility(View.VISIBLE);
				holder.refuse.setVisibility(View.GONE);
			}else{
				holder.layout.setVisibility(View.GONE);
				holder.ok.setVisibility(View.GONE);
			}
		}else{
			holder.ok.setVisibility(View.VISIBLE);
			holder.layout.setVisibility(View.GONE);
		}
		holder.pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("userId", item.getUserid());
				intent.setClass(context, RecommendUserDetailActivity.class);
				context.startActivity(intent);
			}
		});

		holder.tvdelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter only passes the row position, and the fragment carries out the
				// removal.
				fragment.update(position);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String conversationid = item.getConversationid();
				// A null or empty conversation id makes the row tap a no-op.
				if (null == conversationid || "".equals(conversationid)) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("conversationid", conversationid);
				intent.setClass(context, YaoYueDetail.class);
				context.startActivity(intent);
			}
		});
		
		holder.agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status 302 sends Urls.ACCEPTYAOYUE and 201 sends Urls.AGREEBAOMING; both are
				// read from the item captured at bind time.
				if("302".equals(item.getStutas())){
					onSystemMessageListener.agree(position, Urls.ACCEPTYAOYUE);
				}else if("201".equals(item.getStutas())){
					onSystemMessageListener.agree(position,Urls.AGREEBAOMING);
				}
			}
		});
		
		holder.pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// These are the statuses for which type-0 rows show the pay button.
				if("501".equals(item.getStutas()) || "202".equals(item.getStutas()) || "301".equals(item.getStutas())){
					onSystemMessageListener.pay(position);
				}
			}
		});
		
		holder.refuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 302 and 301 use REFUSEYAOYUE, 201 and 202 use REFUSEBAOMING, and any other
				// status ignores the tap.
				if("302".equals(item.getStutas())){
					onSystemMessageListener.refuse(position,Urls.REFUSEYAOYUE);
				}else if("201".equals(item.getStutas())){
					onSystemMessageListener.refuse(position,Urls.REFUSEBAOMING);
				}else if("301".equals(item.getStutas())){
					onSystemMessageListener.refuse(position,Urls.REFUSEYAOYUE);
				}else if("202".equals(item.getStutas())){
					onSystemMessageListener.refuse(position,Urls.REFUSEBAOMING);
				}
			}
		});
		return convertView;
	}

	public void setOnSystemMessageListener(OnSystemMessageListener onSystemMessageListener){
		this.onSystemMessageListener = onSystemMessageListener;
	}
	
	/**
	 * Implemented by the host; position indexes the list given to the constructor.
	 */
	public interface OnSystemMessageListener {
		void agree(int position,String url);
		void refuse(int position,String url);
		void pay(int position);
	}
	
	private static class ViewHolder {
		private TextView name;
		private TextView message;
		private ImageView pic;
		private Button agree;
		private Button refuse;
		private TextView ok;
		private Button pay;
		private LinearLayout layout;
		private TextView tvdelete;
		private View v_agree;
		private View v_pay;
	}

}

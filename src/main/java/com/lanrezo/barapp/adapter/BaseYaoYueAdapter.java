/*
 * Renders meet-up entries as list rows showing the host's avatar, name, age badge, topic, bar,
 * time, place, head count and payment label. getView inflates or reuses a row, keeps its child
 * views in a BaseViewHolder stored as the tag, fills them from the YaoYue at that position, then
 * wires two tap areas. Both taps first read the login state from DaoHelper and open the login
 * screen when signed out; otherwise the detail area opens the meet-up by its conversation id and
 * the user area opens that user's profile unless it belongs to the signed-in user. The fields and
 * holder are protected and open to subclasses.
 */
package com.lanrezo.barapp.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.LoginActivity;
import com.lanrezo.barapp.activity.RecommendUserDetailActivity;
import com.lanrezo.barapp.activity.YaoYueDetail;
import com.lanrezo.barapp.entity.YaoYue;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;

import java.util.List;

public class BaseYaoYueAdapter extends BaseAdapter {

	protected Context context;
	protected List<YaoYue> dataList;
	protected LayoutInflater inflater;

	protected static class BaseViewHolder {
		protected ImageView iv_user_avatar;
		protected TextView tv_user_name, tv_user_age, tv_yy_topic, tv_yy_bar,
				tv_yy_time, tv_yy_location, tv_yy_number, tv_yy_avg, tv_yy_way;
		protected LinearLayout ll_layout, ll_yy_detail, ll_user_detail;
	}

	public BaseYaoYueAdapter(Context context, List<YaoYue> list) {
		this.context = context;
		this.dataList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public YaoYue getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * View.setBackground, used for the age badge, exists only from API 16, which this annotation
	 * marks.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		BaseViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_yy_detail, null);
		}
		// The holder is built whenever the view has no tag, so a reused view without one still
		// gets its child views looked up.
		if (convertView.getTag() == null) {
			
			viewHolder = new BaseViewHolder();
			viewHolder.iv_user_avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
			viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.tv_user_age = (TextView) convertView.findViewById(R.id.tv_user_age);
			viewHolder.tv_yy_topic = (TextView) convertView.findViewById(R.id.tv_yy_topic);
			viewHolder.tv_yy_bar = (TextView) convertView.findViewById(R.id.tv_yy_bar);
			viewHolder.tv_yy_time = (TextView) convertView.findViewById(R.id.tv_yy_time);
			viewHolder.tv_yy_location = (TextView) convertView.findViewById(R.id.tv_yy_location);
			viewHolder.tv_yy_number = (TextView) convertView.findViewById(R.id.tv_yy_number);
			viewHolder.tv_yy_avg = (TextView) convertView.findViewById(R.id.tv_yy_avg);
			viewHolder.tv_yy_way = (TextView) convertView.findViewById(R.id.tv_yy_way);
			viewHolder.ll_layout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
			viewHolder.ll_yy_detail = (LinearLayout) convertView.findViewById(R.id.ll_yy_detail);
			viewHolder.ll_user_detail = (LinearLayout) convertView.findViewById(R.id.ll_user_detail);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (BaseViewHolder) convertView.getTag();
		}

		final YaoYue recommend = getItem(position);

		if (!TextUtils.isEmpty(recommend.getUserphoto())) {
			ImageTools.setImage(context, Urls.QINIUIMGURL + recommend.getUserphoto(),
					R.mipmap.user_default_tx, viewHolder.iv_user_avatar);
		} else {
			viewHolder.iv_user_avatar.setImageResource(R.mipmap.user_default_tx);
		}

		viewHolder.tv_user_name.setText(recommend.getNickname());

		if ("1".equals(recommend.getSex())) {
			viewHolder.tv_user_age.setBackground(context.getResources().getDrawable(R.mipmap.boy));
		} else if ("0".equals(recommend.getSex())) {
			viewHolder.tv_user_age.setBackground(context.getResources().getDrawable(R.mipmap.girl));
		}

		// A count stays 0 only when its string is empty or missing; any other value goes through
		// parseInt.
		int man = 0;
		int girl = 0;
		
		String mannum = recommend.getMannum();
		
		if (!TextUtils.isEmpty(mannum)) {
			 man = Integer.parseInt(mannum);
		}
		
		String girlnum = recommend.getGirlnum();
		if (!TextUtils.isEmpty(girlnum)) {
			 girl = Integer.parseInt(girlnum);
		}
		
		viewHolder.tv_yy_avg.setText("人均预付" + recommend.getPaymentavg());
		viewHolder.tv_yy_bar.setText(recommend.getCommercialname());
		viewHolder.tv_user_age.setText(recommend.getAge());
		viewHolder.tv_yy_topic.setText(recommend.getConversationname());
		viewHolder.tv_yy_time.setText(recommend.getMeetdate());
		// Shows the total followed by the breakdown: mannum "2" and girlnum "3" give "5位(2男3女)".
		// The breakdown uses the raw strings, so an empty count appears as nothing there while the
		// total counts it as 0.
		viewHolder.tv_yy_number.setText(   (man + girl ) + "位"  + "(" + recommend.getMannum() + "男" + recommend.getGirlnum() + "女"+ ")");
		viewHolder.tv_yy_location.setText(recommend.getCommercialaddres());
		
		// When getBeiyaoqing is "1" and getYaoqingtaren is "0", ll_layout is hidden and the way
		// label reads 可被邀请; every other case shows ll_layout and picks the label from the payment
		// type code.
		if ("1".equals(recommend.getBeiyaoqing()) && "0".equals(recommend.getYaoqingtaren()) ) {
			
			viewHolder.ll_layout.setVisibility(View.GONE);
			viewHolder.tv_yy_way.setText("可被邀请");
		} else {
			viewHolder.ll_layout.setVisibility(View.VISIBLE);
			// Each payment code "0" to "3" maps to one fixed label.
			if ("0".equals(recommend.getPaymenttype())) {
				viewHolder.tv_yy_way.setText("AA");
			} else if ("1".equals(recommend.getPaymenttype())) {
				viewHolder.tv_yy_way.setText("男A女免");
			} else if ("2".equals(recommend.getPaymenttype())) {
				viewHolder.tv_yy_way.setText("土豪买单");
			} else if ("3".equals(recommend.getPaymenttype())) {
				viewHolder.tv_yy_way.setText("男免女A");

			}
		}
		viewHolder.ll_yy_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The login state is read at tap time rather than bind time, so signing in while
				// the list is on screen applies to the next tap.
				boolean isLogin = DaoHelper.getInstance(context).getLoginState();

				if (!isLogin) {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				} else {

					String conversationid = recommend.getConversationid();
					// An empty conversation id makes the tap do nothing.
					if (!TextUtils.isEmpty(conversationid)) {
						Intent intent = new Intent();
						intent.putExtra("conversationid", conversationid);
						intent.setClass(context, YaoYueDetail.class);
						context.startActivity(intent);
					}
				}
			}
		});

		viewHolder.ll_user_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isLogin = DaoHelper.getInstance(context).getLoginState();

				if (!isLogin) {
					context.startActivity(new Intent(context,
							LoginActivity.class));
				} else {

					String userid = recommend.getUserid();
					if (!TextUtils.isEmpty(userid)) {
						Intent intent = new Intent();
						String userKey = DaoHelper.getInstance(context).getUserKey();
						// Comparing with the stored user key keeps a tap on the signed-in user's
						// own entry from opening a profile screen.
						if (!userid.equals(userKey)) {
							intent.putExtra("userId", userid);
							intent.setClass(context,
									RecommendUserDetailActivity.class);
							context.startActivity(intent);
						}
					}
				}

			}
		});
		return convertView;
	}
}

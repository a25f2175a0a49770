/*
 * Shows the user's invitations in a pull-to-refresh list and lets each row be confirmed with a
 * meeting time or cancelled on the server. Pages of 10 rows are loaded by page number current, and
 * a type flag tells the request whether to replace the rows or append to them. A shared time
 * picker writes the chosen time both into the tapped row's TextView and into meetdates, keyed by
 * the row object held in that view's tag. Confirming a row later reads its time from that map.
 * Replies are parsed as JSON, where a ret_code of 0 means success.
 */
package com.lanrezo.barapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.OrderAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseFragment;
import com.lanrezo.barapp.entity.YaoYue;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.refresh.PullToRefreshBase;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的约会界面
 */
public class MyOrderFragment extends BaseFragment {

	private View view;
	private TimePickerView pvTime;
	private PullToRefreshListView listView;
	private OrderAdapter adapter;
	private String key;
	private String userKey;
	private TextView textView;
	private Map<YaoYue, String> meetdates = new HashMap<>(); // the time picked for each row
	private List<YaoYue> orders = new ArrayList<YaoYue>();
	/**
	 * 1-based number of the page most recently requested.
	 */
	private int current = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fg_invite, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
		key = Urls.key;
		userKey = DaoHelper.getInstance(getContext()).getUserKey();
		// Type 0 loads page 1 and replaces any rows.
		getAgreeInvite(0);
		initTime();

	}

	/**
	 * 时间选择器
	 */
	private void initTime() {
		pvTime = new TimePickerView(getContext(), TimePickerView.Type.MONTH_DAY_HOUR_MIN);
		pvTime.setTitle("时间选择");
		Calendar calendar = Calendar.getInstance();
		// The years offered run from the current year through five years after it.
		pvTime.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 5);
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		// 时间选择后回调
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				String time = getTime(date);
				// textView is the row's time view handed over by updateTime; its tag must hold
				// that row's YaoYue, which becomes the map key.
				meetdates.put((YaoYue) textView.getTag(), time);
				textView.setText(time);
			}
		});
	}

	private String getTime(Date date) {
		// Minute-precision text; this exact string is shown in the row and later sent as the
		// meeting date.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	private void initView() {
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_yy);
		// Both pull directions are enabled from the start, unlike in the gift lists.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				current = 1;
				getAgreeInvite(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				current = current + 1;
				// Type 1 appends; if the reply has ret_code 1 or the request fails, current is
				// lowered again.
				getAgreeInvite(1);
			}
		});
		adapter = new OrderAdapter(orders, getContext(), 0);
		listView.setAdapter(adapter);

		adapter.setOnUpdateTimeListener(new OrderAdapter.OnUpdateTimeListener() {

			@Override
			public void updateTime(TextView time) {
				// textView is set in the same call that opens the picker, so the later selection
				// writes to this row.
				pvTime.show();
				textView = time;
			}
		});

		adapter.setOnWuZuoListener(new OrderAdapter.OnWuZuoListener() {

			@Override
			public void wuzuo(int position) {
				dowuzuo(position);
			}
		});

		adapter.setOnYouZuoListener(new OrderAdapter.OnYouZuoListener() {

			@Override
			public void youzuo(int position) {
				doyouzuo(position);
			}
		});

	}

	private void doyouzuo(final int position) {
		String orderid = orders.get(position).getOrderid();
		// A row without an order id is skipped and no request is sent.
		if (orderid != null && !"".equals(orderid)) {
			// The row's own date is used while no time has been picked for it.
			YaoYue order = orders.get(position);
			final String meetdate = meetdates.containsKey(order) ? meetdates.get(order) : order.getMeetdate();
			showDialog();
			BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(getContext()).getConfirmOrderParams(orderid, meetdate), new DataCallBack() {

				@Override
				public void onSuccess(String response) {
					closeDialog();
					try {
						JSONObject object = new JSONObject(response);
						int ret_code = object.getInt("ret_code");
						String ret_msg = object.getString("ret_msg");

						if (ret_code == 0) {
							ToastUtil.show(getActivity(), ret_msg);
							// The chosen time is stored on the row itself only after the server
							// accepts it.
							orders.get(position).setMeetdate(meetdate);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} else if (ret_code == 1) {
							// A ret_code of 1 shows a fixed text instead of ret_msg; any other
							// non-zero code shows nothing.
							ToastUtil.show(getActivity(), "没有更多啦");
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

	}

	private void dowuzuo(int position) {
		String orderid = orders.get(position).getOrderid();
		if (orderid != null && !"".equals(orderid)) {
			showDialog();
			BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(getContext()).getCancelOrderParams(orderid), new DataCallBack() {

				@Override
				public void onSuccess(String response) {
					closeDialog();
					try {
						JSONObject object = new JSONObject(response);
						int ret_code = object.getInt("ret_code");
						String ret_msg = object.getString("ret_msg");

						// Both outcomes show the server's ret_msg, and the row stays in the list
						// either way.
						if (ret_code == 0) {
							ToastUtil.show(getActivity(), ret_msg);
						} else {
							ToastUtil.show(getActivity(), ret_msg);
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

	}

	private void getAgreeInvite(final int type) {

		String page = current + "";
		// Page size here is 10, not the 20 used by the gift lists.
		String row = 10 + "";
		BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(getContext()).getNotOrderParams(page, row), new DataCallBack() {
			@Override
			public void onSuccess(String msg) {
				listView.onRefreshComplete();
				try {
					JSONObject object = new JSONObject(msg);
					int ret_code = object.getInt("ret_code");

					if (ret_code == 0) {
						// Rows are cleared only after a successful reply, so the old rows stay on
						// screen when a reload fails.
						if (type == 0) {
							orders.clear();
						}
						JSONArray array = object.getJSONArray("invitationList");
						for (int i = 0; i < array.length(); i++) {
							YaoYue order = BarApplication.getApp().getGson().fromJson(array.get(i).toString(), YaoYue.class);
							// Entries that Gson maps to null are skipped.
							if (order != null)
								orders.add(order);
						}
						adapter.notifyDataSetChanged();
					} else if (ret_code == 1) {
						// A ret_code of 1 during pull-up undoes the increment: if page 3 fails,
						// current goes back to 2 and the next pull-up asks for 3 again; a reload
						// keeps current at 1.
						if (type == 1) {
							current = current - 1;
						}
						ToastUtil.show(getActivity(), object.getString("ret_msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				listView.onRefreshComplete();
				// Same rollback on a network failure; a reload is left at page 1.
				if (type == 1) {
					current = current - 1;
				}
			}
		});
	}

}

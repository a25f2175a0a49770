/*
 * Lists the gifts the user has sent, paging through them 20 at a time. Pull-down reloads the list
 * and pull-up fetches the next page. The view is inflated in onCreateView, but the list and the
 * first request wait for onActivityCreated. Each successful reply either replaces the list (page
 * 1) or appends to it, then decides whether pull-up stays enabled. A failed later page rolls the
 * page number back.
 */
package com.lanrezo.barapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.MyGiftAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseFragment;
import com.lanrezo.barapp.entity.MyGift;
import com.lanrezo.barapp.refresh.PullToRefreshBase;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftByMySendFragment extends BaseFragment {
	
	private View view;
	private MyGiftAdapter mAdapter;
	private PullToRefreshListView mListView;
	private List<MyGift.Gifts> mList;
	/**
	 * Page size, and also the threshold that decides whether more pages may exist.
	 */
	private final int row = 20;
	/**
	 * 1-based number of the page most recently requested.
	 */
	private int page = 1;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fg_gift_common, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		getSendGiftList();
	}

	private void initView() {
		mList = new ArrayList<>();
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_common);
		// Same adapter and layout as MyGiftFragment, which passes 0 here instead of 1.
		mAdapter = new MyGiftAdapter(getContext(), mList, 1);
		mListView.setAdapter(mAdapter);
		// Pulling stays off until the first reply sets a mode, so no refresh can start before the
		// list has loaded once.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getSendGiftList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = page + 1;
				getSendGiftList();
			}
		});
	}

	private void getSendGiftList() {
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(getContext()).getGiftByMySendParams(page+"", row+""), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("GiftByMySendFragment--", "response:" + response);
                // Called before parsing, so the refresh indicator stops whatever the reply holds.
                mListView.onRefreshComplete();
                MyGift myGift = BarApplication.getApp().getGson().fromJson(response, MyGift.class);
                if (myGift.getRet_code() == 0) {
                    List<MyGift.Gifts> giftLists = myGift.getGifts();
                    // Page 1 replaces the list; later pages are appended.
                    if (page == 1) {
                        mList.clear();
                    }
                    if (giftLists != null) {
						mList.addAll(giftLists);
					}
                    // A short page ends paging: 20 items set BOTH so pull-up can ask for the next
                    // page, while 7 items or a null list leave only pull-down.
                    if (giftLists == null || giftLists.size() < row) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mAdapter.notifyDataSetChanged();
                }else {
                    // A later page that does not come is asked for again by the next pull-up.
                    if (page > 1) {
                        page = page - 1;
                    }
                	Log.d("GiftByMySendFragment--", "msg:" + myGift.getRet_msg());
				}
            }

            @Override
            public void onFailure(String error) {
                mListView.onRefreshComplete();
                // Same rollback as for a non-zero ret_code: if page 3 fails, page goes back to 2,
                // so the next pull-up asks for 3 again; page 1 is never lowered.
                if (page > 1) {
                    page = page - 1;
                }
                Log.d("GiftByMySendFragment--", "error:" + error);
            }
        });
    }
}

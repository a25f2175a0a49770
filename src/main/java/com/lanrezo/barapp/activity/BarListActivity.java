/*
 * Shows a paged, searchable list of bars from the server and lets the user pick one. onCreate
 * reads the "address" and "activity" extras. With "Friend" it always loads page 1; otherwise it
 * reuses the list held by FaBuYaoYue.getInstance() and only sends a request when that list is
 * empty. getBarList appends each page to both mBarList and tempList, and barListRefresh rebuilds
 * tempList from mBarList by a name match. Tapping a row either opens BarActivity with that bar
 * (Friend mode) or returns the bar's name and id to the caller.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.BarListAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.entity.FaBuYaoYue;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.refresh.PullToRefreshBase;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarListActivity extends BaseActivity {

    private TextView mTxSearch;
    private EditText mEtSearch;
    private ImageView mIvCancle;
    private PullToRefreshListView mLvBar;
    private BarListAdapter mAdapter;

    /**
     * Page number sent with the next request. It starts at 1, each pull-from-end refresh raises
     * it, and a failed request lowers it again.
     */
    private int currentPage = 1;
    /**
     * Every bar loaded so far, in arrival order. Searching filters from this list and never
     * removes anything from it.
     */
    private List<Bar> mBarList = new ArrayList<>();
    /**
     * The rows mAdapter shows. The adapter is built over this same list object, so the code clears
     * and refills it in place instead of assigning a new list.
     */
    private List<Bar> tempList = new ArrayList<>();
    /**
     * Location filter sent with every request. A null extra becomes an empty string before the
     * first request.
     */
    private String address;
    /**
     * Value of the "activity" extra. Only "Friend" changes behaviour; any other value, or null,
     * means pick-and-return mode.
     */
    private String from;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_bar_list);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        initView();
        address = getIntent().getStringExtra("address");
        from = getIntent().getStringExtra("activity");
        List<Bar> bars = FaBuYaoYue.getInstance().getmBarList();
        // Friend mode ignores the shared list and fetches page 1. Other modes copy a non-empty
        // shared list into both lists, so no request is made.
        if ("Friend".equals(from)) {
            getBarList();
        } else {
            if (bars != null && bars.size() > 0) {
                mBarList.addAll(bars);
                tempList.addAll(bars);
                mAdapter.notifyDataSetChanged();
            } else {
                getBarList();
            }
        }

    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("酒吧列表");
        findViewById(R.id.rl_search_bar).setVisibility(View.VISIBLE);
        mTxSearch = (TextView) findViewById(R.id.tv_search_bar);
        mIvCancle = (ImageView) findViewById(R.id.iv_cancle_bar);
        mEtSearch = (EditText) findViewById(R.id.et_search_bar);
        mLvBar = (PullToRefreshListView) findViewById(R.id.lv_bar);
        setRefresh();
        // initView runs before onCreate loads any data, so the adapter already exists when
        // tempList is filled and notifyDataSetChanged is called.
        mAdapter = new BarListAdapter(mContext, tempList);
        mLvBar.setAdapter(mAdapter);
        mLvBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up in tempList, the filtered list the adapter shows, so after
                // a search the index refers to the filtered rows and not to mBarList.
                Bar bar = tempList.get((int) id);
                Intent intent = new Intent();
                // Friend mode opens the bar screen with the whole Bar as a Serializable inside a
                // bundle under "bundle". Other modes return only barName and barId with RESULT_OK
                // and close this screen.
                if ("Friend".equals(from)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bar", bar);
                    intent.putExtra("bundle", bundle);
                    intent.setClass(mContext, BarActivity.class);
                    mContext.startActivity(intent);
                } else {
                    intent.putExtra("barName", bar.getCommercialname());
                    intent.putExtra("barId", bar.getCommercialid());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        //点击搜索按钮
        mTxSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The input is trimmed, so whitespace alone counts as empty and only brings up a
                // toast asking for a bar name.
                String search = mEtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(search)) {
                    ToastUtil.show(BarListActivity.this, "请先输入您要查找的酒吧名称");
                } else {
                    barListRefresh(search);
                    mIvCancle.setVisibility(View.VISIBLE);
                }
            }
        });

        //点击取消按钮
        mIvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filtering with "" copies all of mBarList back into tempList. Hiding the icon
                // makes a second tap do nothing.
                if (mIvCancle.getVisibility() == View.VISIBLE) {
                    mEtSearch.setText("");
                    barListRefresh("");
                    mIvCancle.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void setRefresh() {
        // Only pulling from the end is enabled, so every refresh loads the next page and appends
        // it; a failed request gives its page back, so the next refresh asks for it again.
        mLvBar.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mLvBar.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage++;
                getBarList();
            }
        });
    }

    private void getBarList() {
        // The empty string is stored back into the field, so later pages send the same value.
        if (TextUtils.isEmpty(address)) {
            address = "";
        }
        // The page is captured as a string when the request is made, so the "1" check in the
        // response refers to the page this request asked for.
        final String page = currentPage + "";
        showDialog();
        // Asks for 20 bars per page; the last three arguments are sent blank.
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getBarListParams(page, "20", address, "", "", ""), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                // The refresh indicator and the dialog are cleared before parsing, so they stop
                // even when the JSON is malformed.
                mLvBar.onRefreshComplete();
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    if (ret_code == 0) {
                        JSONArray list = object.getJSONArray("commercialList");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject = list.getJSONObject(i);
                            // Each entry is converted to a Bar with the application's shared Gson
                            // and added to both lists. A page that arrives while a search filter
                            // is active is therefore added to tempList unfiltered.
                            Bar bar = BarApplication.getApp().getGson().fromJson(jsonObject.toString(), Bar.class);
                            mBarList.add(bar);
                            tempList.add(bar);
                        }
                        if (!"Friend".equals(from)) {
                            // Outside Friend mode the accumulated list is handed to FaBuYaoYue, so
                            // the next time this screen opens it can skip the first request.
                            FaBuYaoYue.getInstance().setmBarList(mBarList);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (ret_code == 1) {
                        // ret_code 1 on page 1 shows the server's ret_msg. On a later page it
                        // means paging ran past the end and shows a "no more bars" toast instead.
                        if ("1".equals(page)) {
                            ToastUtil.show(BarListActivity.this, object.getString("ret_msg"));
                        } else {
                            ToastUtil.show(BarListActivity.this, "没有更多酒吧啦");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                currentPage--;
                closeDialog();
                mLvBar.onRefreshComplete();
            }
        });
    }

    // 刷新搜索结果
    private void barListRefresh(String search) {
        // If nothing has been loaded, tempList is left as it is. Otherwise it is rebuilt. Example:
        // with "Blue Bar" and "Red Room" loaded, searching "Bar" keeps only the first, because
        // indexOf is a case-sensitive substring test.
        if (mBarList.size() != 0) {
            tempList.clear();
            if (search.length() > 0) {
                for (Bar bar : mBarList) {
                    if (bar.getCommercialname().indexOf(search) > -1) {
                        tempList.add(bar);
                    }
                }
            } else {
                tempList.addAll(mBarList);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBarList.clear();
        tempList.clear();
    }
}

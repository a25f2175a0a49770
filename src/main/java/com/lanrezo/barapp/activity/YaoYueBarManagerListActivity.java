/*
 * Lists the managers of one bar and returns the chosen one to the caller as managerId and
 * managerName with RESULT_OK. The list comes from the FaBuYaoYue cache when one is present.
 * Otherwise it is fetched by bar id and stored back in the cache, so reopening the screen skips
 * the request until the caller clears the cache. Tapping a row returns that manager; the title
 * bar's right button returns a random one and adds the "zilaike" extra.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.YaoYueManagerListAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.FaBuYaoYue;
import com.lanrezo.barapp.entity.Manager;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约呗 选中酒吧的客户经理列表
 */
public class YaoYueBarManagerListActivity extends BaseActivity {
    private ListView mLvBar;
    private YaoYueManagerListAdapter mAdapter;
    /**
     * Backing list shared with the adapter. The fetch appends to it and then hands it to the
     * cache.
     */
    private List<Manager> managerList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_bar_manager);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        // initView must run first so mAdapter exists before the cached path notifies it.
        initView();
        Intent intent = getIntent();
        String commercialid = intent.getStringExtra("commercialid");
        List<Manager> data = FaBuYaoYue.getInstance().getManagerList();
        if (data != null) {
            managerList.addAll(data);
            mAdapter.notifyDataSetChanged();
        } else {
            getManagerList(commercialid);
        }
    }
    private void initView() {
        TextView tv_Title = (TextView) findViewById(R.id.tv_title);
        tv_Title.setText(R.string.kehujinglilibiao);

        mLvBar = (ListView) findViewById(R.id.lv_bar_manager);
        mAdapter = new YaoYueManagerListAdapter(this, managerList);
        mLvBar.setAdapter(mAdapter);
        mLvBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Manager manager = managerList.get((int)id);
                // Returns without the "zilaike" extra, so the invitation screen sets originally to
                // 0 for this choice.
                if (manager != null) {
                    Intent intent = new Intent();
                    intent.putExtra("managerId", manager.getUserid());
                    intent.putExtra("managerName", manager.getNickname());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 随机选一位经理
                int index = (int) (Math.random()*managerList.size());
                if (index<managerList.size()){
                    Manager manager = managerList.get(index);
                    if (manager != null) {
                        Intent intent = new Intent();
                        intent.putExtra("managerId", manager.getUserid());
                        intent.putExtra("managerName", manager.getNickname());
                        intent.putExtra("zilaike", "zilaike");
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            }
        });
    }
    /**
     * 请求经理列表
     * @param commercialid 酒吧id
     */
    private void getManagerList(String commercialid) {
        // Appends to managerList, which is still empty here because this path runs only when the
        // cache held nothing. ret_code 1 shows the server message. Other codes and JSON errors
        // leave the list empty, and a network failure only closes the dialog.
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getManagerListParams(commercialid), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int ret_code = jsonObject.getInt("ret_code");
                    if (ret_code ==0){
                        JSONArray list = jsonObject.getJSONArray("managerList");
                        for (int i = 0; i <list.length() ; i++) {
                            JSONObject object = list.getJSONObject(i);
                            Manager manager = BarApplication.getApp().getGson().fromJson(object.toString(), Manager.class);
                            if (manager!=null){
                                managerList.add(manager);
                            }
                        }

                        // Caches the fetched list so a reopened screen for this bar reads it
                        // instead of requesting again.
                        FaBuYaoYue.getInstance().setManagerList(managerList);
                        mAdapter.notifyDataSetChanged();
                    }else if (ret_code==1){
                        ToastUtil.show(YaoYueBarManagerListActivity.this,jsonObject.getString("ret_msg"));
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

/*
 * Shows the current user's IM tribes in a pull-to-refresh list and opens the SDK's tribe chat when
 * one is tapped. The list first fills from the tribes the IM kit already holds locally. Only when
 * that is empty, and on each pull, does getData ask the server. mList is shared by the adapter and
 * both load paths, and a server result replaces it whole.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.MyGroupAdapter;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.refresh.PullToRefreshBase;
import com.lanrezo.barapp.refresh.PullToRefreshListView;
import com.lanrezo.barapp.yunwang.sample.LoginSampleHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends BaseActivity{

    private List<YWTribe> mList=new ArrayList<>();
    
    private PullToRefreshListView mLvMyGroup;
    private MyGroupAdapter mMyAdapter;
    
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.activity_group);
		setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
		
		initView();
	}
	
	private void initView(){
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("我的群组");
		
		mLvMyGroup = (PullToRefreshListView)findViewById(R.id.lv_my_group);
		// PULL_FROM_START allows only a pull-down refresh from the top of the list.
		mLvMyGroup.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mMyAdapter = new MyGroupAdapter(this, mList);
		mLvMyGroup.setAdapter(mMyAdapter);
		
		mLvMyGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            //启动聊天界面
	            YWTribe ywTribe = mList.get((int) id);
	            YWIMKit mIMKit = LoginSampleHelper.getInstance().getIMKit();
	            Intent intent = mIMKit.getTribeChattingActivityIntent(ywTribe.getTribeId());
	            startActivity(intent);
	        }
	    });
		
		mLvMyGroup.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		
		List<YWTribe> tribes = LoginSampleHelper.getInstance().getIMKit().getTribeService().getAllTribes();
		// A null or empty local list falls through to a server fetch.
		if(tribes!=null && tribes.size()>0){
		    mList.addAll(tribes);
		    mMyAdapter.notifyDataSetChanged();
		}else{
			getData();
		}
	}
	
	private void getData(){
		showDialog();
	    LoginSampleHelper.getInstance().getIMKit().getTribeService().getAllTribesFromServer(new IWxCallback(){
            @Override
            public void onSuccess(Object... objects) {
                closeDialog();
                // Called on both outcomes so the pull indicator stops, even when the fetch came
                // from initView rather than from a pull.
                mLvMyGroup.onRefreshComplete();
                mList.clear();
                // objects[0] is cast to a list of tribes. mList was cleared just above, so the
                // server result replaces the old entries rather than adding to them.
                List<YWTribe> tribeList =  (ArrayList<YWTribe>)objects[0];
                mList.addAll(tribeList);
                mMyAdapter.notifyDataSetChanged();
            }
            @Override
            public void onProgress(int progress) {
            }  
            @Override
            public void onError(int code, String message) {
                closeDialog();
                // On error the tribes already shown stay in place.
                mLvMyGroup.onRefreshComplete();
            }
	    });
	}
	
	@Override
	protected void onDestroy() {
		mList.clear();
		super.onDestroy();
	}
}

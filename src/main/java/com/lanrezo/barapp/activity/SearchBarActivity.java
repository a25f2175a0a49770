/*
 * Searches bars by name and lists the results. Tapping the search button checks that the field is
 * not empty and calls search. search sends a GET request, parses the commercialList array into Bar
 * objects with the application's Gson, and refills barList. The adapter holds that same list
 * instance, so barList is changed in place and never reassigned, and notifyDataSetChanged then
 * shows the new rows.
 */
package com.lanrezo.barapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.TjAdapter;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Bar;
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

public class SearchBarActivity extends BaseActivity {
	private TjAdapter adapter;
	private List<Bar> barList;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.activity_jb_search);
		// The advert picture stored in DaoHelper is passed to the base class to display.
		setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
		TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText("酒吧搜索");
		initView();
	}
	private void initView(){
		ListView lv_result = (ListView)findViewById(R.id.lv_search_result);
		final EditText editText = (EditText)findViewById(R.id.et_search_bar);
		TextView tv_search = (TextView)findViewById(R.id.tv_search_bar);
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String barName = editText.getText().toString();
				if(TextUtils.isEmpty(barName)){
					ToastUtil.show(SearchBarActivity.this,"请输入您想查找的酒吧");
				}else{
					search(barName);
				}
			}
		});

		barList = new ArrayList<>();
		adapter = new TjAdapter(barList,this);
		lv_result.setAdapter(adapter);

	}
	private void search(String commercialname){
		showDialog();
		// Sends the typed name as the only search term; the other arguments are fixed.
		BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getBarListParams("1","50","",commercialname,"",""), new DataCallBack() {

			@Override
			public void onSuccess(String response) {
				 closeDialog();
				try {
					JSONObject object = new JSONObject(response);
					int ret_code = object.getInt("ret_code");
					// getString throws when ret_msg is absent, so even a successful response needs
					// that field or the catch block runs.
					String ret_msg = object.getString("ret_msg");
					if (ret_code == 0) {
						// Old results are cleared only after the response parses with ret_code 0.
						// An error response or a failed request leaves the previous list on
						// screen.
						barList.clear();
						JSONArray list = object.getJSONArray("commercialList");
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject = list.getJSONObject(i);
							Bar bar = BarApplication.getApp().getGson().fromJson(jsonObject.toString(), Bar.class);
							// Null entries from Gson are skipped, so the list may hold fewer rows
							// than the array.
							if (bar != null){
								barList.add(bar);
							}
						}
						adapter.notifyDataSetChanged();
					}else if(ret_code==1){
						ToastUtil.show(SearchBarActivity.this, ret_msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// If parsing stops partway through the array, the rows added so far are still
					// shown.
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(String error) {
				ToastUtil.show(SearchBarActivity.this, error);
				closeDialog();
			}
		});
	}
}

/*
 * Shows the members of a group conversation in a grid and opens a member's detail screen on tap.
 * initView binds the adapter to list before getGroupUser runs, and the response handler refills
 * that same list in place. The conversation id comes from the launching intent, and without it no
 * request is made.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.GroupUserAdapter;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.entity.Group;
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

public class GroupUserActivity extends BaseActivity {
	private GridView gridView;

	private List<Group> list = new ArrayList<>();
	private GroupUserAdapter adapter;

	private String conversationid;
	private String scene;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.activity_group_user);
		setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
		initView();
		conversationid = getIntent().getStringExtra("conversationid");
		if (conversationid != null) {
			getGroupUser();
		}
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("群成员");
		gridView = (GridView) findViewById(R.id.gv_group);
		adapter = new GroupUserAdapter(this, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes list, which is the same list the adapter displays.
				String userid = list.get(position).getUserid();
				if (TextUtils.isEmpty(userid)) {
					ToastUtil.show(mContext, "用户信息错误");
					return;
				}
				// A member whose userid equals the stored user name counts as the current user and
				// gets a toast. A match on the user key below also counts as self, but returns
				// without a message.
				if (userid.equals(DaoHelper.getInstance(mContext).getUserName())) {
					ToastUtil.show(mContext, "不能给自己送礼物哦");
					return;
				}
				String userKey = DaoHelper.getInstance(mContext).getUserKey();
				if (userid.equals(userKey)) {
					return;
				}

				Intent intent = new Intent();
				intent.putExtra("userId", userid);
				// The detail screen gets scene "2" and the conversation number along with the
				// member id.
				intent.putExtra("scene", "2");// 场景
				intent.putExtra("conversationnum", conversationid);
				intent.setClass(GroupUserActivity.this,
						RecommendUserDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	public void getGroupUser() {
		showDialog();

		BarHttpConnect.getInstance().okHttpGet(
				RequestUtils.getInstance(this).getGroupUserParams(
						conversationid), new DataCallBack() {

					@Override
					public void onSuccess(String response) {
						closeDialog();
						try {
							JSONObject object = new JSONObject(response);
							int ret_code = object.getInt("ret_code");
							String ret_msg = object.getString("ret_msg");
							if (ret_code == 0) {
								JSONArray converlist = object
										.getJSONArray("converlist");
								if (converlist != null) {
									// Cleared before refilling, so repeated loads replace the
									// members rather than duplicate them.
									list.clear();
									for (int i = 0; i < converlist.length(); i++) {
										Group group = new Group();

										JSONObject jsonObject = converlist
												.getJSONObject(i);
										// getString throws on a missing key. Members parsed before
										// that stay in list, but the catch does not call
										// notifyDataSetChanged.
										String userPhoto = jsonObject
												.getString("userPhoto");
										String nickname = jsonObject
												.getString("nickname");
										String userid = jsonObject
												.getString("userid");
										group.setUserPhoto(userPhoto);
										group.setUserid(userid);
										group.setNickname(nickname);
										list.add(group);
									}
									adapter.notifyDataSetChanged();
								}

							} else {
								// 失败
								ToastUtil.show(GroupUserActivity.this, ret_msg);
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

	@Override
	protected void onDestroy() {
		list.clear();
		super.onDestroy();
	}
}

/*
 * Lists the members of a group conversation so the user can pick one to send a gift to. onCreate
 * reads the conversation id and, when one is present, fetches the members. The response handler
 * appends each member to both mList, the full set, and tempList, the shown subset that the adapter
 * is bound to. userListRefresh rebuilds tempList from mList, either filtered by nickname or whole.
 * Tapping a member opens SendGiftActivity with that member's details, unless the member is the
 * current user.
 */
package com.lanrezo.barapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.adapter.GiftToUserAdapter;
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

public class GiftToUserActivity extends BaseActivity {

	private TextView mTextView;// 搜索
	private ImageView mImageView;// 取消
	private EditText mEdit;// 输入
	private ListView mListView;
	private Context mContext;

	/**
	 * mList keeps every member from the server. tempList is the very list the adapter holds, so it
	 * is changed in place with clear and add, never reassigned, for notifyDataSetChanged to show
	 * the result.
	 */
	private List<Group> mList = new ArrayList<>();
	private List<Group> tempList = new ArrayList<>();
	private GiftToUserAdapter mAdapter;

	private String conversationid;
	private String userKey;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.activity_gift_touser);
		setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
		mContext = this;

		conversationid = getIntent().getStringExtra("conversationid");
		// Compared with each tapped member's userid to stop the user sending a gift to themself.
		userKey = DaoHelper.getInstance(this).getUserKey();

		// Without a conversation id no request is made and the list stays empty.
		if (conversationid != null) {
			getGroupUser();
		}

		initView();
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("赠送礼物");

		mTextView = (TextView) findViewById(R.id.tv_search_user);
		mImageView = (ImageView) findViewById(R.id.iv_cancle_user);
		mEdit = (EditText) findViewById(R.id.et_search_user);
		mListView = (ListView) findViewById(R.id.lv_search_user);

		mAdapter = new GiftToUserAdapter(mContext, tempList);
		mListView.setAdapter(mAdapter);

		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cancel icon clears the field only while it is shown. Clearing fires
				// onTextChanged with an empty string, which restores the full list and hides the
				// icon again.
				if (mImageView.getVisibility() == View.VISIBLE) {
					mEdit.setText("");
				}
			}
		});
		mTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String search = mEdit.getText().toString();
				// An empty field does nothing here, because the text watcher already handles the
				// empty case.
				if (search.length() > 0) {
					userListRefresh(search);
				}
			}
		});

		mEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String search = s.toString();
				// An empty field, as when it is cleared, restores everyone. Typing never filters;
				// filtering happens only on the search tap.
				if (s.length() > 0) {
					// The icon is shown and the search label recoloured only when the icon was
					// invisible, so later characters skip this branch.
					if (mImageView.getVisibility() == View.INVISIBLE) {
						mImageView.setVisibility(View.VISIBLE);
						mTextView.setTextColor(mContext.getResources()
								.getColor(R.color.beiyaoyue));
					}
				} else {
					userListRefresh("");
					mImageView.setVisibility(View.INVISIBLE);
					mTextView.setTextColor(mContext.getResources().getColor(
							R.color.black));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s,  int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list view shows the filtered tempList
				String userid = tempList.get(position).getUserid();
				// Either id being empty stops here, so the equality check below never runs on a
				// null userKey.
				if (TextUtils.isEmpty(userKey) || TextUtils.isEmpty(userid)) {
					ToastUtil.show(mContext, "用户信息错误");
					return;
				}
				if (!userKey.equals(userid)) {
					Intent intent = new Intent();
					intent.putExtra("userId", userid);
					// The gift screen gets scene "2" and the conversation number, along with the
					// chosen member's id, photo and nickname.
					intent.putExtra("scene", "2");// 场景
					intent.putExtra("conversationnum", conversationid);
					intent.putExtra("photo", tempList.get(position).getUserPhoto());
					intent.putExtra("name", tempList.get(position).getNickname());
					intent.setClass(mContext,
							SendGiftActivity.class);
					startActivity(intent);
				} else {
					ToastUtil.show(mContext, "不能给自己送礼物哦");
				}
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
							// Any ret_code other than 0 shows the server's ret_msg and leaves both
							// lists as they were.
							if (ret_code == 0) {
								JSONArray converlist = object
										.getJSONArray("converlist");
								// getJSONArray throws rather than returning null when the key is
								// missing, so a response without converlist goes to the catch.
								if (converlist != null) {
									for (int i = 0; i < converlist.length(); i++) {
										Group group = new Group();

										JSONObject jsonObject = converlist
												.getJSONObject(i);
										// A member missing any of these keys throws and ends the
										// loop. Members already added stay in both lists, and the
										// catch below notifies the adapter of them.
										String userPhoto = jsonObject
												.getString("userPhoto");
										String nickname = jsonObject
												.getString("nickname");
										String userid = jsonObject
												.getString("userid");
										group.setUserPhoto(userPhoto);
										group.setUserid(userid);
										group.setNickname(nickname);
										// Appended to both lists without clearing them first, so
										// each response adds to what is already there.
										mList.add(group);
										tempList.add(group);
									}
									mAdapter.notifyDataSetChanged();
								}

							} else {
								// 失败
								ToastUtil.show(mContext, ret_msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(String error) {
						// A failed request only closes the dialog, and the list stays as it was.
						closeDialog();
					}
				});
	}
	
	private void userListRefresh(String search) {
		// With no members loaded there is nothing to filter, so tempList is left untouched.
		if (mList.size() == 0) return;
		
		tempList.clear();
		if (search.length() > 0) {
			for (Group group : mList) {
				// A case-sensitive substring test on the nickname. With members Dana and Ann,
				// searching "an" keeps only Dana, because Ann starts with a capital A.
				if (group.getNickname().indexOf(search) > -1) {
					tempList.add(group);
				}
			}
		} else {
			tempList.addAll(mList);
		}
		
		mAdapter.notifyDataSetChanged();
	}
}

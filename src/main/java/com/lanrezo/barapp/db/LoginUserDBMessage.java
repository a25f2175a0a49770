/*
 * Holds the logged-in user's profile in the LoginUserDetail table through the YLQDBManager
 * singleton. That table has no id column, so unlike the other DB classes there is no lookup by key
 * and no upsert here. Saving and reading go through the manager's login-specific methods.
 */
package com.lanrezo.barapp.db;

import android.content.ContentValues;
import android.content.Context;

import com.lanrezo.barapp.entity.LoginUserDetail;

public class LoginUserDBMessage {
	public static final String TABLE_NAME = "LoginUserDetail";

	public LoginUserDBMessage(Context context) {

	}


	public LoginUserDetail getDBData() {
		return YLQDBManager.getInstance().getLoginUserDetail();
	}

	public void saveMessage(LoginUserDetail message) {
		YLQDBManager.getInstance().saveLoginUserDetail(getContentValues(message));
	}

	/**
	 * Calls the manager's deleteAllTableData rather than a delete limited to TABLE_NAME, which is
	 * what deleteAllData does in the other DB classes.
	 */
	public void deleteData() {
		YLQDBManager.getInstance().deleteAllTableData();
	}

	/**
	 * Puts a field only when it is non-null. The thirteen keys match the LoginUserDetail columns
	 * created in DbOpenHelper.
	 */
	private ContentValues getContentValues(LoginUserDetail message) {
		ContentValues values = new ContentValues();

		if (message.getPhonenumber() != null) {
			values.put("phonenumber", message.getPhonenumber());
		}
		if (message.getBirthday() != null) {
			values.put("birthday", message.getBirthday());
		}
		if (message.getSex() != null) {
			values.put("sex", message.getSex());
		}
		if (message.getBgphoto() != null) {
			values.put("bgphoto", message.getBgphoto());
		}
		if (message.getNickname() != null) {
			values.put("nickname", message.getNickname());
		}
		if (message.getLocation() != null) {
			values.put("location", message.getLocation());
		}
		if (message.getDeleteflg() != null) {
			values.put("deleteflg", message.getDeleteflg());
		}
		if (message.getUserid() != null) {
			values.put("userid", message.getUserid());
		}
		if (message.getUserphoto() != null) {
			values.put("userphoto", message.getUserphoto());
		}
		if (message.getRecommended() != null) {
			values.put("recommended", message.getRecommended());
		}
		if (message.getUsertype() != null) {
			values.put("usertype", message.getUsertype());
		}
		if (message.getSignature() != null) {
			values.put("signature", message.getSignature());
		}
		if (message.getRecomnickname() != null) {
			values.put("recomnickname", message.getRecomnickname());
		}

		return values;
	}

}

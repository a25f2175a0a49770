/*
 * Reads and writes friend records in the Friend table through the YLQDBManager singleton. Lookups
 * and deletes take any column name with a value. updata matches on userid to decide between
 * updating an existing row and inserting a new one. getContentValues maps entity fields onto the
 * columns declared by FRIEND_TABLE_CREATE in DbOpenHelper.
 */
package com.lanrezo.barapp.db;

import android.content.ContentValues;
import android.content.Context;

import com.lanrezo.barapp.entity.Friend;

import java.util.List;

public class FriendDBMessage {
	public static final String TABLE_NAME = "Friend";

	public FriendDBMessage(Context context) {

	}


	public List<Friend> getFriendList() {
		return YLQDBManager.getInstance().getFriendList();
	}

	/**
	 * key is a column name passed through unchanged, such as "userid" as updata uses it.
	 */
	public Friend getDBData(String key, String value) {
		return YLQDBManager.getInstance().getFriendData(key, value);
	}

	public int saveMessage(Friend message) {
		return YLQDBManager.getInstance().saveMessage(TABLE_NAME, getContentValues(message));
	}

	/**
	 * Upsert keyed on userid. When a row with that userid exists, its id is returned and the new
	 * values go to updateMessage for that id; otherwise the result of saveMessage is returned.
	 * Saving a friend whose userid is already stored therefore reuses that row rather than adding
	 * a second one.
	 */
	public int updata(Friend message) {
		int ret = 0;
		Friend data = getDBData("userid", message.getUserid());
		if (data != null) {
			ret = data.getId();
			YLQDBManager.getInstance().updateMessage(TABLE_NAME, data.getId(),
					getContentValues(message));
		} else {
			ret = saveMessage(message);
		}
		return ret;
	}

	/**
	 * Deletes rows matching any column, for example deleteData("userid", id). deleteAllData
	 * instead passes only the table name.
	 */
	public void deleteData(String key, String value) {
		YLQDBManager.getInstance().deleteData(TABLE_NAME, key, value);
	}

	public void deleteAllData() {
		YLQDBManager.getInstance().deleteData(TABLE_NAME);
	}
	
	/**
	 * Each of the twenty-one Friend columns other than id is put only when its getter returns
	 * non-null, so a partly filled entity carries just the fields it has. id is never put and is
	 * left to the AUTOINCREMENT key.
	 */
	private ContentValues getContentValues(Friend message) {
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
		if (message.getRemark() != null) {
			values.put("remark", message.getRemark());
		}
		if (message.getLocation() != null) {
			values.put("location", message.getLocation());
		}
		if (message.getNickname() != null) {
			values.put("nickname", message.getNickname());
		}
		if (message.getNolookhe() != null) {
			values.put("nolookhe", message.getNolookhe());
		}
		if (message.getUserid() != null) {
			values.put("userid", message.getUserid());
		}
		if (message.getUserphoto() != null) {
			values.put("userphoto", message.getUserphoto());
		}
		if (message.getUsertype() != null) {
			values.put("usertype", message.getUsertype());
		}
		if (message.getBalance() != null) {
			values.put("balance", message.getBalance());
		}
		if (message.getCommercialid() != null) {
			values.put("commercialid", message.getCommercialid());
		}
		if (message.getAge() != null) {
			values.put("age", message.getAge());
		}
		if (message.getNolookme() != null) {
			values.put("nolookme", message.getNolookme());
		}
		if (message.getLogintype() != null) {
			values.put("logintype", message.getLogintype());
		}
		if (message.getMessageloginname() != null) {
			values.put("messageloginname", message.getMessageloginname());
		}
		if (message.getIsconcern() != null) {
			values.put("isconcern", message.getIsconcern());
		}
		if (message.getSignature() != null) {
			values.put("signature", message.getSignature());
		}
		if (message.getFriendslistid() != null) {
			values.put("friendslistid", message.getFriendslistid());
		}
		if (message.getSortLetters() != null) {
			values.put("sortLetters", message.getSortLetters());
		}
		return values;
	}

}

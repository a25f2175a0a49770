/*
 * Keeps friend-request messages in the AddFriendMessage table by passing every read and write to
 * the YLQDBManager singleton. Entities become ContentValues through getContentValues. updata
 * matches rows on msgid to choose between updating a row and inserting one.
 */
package com.lanrezo.barapp.db;

import android.content.ContentValues;
import android.content.Context;

import com.lanrezo.barapp.entity.AddFriendMessage;

import java.util.List;

public class AddFriendDBMessage {
	public static final String TABLE_NAME = "AddFriendMessage";

	/**
	 * The context is ignored. Each method reaches the database through YLQDBManager.getInstance()
	 * instead.
	 */
	public AddFriendDBMessage(Context context) {

	}


	public List<AddFriendMessage> getAddFriendMessageList() {
		return YLQDBManager.getInstance().getAddFriendMessageList();
	}

	public AddFriendMessage getDBData(String msgid) {
		return YLQDBManager.getInstance().getAddFriendData("msgid", msgid);
	}

	public int saveMessage(AddFriendMessage message) {
		return YLQDBManager.getInstance().saveMessage(TABLE_NAME, getContentValues(message));
	}

	/**
	 * Upsert keyed on msgid. If a stored row has the same msgid, its id is returned and the new
	 * values go to updateMessage for that id; otherwise the result of saveMessage is returned. For
	 * example, a stored row with id 7 and a matching msgid yields 7.
	 */
	public int updata(AddFriendMessage message) {
		int ret = 0;
		AddFriendMessage data = getDBData(message.getMsgid());
		if (data != null) {
			ret = data.getId();
			YLQDBManager.getInstance().updateMessage(TABLE_NAME, data.getId(),
					getContentValues(message));
		} else {
			ret = saveMessage(message);
		}
		return ret;
	}
	
	public void deleteData(String msgid) {
		YLQDBManager.getInstance().deleteData(TABLE_NAME, "msgid", msgid);
	}
	
	public void deleteAllData() {
		YLQDBManager.getInstance().deleteData(TABLE_NAME);
	}
	
	/**
	 * Null string fields are not put, so only the fields that are set are written. type is always
	 * put. No id is put, which leaves it to the table's AUTOINCREMENT key.
	 */
	private ContentValues getContentValues(AddFriendMessage message) {
		ContentValues values = new ContentValues();


		if (message.getUserName() != null) {
			values.put("userName", message.getUserName());
		}
		if (message.getMsgid() != null) {
			values.put("msgid", message.getMsgid());
		}
		if (message.getMsg() != null) {
			values.put("msg", message.getMsg());
		}
		if (message.getStutas() != null) {
			values.put("stutas", message.getStutas());
		}
		if (message.getUserid() != null) {
			values.put("userid", message.getUserid());
		}
		if (message.getPhoto() != null) {
			values.put("photo", message.getPhoto());
		}
		values.put("type", message.getType());
		return values;
	}

}

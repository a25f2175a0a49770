/*
 * Gives callers an entity-level view of the YaoYueMessage table, delegating each call to the
 * YLQDBManager singleton and converting entities to ContentValues. msgid serves as the lookup key:
 * updata inserts a message when no row has its msgid and otherwise rewrites that row. The read
 * flag is the string "0" for unread and "1" for read; getNotReadNum counts it and setMessageRead
 * flips it.
 */
package com.lanrezo.barapp.db;

import android.content.ContentValues;
import android.content.Context;

import com.lanrezo.barapp.entity.YaoYueMessage;

import java.util.List;

public class YaoYueDBMessage {
	public final static String TABLE_NAME = "YaoYueMessage";

	public YaoYueDBMessage(Context context) {
	}

	/**
	 * 查询表数据 返回集合
	 */
	public List<YaoYueMessage> getYaoYueMessageList() {
		return YLQDBManager.getInstance().getYaoYueMessageList();
	}

	/**
	 * 按msgid查询数据
	 * 
	 */
	public YaoYueMessage getDBData(String msgid) {
		return YLQDBManager.getInstance().getYaoYueMessageData(
				"msgid", msgid);
	}

	/**
	 * 保存数据
	 * 
	 */
	public int saveMessage(YaoYueMessage message) {
		return YLQDBManager.getInstance().saveMessage(TABLE_NAME,
				getContentValues(message));
	}

	/**
	 * 更新数据
	 * 
	 */
	public int updata(YaoYueMessage message) {
		// Upserts by msgid. An existing row keeps its id and takes the new values; otherwise a new
		// row is inserted and its id is returned, or -1 on failure.
		YaoYueMessage data = getDBData(message.getMsgid());
		int id = 0;
		if (data != null) {
			id = data.getId();
			YLQDBManager.getInstance().updateMessage(TABLE_NAME, data.getId(),
					getContentValues(message));
		} else {
			id = saveMessage(message);
		}
		return id;
	}

	/**
	 * 返回未读消息数
	 * 
	 */
	public int getNotReadNum() {
		List<String> isReadList = YLQDBManager.getInstance()
				.getYaoYueColumnList("isRead");
		int num = 0;
		// Counts rows whose isRead is exactly "0". Rows with a null or empty isRead are dropped by
		// getYaoYueColumnList and so are not counted here.
		for (int i = 0; i < isReadList.size(); i++) {
			String string = isReadList.get(i);
			if ("0".equals(string)) {
				num++;
			}
		}
		return num;
	}

	/**
	 * 修改消息状态为已读
	 * 
	 */
	public void setMessageRead() {
		List<YaoYueMessage> list = getYaoYueMessageList();
		for (int i = 0; i < list.size(); i++) {
			String string = list.get(i).getIsRead();
			// Each unread row is set to "1" and rewritten in full, with one update per row.
			if ("0".equals(string)) {
				list.get(i).setIsRead("1");
				YLQDBManager.getInstance().updateMessage(TABLE_NAME,
						list.get(i).getId(), getContentValues(list.get(i)));
			}
		}
	}

	/**
	 * 删除一条数据
	 * 
	 */
	public void deleteData(String msgid) {
		YLQDBManager.getInstance().deleteData(TABLE_NAME, "msgid",
				msgid);
	}

	/**
	 * 删除所有数据
	 * 
	 */
	public void deleteAllData() {
		YLQDBManager.getInstance().deleteData(TABLE_NAME);
	}

	/**
	 * 将对象信息转换为ContentValues
	 */
	private ContentValues getContentValues(YaoYueMessage message) {
		// Null fields are left out, so an update keeps those columns' stored values. id is never
		// written, and type is always written because it is an int.
		ContentValues cv = new ContentValues();
		if (message.getUserName() != null) {
			cv.put("userName", message.getUserName());
		}
		if (message.getMsgid() != null) {
			cv.put("msgid", message.getMsgid());
		}
		if (message.getConversationid() != null) {
			cv.put("conversationid",
					message.getConversationid());
		}
		if (message.getConversationName() != null) {
			cv.put("conversationName",
					message.getConversationName());
		}
		if (message.getMsg() != null) {
			cv.put("msg", message.getMsg());
		}
		if (message.getStutas() != null) {
			cv.put("stutas", message.getStutas());
		}
		if (message.getUserid() != null) {
			cv.put("userid", message.getUserid());
		}
		if (message.getPhoto() != null) {
			cv.put("photo", message.getPhoto());
		}
		if (message.getConversationid2() != null) {
			cv.put("conversationid2",
					message.getConversationid2());
		}
		if (message.getIsRead() != null) {
			cv.put("isRead", message.getIsRead());
		}
		cv.put("type", message.getType());
		return cv;
	}

}

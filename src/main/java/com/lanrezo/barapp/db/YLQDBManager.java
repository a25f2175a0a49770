/*
 * Wraps one SQLite database, reached through DbOpenHelper, behind a process-wide singleton whose
 * public methods are all synchronized, so calls on the same manager run one at a time. Writers
 * take ContentValues built by callers and insert, update or delete rows in the Friend,
 * AddFriendMessage, LoginUserDetail and YaoYueMessage tables. Readers run raw queries and turn
 * each row into an entity through the private FromCursor mappers. Read methods swallow query
 * exceptions and return what they had built so far: null for single lookups, and a possibly
 * partial list for list queries. closeDB drops the singleton, so the next getInstance call builds
 * a fresh manager and helper.
 */
package com.lanrezo.barapp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.entity.AddFriendMessage;
import com.lanrezo.barapp.entity.Friend;
import com.lanrezo.barapp.entity.LoginUserDetail;
import com.lanrezo.barapp.entity.YaoYueMessage;

import java.util.ArrayList;
import java.util.List;

public class YLQDBManager {
	/**
	 * Created eagerly when the class loads; it only becomes null after closeDB, which is the case
	 * getInstance rebuilds.
	 */
	private static YLQDBManager dbMgr = new YLQDBManager();
	private DbOpenHelper dbHelper;

	private YLQDBManager() {
		// The helper is built from the application-wide context, so the manager needs no Context
		// argument.
		dbHelper = new DbOpenHelper(BarApplication.getApp()
				.getApplicationContext());
	}

	/**
	 * Static and synchronized on the class, so concurrent calls after closeDB create a single new
	 * manager.
	 */
	public static synchronized YLQDBManager getInstance() {
		if (dbMgr == null) {
			dbMgr = new YLQDBManager();
		}
		return dbMgr;
	}

	/**
	 * 删除一条数据
	 */
	public synchronized void deleteData(String tableName, String column,
			String obj) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// When the database is not open, the call does nothing and reports nothing.
		if (db.isOpen()) {
			// column is spliced into the where clause while obj is bound, so column must be a real
			// column name; zero matching rows is not an error.
			db.delete(tableName, column + " = ?", new String[] { obj });
		}
	}

	/**
	 * 删除该表所有数据
	 */
	public synchronized void deleteData(String tableName) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// A null where clause removes every row of the table.
			db.delete(tableName, null, null);
		}
	}

	public synchronized void deleteAllTableData() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Each delete commits on its own in this order, so an exception part way leaves the
			// earlier tables already emptied.
			db.delete("Friend", null, null);
			db.delete("AddFriendMessage", null, null);
			db.delete("LoginUserDetail", null, null);
			db.delete("YaoYueMessage", null, null);
		}
	}

	public synchronized void saveLoginUserDetail(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Deleting first leaves the table holding only the row inserted next; if that insert
			// fails, the table is left empty.
			db.delete("LoginUserDetail", null, null);
			db.insert("LoginUserDetail", null, values);
		}
	}

	/**
	 * 保存数据,返回新插入行的主键
	 */
	public synchronized Integer saveMessage(String tableName,
			ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// -1 is returned when the database is not open or the new row cannot be read back.
		int _id = -1;
		if (db.isOpen()) {
			// insert returns the SQLite rowid, or -1 on failure; a rowid of -1 matches no row in
			// the query below, so _id stays -1.
			long rowId = db.insert(tableName, null, values);
			Cursor cursor = null;
			try {
				// Re-reads the new row by rowid and returns its first column as an int. The result
				// is the table's leading column value, not necessarily the rowid. tableName is
				// spliced into the SQL.
				cursor = db
						.rawQuery("select * from " + tableName + " where rowid = ?",
								new String[] { String.valueOf(rowId) });
				if (cursor.moveToFirst()) {
					_id = cursor.getInt(0);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return _id;
	}

	/**
	 * 获取登录用户的详情信息
	 */
	public synchronized LoginUserDetail getLoginUserDetail() {
		// Only the first row is mapped; saveLoginUserDetail keeps the table at one row. Returns
		// null when the table is empty, the database is not open, or the query throws.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		LoginUserDetail detail = null;
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(
						"select * from LoginUserDetail",
						null);
				if (cursor.moveToFirst()) {
					detail = getLoginUserDetailFromCursor(cursor);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return detail;
	}

	/**
	 * 获取朋友列表数据
	 */
	public synchronized List<Friend> getFriendList() {
		// An empty table or closed database yields an empty list, never null; with no ORDER BY,
		// rows come in SQLite's scan order.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<Friend> contactList = new ArrayList<Friend>();
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(
						"select * from Friend",
						null);
				// If a row read throws mid-way, the friends added before it are still returned.
				while (cursor.moveToNext()) {
					Friend contactDto = getFriendFromCursor(cursor);
					contactList.add(contactDto);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return contactList;
	}

	/**
	 * 查询朋友表数据
	 */
	public synchronized Friend getFriendData(String column, String value) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Friend contactDto = null;
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				// column is concatenated into the SQL. Only the value is bound.
				cursor = db
						.rawQuery(
								"select * from Friend"
										+ " where " + column + " = ?",
								new String[] { value });
				// moveToFirst inside a while that always breaks maps at most the first matching
				// row; no match leaves contactDto null.
				while (cursor.moveToFirst()) {
					contactDto = getFriendFromCursor(cursor);
					break;
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return contactDto;
	}

	/**
	 * 查询表某一列数据
	 */
	public synchronized List<String> getYaoYueColumnList(String column) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<String> list = new ArrayList<String>();
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				// column is spliced into the SELECT, so it must name a YaoYueMessage column.
				cursor = db.rawQuery("select " + column
						+ " from YaoYueMessage", null);
				while (cursor.moveToNext()) {
					// type is read as an integer and always added, so 2 becomes "2". Other columns
					// are read as text, and null or empty values are left out. For isRead, the
					// list therefore holds only rows with a stored flag.
					if (column.equals("type")) {
						int value = cursor.getInt(cursor
								.getColumnIndex(column));
						list.add(value + "");
					} else {
						String value = cursor.getString(cursor
								.getColumnIndex(column));
						if (!TextUtils.isEmpty(value)) {
							list.add(value);
						}
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * 查询验证好友表数据
	 */
	public synchronized List<AddFriendMessage> getAddFriendMessageList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<AddFriendMessage> list = new ArrayList<AddFriendMessage>();
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				// Sorted by id descending, so the row with the highest id comes first.
				cursor = db.rawQuery(
						"select * from AddFriendMessage"
								+ " order by id desc", null);
				while (cursor.moveToNext()) {
					AddFriendMessage message = getAddFriendMessageFromCursor(cursor);
					list.add(message);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * 查询验证好友表数据
	 */
	public synchronized AddFriendMessage getAddFriendData(String column,
			String value) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		AddFriendMessage message = null;
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select * from AddFriendMessage where "
						+ column + " = ?", new String[] { value });
				// Maps only the first match; no match leaves message null.
				while (cursor.moveToFirst()) {
					message = getAddFriendMessageFromCursor(cursor);
					break;
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return message;
	}

	/**
	 * 查询邀约好友表数据
	 */
	public synchronized List<YaoYueMessage> getYaoYueMessageList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<YaoYueMessage> list = new ArrayList<YaoYueMessage>();
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select * from YaoYueMessage", null);
				while (cursor.moveToNext()) {
					YaoYueMessage message = getYaoYueMessageFromCursor(cursor);
					list.add(message);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * 查询邀约好友表数据
	 */
	public synchronized YaoYueMessage getYaoYueMessageData(String column,
			String value) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		YaoYueMessage message = null;
		if (db.isOpen()) {
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select * from YaoYueMessage where "
						+ column + " = ?", new String[] { value });
				// Maps only the first row whose column equals value; no match returns null.
				while (cursor.moveToFirst()) {
					message = getYaoYueMessageFromCursor(cursor);
					break;
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return message;
	}

	/*
	 * 更新表数据
	 */
	public synchronized void updateMessage(String tableName, int id,
			ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Matches on the id column, so the id passed must be the value stored there. Columns
			// absent from values keep their stored content.
			db.update(tableName, values, "id = ?",
					new String[] { String.valueOf(id) });
		}
	}

	public synchronized void closeDB() {
		if (dbHelper != null)
			dbHelper.closeDB();
		// After this, this instance still holds its closed helper; the next getInstance call
		// builds a new manager and helper.
		dbMgr = null;
	}

	private Friend getFriendFromCursor(Cursor cursor) {
		Friend contactDto = new Friend();
		String phonenumber = null;
		String birthday = null;
		String sex = null;
		String bgphoto = null;
		String remark = null;
		String location = null;
		String nickname = null;
		String nolookhe = null;
		String userid = null;
		String userphoto = null;
		String usertype = null;
		String balance = null;
		String commercialid = null;
		String age = null;
		String nolookme = null;
		String logintype = null;
		String messageloginname = null;
		String isconcern = null;
		String signature = null;
		String friendslistid = null;
		String sortLetters = null;
		// All reads come before any setter, so if any read throws, no setter runs and an empty
		// Friend is returned. Because id is read and set last, a failure there alone leaves the
		// other fields set and id unset.
		try {
			phonenumber = cursor.getString(cursor
					.getColumnIndex("phonenumber"));
			birthday = cursor.getString(cursor.getColumnIndex("birthday"));
			sex = cursor.getString(cursor.getColumnIndex("sex"));
			bgphoto = cursor.getString(cursor.getColumnIndex("bgphoto"));
			remark = cursor.getString(cursor.getColumnIndex("remark"));
			location = cursor.getString(cursor.getColumnIndex("location"));
			nickname = cursor.getString(cursor.getColumnIndex("nickname"));
			nolookhe = cursor.getString(cursor.getColumnIndex("nolookhe"));
			userid = cursor.getString(cursor.getColumnIndex("userid"));
			userphoto = cursor.getString(cursor.getColumnIndex("userphoto"));
			usertype = cursor.getString(cursor.getColumnIndex("usertype"));
			balance = cursor.getString(cursor.getColumnIndex("balance"));
			commercialid = cursor.getString(cursor
					.getColumnIndex("commercialid"));
			age = cursor.getString(cursor.getColumnIndex("age"));
			nolookme = cursor.getString(cursor.getColumnIndex("nolookme"));
			logintype = cursor.getString(cursor.getColumnIndex("logintype"));
			messageloginname = cursor.getString(cursor
					.getColumnIndex("messageloginname"));
			isconcern = cursor.getString(cursor.getColumnIndex("isconcern"));
			signature = cursor.getString(cursor.getColumnIndex("signature"));
			friendslistid = cursor.getString(cursor
					.getColumnIndex("friendslistid"));
			sortLetters = cursor.getString(cursor
					.getColumnIndex("sortLetters"));
			contactDto.setPhonenumber(phonenumber);
			contactDto.setBirthday(birthday);
			contactDto.setSex(sex);
			contactDto.setBgphoto(bgphoto);
			contactDto.setRemark(remark);
			contactDto.setLocation(location);
			contactDto.setNickname(nickname);
			contactDto.setNolookhe(nolookhe);
			contactDto.setUserid(userid);
			contactDto.setUserphoto(userphoto);
			contactDto.setUsertype(usertype);
			contactDto.setBalance(balance);
			contactDto.setCommercialid(commercialid);
			contactDto.setAge(age);
			contactDto.setNolookme(nolookme);
			contactDto.setLogintype(logintype);
			contactDto.setMessageloginname(messageloginname);
			contactDto.setIsconcern(isconcern);
			contactDto.setSignature(signature);
			contactDto.setFriendslistid(friendslistid);
			contactDto.setSortLetters(sortLetters);
			contactDto.setId(cursor.getInt(cursor.getColumnIndex("id")));
		} catch (Exception e) {
		}

		return contactDto;
	}

	private LoginUserDetail getLoginUserDetailFromCursor(Cursor cursor) {
		LoginUserDetail detail = new LoginUserDetail();
		String phonenumber = null;// 手机号码
		String birthday = null;// 生日
		String sex = null;// 性别
		String bgphoto = null;// 背景照片
		String nickname = null;// 昵称
		String location = null;// 所在地点
		String deleteflg = null;// 删除标识
		String userid = null;// 用户ID
		String userphoto = null;// 用户头像
		String recommended = null;// 推荐人
		String usertype = null;// 用户类型
		String signature = null;// 个性签名
		String recomnickname = null;// 推荐人昵称

		// A failed read returns a detail with no fields set, and the exception message is logged
		// under an empty tag.
		try {
			phonenumber = cursor.getString(cursor
					.getColumnIndex("phonenumber"));
			birthday = cursor.getString(cursor
					.getColumnIndex("birthday"));
			sex = cursor.getString(cursor.getColumnIndex("sex"));
			bgphoto = cursor.getString(cursor
					.getColumnIndex("bgphoto"));
			nickname = cursor.getString(cursor
					.getColumnIndex("nickname"));
			location = cursor.getString(cursor
					.getColumnIndex("location"));
			deleteflg = cursor.getString(cursor
					.getColumnIndex("deleteflg"));
			userid = cursor.getString(cursor
					.getColumnIndex("userid"));
			userphoto = cursor.getString(cursor
					.getColumnIndex("userphoto"));
			recommended = cursor.getString(cursor
					.getColumnIndex("recommended"));
			usertype = cursor.getString(cursor
					.getColumnIndex("usertype"));
			signature = cursor.getString(cursor
					.getColumnIndex("signature"));
			recomnickname = cursor.getString(cursor
					.getColumnIndex("recomnickname"));
			detail.setPhonenumber(phonenumber);
			detail.setBgphoto(bgphoto);
			detail.setBirthday(birthday);
			detail.setSex(sex);
			detail.setNickname(nickname);
			detail.setLocation(location);
			detail.setDeleteflg(deleteflg);
			detail.setUserid(userid);
			detail.setUserphoto(userphoto);
			detail.setRecommended(recommended);
			detail.setUsertype(usertype);
			detail.setSignature(signature);
			detail.setRecomnickname(recomnickname);
		} catch (Exception e) {
			String string = e.getMessage();
			Log.e("", string);
		}

		return detail;
	}

	private AddFriendMessage getAddFriendMessageFromCursor(Cursor cursor) {
		AddFriendMessage message = new AddFriendMessage();
		int id = 0;
		String userName = null;
		String msgid = null;
		String msg = null;
		String stutas = null;
		String userid = null;
		String photo = null;
		int type = 0;
		// Setters run only after every read succeeds, so any failure returns a message with all
		// fields at the entity's defaults.
		try {
			id = cursor.getInt(cursor.getColumnIndex("id"));
			userName = cursor.getString(cursor
					.getColumnIndex("userName"));
			msgid = cursor.getString(cursor.getColumnIndex("msgid"));
			msg = cursor.getString(cursor.getColumnIndex("msg"));
			stutas = cursor.getString(cursor.getColumnIndex("stutas"));
			userid = cursor.getString(cursor.getColumnIndex("userid"));
			photo = cursor.getString(cursor.getColumnIndex("photo"));
			type = cursor.getInt(cursor.getColumnIndex("type"));
			message.setId(id);
			message.setUserName(userName);
			message.setMsgid(msgid);
			message.setMsg(msg);
			message.setStutas(stutas);
			message.setUserid(userid);
			message.setPhoto(photo);
			message.setType(type);
		} catch (Exception e) {

		}

		return message;
	}

	private YaoYueMessage getYaoYueMessageFromCursor(Cursor cursor) {
		YaoYueMessage message = new YaoYueMessage();
		int id = 0;
		String userName = null;
		String msgid = null;
		String conversationid = null;
		String conversationName = null;
		String msg = null;
		String stutas = null;
		String userid = null;
		String photo = null;
		int type = 0;
		String isRead = null;
		String conversationid2 = null;
		try {
			id = cursor.getInt(cursor.getColumnIndex("id"));
			userName = cursor.getString(cursor.getColumnIndex("userName"));
			msgid = cursor.getString(cursor.getColumnIndex("msgid"));
			conversationid = cursor.getString(cursor.getColumnIndex("conversationid"));
			conversationName = cursor.getString(cursor.getColumnIndex("conversationName"));
			msg = cursor.getString(cursor.getColumnIndex("msg"));
			stutas = cursor.getString(cursor.getColumnIndex("stutas"));
			userid = cursor.getString(cursor.getColumnIndex("userid"));
			photo = cursor.getString(cursor.getColumnIndex("photo"));
			type = cursor.getInt(cursor.getColumnIndex("type"));
			isRead = cursor.getString(cursor.getColumnIndex("isRead"));
			conversationid2 = cursor.getString(cursor
					.getColumnIndex("conversationid2"));
			message.setId(id);
			message.setUserName(userName);
			message.setMsgid(msgid);
			message.setConversationid(conversationid);
			message.setConversationName(conversationName);
			message.setMsg(msg);
			message.setStutas(stutas);
			message.setUserid(userid);
			message.setPhoto(photo);
			message.setType(type);
			// A null or empty stored isRead is exposed as "0", so such rows count as unread when
			// setMessageRead scans the list.
			if (TextUtils.isEmpty(isRead)) {
				isRead = "0";
			}
			message.setIsRead(isRead);
			message.setConversationid2(conversationid2);
		} catch (Exception e) {

		}

		return message;
	}

}

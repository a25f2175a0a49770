/*
 * Opens the SQLite file jb.db at schema version 2 and creates four tables: Friend,
 * LoginUserDetail, AddFriendMessage and YaoYueMessage. The first three table names come from the
 * TABLE_NAME constants of their DB classes; YaoYueMessage is written as a literal. Each
 * constructor call stores the new helper in the static instance field, and closeDB closes that
 * instance's database and clears the field.
 */
package com.lanrezo.barapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops all four tables
	 * and their rows.
	 */
	private static final int DATABASE_VERSION = 2;

	private static final String DATABASE_NAME = "jb.db";

	private static DbOpenHelper instance;

	private static final String FRIEND_TABLE_CREATE = "CREATE TABLE "
			+ FriendDBMessage.TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, phonenumber TEXT, birthday TEXT, sex TEXT, bgphoto TEXT, remark TEXT, location TEXT, nickname TEXT," +
			" nolookhe TEXT, userid TEXT, userphoto TEXT, usertype TEXT, balance TEXT, commercialid TEXT, age TEXT, nolookme TEXT, logintype TEXT, messageloginname TEXT, " +
			"isconcern TEXT, signature TEXT, friendslistid TEXT, sortLetters TEXT);";

	private static final String LOGINUSERDETAIL_TABLE_CREATE = "CREATE TABLE "
			+ LoginUserDBMessage.TABLE_NAME
			+ " (phonenumber TEXT, birthday TEXT, sex TEXT, bgphoto TEXT, nickname TEXT, location TEXT, deleteflg TEXT," +
			" userid TEXT, userphoto TEXT, recommended TEXT, usertype TEXT, signature TEXT, recomnickname TEXT);";

	private static final String ADDFRIENDMESSAGE_TABLE_CREATE = "CREATE TABLE "
			+ AddFriendDBMessage.TABLE_NAME
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, userName TEXT, msgid TEXT, msg TEXT, stutas " +
			"TEXT, userid TEXT, photo TEXT, type INTEGER);";

	private static final String YAOYUEMESSAGE_TABLE_CREATE = "CREATE TABLE "
			+ "YaoYueMessage"
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, userName TEXT, msgid TEXT, conversationid TEXT, conversationName TEXT, msg TEXT, stutas " +
			"TEXT, userid TEXT, photo TEXT, type INTEGER, conversationid2 TEXT, isRead TEXT);";

	/**
	 * The last helper constructed replaces any earlier one in the static instance slot that
	 * closeDB uses.
	 */
	public DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		instance = this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(FRIEND_TABLE_CREATE);
		db.execSQL(LOGINUSERDETAIL_TABLE_CREATE);
		db.execSQL(ADDFRIENDMESSAGE_TABLE_CREATE);
		db.execSQL(YAOYUEMESSAGE_TABLE_CREATE);

		Log.e("create", "数据库创建成功");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades discard stored rows instead of migrating them: each table is dropped, then
		// onCreate rebuilds the current schema.
		db.execSQL("DROP TABLE IF EXISTS " + FriendDBMessage.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + LoginUserDBMessage.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + AddFriendDBMessage.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + "YaoYueMessage");


		onCreate(db);
	}

	/**
	 * After one call the field is null, so later calls do nothing until a constructor runs again.
	 * Any exception from getting or closing the database is printed, and the field is cleared
	 * either way.
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}
}

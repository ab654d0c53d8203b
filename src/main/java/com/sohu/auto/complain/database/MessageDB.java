/*
 * Keeps messages and per-subject counters in a local SQLite database with two tables, message and
 * subject, through one shared instance. instance(context) builds the object once and opens the
 * database for writing at that point. saveMessage writes a subject's messages, getMessageByCid
 * reads them back newest first, updateMessage marks one as read and delete removes a cid's
 * messages; the subject table holds newCount and lastid per cid. Reads use column positions, so
 * they depend on the column order in SqliteHelper.onCreate.
 */
package com.sohu.auto.complain.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sohu.auto.complain.entitys.Message;
import com.sohu.auto.complain.entitys.Subject;

import java.util.ArrayList;

public class MessageDB {

	public static final String ID = "_id";
	public static final String MESSAGEID = "messageid";

	public static final String CID = "cid";
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String AUTHOR = "author";
	public static final String PUBDATE = "pubdate";
	public static final String ISNEW = "isnew";
	public static final String NEWCOUNT = "newcount";
	public static final String LASTID = "lastid";

	private static MessageDB instance;
	private static String DB_NAME = "message.db";
	private static int DB_VERSION = 1;

	private SQLiteDatabase db;
	private SqliteHelper dbHelper;

	private MessageDB(Context context) {
		dbHelper = new SqliteHelper(context, DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
	}

	static public synchronized MessageDB instance(Context context) {
		if (instance == null) {
			instance = new MessageDB(context);
		}
		return instance;
	}

	public void close() {
		db.close();
		dbHelper.close();
	}

	/**
	 * One row is inserted per message with no check for an existing messageid, so saving the same
	 * subject twice stores duplicates; insert returns -1 on failure, which is only logged.
	 */
	public void saveMessage(Subject subject) {
		ContentValues values;
		Long cnt;
		for (Message msg : subject.messageList) {
			values = new ContentValues();
			values.put(MESSAGEID, msg.id);
			values.put(CID, subject.cid);
			values.put(URL, msg.url);
			values.put(TITLE, msg.title);
			values.put(AUTHOR, msg.author);
			values.put(PUBDATE, msg.pubdate);
			values.put(ISNEW, msg.isNew);
			cnt = db.insert(SqliteHelper.TB_NAME, ID, values);

			Log.e("saveMessage: cid=" + subject.cid, "" + cnt);
		}
	}

	/**
	 * Adds a new row on every call; cid is not unique, so repeated saves give several rows for one
	 * cid.
	 */
	public void saveSubject(Subject subject) {
		ContentValues values = new ContentValues();
		values.put(CID, subject.cid);
		values.put(NEWCOUNT, subject.newCount);
		values.put(LASTID, subject.lastid);
		Long cnt = db.insert(SqliteHelper.TB_SUBJECT, ID, values);

		Log.e("saveSubject", "" + cnt);
	}

	/**
	 * Only newCount changes, for every row with this cid; lastid keeps its stored value.
	 */
	public void updateSubject(Subject subject) {

		String sql = "UPDATE " + SqliteHelper.TB_SUBJECT + " SET " + NEWCOUNT
				+ " =?  WHERE " + CID + " =?;";
		Object[] bindArgs = { subject.newCount, subject.cid };
		db.execSQL(sql, bindArgs);
		Log.e("updateSubject", "updateSubject");
	}

	/**
	 * Sets isnew to 0 on every row with this messageid, whatever its cid.
	 */
	public void updateMessage(int messageId) {
		String sql = "UPDATE " + SqliteHelper.TB_NAME + " SET " + ISNEW
				+ " =?  WHERE " + MESSAGEID + " =?;";
		Object[] bindArgs = { 0, messageId };
		db.execSQL(sql, bindArgs);
		Log.e("updateMessage", "updateMessage");
	}

	/**
	 * Fills the given subject from the first matching row, reading position 2 (newcount) and 3
	 * (lastid); with no match the subject is left unchanged.
	 */
	public void getSubjectByCid(Subject subject, String cid) {
		Cursor cursor = db.query(SqliteHelper.TB_SUBJECT, null, CID + "=?",
				new String[] { String.valueOf(cid) }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			subject.newCount = cursor.getInt(2);
			subject.lastid = cursor.getInt(3);
		}
		cursor.close();
	}

	public int deleteSubject() {
		int cnt = db.delete(SqliteHelper.TB_SUBJECT, null, null);
		Log.e("deleteSubject", cnt + "");
		return cnt;
	}

	public int delete(String cid) {
		int cnt = db.delete(SqliteHelper.TB_NAME, CID + "=?",
				new String[] { cid });
		Log.e("delete", cnt + "");
		return cnt;
	}

	public Subject getMessageByCid(String cid) {
		Subject subject = new Subject();
		subject.cid = cid;
		subject.messageList = new ArrayList<Message>();

		Cursor cursor = db.query(SqliteHelper.TB_NAME, null, CID + "=?",
				new String[] { String.valueOf(cid) }, null, null, MESSAGEID
						+ " DESC");
		// On an empty cursor moveToFirst leaves it after the last row, so the loop never runs, the
		// list stays empty and lastid stays 0.
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			// Sorting by messageid descending puts the largest id first, so ids 7, 5, 3 give
			// lastid 7.
			if (cursor.isFirst()) {
				subject.lastid = cursor.getInt(1);
			}
			Message message = new Message();
			// Positions follow the message table: 1 messageid, 3 url to 6 pubdate, 7 isnew;
			// position 2 (cid) is skipped.
			message.id = cursor.getInt(1);
			message.url = cursor.getString(3);
			message.title = cursor.getString(4);
			message.author = cursor.getString(5);
			message.pubdate = cursor.getString(6);
			message.isNew = cursor.getInt(7);
			subject.messageList.add(message);
			cursor.moveToNext();
		}
		cursor.close();
		return subject;
	}

	class SqliteHelper extends SQLiteOpenHelper {
		public static final String TB_NAME = "message";
		public static final String TB_SUBJECT = "subject";

		public SqliteHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			// The version argument is not used; super always receives 2.
			super(context, name, factory, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_NAME
					+ "(_id integer primary key," + MESSAGEID + " integer,"
					+ CID + " varchar," + URL + " varchar," + TITLE
					+ " varchar," + AUTHOR + " varchar," + PUBDATE
					+ " varchar," + ISNEW + " integer)");
			Log.e("Database", "onCreate");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_SUBJECT
					+ "(_id integer primary key," + CID + " varchar,"
					+ NEWCOUNT + " integer," + LASTID + " integer)");
			Log.e("Database", "onCreate");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Both tables are dropped and rebuilt, so all stored messages and subjects are lost.
			db.execSQL("DROP TABLE IF EXISTS " + TB_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + TB_SUBJECT);
			onCreate(db);
			Log.e("Database", "onUpgrade");
		}

	}
}

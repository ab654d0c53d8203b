/*
 * Stores saved complaints, id and title only, in a local SQLite table through one shared instance
 * created by Instance(context). The helper opens the database lazily: getComplainList and save
 * each ask for a writable database on their own call. save appends a row and getComplainList reads
 * all rows back in insertion order.
 */
package com.sohu.auto.complain.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sohu.auto.complain.entitys.Complain;

import java.util.ArrayList;
import java.util.List;

public class MyComplaintDB {
	public static String CollectionDBName = "DB_COMPLAIN_COLLECTION";
	public static String CollectionDBTable = "TABLE_COMPLAIN";
	public static String FIELD_ID = "_ID";
	public static String FIELD_COMPLAINID = "COMPLAINID";
	public static String FIELD_TITLE = "TITLE";
	public static final int MAX = 100;
	private static MyComplaintDB instance = null;

	/**
	 * 通过此方法初始化单例
	 */
	public static synchronized MyComplaintDB Instance(Context context) {
		if (instance == null)
			instance = new MyComplaintDB(context);
		return instance;
	}

	private MyComplaintDB(Context context) {
		this.context = context;
		mOpenHelper = new CollectionDatabaseHelper(this.context);
	}

	private Context context = null;
	private CollectionDatabaseHelper mOpenHelper = null;

	class CollectionDatabaseHelper extends SQLiteOpenHelper {

		public CollectionDatabaseHelper(Context context) {
			super(context, CollectionDBName, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Both text columns are NOT NULL, so saving a Complain with a null id or title makes
			// execSQL throw, which save reports as -1.
			String sql = "CREATE TABLE " + CollectionDBTable + " (" + FIELD_ID
					+ " INTEGER primary key autoincrement, " + FIELD_COMPLAINID
					+ " text not null,  " + FIELD_TITLE + "  text not null);";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table, losing all saved complaints.
			db.execSQL("DROP TABLE IF EXISTS " + CollectionDBTable);
			onCreate(db);
			Log.e("Database", "onUpgrade");
		}

	}

	/**
	 * Rows come ordered by the autoincrement _ID, oldest first; an empty table or any exception
	 * returns null rather than an empty list.
	 */
	public List<Complain> getComplainList() {
		try {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();

			String[] columns = new String[] { FIELD_COMPLAINID, FIELD_TITLE };
			Cursor cur = db.query(CollectionDBTable, columns, null, null, null,
					null, FIELD_ID);
			cur.moveToFirst();

			int cnt = cur.getCount();
			if (cnt > 0) {
				List<Complain> complains = new ArrayList<Complain>();
				for (int i = 0; i < cnt; i++) {
					cur.moveToPosition(i);
					Complain complain = new Complain();
					complain.id = cur.getString(0);
					complain.title = cur.getString(1);
					complains.add(complain);
				}
				cur.close();
				return complains;
			}
			cur.close();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @param complain
	 * @return 插入成功返回 1 失败返回-1
	 */
	public synchronized int save(Complain complain) {
		// Nothing checks for an existing row, so saving one complaint twice stores it twice.
		int result = 1;
		try {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			String sql = "insert into "
					+ CollectionDBTable
					+ " ("
					+ FIELD_COMPLAINID
					+ ", "
					+ FIELD_TITLE
					+ ") values(?,?);";
			Object[] bindArgs = { complain.id, complain.title };
			db.execSQL(sql, bindArgs);

		} catch (Exception ex) {
			ex.printStackTrace();
			result = -1;
		}
		return result;
	}
}

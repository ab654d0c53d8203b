/*
 * Stores cached response text in one SQLite table keyed by url and request text. All reads and
 * writes go through the two synchronized methods, so the worker threads calling them are
 * serialized on this helper. The database opens lazily on the first call.
 */
package com.sohu.auto.framework.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sohu.auto.framework.include.CacheData;

/**
 * Cached response texts, one row per key (url, request). Used from the session's worker threads.
 */
public class CacheDB extends SQLiteOpenHelper {
	private static final String DB_NAME = "cache.db";
	/**
	 * Raising this number empties the whole cache on the next open, because onUpgrade recreates
	 * the table.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE = "cache";

	public CacheDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key lets saveCache's INSERT OR REPLACE overwrite an entry in place
		// instead of adding a second row.
		db.execSQL("CREATE TABLE " + TABLE + " (url TEXT NOT NULL, request TEXT NOT NULL,"
				+ " content TEXT, createDate TEXT, PRIMARY KEY (url, request))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade loses every cached entry. Requests then miss the cache until their responses
		// are stored again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * The stored entry for the key's url and request, or null.
	 */
	public synchronized CacheData getCache(CacheData key) {
		// Bind arguments keep the url and request text out of the SQL string itself.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT content, createDate FROM " + TABLE + " WHERE url = ? AND request = ?",
				new String[] { key.url, key.request });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			CacheData data = new CacheData();
			data.url = key.url;
			data.request = key.request;
			data.content = cursor.getString(0);
			data.createDate = cursor.getString(1);
			return data;
		} finally {
			// The cursor is closed on every path, including the early null return.
			cursor.close();
		}
	}

	/**
	 * Stores the entry, replacing an older one with the same url and request.
	 */
	public synchronized void saveCache(CacheData data) {
		getWritableDatabase().execSQL(
				"INSERT OR REPLACE INTO " + TABLE + " (url, request, content, createDate) VALUES (?, ?, ?, ?)",
				new Object[] { data.url, data.request, data.content, data.createDate });
	}
}

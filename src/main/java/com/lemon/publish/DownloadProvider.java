/*
 * Exposes one SQLite table through a ContentProvider at authority "djpokerup". Every operation
 * first matches the URI, and only code 10 reaches the database. Any other URI has no effect:
 * insert and query return null, delete and update return 0. The database helper is created in
 * onCreate and opened lazily per call.
 */
package com.lemon.publish;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DownloadProvider extends ContentProvider {

	private SQLiteOpenHelper dbHelper;

	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("djpokerup", "djpokerup", 10);
	}
	/**
	 * Must stay equal to the authority used in the matcher above, or callers building URIs from
	 * this field would get no matches.
	 */
	public static String authority = "djpokerup";
	public static String tableName = "djpokerup";

	/**
	 * 删除符合条件的所有记录
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 10:
			count = db.delete(tableName, selection, selectionArgs);
			break;
		default:
			break;
		}
		return count;
	}

	/**
	 * 返回这条URI在数据库所对应的MIME类型
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = -1;
		switch (uriMatcher.match(uri)) {
		case 10:
			// "_id" is the null-column hack, so an empty ContentValues still inserts a row instead
			// of failing.
			id = db.insert(tableName, "_id", values);
			break;
		default:
			break;
		}
		// SQLite reports failure as -1, which maps to null. A new row id such as 7 yields the
		// caller's URI with "/7" appended.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	/**
	 * 在启动程序时才创建
	 */
	@Override
	public boolean onCreate() {
		// The helper opens the database only on first use, so no disk work happens at provider
		// start-up.
		dbHelper = new DatabaseHelper(getContext());
		return false;
	}

	/**
	 * selection：检查的列。selectionArgs，检查参数
	 * 
	 * sortOrder，排序
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		switch (uriMatcher.match(uri)) {
		case 10:
			// The caller owns the returned Cursor and must close it.
			return db.query(tableName, projection, selection, selectionArgs,
					null, null, sortOrder);
		default:
			break;
		}
		return null;
	}

	/**
	 * 更新符合条件的所有记录
	 * 
	 * values：假若希望把多个记录组成一个content URI（如表的所有记录），那么这里的values
	 * 参数包含被更新的列名和列值；假若希望只针对一个记录，那么这里的values 参数只包含被更新的列名和列值，它与selection 和
	 * selectionArgs 无关
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 10:
			// Returns the number of rows changed; with a null selection every row in the table is
			// updated.
			count = db.update(tableName, values, selection, selectionArgs);
			break;
		default:
			break;
		}
		return count;
	}
}

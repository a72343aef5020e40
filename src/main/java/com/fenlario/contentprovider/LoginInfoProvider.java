/*
 * Exposes one SQLite table of login and profile fields through a ContentProvider, so other
 * components read and change it by URI instead of opening the database. A static UriMatcher turns
 * each URI into one of three codes, and each CRUD method switches on that code to choose the whole
 * table, one row by _id, or one row by position. DBHelper builds the table from the column names
 * in LoginInfos and recreates it when the version changes. Every write notifies observers of the
 * URI it was given, and query registers its cursor on that URI so readers can re-query. The call
 * method adds a row count.
 */
package com.fenlario.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

public class LoginInfoProvider extends ContentProvider {

	/**
	 * Maps "item" to ITEM_ID for the whole table, "item/<number>" to ITEM_ITEM_ID for one _id, and
	 * "pos/<number>" to POS_ITEM_ID for one row by position; any other URI gives NO_MATCH, which
	 * each method's default branch rejects with IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Maps each column to itself, so SQLiteQueryBuilder rejects a requested column that is not
	 * listed here, and a null projection selects every listed column. A column added to the table
	 * must also be added here or it cannot be queried.
	 */
	private static final HashMap<String, String> projectionMap;

	static {

		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(LoginInfos.AUTHORITY, "item", LoginInfos.ITEM_ID);
		uriMatcher.addURI(LoginInfos.AUTHORITY, "item/#", LoginInfos.ITEM_ITEM_ID);
		uriMatcher.addURI(LoginInfos.AUTHORITY, "pos/#", LoginInfos.POS_ITEM_ID);

		projectionMap = new HashMap<String, String>();
		projectionMap.put(LoginInfos.LoginInfoColumns._ID, LoginInfos.LoginInfoColumns._ID);
		projectionMap.put(LoginInfos.LoginInfoColumns._USERNAME, LoginInfos.LoginInfoColumns._USERNAME);
		projectionMap.put(LoginInfos.LoginInfoColumns._PASSWORD, LoginInfos.LoginInfoColumns._PASSWORD);
		projectionMap.put(LoginInfos.LoginInfoColumns._TOKEN, LoginInfos.LoginInfoColumns._TOKEN);

		projectionMap.put(LoginInfos.LoginInfoColumns._USERID, LoginInfos.LoginInfoColumns._USERID);
		projectionMap.put(LoginInfos.LoginInfoColumns._MEMBERID, LoginInfos.LoginInfoColumns._MEMBERID);
		projectionMap.put(LoginInfos.LoginInfoColumns._COMPID, LoginInfos.LoginInfoColumns._COMPID);
		projectionMap.put(LoginInfos.LoginInfoColumns._DEPTID, LoginInfos.LoginInfoColumns._DEPTID);
		projectionMap.put(LoginInfos.LoginInfoColumns._COMPANYNAME, LoginInfos.LoginInfoColumns._COMPANYNAME);

		projectionMap.put(LoginInfos.LoginInfoColumns._DEPTNAME, LoginInfos.LoginInfoColumns._DEPTNAME);
		projectionMap.put(LoginInfos.LoginInfoColumns._NAME, LoginInfos.LoginInfoColumns._NAME);
		projectionMap.put(LoginInfos.LoginInfoColumns._EMPLOYEENO, LoginInfos.LoginInfoColumns._EMPLOYEENO);
		projectionMap.put(LoginInfos.LoginInfoColumns._MOBILEPHONE, LoginInfos.LoginInfoColumns._MOBILEPHONE);
		projectionMap.put(LoginInfos.LoginInfoColumns._MEMBER_EMAIL, LoginInfos.LoginInfoColumns._MEMBER_EMAIL);

		projectionMap.put(LoginInfos.LoginInfoColumns._JOB, LoginInfos.LoginInfoColumns._JOB);
		projectionMap.put(LoginInfos.LoginInfoColumns._PHOTOURL, LoginInfos.LoginInfoColumns._PHOTOURL);
		projectionMap.put(LoginInfos.LoginInfoColumns._HTTP_IP, LoginInfos.LoginInfoColumns._HTTP_IP);
		projectionMap.put(LoginInfos.LoginInfoColumns._MACHINE_CODE_ANDROID, LoginInfos.LoginInfoColumns._MACHINE_CODE_ANDROID);

	}

	/**
	 * Set in onCreate; every CRUD method and queryItemCount dereference it, so they rely on the
	 * provider having been created first.
	 */
	private DBHelper dbHelper = null;

	private ContentResolver contentResolver = null;

	/**
	 * Creates the table on first open and recreates it when LoginInfos.VERSION differs from the
	 * stored version.
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {

			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Username, password and token are declared not null, so an insert missing any of them
			// fails and insert then throws SQLiteException; the other columns may be null.
			String sql = "create table " + LoginInfos.TABLE_NAME + " ("
					+ LoginInfos.LoginInfoColumns._ID
					+ " integer primary key autoincrement, "
					+ LoginInfos.LoginInfoColumns._USERNAME + " text not null, "
					+ LoginInfos.LoginInfoColumns._PASSWORD + " text not null, "
					+ LoginInfos.LoginInfoColumns._TOKEN + " text not null, "

					+ LoginInfos.LoginInfoColumns._USERID + " text, "
					+ LoginInfos.LoginInfoColumns._MEMBERID + " text, "
					+ LoginInfos.LoginInfoColumns._COMPID + " text, "
					+ LoginInfos.LoginInfoColumns._DEPTID + " text, "
					+ LoginInfos.LoginInfoColumns._COMPANYNAME + " text, "
					+ LoginInfos.LoginInfoColumns._DEPTNAME + " text, "
					+ LoginInfos.LoginInfoColumns._NAME + " text, "
					+ LoginInfos.LoginInfoColumns._EMPLOYEENO + " text, "
					+ LoginInfos.LoginInfoColumns._MOBILEPHONE + " text, "
					+ LoginInfos.LoginInfoColumns._MEMBER_EMAIL + " text, "
					+ LoginInfos.LoginInfoColumns._JOB + " text, "
					+ LoginInfos.LoginInfoColumns._PHOTOURL + " text, "
					+ LoginInfos.LoginInfoColumns._HTTP_IP + " text, "
					+ LoginInfos.LoginInfoColumns._MACHINE_CODE_ANDROID + " text);";

			db.execSQL(sql);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Dropping before recreating means every stored row is lost on any version change,
			// whatever the old and new numbers are.
			db.execSQL("DROP TABLE IF EXISTS " + LoginInfos.TABLE_NAME);

			onCreate(db);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri)) {
		// 删除所有Item
		case LoginInfos.ITEM_ID:
			count = db.delete(LoginInfos.TABLE_NAME, selection, selectionArgs);
			break;
		// 删除指定ID的Item
		case LoginInfos.ITEM_ITEM_ID:
			// For a URI ending in "item/5" the path segments are ["item", "5"], so index 1 is the
			// id.
			String itemId = uri.getPathSegments().get(1);
			// With id 5 and selection "_token=?" the where clause becomes "_id=5 and (_token=?)";
			// the parentheses keep an OR inside the caller's selection from widening the match
			// beyond row 5.
			count = db.delete(
					LoginInfos.TABLE_NAME,
					LoginInfos.LoginInfoColumns._ID
							+ "="
							+ itemId
							+ (!TextUtils.isEmpty(selection) ? " and ("
									+ selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		// Observers of the given URI are told even when count is 0.
		contentResolver.notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {

		String type;
		switch (uriMatcher.match(uri)) {
		// 返回整个表的类型
		case LoginInfos.ITEM_ID:
			type = "vnd.android.cursor.dir/vnd.com.fenlario.logininfo";
			break;
		// 返回单项的类型
		case LoginInfos.ITEM_ITEM_ID:
		case LoginInfos.POS_ITEM_ID:
			// A pos URI also yields a single-row type because query limits it to one row.
			type = "vnd.android.cursor.item/vnd.com.fenlario.logininfo";
			break;

		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		// 若URI匹配ITEM_ID，则执行插入
		if (uriMatcher.match(uri) == LoginInfos.ITEM_ID) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Passing _ID as the null-column hack lets an empty ContentValues still form a valid
			// insert; db.insert returns -1 when the row cannot be written.
			long rowId = db.insert(
					LoginInfos.TABLE_NAME, LoginInfos.LoginInfoColumns._ID,
					values);

			// 若插入成功，则返回新加入项的URI，并通知数据已经改变
			if (rowId >= 0) {
				// For the "item" URI and row id 7 this gives ".../item/7", which also matches
				// ITEM_ITEM_ID in the other methods.
				Uri newUri = ContentUris.withAppendedId(uri, rowId);
				contentResolver.notifyChange(newUri, null);
				return newUri;
			}
			throw new SQLiteException("Unable to insert " + values
					+ " for " + uri);
		}

		// URI不匹配则抛出IllegalArgumentException
		throw new IllegalArgumentException("Error Uri: " + uri);
	}

	@Override
	public boolean onCreate() {

		Context context = getContext();
		contentResolver = context.getContentResolver();
		// Building the helper does not open the database; the first getReadableDatabase or
		// getWritableDatabase call creates the file and runs DBHelper.onCreate.
		dbHelper = new DBHelper(context,
				LoginInfos.DATABASE_NAME, null,
				LoginInfos.VERSION);

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor cursor;
		// Stays null except for pos URIs, so the other cases return every matching row.
		String limit = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		switch (uriMatcher.match(uri)) {
		// 返回整个表项值
		case LoginInfos.ITEM_ID:
			qb.setTables(LoginInfos.TABLE_NAME);
			qb.setProjectionMap(projectionMap);
			break;
		// 返回某一个ID的表项值
		case LoginInfos.ITEM_ITEM_ID:
			String itemId = uri.getPathSegments().get(1);
			qb.setTables(LoginInfos.TABLE_NAME);
			qb.setProjectionMap(projectionMap);
			// The builder ANDs this condition with the caller's selection when the query runs.
			qb.appendWhere(LoginInfos.LoginInfoColumns._ID + "="
					+ itemId);
			break;
		// 返回指定位置的一项
		case LoginInfos.POS_ITEM_ID:
			String posItemId = uri.getPathSegments().get(1);
			qb.setTables(LoginInfos.TABLE_NAME);
			qb.setProjectionMap(projectionMap);
			// SQLite reads "N, 1" as offset N and count 1, so "pos/0" returns the first row and
			// "pos/2" the third in sort order.
			limit = posItemId + ", 1";
			break;

		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}

		// Falling back to "_id asc" fixes the order that pos offsets count in; a caller's own
		// sortOrder changes which row a position picks.
		if (TextUtils.isEmpty(sortOrder))  
        {  
            sortOrder = LoginInfos.LoginInfoColumns.DEFAULT_SORT_ORDER;  
        } 
		
		// The cursor is registered for change notifications on the queried URI, so a notifyChange
		// on that URI prompts its holders to re-query.
		cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder,
				limit);
		// 设置通知消息的URI
		cursor.setNotificationUri(contentResolver, uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int count;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(uri)) {
		// 更新所有项
		case LoginInfos.ITEM_ID:
			count = db.update(LoginInfos.TABLE_NAME, values, selection,
					selectionArgs);
			break;
		// 更新指定项
		case LoginInfos.ITEM_ITEM_ID:
			String itemId = uri.getPathSegments().get(1);
			// Builds the same id-plus-selection clause as delete, so only the addressed row can be
			// updated.
			count = db.update(
					LoginInfos.TABLE_NAME,
					values,
					LoginInfos.LoginInfoColumns._ID
							+ "="
							+ itemId
							+ (!TextUtils.isEmpty(selection) ? " and ("
									+ selection + ')' : ""), selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		contentResolver.notifyChange(uri, null);
		return count;
	}

	/**
	 * 查询Item数.
	 */
	private Bundle queryItemCount() {

		// Stays 0 if the count query returns no row.
		int itemCount = 0;
		// 获取只读数据库
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String countQuery = "select count(*) from " + LoginInfos.TABLE_NAME;
		Cursor cursor = db.rawQuery(countQuery, null);
		// 返回表项值
		if (cursor.moveToFirst()) {
			itemCount = cursor.getInt(0);
		}

		Bundle br = new Bundle();
		// Callers read the result under KEY_ITEM_COUNT from the returned Bundle.
		br.putInt(LoginInfos.KEY_ITEM_COUNT, itemCount);
		// 关闭游标；数据库由其他操作共用，不关闭
		cursor.close();

		return br;
	}

	/**
	 * 查询Item数.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {

		// METHOD_GET_ITEM_COUNT is the only method name handled; any other name throws.
		if (method.equals(LoginInfos.METHOD_GET_ITEM_COUNT)) {
			return queryItemCount();
		}
		throw new IllegalArgumentException("Error method call: " + method);
	}
}

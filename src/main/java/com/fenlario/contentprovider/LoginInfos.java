/*
 * Holds the constants shared by the login-info provider and its clients: the authority, database
 * and table names, schema version, URI match codes, base URIs, column names with the default sort
 * order, and the key and method name for the row-count call.
 */
package com.fenlario.contentprovider;

import android.net.Uri;

/**
 * ContentProvider帮助类
 * 
 */
public class LoginInfos {

	public static final String AUTHORITY = "com.valvanor.provider.qingdao";

	public static final String DATABASE_NAME = "LoginInfo.db";

	public static final String TABLE_NAME = "LoginInfo";

	/**
	 * Changing this value makes DBHelper.onUpgrade drop and recreate the table, discarding stored
	 * rows.
	 */
	static final int VERSION = 1;

	/**
	 * These three codes are the values the provider's UriMatcher returns and its switch statements
	 * test, so each must stay distinct.
	 */
	public static final int ITEM_ID = 1;

	public static final int ITEM_ITEM_ID = 2;

	public static final int POS_ITEM_ID = 3;

	public static final Uri ITEM_URI = Uri.parse("content://" + AUTHORITY
			+ "/item");

	public static final Uri ITEM_ID_URI = Uri.parse("content://" + AUTHORITY
			+ "/item/#");

	/**
	 * A position must be appended as a further path segment to match "pos/#"; the bare URI matches
	 * nothing.
	 */
	public static final Uri POS_URI = Uri.parse("content://" + AUTHORITY
			+ "/pos");

	public interface LoginInfoColumns {

		public static final String _ID = "_id";

		// 用户名
		public static final String _USERNAME = "_username";

		// 密码
		public static final String _PASSWORD = "_password";
		// 令牌
		public static final String _TOKEN = "_token";

		// 用户id
		public static final String _USERID = "_userid";
		// 成员id
		public static final String _MEMBERID = "_memberid";
		// 公司id
		public static final String _COMPID = "_compid";
		// 部门id
		public static final String _DEPTID = "_deptid";

		public static final String _COMPANYNAME = "_companyname";

		public static final String _DEPTNAME = "_deptname";

		public static final String _NAME = "_name";

		public static final String _EMPLOYEENO = "_employeeno";

		public static final String _MOBILEPHONE = "_mobilephone";
		// 邮箱
		public static final String _MEMBER_EMAIL = "_member_email";
		// 职位
		public static final String _JOB = "_job";
		// 用户头像地址
		public static final String _PHOTOURL = "_photourl";

		public static final String _HTTP_IP = "_http_ip";

		public static final String _MACHINE_CODE_ANDROID = "_machine_code_android";

		/**
		 * Used by query when the caller gives no sort order.
		 */
		public static final String DEFAULT_SORT_ORDER = "_id asc";

	}

	public static final String KEY_ITEM_COUNT = "KEY_ITEM_COUNT";
	public static final String METHOD_GET_ITEM_COUNT = "METHOD_GET_ITEM_COUNT";

}

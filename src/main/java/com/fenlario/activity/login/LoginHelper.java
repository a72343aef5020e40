/*
 * Removes every row stored in the login-info content provider, passing no selection.
 */
package com.fenlario.activity.login;

import android.content.Context;

import com.fenlario.contentprovider.LoginInfos;

public class LoginHelper {
    /** 删除 LoginInfoProvider 里保存的登录信息 */
    public static void clearLoginInfo(Context context) {
        context.getContentResolver().delete(LoginInfos.ITEM_URI, null, null);
    }
}

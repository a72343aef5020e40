/*
 * Builds the login-info address on the EC server from Global's cached EC host.
 */
package com.fenlario.common.httpapi;

import com.fenlario.Global;

public class HttpParameters {
    /** EC 服务器的登录信息地址 */
    public static String getLoginInfoUrl() {
        return "http://" + Global.getEcAddress() + "/ec/mobile/loginInfo";
    }
}

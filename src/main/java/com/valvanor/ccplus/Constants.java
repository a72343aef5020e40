package com.valvanor.ccplus;

public class Constants {
    /** 推送 SDK 的 client id */
    public static String clientId;
    /** 已发给服务器绑定的推送 client id */
    public static String pushClientId;
}

package com.valvanor.ccplus.model;

/** WeChat profile kept as JSON under "wx_userinfo". */
public class WxUserInfo {
    public String headimgurl;
    public String nickname;
    public int sex;
}

package com.valvanor.ccplus.model;

public class SmartiInfo extends BaseResult {
    public UserInfo userInfo;

    public static class UserInfo {
        public String userId;
        public String nickname;
        public String smartiId;
        public String photoUrl;
        public String mobile;
        /** 0 female, 1 male */
        public int sex;
        public boolean isBind;
    }
}

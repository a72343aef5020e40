/*
 * User profile answer, with the profile nested under userInfo.
 */
package com.valvanor.ccplus.model;

public class SmartiInfo extends BaseResult {
    public UserInfo userInfo;

    public static class UserInfo {
        public String nickname;
        public String smartiId;
        public String photoUrl;
        /** 0 female, 1 male */
        public int sex;
        public boolean isBind;
    }
}

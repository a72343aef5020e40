/*
 * Participant shown with an activity: id, nickname, photo and time.
 */
package com.valvanor.ccplus.model;

public class TopicUser {
    public String id;
    public String nickName;
    public String photoUrl;
    public String createTime;
}

/*
 * Friend entry with user name, nickname and avatar; UserDao saves it keyed by user name.
 */
package com.valvanor.ccplus.model;

public class Friend {
    public String username;
    public String nick;
    public String avatar;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }
}

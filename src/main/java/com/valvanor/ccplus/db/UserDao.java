/*
 * Local SQLite friends table; saveAll writes a whole list in one transaction.
 */
package com.valvanor.ccplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvanor.ccplus.model.Friend;

import java.util.List;

/** 好友表，按用户名插入或替换 */
public class UserDao extends SQLiteOpenHelper {

    public UserDao(Context context) {
        super(context, "users.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username is the primary key, so replace overwrites an existing friend with the same
        // name.
        db.execSQL("create table friends (username text primary key, nick text, avatar text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema upgrade drops the stored friends and recreates the table empty.
        db.execSQL("drop table if exists friends");
        onCreate(db);
    }

    public void saveAll(List<Friend> friends) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Friend f : friends) {
                ContentValues v = new ContentValues();
                v.put("username", f.getUsername());
                v.put("nick", f.getNick());
                v.put("avatar", f.getAvatar());
                db.replace("friends", null, v);
            }
            // Without this mark endTransaction rolls back, so an exception mid-loop saves none of
            // the list.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The helper is closed after each save; the next getWritableDatabase reopens it.
            close();
        }
    }
}

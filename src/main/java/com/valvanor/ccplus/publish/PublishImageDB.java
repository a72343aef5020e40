/*
 * Keeps pending image uploads in a SQLite table through static methods that share one helper bound
 * to the application context. insert returns the new row id, delete takes that id, and queryAll
 * returns all rows oldest first as PublishImageModel objects.
 */
package com.valvanor.ccplus.publish;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenlario.TApplication;
import com.fenlario.model.pic.PublishImageModel;

import java.util.ArrayList;

/** 待上传图片表 */
public class PublishImageDB extends SQLiteOpenHelper {

    private static PublishImageDB helper;

    private final Context context;

    private PublishImageDB(Context context) {
        super(context, "publish_image.db", null, 1);
        this.context = context;
    }

    private static synchronized SQLiteDatabase db() {
        // Rebuilt when TApplication.appContext differs from the context the helper was made with.
        if (helper == null || helper.context != TApplication.appContext) {
            helper = new PublishImageDB(TApplication.appContext);
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses ids of deleted rows, so an id names one image only.
        db.execSQL("create table pending (_id integer primary key autoincrement, path text not null)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 加入一张待上传图片，返回行 id */
    public static long insert(String path) {
        ContentValues v = new ContentValues();
        v.put("path", path);
        // SQLiteDatabase.insert returns -1 when the row could not be written.
        return db().insert("pending", null, v);
    }

    public static void delete(long id) {
        db().delete("pending", "_id = ?", new String[]{String.valueOf(id)});
    }

    public static ArrayList<PublishImageModel> queryAll() {
        ArrayList<PublishImageModel> list = new ArrayList<>();
        // Ordering by _id gives insertion order.
        Cursor c = db().rawQuery("select _id, path from pending order by _id", null);
        while (c.moveToNext()) {
            list.add(new PublishImageModel(c.getLong(0), c.getString(1)));
        }
        c.close();
        return list;
    }
}

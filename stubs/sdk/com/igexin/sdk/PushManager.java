// Stand-in for the Getui push SDK's PushManager: keeps the on/off state and a client id it made once
// in SharedPreferences; no push server is contacted.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences sp(Context c) {
        return c.getApplicationContext().getSharedPreferences("push_standin", Context.MODE_PRIVATE);
    }

    public void initialize(Context c) {
        getClientid(c);
    }

    public boolean isPushTurnedOn(Context c) {
        return sp(c).getBoolean("on", false);
    }

    public void turnOnPush(Context c) {
        sp(c).edit().putBoolean("on", true).apply();
    }

    public void turnOffPush(Context c) {
        sp(c).edit().putBoolean("on", false).apply();
    }

    public synchronized String getClientid(Context c) {
        String id = sp(c).getString("cid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp(c).edit().putString("cid", id).apply();
        }
        return id;
    }
}

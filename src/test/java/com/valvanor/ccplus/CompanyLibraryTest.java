package com.valvanor.ccplus;

import static com.fenlario.contentprovider.LoginInfos.ITEM_URI;
import static com.fenlario.contentprovider.LoginInfos.KEY_ITEM_COUNT;
import static com.fenlario.contentprovider.LoginInfos.METHOD_GET_ITEM_COUNT;
import static com.fenlario.contentprovider.LoginInfos.POS_URI;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._PASSWORD;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._TOKEN;
import static com.fenlario.contentprovider.LoginInfos.LoginInfoColumns._USERNAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.widget.TextView;
import com.fenlario.Global;
import com.fenlario.common.entity.User2;
import com.fenlario.model.address.Member;
import com.igexin.sdk.PushManager;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.SplashActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;

public class CompanyLibraryTest extends AppTestCase {
    /**
     * ITEM is the single-row MIME type; the directory type is derived from it by swapping "item"
     * for "dir", which occurs once in the string.
     */
    static final String DEMO = "13800000000", PWD = "PASSWORD_PLACEHOLDER", ITEM = "vnd.android.cursor.item/vnd.com.fenlario.logininfo";

    static Context app() { return RuntimeEnvironment.getApplication(); }
    static ContentResolver cr() { return app().getContentResolver(); }
    /**
     * The provider returns a Bundle whose KEY_ITEM_COUNT entry holds the row count; an unknown
     * method name is refused, as providerUrisAndErrors checks.
     */
    static int count() { return cr().call(ITEM_URI, METHOD_GET_ITEM_COUNT, null, null).getInt(KEY_ITEM_COUNT); }

    /**
     * Reads column c of the first row and closes the cursor through try-with-resources; on an
     * empty result moveToFirst fails and getString throws rather than returning null.
     */
    static String col(Uri u, String c) {
        try (Cursor k = cr().query(u, null, null, null, null)) {
            k.moveToFirst();
            return k.getString(k.getColumnIndexOrThrow(c));
        }
    }

    /**
     * The Mine tab holds the login form; the submit runs against the server, so the wait ends only
     * once the reply has been stored as one provider row.
     */
    static MainActivity login() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main.findViewById(R.id.tab_mine));
        ((TextView) main.findViewById(R.id.username_et)).setText(DEMO);
        ((TextView) main.findViewById(R.id.password_et)).setText(PWD);
        click(main.findViewById(R.id.submit_btn));
        waitFor(() -> count() == 1);
        return main;
    }

    // Provider item/#, pos/#, update, delete, types, refusals.
    @Test public void providerUrisAndErrors() {
        ContentValues v = new ContentValues();
        v.put(_USERNAME, "a"); v.put(_PASSWORD, "p"); v.put(_TOKEN, "t");
        // Both rows share password and token and differ only by username; p0 addresses whichever
        // row is at position 0.
        Uri a = cr().insert(ITEM_URI, v), p0 = Uri.withAppendedPath(POS_URI, "0");
        v.put(_USERNAME, "b"); Uri b = cr().insert(ITEM_URI, v);
        try (Cursor k = cr().query(ITEM_URI, null, null, null, null)) {
            assertEquals(2, count());
            assertEquals(2, k.getCount());
        }
        // Both b's item URI and position 1 read "b", so position 1 is the second row inserted.
        assertEquals("bb", col(b, _USERNAME) + col(Uri.withAppendedPath(POS_URI, "1"), _USERNAME));
        v.put(_USERNAME, "c"); assertEquals(1, cr().update(a, v, null, null));
        // Updating through a's item URI changes position 0, so a sits at position 0.
        assertEquals("c", col(p0, _USERNAME));
        assertEquals(1, cr().delete(b, null, null));
        assertEquals(1, count());
        assertEquals(ITEM.replace("item", "dir"), cr().getType(ITEM_URI));
        assertEquals(ITEM, cr().getType(a));
        assertEquals(ITEM, cr().getType(p0));
        // A bare POS_URI, any write through a position URI, getType on a bare POS_URI and an
        // unknown call method each throw IllegalArgumentException.
        for (ThrowingRunnable r : new ThrowingRunnable[]{() -> cr().query(POS_URI, null, null, null, null), () -> cr().insert(p0, v),
                () -> cr().update(p0, v, null, null), () -> cr().delete(p0, null, null), () -> cr().getType(POS_URI),
                () -> cr().call(ITEM_URI, "x", null, null)}) assertThrows(IllegalArgumentException.class, r);
        // Inserting with no values fails in SQL, so the columns set above are required.
        assertThrows(SQLException.class, () -> cr().insert(ITEM_URI, new ContentValues()));
    }

    // The verification-code link logs out.
    @Test public void logoutClears() throws Exception {
        MainActivity main = login();
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        // Posts a notification so the test can see that logging out cancels it.
        nm.notify(1, new Notification());
        assertTrue(PushManager.getInstance().isPushTurnedOn(app()));
        // This single click must clear the login flag, user info, provider rows, the cached user,
        // push and every notification.
        click(main.findViewById(R.id.to_vertifycode_login));
        assertFalse(PrefUtil.isLoggedIn());
        assertNull(PrefUtil.getUserInfo());
        assertEquals(0, count());
        assertNull(Global.getUser());
        assertFalse(PushManager.getInstance().isPushTurnedOn(app()));
        assertEquals(0, shadowOf(nm).size());
    }

    // Splash signs the stored user in to chat, kept after restart.
    @Test public void splashChatSignIn() throws Exception {
        PrefUtil.setIntroShown(true);
        Global.saveMember(new Member(), DEMO, PWD, app());
        User2 u = new User2();
        u.setUserName(DEMO); u.setUserPwd(PWD);
        Global.saveUser(u);
        // Polls until the splash activity finishes, by which time it has signed the stored user in
        // to chat.
        waitFor(start(SplashActivity.class, new Intent())::isFinishing);
        // Dropping the in-memory cache makes getChatUser read the persisted value, which stands
        // for a restart.
        Global.clearCache();
        assertEquals(DEMO, Global.getChatUser(app()));
    }
}

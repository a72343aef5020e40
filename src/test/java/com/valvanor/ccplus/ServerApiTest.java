/*
 * Tests the server-address screen the way a user drives it. confirm types into the address field
 * and taps confirm. Each test then checks what was saved under K and what CCPlusAPI.BASE_URL now
 * holds. customAddress covers typed addresses, and environmentList covers the preset list opened
 * from the custom button. Both tests read and write static state shared with the app, so each one
 * sets the key or the URL itself before checking.
 */
package com.valvanor.ccplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.ui.IPSetActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ServerApiTest extends AppTestCase {
    /**
     * Preference key the screen writes the chosen base address to; the assertions read it back
     * under the same name.
     */
    static final String K = "base_smarti_api";

    /**
     * Starts a fresh screen on each call, so each address is judged on its own; the returned
     * activity shows whether confirm closed it.
     */
    static IPSetActivity confirm(String address) {
        IPSetActivity a = start(IPSetActivity.class, null);
        ((EditText) a.findViewById(R.id.url_input)).setText(address);
        click(a.findViewById(R.id.btn_confirm));
        return a;
    }

    // A typed address is stored and used; an empty one is not
    @Test public void customAddress() {
        // Cleared first so the blank-input check proves nothing was written, rather than seeing a
        // value left by an earlier test.
        CCPlusAPI.BASE_URL = null;
        PrefUtil.putString(K, null);
        // A space-only address keeps the screen open and stores nothing.
        assertFalse(confirm(" ").isFinishing());
        assertNull(PrefUtil.getString(K, null));
        // A bare host:port is stored with an http scheme and the /smarti/mobile path added.
        String url = "http://" + server.address() + "/smarti/mobile";
        assertTrue(confirm(server.address()).isFinishing());
        assertEquals(url, PrefUtil.getString(K, null));
        assertEquals(url, CCPlusAPI.BASE_URL);
        // With port 8443 the same rule gives an https address instead.
        confirm("test.api.example:8443");
        assertEquals("https://test.api.example:8443/smarti/mobile", CCPlusAPI.BASE_URL);
    }

    // The list checks the stored environment; another choice logs out
    @Test public void environmentList() {
        PrefUtil.putString(K, "http://dev.api.example/smarti/mobile");
        PrefUtil.setLoggedIn(true);
        PrefUtil.putString("current_park", "p1");
        IPSetActivity a = start(IPSetActivity.class, null);
        click(a.findViewById(R.id.btn_custom));
        ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Three entries, and the stored dev address preselects the last one, position 2.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals(2, lv.getCheckedItemPosition());
        // Choosing the entry that is already stored saves it as https but keeps the login and
        // current park untouched.
        lv.performItemClick(null, 2, 2);
        assertEquals("https://dev.api.example/smarti/mobile", CCPlusAPI.BASE_URL);
        assertTrue(a.isFinishing());
        assertTrue(PrefUtil.isLoggedIn());
        assertEquals("p1", PrefUtil.getString("current_park", null));
        a = start(IPSetActivity.class, null);
        click(a.findViewById(R.id.btn_custom));
        // Choosing entry 1, a different environment, stores its address, logs out and resets
        // current_park to an empty string.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        String t = "https://test.api.example/smarti/mobile";
        assertEquals(t, PrefUtil.getString(K, null));
        assertEquals(t, CCPlusAPI.BASE_URL);
        assertFalse(PrefUtil.isLoggedIn());
        assertEquals("", PrefUtil.getString("current_park", null));
    }
}

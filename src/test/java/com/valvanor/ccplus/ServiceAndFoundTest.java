/*
 * Drives the service and found tabs of MainActivity against a local test server and checks the
 * texts, cell layouts and screens each tap opens. The helpers share one pattern. signIn sets the
 * token and login flags, and tab starts the main screen and clicks a tab. list polls until the
 * RecyclerView holds the expected row count, and row and cell produce views to inspect. opens
 * drains the started intents and checks only the last one. The guest test expects a tap to lead to
 * login everywhere except the first top service.
 */
package com.valvanor.ccplus;

import static com.valvanor.ccplus.R.id.address_tv;
import static com.valvanor.ccplus.R.id.cc_service_app_grid;
import static com.valvanor.ccplus.R.id.count_tv;
import static com.valvanor.ccplus.R.id.detail_count;
import static com.valvanor.ccplus.R.id.detail_join_list;
import static com.valvanor.ccplus.R.id.detail_name;
import static com.valvanor.ccplus.R.id.found_list;
import static com.valvanor.ccplus.R.id.icon;
import static com.valvanor.ccplus.R.id.join_tv;
import static com.valvanor.ccplus.R.id.list_view;
import static com.valvanor.ccplus.R.id.loading_footer_text;
import static com.valvanor.ccplus.R.id.name;
import static com.valvanor.ccplus.R.id.personal_nickname;
import static com.valvanor.ccplus.R.id.service_2col_grid;
import static com.valvanor.ccplus.R.id.service_list;
import static com.valvanor.ccplus.R.id.service_top_grid;
import static com.valvanor.ccplus.R.id.tab_found;
import static com.valvanor.ccplus.R.id.tab_mine;
import static com.valvanor.ccplus.R.id.tab_name_tv;
import static com.valvanor.ccplus.R.id.tab_service;
import static com.valvanor.ccplus.R.id.time_tv;
import static com.valvanor.ccplus.R.id.title_bar_left;
import static com.valvanor.ccplus.R.id.title_bar_right;
import static com.valvanor.ccplus.R.id.title_bar_title;
import static com.valvanor.ccplus.R.id.title_sub_tv;
import static com.valvanor.ccplus.R.id.view_more;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.shadows.ShadowToast.shownToastCount;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.adapter.ServiceAdapter;
import com.valvanor.ccplus.ui.activitx.ActivityDetail3Activity;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.ui.servicx.MoreServiceActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ServiceAndFoundTest extends AppTestCase {
    /**
     * The file preview base always points at the test server; the token is either a fixed value or
     * empty, and both login flags follow the same boolean, so a guest has all of them cleared.
     */
    static void signIn(boolean in) {
        Global.setFilePreviewUrl(getApplication(), "http://" + server.address() + "/smarti/files/");
        Global.setAndroidToken(getApplication(), in ? "tok-u1001-c1001-m1001" : "");
        PrefUtil.setLoggedIn(in);
        PrefUtil.setSessionActive(in);
    }

    static View lay(View v) {
        // 1 << 30 is MeasureSpec.EXACTLY, so the view is measured at exactly 1080x2400 and laid
        // out; without this the RecyclerView binds no holders.
        v.measure(1080 | 1 << 30, 2400 | 1 << 30);
        v.layout(0, 0, 1080, 2400);
        return v;
    }

    /**
     * Joins the texts of the given ids with "|", reading each id inside v; one id gives its plain
     * text, and no ids gives null.
     */
    static String tx(View v, int... ids) {
        String s = null;
        for (int i : ids) s = (s == null ? "" : s + "|") + ((TextView) v.findViewById(i)).getText();
        return s;
    }

    /**
     * Drains every intent started so far and checks only the last, so earlier starts are ignored;
     * extra is matched as a substring of the printed extras, so "" accepts any, and at least one
     * start is needed.
     */
    static Intent opens(Class<?> c, String extra) {
        Intent i, l = null;
        while ((i = nextStarted()) != null) l = i;
        assertEquals(c.getName(), l.getComponent().getClassName());
        assertTrue(String.valueOf(l.getExtras()).contains(extra));
        return l;
    }

    /**
     * A guest tap is expected to restart MainActivity on the mine tab; resetting currentTabId lets
     * the next guest tap prove the switch again.
     */
    static void login(MainActivity m) {
        opens(MainActivity.class, "");
        assertEquals(tab_mine, m.currentTabId);
        m.currentTabId = 0;
    }

    static View cell(View v, int id, int i) {
        // Builds the cell straight from the grid adapter without attaching it, so its texts and
        // absent views can be checked.
        return ((GridView) v.findViewById(id)).getAdapter().getView(i, null, null);
    }

    static RecyclerView list(MainActivity m, int id, int n) throws Exception {
        RecyclerView rv = (RecyclerView) m.findViewById(id);
        // Lays out the fragment view on every poll so the list can bind; passes only when the
        // adapter count equals n exactly.
        waitFor(() -> lay(m.currentFragment.getView()) != null && rv.getAdapter().getItemCount() == n);
        return rv;
    }

    static View row(RecyclerView rv, int i) {
        // Layout first, since a holder exists only for rows that fit in the 2400-pixel height;
        // otherwise findViewHolderForAdapterPosition returns null.
        lay((View) rv.getParent());
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static View member(Intent in) throws Exception {
        // Opens the detail screen from the given intent and waits until the member list shows
        // exactly one row.
        ListView lv = (ListView) start(ActivityDetail3Activity.class, in).findViewById(detail_join_list);
        waitFor(() -> lv.getChildCount() == 1);
        return lv.getChildAt(0);
    }

    // Service tab: grids, cell layouts, a recycled row's empty grid, taps.
    @Test
    public void serviceTab() throws Exception {
        MainActivity m = tab(true, tab_service);
        RecyclerView rv = list(m, service_list, 2);
        View v = m.currentFragment.getView();
        assertEquals("园区企业职位", tx(cell(v, service_2col_grid, 0), title_sub_tv));
        // Cell 3 of the first row's app grid is built without a subtitle view at all, which the
        // null check below confirms.
        View c = cell(row(rv, 0), cc_service_app_grid, 3);
        assertEquals("企业服务|知识产权", tx(row(rv, 0), name) + "|" + tx(c, name));
        assertNull(c.findViewById(title_sub_tv));
        View b = cell(row(rv, 1), cc_service_app_grid, 1);
        assertEquals("办公家具|团购优惠", tx(b, name, title_sub_tv));
        ServiceAdapter a = (ServiceAdapter) rv.getAdapter();
        // A spare holder is bound to row 0, then rebound to an appended empty entry at position 2;
        // its grid adapter must become null rather than keep row 0's cells.
        ServiceAdapter.ViewHolder h = a.createViewHolder(rv, 0);
        a.bindViewHolder(h, 0);
        a.appendItems(asList(new SercicePageInfo.UnitListEntity()));
        a.bindViewHolder(h, 2);
        assertNull(((GridView) h.itemView.findViewById(cc_service_app_grid)).getAdapter());
        // Each tap opens WebActivity, with the extras holding the service's own path.
        click(b);
        opens(WebActivity.class, "k/8");
        click(cell(v, service_top_grid, 1));
        opens(WebActivity.class, "svc/room");
    }

    static MainActivity tab(boolean in, int id) {
        signIn(in);
        MainActivity m = start(MainActivity.class, new Intent());
        click(m.findViewById(id));
        return m;
    }

    // More services: paging, a failed page loaded again, refresh, tap, error.
    @Test
    public void moreServices() throws Exception {
        // Opens the more-services screen from the first row's view-more link.
        click(row(list(tab(true, tab_service), service_list, 2), 0).findViewById(view_more));
        // Page 1 is sent from onCreate; the address breaks before the list is attached, so page 2 fails.
        ActivityController<MoreServiceActivity> c = Robolectric.buildActivity(MoreServiceActivity.class,
                opens(MoreServiceActivity.class, "k01")).create();
        String base = CCPlusAPI.BASE_URL;
        // Breaks the address so the page requested after the list attaches, page 2, fails.
        CCPlusAPI.BASE_URL += "/none";
        MoreServiceActivity a = c.start().postCreate(null).resume().visible().get();
        assertEquals("企业服务|取消", tx(a.titleBar, title_bar_title, title_bar_left));
        ListView lv = (ListView) a.findViewById(list_view);
        // The footer is kept so its loading text can be read after each page.
        View f = shadowOf(lv).getFooterViews().get(0);
        waitFor(() -> lv.getCount() > 1);
        // Scrolls to the end on every poll until the failed page 2 has raised exactly one toast.
        waitFor(() -> {
            lv.setSelection(lv.getCount() - 1);
            return shownToastCount() == 1;
        });
        // Address restored; the first pass scrolls until all 7 rows and the "no more" footer show,
        // then refreshes, and the second pass expects the same end state.
        CCPlusAPI.BASE_URL = base;
        for (int i = 0; i < 2; i++) {
            waitFor(() -> {
                lv.setSelection(lv.getCount() - 1);
                return lv.getCount() == 7 && tx(f, loading_footer_text).equals("没有更多了");
            });
            if (i == 0) a.onRefresh();
        }
        // Row 5 opens WebActivity with k/6 in its extras.
        lv.performItemClick(lv.getChildAt(5), 5, 5);
        opens(WebActivity.class, "k/6");
        // With the address broken again, two refreshes from the top each end with an empty footer,
        // and the toast count stays at 1, so these failures add no toast.
        CCPlusAPI.BASE_URL += "/none";
        lv.setSelection(0);
        for (int i = 0; i < 2; i++) {
            a.onRefresh();
            waitFor(() -> tx(f, loading_footer_text).isEmpty());
        }
        assertEquals(1, shownToastCount());
        assertEquals("获取失败，请检查网络", getTextOfLatestToast());
    }

    // Found tab: rows, sign up/out, refusal, add.
    @Test
    public void foundTab() throws Exception {
        MainActivity m = tab(true, tab_found);
        // The found list is expected to hold 7 rows.
        RecyclerView rv = list(m, found_list, 7);
        // Row 1's tab, name, time range, place, count and join texts, in that order.
        assertEquals("沙龙|创业沙龙|2030.03.06 14:00 - 03.06 17:00|A座三楼会议室|1|发起人",
                tx(row(rv, 1), tab_name_tv, name, time_tv, address_tv, count_tv, join_tv));
        assertEquals("已结束", tx(row(rv, 0), join_tv));
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        // A spare holder is bound to row 3 first and then to row 0 or 1, so state left by row 3
        // must not carry over; join on either row opens no dialog.
        for (int i : new int[]{0, 1}) {
            a.bindViewHolder(h, 3);
            a.bindViewHolder(h, i);
            click(h.itemView.findViewById(join_tv));
        }
        assertNull(ShadowDialog.getLatestDialog());
        // Sign up, then cancel, on row 3: after each click the button text flips, and after a
        // refresh the count reads 1, then 0.
        for (String[] s : new String[][]{{"取消报名", "1"}, {"报名", "0"}}) {
            View j = row(rv, 3).findViewById(join_tv);
            click(j);
            waitFor(() -> tx(j, join_tv).equals(s[0]));
            m.foundFragment.onRefresh();
            waitFor(() -> tx(row(rv, 3), count_tv).equals(s[1]) && rv.getAdapter().getItemCount() > 6);
        }
        // Switches to a second user's token; joining row 2 then gives the already-joined toast and
        // leaves the button text as it was.
        Global.setAndroidToken(getApplication(), "tok-u1002-c1002-m1002");
        View j = row(rv, 2).findViewById(join_tv);
        click(j);
        waitFor(() -> "您已报名该活动".equals(getTextOfLatestToast()));
        assertEquals("报名", tx(j, join_tv));
        click(row(rv, 1));
        opens(ActivityDetail3Activity.class, "a02");
        // The title bar's right button opens a popup window.
        click(m.foundFragment.getView().findViewById(title_bar_right));
        assertTrue(shadowOf(getApplication()).getLatestPopupWindow().isShowing());
    }

    // Activity details and members.
    @Test
    public void details() throws Exception {
        signIn(true);
        // Opening details for a02 shows a single member row.
        View u = member(new Intent().putExtra("activity_id", "a02"));
        assertEquals("创业沙龙|已报名 1 人|演示用户", tx(u.getRootView(), detail_name, detail_count, name));
        // Polls until the avatar drawable's text contains "Picasso", which shows the image was set
        // through that library.
        waitFor(() -> ((ImageView) u.findViewById(icon)).getDrawable().toString().contains("Picasso"));
        click(u);
        // Tapping the member opens the personal screen for u1001, and its nickname arrives from
        // the server.
        PersonalInfoActivity p = start(PersonalInfoActivity.class, opens(PersonalInfoActivity.class, "u1001"));
        waitFor(() -> "演示用户".equals(tx(p.getWindow().getDecorView(), personal_nickname)));
    }

    // Guests go to login, but one service.
    @Test
    public void guest() throws Exception {
        MainActivity m = tab(false, tab_service);
        RecyclerView rv = list(m, service_list, 2);
        View v = m.currentFragment.getView();
        // The first top service opens the web page even for a guest.
        click(cell(v, service_top_grid, 0));
        opens(WebActivity.class, "id=231c");
        // Each of these taps sends a guest to login instead.
        for (View c : new View[]{cell(v, service_top_grid, 1), cell(row(rv, 0), cc_service_app_grid, 0),
                row(rv, 0).findViewById(view_more)}) {
            click(c);
            login(m);
        }
        click(m.foundTab);
        rv = list(m, found_list, 7);
        // On the found tab, a guest's join and a guest's tap on a member also lead to login.
        click(row(rv, 1).findViewById(join_tv));
        login(m);
        click(row(rv, 1));
        click(member(opens(ActivityDetail3Activity.class, "a02")));
        login(m);
    }
}

/*
 * Exercises paging on several list screens by cloning seed manifests past the 20-row page and then
 * driving filter spinners, search, pull-to-refresh and load-more. The helpers move the main looper
 * in small steps and also sleep the test thread so backend answers can land, polling the adapter
 * count until it matches. The tests check that a new filter, a search, a refresh, a new intent or
 * a close-out restarts at page 1 instead of appending, and that a failed load-more can be retried.
 */
package com.sydedex.gfqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sydedex.gfqy.activity.CFZCZLDGLActivity;
import com.sydedex.gfqy.activity.GFCompanyLDGLActivity;
import com.sydedex.gfqy.activity.JYLDBJActivity;
import com.sydedex.gfqy.activity.YSQYLDBJActivity;
import com.sydedex.gfqy.activity.YSQYListActivity;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Filter, search, refresh and load-more on the list screens, with lists longer than a page of 20. */
public class ListPagingTest extends AppTestBase {
    /** Adds n copies of a seed manifest (same owners and status, new ids) to the table. */
    private static void copies(String table, String key, String id, int n) {
        // Each copy keeps the seed's other fields, so it matches the same filters; key, ldbm and
        // tlsj are replaced so the copies differ, e.g. with n 26 the ids run X0 to X25 and ldbm
        // X100 to X125, and the minute 10+i stays valid only while n is at most 50.
        Map<String, Object> seed = row(table, key, id);
        for (int i = 0; i < n; i++) {
            // A new map each time, so edits do not touch the seed row.
            Map<String, Object> r = new HashMap<>(seed);
            r.put(key, "X" + i);
            r.put("ldbm", "X" + (100 + i));
            r.put("tlsj", "2024-11-01 08:" + (10 + i) + ":00");
            backend.table(table).add(r);
        }
    }

    /** Moves the clock on (animations) and gives the server's answers time to land. */
    private static void step() {
        // The looper tick runs UI work and animations; the short sleep gives the backend's replies
        // time to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    /** Waits until the list shows n rows, then checks it does. */
    private static void rows(Activity a, int list, int n) {
        RecyclerView rv = a.findViewById(list);
        // Up to 150 steps, 7.5 seconds of clock and 3 seconds of sleep, before the assert reports
        // the count actually shown.
        for (int i = 0; i < 150 && rv.getAdapter().getItemCount() != n; i++) step();
        assertEquals("rows shown", n, rv.getAdapter().getItemCount());
    }

    /** Pulls up for the next page as the user does, once the last animation has closed. */
    private static void more(Activity a, int layout) {
        boolean on = false;
        // autoLoadMore returns false while the layout cannot start a load, so it is retried for up
        // to 60 steps.
        for (int i = 0; i < 60 && !(on = ((SmartRefreshLayout) a.findViewById(layout)).autoLoadMore()); i++) step();
        assertTrue("load-more is on", on);
    }

    private static void search(Activity a, String key) {
        ((EditText) a.findViewById(R.id.view_tz_bg)).setText(key);
        click(a, R.id.search_txt);
    }

    /** The producer's hazardous manifests, 26 more than the seed, showing page 1. */
    private static GFCompanyLDGLActivity companyList() {
        signIn("1", "cf01", "62,");
        // 26 extra rows on top of the seed fill page 1 with 20 and leave more for page 2.
        copies("ld", "ldid", "L01", 26);
        GFCompanyLDGLActivity a = start(GFCompanyLDGLActivity.class);
        rows(a, R.id.rcy_ldgl, 20);
        return a;
    }

    @Test
    public void filterAndSearchAfterLoadMoreStartAtPageOne() {
        GFCompanyLDGLActivity a = companyList();
        more(a, R.id.two_refreshLayout);
        // Page 2 appends, giving 40.
        rows(a, R.id.rcy_ldgl, 40);
        ((Spinner) a.findViewById(R.id.sz_dbl_spinner)).setSelection(1);
        // A filter change restarts at page 1: 20 rows, not 40 plus more.
        rows(a, R.id.rcy_ldgl, 20);
        more(a, R.id.two_refreshLayout);
        // This filter holds 28 rows, so page 2 adds 8.
        rows(a, R.id.rcy_ldgl, 28);
        search(a, "LD2024120");
        rows(a, R.id.rcy_ldgl, 2);
    }

    @Test
    public void newQueryOrRefreshAfterAShortPageLoadsMoreAgain() {
        signIn("3", "ys01", "186,");
        copies("ld", "ldid", "L01", 26);
        YSQYLDBJActivity a = start(YSQYLDBJActivity.class);
        rows(a, R.id.company_rcy_ldgl, 20);
        Spinner s = a.findViewById(R.id.two_spinner);
        // Position 2 yields a short page of 2, which ends paging; going back to 0 must reload 20
        // and allow load-more again.
        s.setSelection(2);
        rows(a, R.id.company_rcy_ldgl, 2);
        s.setSelection(0);
        rows(a, R.id.company_rcy_ldgl, 20);
        more(a, R.id.one_refreshLayout);
        rows(a, R.id.company_rcy_ldgl, 40);

        signIn("1", "cf01", "62,");
        copies("wsld", "id", "W01", 30);
        CFZCZLDGLActivity c = start(CFZCZLDGLActivity.class);
        rows(c, R.id.rcy_ldgl, 20);
        search(c, "WS202412010");
        // A search that returns fewer than 20 rows also ends paging.
        rows(c, R.id.rcy_ldgl, 9);
        ((EditText) c.findViewById(R.id.view_tz_bg)).setText("");
        // After the search text is cleared, autoRefresh is retried until it starts; it must load
        // page 1 and enable load-more again.
        SmartRefreshLayout l = c.findViewById(R.id.two_refreshLayout);
        for (int i = 0; i < 60 && !l.autoRefresh(); i++) step();
        rows(c, R.id.rcy_ldgl, 20);
        more(c, R.id.two_refreshLayout);
        rows(c, R.id.rcy_ldgl, 40);
    }

    @Test
    public void wastewaterLoadMoreAppendsThePage() {
        signIn("3", "ys01", "186,");
        copies("wsld", "id", "W01", 16);
        YSQYListActivity a = start(YSQYListActivity.class);
        rows(a, R.id.rcy_ldgl, 20);
        more(a, R.id.server_refreshLayout);
        // The second page adds 6 to the first 20.
        rows(a, R.id.rcy_ldgl, 26);
    }

    /** Loads a second page, then comes back through a new intent (as after a new or dispatched manifest). */
    private static <T extends Activity> void reloadsFromPageOneOnReturn(Class<T> type, int list, int layout) {
        // Built through a controller so newIntent can be sent to the same live activity.
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        T a = c.get();
        rows(a, list, 20);
        more(a, layout);
        rows(a, list, 40);
        // Extra steps let the load-more indicator close before the new intent.
        for (int i = 0; i < 40; i++) step();
        // The new intent must reload page 1: 20 rows, not 40.
        c.newIntent(new Intent(a, type));
        rows(a, list, 20);
    }

    @Test
    public void listsReloadFromPageOneOnReturn() {
        // The ld copies serve the first two screens; the wsld copies below feed the third.
        copies("ld", "ldid", "L01", 26);
        signIn("2", "jy01", "185,");
        reloadsFromPageOneOnReturn(JYLDBJActivity.class, R.id.company_rcy_ldgl, R.id.one_refreshLayout);
        signIn("3", "ys01", "186,");
        reloadsFromPageOneOnReturn(YSQYLDBJActivity.class, R.id.company_rcy_ldgl, R.id.one_refreshLayout);
        signIn("1", "cf01", "62,");
        copies("wsld", "id", "W01", 30);
        reloadsFromPageOneOnReturn(CFZCZLDGLActivity.class, R.id.rcy_ldgl, R.id.two_refreshLayout);
    }

    /** A close-out after a load-more reloads page 1 of the chosen filter instead of appending page 2 again. */
    @Test
    public void closeOutAfterLoadMoreShowsEachRowOnce() {
        signIn("1", "cf01", "62,");
        copies("wsld", "id", "W08", 26);
        CFZCZLDGLActivity a = start(CFZCZLDGLActivity.class);
        rows(a, R.id.rcy_ldgl, 20);
        ((Spinner) a.findViewById(R.id.sz_dbl_spinner)).setSelection(4);
        // Filter position 4 still fills a first page of 20.
        rows(a, R.id.rcy_ldgl, 20);
        more(a, R.id.two_refreshLayout);
        rows(a, R.id.rcy_ldgl, 28);
        SmartRefreshLayout l = a.findViewById(R.id.two_refreshLayout);
        // Waits for the load-more indicator to close before the close-out.
        waitUntil(() -> l.getState() == RefreshState.None);
        String closed = WastewaterListTest.cell(a, 2, R.id.jhbh_num);
        // Closing out row 2 must reload page 1 of the chosen filter.
        WastewaterListTest.closeOut(a, 2, "王五", "13900000099", "6.8").findViewById(R.id.qd_zy).performClick();
        rows(a, R.id.rcy_ldgl, 20);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            assertTrue("shown once", shown.add(WastewaterListTest.cell(a, i, R.id.jhbh_num)));
            assertEquals("待办结", WastewaterListTest.cell(a, i, R.id.ld_type));
        }
        assertTrue("closed row left the 待办结 filter", !shown.contains(closed));
    }

    /** A failed load-more ends its indicator, and the next load-more asks for that page again. */
    @Test
    public void failedLoadMoreFinishesAndRetriesThePage() {
        GFCompanyLDGLActivity a = companyList();
        // The next load-more fails; its indicator must return to None, with the error toast shown.
        backend.failing = "getLdList";
        more(a, R.id.two_refreshLayout);
        SmartRefreshLayout l = a.findViewById(R.id.two_refreshLayout);
        waitUntil(() -> "服务器处理请求出错".equals(toast()) && l.getState() == RefreshState.None);
        // With the failure cleared, the next load-more must fetch page 2 and give 40; had the
        // failed attempt moved the page on, rows would be skipped.
        backend.failing = null;
        more(a, R.id.two_refreshLayout);
        rows(a, R.id.rcy_ldgl, 40);
    }
}

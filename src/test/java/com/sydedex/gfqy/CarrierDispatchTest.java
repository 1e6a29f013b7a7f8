/*
 * Robolectric tests for the carrier screens, run against the backend seeded by AppTestBase: the
 * hazardous list, its dispatch details screen and pickers, and the wastewater list with its
 * driver-and-vehicle screen. Each test signs in as ys01, clicks through the screens, and waits on
 * the main looper until server replies reach the views. It then checks both the rows on screen and
 * the backend tables. Pickers are started for a result, so the tests build each picker themselves,
 * run its search and selection, and hand its result intent back to the caller with receiveResult.
 */
package com.sydedex.gfqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import com.sydedex.gfqy.activity.SelectSjInfoActivity;
import com.sydedex.gfqy.activity.YSQYActivity;
import com.sydedex.gfqy.activity.YSQYDriveJDDetails;
import com.sydedex.gfqy.activity.YSQYLDBJActivity;
import com.sydedex.gfqy.activity.YSQYListActivity;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Carrier ys01 (role 186, corp 301) dispatches hazardous and wastewater manifests. */
public class CarrierDispatchTest extends AppTestBase {
    /**
     * JUnit runs the superclass Before methods first, so the backend is already started and reset
     * when this user is stored.
     */
    @Before
    public void carrier() { signIn("3", "ys01", "186,"); }




    /** The list row whose view id shows the text (scrolled into view), or null. */
    private static View item(Activity a, int list, int id, String value) {
        RecyclerView rv = a.findViewById(list);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Scrolling a position into view and idling the looper gets the row laid out;
            // findViewByPosition returns null for rows that are not laid out.
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View v = rv.getLayoutManager().findViewByPosition(i);
            // Rows without the id view are skipped rather than failing, and the first row whose
            // text matches is returned.
            if (v != null && v.findViewById(id) != null && value.equals(text(v, id))) return v;
        }
        return null;
    }

    private static View waitItem(Activity a, int list, int id, String value) {
        View[] found = new View[1];
        // The lambda stores each attempt in the array, so the row found by the successful check is
        // returned without searching again.
        waitUntil(() -> (found[0] = item(a, list, id, value)) != null);
        return found[0];
    }

    /** Opens the picker the view starts for a result and waits for its first list (two rows). */
    @SuppressWarnings("unchecked")
    private static Activity openPicker(Activity caller, int view) throws Exception {
        click(caller, view);
        // The caller starts the picker for a result, so Robolectric records the intent instead of
        // launching it; the picker class is read from the intent's component.
        Intent i = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity p = Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        // These waits assume every picker used here lists exactly two seeded rows before any
        // search.
        waitUntil(() -> count(p, R.id.rcy_ssd) == 2);
        return p;
    }

    /** In the picker: search the keyword (narrows to one row), tap that row, confirm; the caller gets the result. */
    private static void choose(Activity caller, Activity p, int view, String key, String name) {
        ((EditText) p.findViewById(R.id.hbsc_edt)).setText(key);
        click(p, R.id.ssd_search_click);
        View[] row = new View[1];
        // Checking for a count of one makes sure the search reply has replaced the list, so the
        // tapped row belongs to the narrowed list.
        waitUntil(() -> count(p, R.id.rcy_ssd) == 1 && (row[0] = item(p, R.id.rcy_ssd, R.id.sd_name, name)) != null);
        row[0].performClick();
        click(p, R.id.qr_select);
        // Only a picker that has finished has a result; receiveResult delivers its result code and
        // intent to the caller, as the framework would on return.
        assertTrue(p.isFinishing());
        shadowOf(caller).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        // The view that opened the picker must now show the chosen name.
        assertEquals(name, text(caller, view));
    }

    private static void pick(Activity caller, int view, String key, String name) throws Exception {
        choose(caller, openPicker(caller, view), view, key, name);
    }


    @Test
    public void dispatchesHazardousManifest() throws Exception {
        YSQYActivity hub = start(YSQYActivity.class);
        click(hub, R.id.img_add_ys);
        // The list keeps its controller so that the intent sent back after dispatch can reach the
        // running list through newIntent.
        ActivityController<YSQYLDBJActivity> lc = Robolectric.buildActivity(YSQYLDBJActivity.class, nextStarted(hub)).setup();
        YSQYLDBJActivity list = lc.get();
        View row = waitItem(list, R.id.company_rcy_ldgl, R.id.company_jhbh_num, "LD2024120101");
        assertEquals("待派遣", text(row, R.id.company_ld_type));
        assertEquals("派遣", text(row, R.id.ldtl));
        row.findViewById(R.id.ldtl).performClick();
        YSQYDriveJDDetails d = start(YSQYDriveJDDetails.class, nextStarted(list));
        assertEquals("LD2024120101", text(d, R.id.jhbh_num));
        // From the final checks, spinner_time picks the person stored as yyyid (P4), yscl_click
        // the vehicle stored as clid (V2), and yssj_click the person stored as sjid (P2).
        pick(d, R.id.spinner_time, "赵", "赵永红");
        pick(d, R.id.yscl_click, "B5678", "陕J·B5678");
        pick(d, R.id.yssj_click, "李", "李国平");
        click(d, R.id.drive_jd);
        // After the server accepts, the details screen finishes and starts the list again; that
        // intent is then delivered to the existing list, which has to reload.
        waitUntil(d::isFinishing);
        Intent back = nextStarted(d);
        assertEquals(YSQYLDBJActivity.class.getName(), back.getComponent().getClassName());
        lc.newIntent(back);
        View[] r = new View[1];
        // The wait also requires the new status, because the row can be found still showing its
        // old text before the reload lands.
        waitUntil(() -> (r[0] = item(list, R.id.company_rcy_ldgl, R.id.company_jhbh_num, "LD2024120101")) != null
                && "待出库".equals(text(r[0], R.id.company_ld_type)));
        assertEquals("陕J·B5678", text(r[0], R.id.yscl_content));
        assertEquals("重新派遣", text(r[0], R.id.ldtl));
        Map<String, Object> ld = row("ld", "ldid", "L01");
        assertEquals("P2", ld.get("sjid"));
        assertEquals("P4", ld.get("yyyid"));
        assertEquals("V2", ld.get("clid"));
    }

    @Test
    public void hazardousListShowsOwnManifestsFiltersSearchesAndRedispatches() {
        YSQYLDBJActivity list = start(YSQYLDBJActivity.class);
        waitItem(list, R.id.company_rcy_ldgl, R.id.company_jhbh_num, "LD2024120101");
        // Fourteen rows is the carrier's seeded manifest count; a row in LD2024120105's status
        // shows no dispatch button.
        assertEquals(14, count(list, R.id.company_rcy_ldgl));
        assertEquals(View.GONE, waitItem(list, R.id.company_rcy_ldgl, R.id.company_jhbh_num, "LD2024120105")
                .findViewById(R.id.ldtl).getVisibility());
        ((Spinner) list.findViewById(R.id.two_spinner)).setSelection(2);
        // Spinner position 2 leaves two rows. The real-selection property set in AppTestBase makes
        // the choice fire only once.
        waitUntil(() -> count(list, R.id.company_rcy_ldgl) == 2);
        ((EditText) list.findViewById(R.id.view_tz_bg)).setText("LD2024120103");
        click(list, R.id.search_txt);
        waitUntil(() -> count(list, R.id.company_rcy_ldgl) == 1);
        View row = waitItem(list, R.id.company_rcy_ldgl, R.id.company_jhbh_num, "LD2024120103");
        assertEquals("待出库", text(row, R.id.company_ld_type));
        assertEquals("重新派遣", text(row, R.id.ldtl));
        // Redispatching an already dispatched manifest opens the same details screen, showing that
        // manifest's number.
        row.findViewById(R.id.ldtl).performClick();
        YSQYDriveJDDetails d = start(YSQYDriveJDDetails.class, nextStarted(list));
        assertEquals("LD2024120103", text(d, R.id.jhbh_num));
    }

    @Test
    public void dispatchNeedsEveryChoiceAndShowsTheServersRefusal() throws Exception {
        YSQYLDBJActivity list = start(YSQYLDBJActivity.class);
        waitItem(list, R.id.company_rcy_ldgl, R.id.company_jhbh_num, "LD2024120101").findViewById(R.id.ldtl).performClick();
        YSQYDriveJDDetails d = start(YSQYDriveJDDetails.class, nextStarted(list));
        int[] views = {R.id.spinner_time, R.id.yscl_click, R.id.yssj_click};
        String[] missing = {"请选择押运员", "请选择运输车辆", "请选择司机"}, noRow = {"选择押运员", "选择运输车辆", "选择车辆司机"};
        String[][] choice = {{"赵", "赵永红"}, {"B5678", "陕J·B5678"}, {"李", "李国平"}};
        // Each pass confirms with the next choice still missing and expects that choice's toast.
        // It then confirms an empty picker, which must stay open with its own toast, before
        // choosing properly, so the three toasts follow the order of the missing array.
        for (int i = 0; i < 3; i++) {
            click(d, R.id.drive_jd);
            assertEquals(missing[i], toast());
            Activity p = openPicker(d, views[i]);
            click(p, R.id.qr_select);
            assertEquals(noRow[i], toast());
            assertFalse(p.isFinishing());
            choose(d, p, views[i], choice[i][0], choice[i][1]);
        }
        // With every choice made, status 3 on manifest L01 makes the server refuse; the screen
        // must show the server's message and stay open.
        row("ld", "ldid", "L01").put("status", "3");
        click(d, R.id.drive_jd);
        waitUntil(() -> "当前状态不允许该操作".equals(toast()));
        assertFalse(d.isFinishing());
    }

    /** A row tapped before a search that shortens the list is let go, so confirming asks for a row again. */
    @Test
    public void searchLetsGoOfTheTappedRow() throws Exception {
        YSQYLDBJActivity list = start(YSQYLDBJActivity.class);
        waitItem(list, R.id.company_rcy_ldgl, R.id.company_jhbh_num, "LD2024120101").findViewById(R.id.ldtl).performClick();
        YSQYDriveJDDetails d = start(YSQYDriveJDDetails.class, nextStarted(list));
        // The wastewater screen is started directly with id W01, so its two pickers go through the
        // same loop as the three dispatch pickers.
        SelectSjInfoActivity s = start(SelectSjInfoActivity.class, new Intent(context(), SelectSjInfoActivity.class).putExtra("id", "W01"));
        Activity[] callers = {d, d, d, s, s};
        int[] views = {R.id.spinner_time, R.id.yscl_click, R.id.yssj_click, R.id.select_sj, R.id.select_cl};
        String[] keys = {"赵", "B5678", "李", "李", "B5678"}, noRow = {"选择押运员", "选择运输车辆", "选择车辆司机", "选择车辆", "选择车辆"};
        for (int i = 0; i < 5; i++) {
            Activity p = openPicker(callers[i], views[i]);
            // Row 1 is tapped in the two-row list, then the search shrinks the list to one row, so
            // confirming must not reuse the earlier tap.
            item(p, R.id.rcy_ssd, 1).performClick();
            ((EditText) p.findViewById(R.id.hbsc_edt)).setText(keys[i]);
            click(p, R.id.ssd_search_click);
            waitUntil(() -> count(p, R.id.rcy_ssd) == 1 && item(p, R.id.rcy_ssd, 0) != null);
            click(p, R.id.qr_select);
            assertEquals(noRow[i], toast());
            assertFalse(p.isFinishing());
        }
    }

    @Test
    public void dispatchesWastewaterManifest() throws Exception {
        YSQYActivity hub = start(YSQYActivity.class);
        click(hub, R.id.cxkc_ysqy);
        // As with the hazardous list, the controller is kept so that the intent sent back after
        // dispatch can reach this list through newIntent.
        ActivityController<YSQYListActivity> lc = Robolectric.buildActivity(YSQYListActivity.class, nextStarted(hub)).setup();
        YSQYListActivity list = lc.get();
        View row = waitItem(list, R.id.rcy_ldgl, R.id.jhbh_num, "WS2024120101");
        assertEquals("待派遣", text(row, R.id.ld_type));
        assertEquals("开始派遣", text(row, R.id.ldtl));
        row.findViewById(R.id.ldtl).performClick();
        SelectSjInfoActivity s = start(SelectSjInfoActivity.class, nextStarted(list));
        pick(s, R.id.select_sj, "李", "李国平");
        pick(s, R.id.select_cl, "B5678", "陕J·B5678");
        click(s, R.id.qr_pq);
        waitUntil(s::isFinishing);
        Intent back = nextStarted(s);
        assertEquals(YSQYListActivity.class.getName(), back.getComponent().getClassName());
        lc.newIntent(back);
        View[] r = new View[1];
        waitUntil(() -> (r[0] = item(list, R.id.rcy_ldgl, R.id.jhbh_num, "WS2024120101")) != null
                && "待运输".equals(text(r[0], R.id.ld_type)));
        assertEquals("陕J·B5678", text(r[0], R.id.zyjhbm_num));
        assertEquals("重新派遣", text(r[0], R.id.ldtl));
        assertEquals("P2", row("wsld", "id", "W01").get("sjid"));
        assertEquals("V2", row("wsld", "id", "W01").get("clid"));
    }

    @Test
    public void wastewaterRedispatchOnlyBeforeTransportAndNeedsDriverAndVehicle() throws Exception {
        YSQYListActivity list = start(YSQYListActivity.class);
        // WS2024120105 shows no dispatch button, while WS2024120103 can still be redispatched and
        // passes its id W03 in the intent.
        assertEquals(View.GONE, waitItem(list, R.id.rcy_ldgl, R.id.jhbh_num, "WS2024120105").findViewById(R.id.ldtl).getVisibility());
        View row = waitItem(list, R.id.rcy_ldgl, R.id.jhbh_num, "WS2024120103");
        assertEquals("重新派遣", text(row, R.id.ldtl));
        row.findViewById(R.id.ldtl).performClick();
        Intent open = nextStarted(list);
        assertEquals("W03", open.getStringExtra("id"));
        SelectSjInfoActivity s = start(SelectSjInfoActivity.class, open);
        // The driver is checked before the vehicle; with only the driver set, the screen still
        // refuses and stays open.
        click(s, R.id.qr_pq);
        assertEquals("请选择司机", toast());
        pick(s, R.id.select_sj, "李", "李国平");
        click(s, R.id.qr_pq);
        assertEquals("请选择车辆", toast());
        assertFalse(s.isFinishing());
    }
}

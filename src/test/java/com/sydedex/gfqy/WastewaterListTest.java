/*
 * Tests CFZCZLDGLActivity, the producer's wastewater manifest list, after signing in as cf01 with
 * role "62,". It covers loading ten rows, filtering with a status spinner, searching by number,
 * and closing out a manifest through a two-step dialog. closeOut fills the edit dialog and presses
 * confirm, then returns the latest dialog: the confirmation if the fields passed, or the edit
 * dialog itself if a toast refused them. Results are checked on list cells and on the backend's
 * wsld rows. cell and loaded are package-static so WastewaterNewTest reuses them.
 */
package com.sydedex.gfqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.sydedex.gfqy.activity.CFZCZLDGLActivity;
import com.sydedex.gfqy.activity.GFCompanyMainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The producer's wastewater manifests, filtered, searched and closed out (办结). */
public class WastewaterListTest extends AppTestBase {
    @Before
    public void producer() { signIn("1", "cf01", "62,"); }




    static String cell(Activity a, int pos, int id) { return cell(a, R.id.rcy_ldgl, pos, id); }

    /**
     * Null when the row has no bound view or the id is not a TextView in it, so waits can poll it
     * before the list draws.
     */
    static String cell(Activity a, int rv, int pos, int id) {
        View v = item(a, rv, pos);
        TextView t = v == null ? null : v.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    private CFZCZLDGLActivity list() {
        CFZCZLDGLActivity list = start(CFZCZLDGLActivity.class);
        // Ten rows is this producer's unfiltered list.
        loaded(list, 10);
        return list;
    }

    /** Waits for the first refresh to finish: until then a reply may still replace the rows. */
    static void loaded(CFZCZLDGLActivity list, int rows) {
        SmartRefreshLayout srl = list.findViewById(R.id.two_refreshLayout);
        // Refresh done, layout idle and the right row count must all hold together; a row count
        // alone could match a list about to be replaced.
        waitUntil(() -> list.isRefresh() && srl.getState() == RefreshState.None && count(list, R.id.rcy_ldgl) == rows);
    }

    private static void search(CFZCZLDGLActivity list, String key, int rows) {
        ((EditText) list.findViewById(R.id.view_tz_bg)).setText(key);
        click(list, R.id.search_txt);
        // String.valueOf turns a null cell into "null", so the wait keeps polling instead of
        // failing while the first row is unbound.
        waitUntil(() -> count(list, R.id.rcy_ldgl) == rows && String.valueOf(cell(list, 0, R.id.jhbh_num)).contains(key));
    }

    static Dialog closeOut(CFZCZLDGLActivity list, int pos, String jsr, String dh, String amount) {
        // The row's ldtl button opens the close-out edit dialog.
        item(list, R.id.rcy_ldgl, pos).findViewById(R.id.ldtl).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.jsr_et)).setText(jsr);
        ((EditText) d.findViewById(R.id.jsr_dh_et)).setText(dh);
        ((EditText) d.findViewById(R.id.sp_et)).setText(amount);
        d.findViewById(R.id.qd_zy).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsAndClosesOutManifest() {
        GFCompanyMainActivity home = start(GFCompanyMainActivity.class);
        click(home, R.id.cxkc);
        Intent next = nextStarted(home);
        assertEquals(CFZCZLDGLActivity.class.getName(), next.getComponent().getClassName());
        CFZCZLDGLActivity list = start(CFZCZLDGLActivity.class, next);
        loaded(list, 10);
        assertEquals("WS2024120110", cell(list, 0, R.id.jhbh_num));
        assertEquals("注销", cell(list, 0, R.id.ld_type));
        assertEquals("运输企业甲", cell(list, 0, R.id.ysdw_name));
        assertEquals("三号收水点", cell(list, 0, R.id.fwmc_content));
        assertEquals("待派遣", cell(list, 9, R.id.ld_type));

        search(list, "WS2024120108", 1);
        View row = item(list, R.id.rcy_ldgl, 0);
        assertEquals("待办结", cell(list, 0, R.id.ld_type));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ldtl).getVisibility());
        Dialog confirm = closeOut(list, 0, "王五", "13900000099", "9.5");
        // The confirmation quotes the manifest's transfer amount of 10 next to the typed received
        // amount of 9.5.
        assertEquals("本次联单转移数量为10,本次联单的接收量为9.5 确定无误吗？",
                ((TextView) confirm.findViewById(R.id.zy_content)).getText().toString());
        confirm.findViewById(R.id.qd_zy).performClick();
        waitUntil(() -> "已办结".equals(cell(list, 0, R.id.ld_type)));
        // The search stays applied after close-out, so the list still holds just that one row, now
        // closed.
        assertEquals(1, count(list, R.id.rcy_ldgl));
        assertEquals(View.GONE, item(list, R.id.rcy_ldgl, 0).findViewById(R.id.ldtl).getVisibility());
        // The backend stores the received amount in xssl and the responsible person in jsfzr.
        assertEquals("9.5", row("wsld", "id", "W08").get("xssl"));
        assertEquals("王五", row("wsld", "id", "W08").get("jsfzr"));
    }

    @Test
    public void spinnerPositionsSelectStatuses() {
        CFZCZLDGLActivity list = list();
        Spinner spinner = list.findViewById(R.id.sz_dbl_spinner);
        String[] labels = list.getResources().getStringArray(R.array.zcz_ldzt);
        // rows[p] is the expected row count for spinner position p; position 0 is unfiltered, with
        // all 10 rows.
        int[] rows = {10, 2, 2, 2, 2, 1, 1};
        // Counts down because the spinner starts at 0 and selecting it first would change nothing;
        // ending on 0 restores the full list.
        for (int p = 6; p >= 0; p--) {
            spinner.setSelection(p);
            int pos = p;
            // For a filtered position the last row must carry the label too, so a stale reply with
            // old rows cannot satisfy the wait.
            waitUntil(() -> count(list, R.id.rcy_ldgl) == rows[pos] && (pos == 0 || labels[pos].equals(cell(list, rows[pos] - 1, R.id.ld_type))));
            if (p > 0) assertEquals(labels[p], cell(list, 0, R.id.ld_type));
        }
        assertEquals("注销", cell(list, 0, R.id.ld_type));
        assertEquals("待派遣", cell(list, 9, R.id.ld_type));
    }

    @Test
    public void closeOutNamesEachEmptyField() {
        CFZCZLDGLActivity list = list();
        search(list, "WS2024120108", 1);
        Dialog edit = closeOut(list, 0, "", "", "");
        assertEquals("请输入接收负责人", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.jsr_et)).setText("王五");
        edit.findViewById(R.id.qd_zy).performClick();
        assertEquals("请输入负责人电话", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.jsr_dh_et)).setText("13900000099");
        edit.findViewById(R.id.qd_zy).performClick();
        assertEquals("请输入接收量", ShadowToast.getTextOfLatestToast());
        // The edit dialog is still the latest, so no confirmation opened after the last refusal.
        assertEquals(edit, ShadowDialog.getLatestDialog());
        // Refused attempts leave W08 at status "5".
        assertEquals("5", row("wsld", "id", "W08").get("status"));
    }

    @Test
    public void closeOutKeepsReceivedAmountOfRow() {
        CFZCZLDGLActivity list = list();
        search(list, "WS2024120107", 1);
        // With the amount left empty, the confirmation shows 12.5, the row's own received amount.
        Dialog confirm = closeOut(list, 0, "王五", "13900000099", "");
        assertEquals("本次联单转移数量为13,本次联单的接收量为12.5 确定无误吗？",
                ((TextView) confirm.findViewById(R.id.zy_content)).getText().toString());
        // Cancelling the confirmation changes nothing in the backend.
        confirm.findViewById(R.id.qx_zy).performClick();
        assertEquals("5", row("wsld", "id", "W07").get("status"));
        // A second attempt with 99 typed still stores 12.5 once confirmed.
        Dialog again = closeOut(list, 0, "王五", "13900000099", "99");
        again.findViewById(R.id.qd_zy).performClick();
        waitUntil(() -> "已办结".equals(cell(list, 0, R.id.ld_type)));
        assertEquals("12.5", row("wsld", "id", "W07").get("xssl"));
        // The whole flow, cancel included, showed no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Covers the receiver's screens after signing in as jy01 with role "185,": the GFJYDWActivity
 * dashboard, the JYLDBJActivity manifest list and the GFLDBJActivity close-out form. The helpers
 * chain together. list builds the list and waits for all 14 rows, search narrows it to one card
 * with an expected status label, and open taps that card's action and starts the form from the
 * intent it fired. After each step the assertions read the backend's ld rows through ld and join,
 * so stored status codes and fields are checked as well as the screen.
 */
package com.sydedex.gfqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.sydedex.gfqy.activity.GFJYDWActivity;
import com.sydedex.gfqy.activity.GFLDBJActivity;
import com.sydedex.gfqy.activity.JYLDBJActivity;
import com.sydedex.gfqy.fragment.GFWorkActivity;
import java.time.Duration;
import java.util.Objects;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Receiver (role 185): dashboard, incoming manifest list, end transport and close out. */
public class ReceiverTest extends AppTestBase {
    /**
     * Set by every list() call and kept so a test can later deliver the form's return intent to
     * that same list instance; null until list() runs.
     */
    private ActivityController<JYLDBJActivity> listController;

    @Before
    public void signInReceiver() { signIn("2", "jy01", "185,"); }


    /**
     * Advances the main looper by 300 ms so a selection's listener, and any request it starts, run
     * before the next step.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); }


    /**
     * Adapter count includes rows that are not laid out yet, so card may still return null for
     * positions below it.
     */
    private static int count(Activity list) { return ((RecyclerView) list.findViewById(R.id.company_rcy_ldgl)).getAdapter().getItemCount(); }

    /**
     * Null when the position has no bound view holder, which happens for rows off screen or not
     * yet laid out.
     */
    private static View card(Activity list, int i) {
        RecyclerView.ViewHolder h = ((RecyclerView) list.findViewById(R.id.company_rcy_ldgl)).findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    /**
     * Null at each missing step, so waits can poll it early. The empty-data row is itself a plain
     * TextView without company_ld_type, so it yields null too.
     */
    private static String label(Activity list, int i) {
        View v = card(list, i);
        TextView t = v == null ? null : v.findViewById(R.id.company_ld_type);
        return t == null ? null : t.getText().toString();
    }

    private JYLDBJActivity list() {
        listController = Robolectric.buildActivity(JYLDBJActivity.class).setup();
        JYLDBJActivity list = listController.get();
        // 14 is this receiver's unfiltered list size; requiring a first label as well keeps later
        // card lookups from meeting an unbound row.
        waitUntil(() -> count(list) == 14 && label(list, 0) != null);
        return list;
    }

    private static void search(Activity list, String key, String want) {
        ((EditText) list.findViewById(R.id.view_tz_bg)).setText(key);
        click(list, R.id.search_txt);
        // Objects.equals accepts a null want, which is how callers expect the empty-data row that
        // carries no status label.
        waitUntil(() -> count(list) == 1 && card(list, 0) != null && Objects.equals(want, label(list, 0)));
    }

    /** Finds one manifest in the list and opens its action, as the receiver does. */
    private GFLDBJActivity open(String ldbm, String status) {
        JYLDBJActivity list = list();
        search(list, ldbm, status);
        // ldtl is the card's action button; nextStarted then yields the intent it fired.
        card(list, 0).findViewById(R.id.ldtl).performClick();
        Intent next = nextStarted(list);
        assertEquals(GFLDBJActivity.class.getName(), next.getComponent().getClassName());
        return start(GFLDBJActivity.class, next);
    }

    private static void choose(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        idle();
    }

    private static void pickFacility(GFLDBJActivity bj, int i) {
        waitUntil(() -> !bj.getMCzList().isEmpty()); // the facilities arrive from getJyqyGlssList
        click(bj, R.id.czss_content);
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.getWindow().getDecorView().findViewWithTag("options")).setValue(i);
        d.findViewById(R.id.tv_finish).performClick();
    }

    /** Fills the close-out form: 接收意见, 接收目的, 重大差异, facility, package type and count. */
    private static void fill(GFLDBJActivity bj, int yj, int md, int cy, int facility, int bz, String num) {
        // Each choice goes through choose, which idles after the selection, so listeners that fill
        // dependent fields finish before the next choice.
        choose(bj, R.id.sp_js_yj, yj);
        choose(bj, R.id.sp_jsmd, md);
        choose(bj, R.id.sp_czcy, cy);
        pickFacility(bj, facility);
        choose(bj, R.id.sp_bz_type, bz);
        ((EditText) bj.findViewById(R.id.edt_bz_num)).setText(num);
    }

    /**
     * Reads one field of the backend ld row whose ldid matches, so assertions see what the server
     * stored rather than what the screen shows.
     */
    private static Object ld(String ldid, String key) { return row("ld", "ldid", ldid).get(key); }

    @Test
    public void dashboardShowsNewestNoticeAndCounts() {
        GFWorkActivity work = start(GFWorkActivity.class);
        click(work, R.id.view_two);
        GFJYDWActivity dash = start(GFJYDWActivity.class, nextStarted(work));
        // corp 201: two manifests 待办结 (L09, L10), three closed out (L11, L12 已办结, L13 异常办结)
        waitUntil(() -> text(dash, R.id.txt_dclld).equals("2") && text(dash, R.id.txt_kszy).equals("3")
                && !text(dash, R.id.jytzgg).isEmpty());
        // The wait above required a non-empty notice, so this compares the text actually loaded
        // rather than an empty placeholder.
        assertEquals("请各单位于12月底前完成转移计划填报。", text(dash, R.id.jytzgg));
        click(dash, R.id.img_add_qr);
        assertEquals(JYLDBJActivity.class.getName(), nextStarted(dash).getComponent().getClassName());
    }

    @Test
    public void listFiltersByStatusAndSearchAndOffersTheActionOnlyInTransitOrAwaitingCloseOut() {
        JYLDBJActivity list = list();
        search(list, "LD2024120115", null); // another receiver's manifest: only the empty row
        assertEquals("暂无数据", ((TextView) card(list, 0)).getText().toString());
        // Searching L12 leaves a single row labelled as closed out; the box is then cleared so the
        // status loop starts from the full list.
        search(list, "LD2024120112", "已办结");
        ((EditText) list.findViewById(R.id.view_tz_bg)).setText("");
        String[] labels = list.getResources().getStringArray(R.array.ldzt);
        Spinner spinner = list.findViewById(R.id.two_spinner);
        // Position 0 of R.array.ldzt is skipped; each later position is a status filter whose
        // label every shown card must carry.
        for (int s = 1; s < labels.length; s++) {
            String want = labels[s];
            spinner.setSelection(s);
            // A first card showing the new label is the sign that the filtered reply has replaced
            // the previous rows.
            waitUntil(() -> want.equals(label(list, 0)));
            for (int i = 0; i < count(list); i++) {
                // Rows without a bound holder are skipped, so only cards that are laid out get
                // checked.
                if (card(list, i) == null) continue;
                assertEquals(want, label(list, i));
                // The action button must be visible exactly when the filter is position 4 or 5;
                // the label serves as the failure message.
                assertEquals(want, s == 4 || s == 5, card(list, i).findViewById(R.id.ldtl).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void endTransportThenCloseOutReturnsToTheList() {
        // L07 is in transit: the form shows jy_finish, and close-out is refused with a toast until
        // transport ends.
        GFLDBJActivity bj = open("LD2024120107", "运输中");
        assertEquals(View.VISIBLE, bj.findViewById(R.id.jy_finish).getVisibility());
        assertEquals("1", text(bj, R.id.jsl_num));
        click(bj, R.id.bj_sa);
        assertEquals("请先结束运输,然后进行办结操作", toast());

        click(bj, R.id.jy_finish);
        waitUntil(() -> "结束运输成功".equals(toast()));
        assertEquals(View.GONE, bj.findViewById(R.id.jy_finish).getVisibility());
        // Ending transport stores status "5" on L07 and hides the end-transport button.
        assertEquals("5", ld("L07", "status"));

        // Positions chosen are: opinion 3, purpose 4, difference 5, facility 1, package type 1,
        // and a package count of 4. The join below shows the stored values they produce.
        fill(bj, 3, 4, 5, 1, 1, "4");
        assertEquals("物化处理", text(bj, R.id.czss_content));
        // Choosing the facility also fills txt_lyczfs with its method text.
        assertEquals("C2物化处理", text(bj, R.id.txt_lyczfs));
        ((EditText) bj.findViewById(R.id.edt_cyms)).setText("无差异");
        click(bj, R.id.bj_sa);
        waitUntil(bj::isFinishing);
        Intent back = nextStarted(bj);
        assertEquals(JYLDBJActivity.class.getName(), back.getComponent().getClassName());
        // A clean close-out stores status "6". The join compares each stored field in the order of
        // the key list.
        assertEquals("6", ld("L07", "status"));
        assertEquals("接收|处置|1|无|无差异|F2|物化|圆桶|4", join("L07", "jszclyj jsmd jsl sfczzdcy cyms ssid sslx bjbzlx bjbzsl"));

        listController.newIntent(back); // singleTask: the list is brought back and reloads
        JYLDBJActivity list = listController.get();
        waitUntil(() -> "已办结".equals(label(list, 0)));
        assertEquals(View.GONE, card(list, 0).findViewById(R.id.ldtl).getVisibility());
    }

    /**
     * Joins the ld row's values for the space-separated keys with "|", with no separator before
     * the first; a missing key appends "null".
     */
    private static String join(String ldid, String keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys.split(" ")) b.append(b.length() == 0 ? "" : "|").append(ld(ldid, k));
        return b.toString();
    }

    @Test
    public void closeOutAsksForEachRequiredFieldAndDisagreementClosesAbnormally() {
        // L09 awaits close-out, so there is no end-transport button. Each click on bj_sa stops at
        // the first unmet field, and the toasts name the fields in form order.
        GFLDBJActivity bj = open("LD2024120109", "待办结");
        assertEquals(View.GONE, bj.findViewById(R.id.jy_finish).getVisibility());
        click(bj, R.id.bj_sa);
        assertEquals("请选择接收意见", toast());
        choose(bj, R.id.sp_js_yj, 3);
        click(bj, R.id.bj_sa);
        assertEquals("请选择接收目的", toast());
        choose(bj, R.id.sp_jsmd, 1);
        click(bj, R.id.bj_sa);
        assertEquals("请选择是否存在重大差异", toast());
        choose(bj, R.id.sp_czcy, 4);
        ((EditText) bj.findViewById(R.id.jsl_num)).setText("");
        click(bj, R.id.bj_sa);
        assertEquals("接收量不能为空", toast());
        ((EditText) bj.findViewById(R.id.jsl_num)).setText("0.8");
        click(bj, R.id.bj_sa);
        assertEquals("利用处置方法不能为空", toast());
        pickFacility(bj, 0);
        click(bj, R.id.bj_sa);
        assertEquals("请选择包装类型", toast());
        choose(bj, R.id.sp_bz_type, 2);
        click(bj, R.id.bj_sa);
        assertEquals("请填写包装数量", toast());
        // After every refused attempt the backend status of L09 is still "5".
        assertEquals("5", ld("L09", "status"));

        ((EditText) bj.findViewById(R.id.edt_bz_num)).setText("1");
        click(bj, R.id.bj_sa);
        waitUntil(bj::isFinishing);
        assertEquals("7", ld("L09", "status")); // 接收 with a 数量 difference: 异常办结
        assertEquals("接收|中转贮存|0.8|数量|F1|槽罐", join("L09", "jszclyj jsmd jsl sfczzdcy ssid bjbzlx"));
    }

    @Test
    public void refusalsByTheServerShowItsMessageAndKeepTheScreen() {
        GFLDBJActivity bj = open("LD2024120108", "运输中");
        // Sets L08 to status "8" behind the open form, so the server refuses the end-transport
        // request.
        row("ld", "ldid", "L08").put("status", "8");
        click(bj, R.id.jy_finish);
        waitUntil(() -> "当前状态不允许该操作".equals(toast()));
        assertEquals(View.VISIBLE, bj.findViewById(R.id.jy_finish).getVisibility());

        GFLDBJActivity bj2 = open("LD2024120110", "待办结");
        fill(bj2, 3, 4, 5, 0, 1, "2");
        row("ld", "ldid", "L10").put("status", "8");
        // Clears earlier toasts so the wait below can only match the refusal of this close-out.
        ShadowToast.reset();
        click(bj2, R.id.bj_sa);
        waitUntil(() -> "当前状态不允许该操作".equals(toast()));
        assertFalse(bj2.isFinishing());
        // The request's loading dialog is no longer showing after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** With no facilities loaded the picker chooses nothing; a failed close-out closes its loading dialog. */
    @Test
    public void failedRequestsLeaveTheFormUsable() {
        // backend.failing names the request the backend should fail; failing the facility list
        // leaves the picker empty.
        backend.failing = "getJyqyGlssList";
        GFLDBJActivity bj = open("LD2024120109", "待办结");
        waitUntil(() -> "服务器处理请求出错".equals(toast()));
        click(bj, R.id.czss_content);
        // Confirming the empty picker selects nothing, so czss_content stays blank.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertEquals("", text(bj, R.id.czss_content));

        // This time the close-out request itself fails, after a fully filled form.
        backend.failing = "jyqyLdBj";
        GFLDBJActivity bj2 = open("LD2024120110", "待办结");
        fill(bj2, 3, 4, 5, 0, 1, "2");
        ShadowToast.reset();
        click(bj2, R.id.bj_sa);
        waitUntil(() -> "服务器处理请求出错".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Tests ZCZAddRKTZActivity, the form for a new wastewater manifest, signed in as producer cf01.
 * form waits for the producer's details and the three wastewater types to load. pick clicks a form
 * field, checks which picker activity the form asked for, builds that picker from the captured
 * intent and waits for its rows. It then runs the test's choice and delivers the picker's result
 * code and intent back to the form. A submitted manifest is checked in the reloaded list and in
 * the backend's wsld table; the other tests check the form's refusals.
 */
package com.sydedex.gfqy;

import static com.sydedex.gfqy.WastewaterListTest.cell;
import static com.sydedex.gfqy.WastewaterListTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import com.sydedex.gfqy.activity.CFZCZLDGLActivity;
import com.sydedex.gfqy.activity.SelectSdActivity;
import com.sydedex.gfqy.activity.SelectWorkActivity;
import com.sydedex.gfqy.activity.SelectXSdActivity;
import com.sydedex.gfqy.activity.SelectYsdwActivity;
import com.sydedex.gfqy.activity.ZCZAddRKTZActivity;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** A new wastewater manifest with its four pickers. */
public class WastewaterNewTest extends AppTestBase {
    @Before
    public void producer() { signIn("1", "cf01", "62,"); }

    /**
     * Adapter count, which includes rows not yet bound to views.
     */
    static int rows(Activity a, int rv) { return ((RecyclerView) a.findViewById(rv)).getAdapter().getItemCount(); }

    static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

    /** Starts the picker the form asked for, lets it load, runs pick on it, and hands its result back. */
    static <T extends Activity> void pick(ZCZAddRKTZActivity form, int view, Class<T> type, int rv, int loaded, java.util.function.Consumer<T> pick) {
        click(form, view);
        IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        // Built from the exact intent the form sent, so any extras the form put in reach the
        // picker.
        T picker = Robolectric.buildActivity(type, asked.intent).setup().get();
        // Also waits for the first row's view, so the pick lambda can click rows right away.
        waitUntil(() -> rows(picker, rv) == loaded && item(picker, rv, 0) != null);
        pick.accept(picker);
        // Feeds the picker's result to the form as if the picker had finished; the form's result
        // handling then fills the field.
        shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void check(Activity a, int... positions) {
        // Ticks is_ckeck on each listed position of rcy_ssd, then confirms with qr_select; each
        // position must be a bound row.
        for (int p : positions) item(a, R.id.rcy_ssd, p).findViewById(R.id.is_ckeck).performClick();
        click(a, R.id.qr_select);
    }

    private ZCZAddRKTZActivity form() {
        ZCZAddRKTZActivity form = start(ZCZAddRKTZActivity.class);
        // The form is ready once the producer name is filled and the wastewater-type spinner holds
        // 3 entries.
        waitUntil(() -> "产废企业甲".equals(text(form, R.id.fwmc_content)) && ((Spinner) form.findViewById(R.id.wslx_content)).getCount() == 3);
        return form;
    }

    @Test
    public void createsManifestFromPickedChoices() {
        CFZCZLDGLActivity list = start(CFZCZLDGLActivity.class);
        click(list, R.id.add_zcz_ldgl);
        assertEquals(ZCZAddRKTZActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        ZCZAddRKTZActivity form = form();
        assertEquals("延安市宝塔区枣园路18号", text(form, R.id.fwdm_content));
        assertEquals("刘强", text(form, R.id.fwlx_content));
        assertEquals("0911-2110001", text(form, R.id.lxdh_content));
        ((Spinner) form.findViewById(R.id.wslx_content)).setSelection(1);

        // The carrier picker opens with two rows; searching "乙" leaves one, and tapping it returns
        // that carrier.
        pick(form, R.id.txt_ysdw, SelectYsdwActivity.class, R.id.rcy_ysdw, 2, p -> {
            type(p, R.id.view_tz_bg, "乙");
            click(p, R.id.search_company);
            waitUntil(() -> rows(p, R.id.rcy_ysdw) == 1 && "运输企业乙".equals(cell(p, R.id.rcy_ysdw, 0, R.id.company_name)));
            item(p, R.id.rcy_ysdw, 0).performClick();
        });
        assertEquals("运输企业乙", text(form, R.id.txt_ysdw));
        // Position 1 of the work areas is picked; the backend later stores it as zyqid "ZYQ2".
        pick(form, R.id.select_zyq, SelectWorkActivity.class, R.id.rcy_ssd, 2, p -> check(p, 1));
        assertEquals("二号作业区", text(form, R.id.select_zyq));
        // Several picks are shown joined by commas in list order.
        pick(form, R.id.select_ssd, SelectSdActivity.class, R.id.rcy_ssd, 2, p -> check(p, 0, 1));
        assertEquals("三号收水点,四号收水点", text(form, R.id.select_ssd));
        pick(form, R.id.select_xsd, SelectXSdActivity.class, R.id.rcy_ssd, 3, p -> check(p, 0, 2));
        assertEquals("柳林卸水站,枣园卸水站", text(form, R.id.select_xsd));

        type(form, R.id.cssj_content, "新建测试废水");
        type(form, R.id.zyl_content, "7.5");
        click(form, R.id.tj_wszyld);
        // Submission is asynchronous, so the test waits until the form starts the list.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        CFZCZLDGLActivity after = start(CFZCZLDGLActivity.class, nextStarted(form));
        // The reloaded list has eleven rows, one more than the ten seeded.
        loaded(after, 11);
        type(after, R.id.view_tz_bg, "新建测试废水");
        click(after, R.id.search_txt);
        waitUntil(() -> count(after, R.id.rcy_ldgl) == 1 && "新建测试废水".equals(cell(after, 0, R.id.fwmc_name)));
        assertEquals("待派遣", cell(after, 0, R.id.ld_type));
        assertEquals("运输企业乙", cell(after, 0, R.id.ysdw_name));
        assertEquals("三号收水点,四号收水点", cell(after, 0, R.id.fwmc_content));
        assertEquals("柳林卸水站,枣园卸水站", cell(after, 0, R.id.cfdw_content));
        assertEquals("7.5", cell(after, 0, R.id.ygzyl_num));
        Map<String, Object> w = row("wsld", "fwmc", "新建测试废水");
        assertEquals("ZYQ2", w.get("zyqid"));
        // Spinner position 1 is stored as wslxid "2", and the unit dw is stored as "吨".
        assertEquals("2", w.get("wslxid"));
        assertEquals("吨", w.get("dw"));
    }

    @Test
    public void submitNamesFirstMissingField() {
        ZCZAddRKTZActivity form = form();
        int before = backend.table("wsld").size();
        // Each step fills one more field; the toast names the first still missing: name, then
        // amount, then carrier.
        String[][] steps = {{"", "", "请输入废物名称"}, {"废水", "", "请输入转移量"}, {"废水", "3", "请选择运输单位"}};
        for (String[] s : steps) {
            type(form, R.id.cssj_content, s[0]);
            type(form, R.id.zyl_content, s[1]);
            click(form, R.id.tj_wszyld);
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
        }
        waitUntil(() -> true);
        // The wsld table keeps its size and nothing was started, so no refused submit reached the
        // backend.
        assertEquals(before, backend.table("wsld").size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void pickersRefuseEarlyChoices() {
        ZCZAddRKTZActivity form = form();
        // The collection-point picker is refused until a work area is chosen, and no activity
        // starts.
        click(form, R.id.select_ssd);
        assertEquals("请先选择作业区", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        SelectYsdwActivity carrier = start(SelectYsdwActivity.class);
        waitUntil(() -> rows(carrier, R.id.rcy_ysdw) == 2);
        // Searching carriers with an empty box only shows a toast.
        click(carrier, R.id.search_company);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }
}

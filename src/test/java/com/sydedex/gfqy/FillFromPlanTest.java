/*
 * Walks a producer through three flows against the test backend: filling a manifest from a plan
 * with a stock batch, a carrier and packing choices; picking the exit address on the map screen;
 * and recording a storage-in entry. Screens are chained by taking the next started intent and
 * starting its target with that intent. Result screens are opened through forResult, and their
 * result is handed back with receiveResult, because each screen here runs on its own. The form
 * tests trigger each validation toast in the order the form raises it, then submit and check the
 * backend rows the submit wrote.
 */
package com.sydedex.gfqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import com.sydedex.gfqy.activity.*;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Producer (role 62): 联单填领 from a plan, the exit address on the map, and a storage-in record. */
public class FillFromPlanTest extends AppTestBase {
    /**
     * Runs before each test to open the producer's session.
     */
    @Before
    public void producer() { signIn("1", "cf01", "62,"); }



    /**
     * Reads a TextView's text from either a Dialog or a View root; any other root type fails the
     * cast.
     */
    static String tv(Object root, int id) {
        View v = root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // A one-slot array lets the lambda keep the intent it polled, since a lambda can capture
        // only effectively final locals.
        Intent[] next = {null};
        waitUntil(() -> (next[0] = nextStarted(from)) != null);
        // Fails at once if some other screen was started.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // Starts the target with the exact intent, so its extras reach it.
        return start(type, next[0]);
    }

    /**
     * Returns the pending startActivityForResult request; its intent is later passed to
     * receiveResult so the caller's onActivityResult gets the result.
     */
    static IntentForResult forResult(Activity a) {
        nextStarted(a); // the plain list of started screens holds it too
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /**
     * Taps the button and expects the given refusal toast; the screen stays, so the test can then
     * fill that field.
     */
    static void refused(Activity a, int button, String toast) {
        click(a, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static void set(Activity a, int id, String v) { ((TextView) a.findViewById(id)).setText(v); }

    /**
     * Sets the tagged option picker in the latest dialog to a zero-based index, then confirms with
     * tv_finish.
     */
    static void choose(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.getWindow().getDecorView().findViewWithTag("options")).setValue(index);
        d.findViewById(R.id.tv_finish).performClick();
    }

    /**
     * Fills the date-time dialog; m is one-based and lowered by one because DatePicker months run
     * from 0 to 11, and seconds are set to 0, so the form shows :00.
     */
    static void pickTime(int y, int m, int d, int h, int min) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((DatePicker) root.findViewWithTag("date")).updateDate(y, m - 1, d);
        TimePicker t = root.findViewWithTag("time");
        t.setHour(h);
        t.setMinute(min);
        ((NumberPicker) root.findViewWithTag("seconds")).setValue(0);
        root.findViewWithTag("submit").performClick();
    }

    /**
     * Selects a spinner position, then waits until the activity's getter reports the choice.
     */
    static void select(Activity a, int spinner, int pos, BooleanSupplier taken) {
        ((Spinner) a.findViewById(spinner)).setSelection(pos);
        waitUntil(taken);
    }

    /**
     * Types the removal amount into the first batch row and taps done; the row is looked up again
     * on every call.
     */
    private static void amount(Activity stock, String v) {
        View field = item(stock, R.id.rcy_tyal, 0).findViewById(R.id.ycl_num);
        field.requestFocus();
        ((TextView) field).setText(v);
        click(stock, R.id.zc_xzwb);
    }

    @Test
    public void fillManifestFromPlan() {
        row("item", "zyfwid", "I3").put("yzcl", "0"); // plan JH002 has nothing used yet
        GFCompanyMainActivity home = start(GFCompanyMainActivity.class);
        click(home, R.id.img_ldtl);
        GFLDTLActivity plans = follow(home, GFLDTLActivity.class);
        waitUntil(() -> plans.getDataList().size() == 3);
        assertEquals("部分填领", tv(item(plans, R.id.rcy_tdlb, 0), R.id.tl_type));
        assertEquals("未填领", tv(item(plans, R.id.rcy_tdlb, 1), R.id.tl_type));
        assertEquals("已填领", tv(item(plans, R.id.rcy_tdlb, 2), R.id.tl_type));
        item(plans, R.id.rcy_tdlb, 2).performClick();
        // A fully filled plan starts no screen.
        assertNull(nextStarted(plans));
        item(plans, R.id.rcy_tdlb, 1).performClick();
        GFChooseFWActivity items = follow(plans, GFChooseFWActivity.class);
        waitUntil(() -> items.getDataList().size() == 2);
        assertEquals("废矿物油", tv(item(items, R.id.rcy_xzfw, 1), R.id.fwmc_content));
        item(items, R.id.rcy_xzfw, 1).performClick();
        GFEditFWinfoActivity edit = follow(items, GFEditFWinfoActivity.class);
        assertEquals("JH002", text(edit, R.id.jhbh_num));

        // Submit is refused one field at a time; each refused call checks a rule before the test
        // fills that field.
        refused(edit, R.id.tjld, "请添加移出量");
        click(edit, R.id.add_ycl);
        // The stock picker is opened for a result, so the amount chosen there returns to the form.
        IntentForResult toStock = forResult(edit);
        GFChooseCCRKActivity stock = start(GFChooseCCRKActivity.class, toStock.intent);
        waitUntil(() -> stock.getDataList().size() == 2);
        assertEquals("批次：RK2024110101", tv(item(stock, R.id.rcy_tyal, 0), R.id.txt_pc));
        item(stock, R.id.rcy_tyal, 0).performClick(); // 15 t in stock, 10 t left in the plan
        // With 15 in stock and 10 left in the plan: 16 fails the stock check, 12 passes it but
        // exceeds the plan's remaining 10, and 4 passes both.
        amount(stock, "16");
        assertEquals("移出量不能大于库存量", ShadowToast.getTextOfLatestToast());
        amount(stock, "12");
        assertEquals("移出量不能大于计划剩余量", ShadowToast.getTextOfLatestToast());
        amount(stock, "4");
        // A valid amount finishes the picker.
        assertTrue(stock.isFinishing());
        // The picker's result is delivered by hand, so the form shows the returned 4.
        shadowOf(edit).receiveResult(toStock.intent, shadowOf(stock).getResultCode(), shadowOf(stock).getResultIntent());
        assertEquals("4", text(edit, R.id.add_yclaq));

        refused(edit, R.id.tjld, "请选择运输单位");
        // The carrier list loads asynchronously and must hold its two entries before the picker is
        // opened.
        waitUntil(() -> edit.getYsdwList().size() == 2);
        click(edit, R.id.ysdw_content);
        // Index 1 picks the second carrier.
        choose(1);
        assertEquals("运输企业乙", text(edit, R.id.ysdw_content));
        refused(edit, R.id.tjld, "请选择使用性质");
        select(edit, R.id.sp_xz, 4, () -> edit.getSyxz().equals("毒性"));
        refused(edit, R.id.tjld, "请选择形态");
        select(edit, R.id.sp_xt, 2, () -> edit.getXt().equals("L液态"));
        refused(edit, R.id.tjld, "请选择包装类型");
        select(edit, R.id.fw_bzlx, 1, () -> edit.getBzlx().equals("圆桶"));
        refused(edit, R.id.tjld, "请输入包装个数");
        set(edit, R.id.bzsl_num, "3");
        refused(edit, R.id.tjld, "请选择出库地址");
        set(edit, R.id.ckdz_num, "宝塔区枣园路18号");
        // Fifteen manifest rows exist before the submit.
        assertEquals(15, backend.table("ld").size());
        click(edit, R.id.tjld);

        GFCompanyMainActivity back = follow(edit, GFCompanyMainActivity.class);
        click(back, R.id.ldgl);
        GFCompanyLDGLActivity list = follow(back, GFCompanyLDGLActivity.class);
        waitUntil(() -> list.getDataList().size() == 15);
        // The top row of the list is the manifest just submitted, with status 待派遣 and the chosen
        // carrier.
        View top = item(list, R.id.rcy_ldgl, 0);
        assertEquals("待派遣", tv(top, R.id.ld_type));
        assertEquals("运输企业乙", tv(top, R.id.ysdw_content));
        // The manifest number on the screen links the row to its backend ld row.
        Map<String, Object> ld = row("ld", "ldbm", tv(top, R.id.jhbh_num));
        // The joined fields show that each form choice was stored: amount 4, 3 packages, the
        // packing, hazard and form choices, the address, the carrier id and the batch id.
        assertEquals("4 3 圆桶 毒性 L液态 宝塔区枣园路18号 302 Z1", String.join(" ", (String) ld.get("zyl"), (String) ld.get("bzsl"),
                (String) ld.get("bzlx"), (String) ld.get("fxtx"), (String) ld.get("wlxz"), (String) ld.get("ckdz"),
                (String) ld.get("yscorpid"), (String) ld.get("zcrktzid")));
        // Plan item I4's used amount becomes 4.
        assertEquals("4", row("item", "zyfwid", "I4").get("yzcl"));
        // Batch Z1 falls from 15 to 11 once 4 is removed.
        assertEquals(11.0, ((Number) row("zcrktz", "id", "Z1").get("kcl")).doubleValue(), 1e-9);
    }

    /**
     * Sends a down and an up event 50 ms apart at the view's centre, shifted right by dx pixels,
     * which the map reads as a tap.
     */
    private static void tap(View map, float dx) {
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static MapSelectAddressActivity openMap(GFEditFWinfoActivity edit, IntentForResult[] req) {
        click(edit, R.id.img_map);
        // The request is kept in req, so the test can later return the map's result to the form.
        req[0] = forResult(edit);
        MapSelectAddressActivity map = start(MapSelectAddressActivity.class, req[0].intent);
        // Waits until the map view is laid out, because tap positions are taken from its width.
        waitUntil(() -> map.findViewById(R.id.cg_map).getWidth() > 0);
        return map;
    }

    /** Opens 联单填领 for the first plan's first waste, from the plan list. */
    private static GFEditFWinfoActivity editForm() {
        // Plan 0 is the partly filled plan and waste 0 its first item, so the form opens with data
        // to edit.
        GFLDTLActivity plans = start(GFLDTLActivity.class);
        waitUntil(() -> plans.getDataList().size() == 3);
        item(plans, R.id.rcy_tdlb, 0).performClick();
        GFChooseFWActivity items = follow(plans, GFChooseFWActivity.class);
        waitUntil(() -> items.getDataList().size() == 2);
        item(items, R.id.rcy_xzfw, 0).performClick();
        return follow(items, GFEditFWinfoActivity.class);
    }

    @Test
    public void pickExitAddressOnMap() {
        GFEditFWinfoActivity edit = editForm();

        IntentForResult[] req = {null};
        MapSelectAddressActivity map = openMap(edit, req);
        // Backing out returns no address, so the exit address stays empty.
        click(map, R.id.choose_address_back);
        assertTrue(map.isFinishing());
        shadowOf(edit).receiveResult(req[0].intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("", text(edit, R.id.ckdz_num));

        MapSelectAddressActivity map2 = openMap(edit, req);
        View mapView = map2.findViewById(R.id.cg_map);
        tap(mapView, 0); // the start view is centred next to 清凉山
        // Waits for the address dialog that the tap opens.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("地址信息", tv(first, R.id.ts));
        assertEquals("清凉山景区", tv(first, R.id.qrtv));
        // Dismissed without confirming, so no result is set yet.
        first.dismiss();
        set(map2, R.id.edt_search_address, "宝塔");
        // Typing brings up search tips; the list becomes visible once they arrive.
        waitUntil(() -> map2.findViewById(R.id.rcy_search).getVisibility() == View.VISIBLE);
        assertEquals("宝塔山景区", tv(item(map2, R.id.rcy_search, 0), R.id.address_name));
        item(map2, R.id.rcy_search, 0).performClick(); // centres the map on the tip with a marker
        tap(mapView, 20); // within reach of that marker
        // Waits for a new dialog, distinct from the one dismissed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("宝塔山景区", tv(second, R.id.qrtv));
        // Tapping iv_cancel in this dialog finishes the map screen, with the tip's address as its
        // result.
        second.findViewById(R.id.iv_cancel).performClick();
        assertTrue(map2.isFinishing());
        shadowOf(edit).receiveResult(req[0].intent, shadowOf(map2).getResultCode(), shadowOf(map2).getResultIntent());
        assertEquals("宝塔山景区", text(edit, R.id.ckdz_num));
    }

    @Test
    public void recordStorageIn() {
        GFCompanyMainActivity home = start(GFCompanyMainActivity.class);
        click(home, R.id.img_add_rk);
        GFSelectWXFWActivity wastes = follow(home, GFSelectWXFWActivity.class);
        waitUntil(() -> wastes.getDataList().size() == 3);
        assertEquals("废矿物油", tv(item(wastes, R.id.select_wxfw, 0), R.id.fwmc_content));
        item(wastes, R.id.select_wxfw, 0).performClick();
        GFAddRKTZActivity form = follow(wastes, GFAddRKTZActivity.class);
        assertEquals("900-249-08", text(form, R.id.fwdm_content));

        // Each refused tap names the next missing field, in the order the form checks them.
        refused(form, R.id.tjrk_bc, "请选择入库时间");
        click(form, R.id.rksj_content);
        pickTime(2024, 12, 20, 9, 30);
        // The picked time is shown with seconds set to 00.
        assertEquals("2024-12-20 09:30:00", text(form, R.id.rksj_content));
        refused(form, R.id.tjrk_bc, "请填写入库量");
        set(form, R.id.rkl_content, "6");
        assertEquals("6", text(form, R.id.csl_content)); // copied into 产生量
        refused(form, R.id.tjrk_bc, "请选择产生时间");
        click(form, R.id.cssj_content);
        pickTime(2024, 12, 20, 8, 0);
        set(form, R.id.csl_content, "");
        // Clearing the produced amount copied from the stored amount makes this check fire; 5.5
        // then differs from the stored 6.
        refused(form, R.id.tjrk_bc, "请填写产生量");
        set(form, R.id.csl_content, "5.5");
        refused(form, R.id.tjrk_bc, "请填写接收人");
        set(form, R.id.jsr_content, "刘强");
        refused(form, R.id.tjrk_bc, "请填写贮存库位");
        set(form, R.id.zckw_content, "A-01");
        refused(form, R.id.tjrk_bc, "请填写贮存设施");
        // The facility list must be loaded before its picker opens.
        waitUntil(() -> form.getZcssName().size() == 2);
        click(form, R.id.select_zcss);
        choose(1);
        // Choosing the second facility also fills in its type.
        assertEquals("2号贮存棚 贮存场所", text(form, R.id.select_zcss) + " " + text(form, R.id.sslx_content));
        refused(form, R.id.tjrk_bc, "请填写来源车间");
        set(form, R.id.lycj_content, "一车间");
        refused(form, R.id.tjrk_bc, "请填写车间负责人");
        set(form, R.id.cjfzr_content, "王五");
        refused(form, R.id.tjrk_bc, "请选择包装类型");
        click(form, R.id.bzlx_content);
        choose(2);
        refused(form, R.id.tjrk_bc, "请填写包装个数");
        set(form, R.id.bzgs_content, "3");
        // This radio choice is stored as sfcz 1, checked below.
        click(form, R.id.rd_s);
        // Six storage rows exist before submit; the new one gets id Z101.
        assertEquals(6, backend.table("zcrktz").size());
        click(form, R.id.tjrk_bc);
        // A successful submit returns to the waste list.
        follow(form, GFSelectWXFWActivity.class);

        Map<String, Object> z = row("zcrktz", "id", "Z101");
        // rkl and csl come back as 6.0 and 5.5, so the amounts are stored as numbers; bzlx is the
        // third packing option and cssj the 08:00 time picked.
        assertEquals("FW001 6.0 5.5 ZCSS02 编织袋 1 2024-12-20 08:00:00", z.get("fwid") + " " + z.get("rkl") + " " + z.get("csl") + " "
                + z.get("zcssid") + " " + z.get("bzlx") + " " + z.get("sfcz") + " " + z.get("cssj"));
        // The stock picker opened directly for waste FW001 with a plan amount of 40 now lists
        // three batches, the third being the new entry's batch.
        GFChooseCCRKActivity stock = start(GFChooseCCRKActivity.class,
                new Intent(context(), GFChooseCCRKActivity.class).putExtra("fwbh", "FW001").putExtra("jhl", 40.0));
        waitUntil(() -> stock.getDataList().size() == 3);
        assertEquals("批次：" + z.get("rkpc"), tv(item(stock, R.id.rcy_tyal, 2), R.id.txt_pc));
    }

    /** A batch must be chosen, text that is no number is refused, the amount meets the chosen batch's stock. */
    @Test
    public void stockChoiceChecksTheChosenBatch() {
        GFChooseCCRKActivity stock = start(GFChooseCCRKActivity.class,
                new Intent(context(), GFChooseCCRKActivity.class).putExtra("fwbh", "FW001").putExtra("jhl", 40.0));
        waitUntil(() -> stock.getDataList().size() == 2);
        // A lone dot is not a number, so it is refused as if no amount was entered.
        amount(stock, ".");
        assertEquals("请输入移出量", ShadowToast.getTextOfLatestToast());
        amount(stock, "12"); // typed into batch 1 (15 t in stock)
        // An amount is typed but no batch is selected yet.
        assertEquals("请选择贮存批次", ShadowToast.getTextOfLatestToast());
        item(stock, R.id.rcy_tyal, 0).performClick();
        // Selecting the batch keeps the amount already typed.
        assertEquals("12", tv(item(stock, R.id.rcy_tyal, 0), R.id.ycl_num));
        item(stock, R.id.rcy_tyal, 1).performClick(); // batch 2 has 10 t
        // With batch 2 chosen, 12 exceeds its 10 in stock, so it is refused and the screen stays.
        click(stock, R.id.zc_xzwb);
        assertEquals("移出量不能大于库存量", ShadowToast.getTextOfLatestToast());
        assertFalse(stock.isFinishing());
    }

    /** When the carrier or facility list failed to load, tapping its field or the picker's finish chooses nothing. */
    @Test
    public void fieldsWhoseListFailedChooseNothing() {
        // Fails the carrier list request before the form opens.
        backend.failing = "getJyqyYsdwList";
        GFEditFWinfoActivity edit = editForm();
        waitUntil(() -> "服务器处理请求出错".equals(ShadowToast.getTextOfLatestToast()));
        click(edit, R.id.ysdw_content);
        // With no carriers loaded, the tap leaves the field blank.
        assertEquals("", text(edit, R.id.ysdw_content));

        backend.failing = "getZcssList";
        // Clears earlier toasts, so the wait below sees only the new failure's toast.
        ShadowToast.reset();
        GFSelectWXFWActivity wastes = start(GFSelectWXFWActivity.class);
        waitUntil(() -> wastes.getDataList().size() == 3);
        item(wastes, R.id.select_wxfw, 0).performClick();
        GFAddRKTZActivity form = follow(wastes, GFAddRKTZActivity.class);
        waitUntil(() -> "服务器处理请求出错".equals(ShadowToast.getTextOfLatestToast()));
        click(form, R.id.select_zcss);
        // Confirming the empty picker chooses nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertEquals("", text(form, R.id.select_zcss));
    }
}

/*
 * Drives the driver's screens against the test backend: the home tiles, the wastewater job list,
 * the outbound QR screen and the start-transport list. Each test starts a screen and waits for
 * rows through find and row. It then taps through the UI and checks the screen text, the next
 * started intent, toasts or the backend row the action changed. Tests that expect a refusal first
 * edit the backend row, so the server sees a different status from the one the screen shows.
 */
package com.sydedex.gfqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sydedex.gfqy.activity.GFDriverActivity;
import com.sydedex.gfqy.activity.GFDriverJDActivity;
import com.sydedex.gfqy.activity.GFFinishYSActivity;
import com.sydedex.gfqy.activity.GFStartZYActivity;
import com.sydedex.gfqy.activity.GFYSEWMActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Driver sj01 (role 226, person P1). */
public class DriverTest extends AppTestBase {
    /**
     * Runs before each test, so each screen starts inside this driver's session.
     */
    @Before
    public void driver() { signIn("4", "sj01", "226,"); }



    /** The row whose jhbh_num and id show these texts, with the list laid out tall and the clock moved on. */
    private static View find(Activity a, int list, String ldbm, int id, String value) {
        // Advances the main looper two seconds on every call, so pending posts, animations and
        // delayed list reloads run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView rv = a.findViewById(list);
        // The RecyclerView has no real size in the test, so it is measured and laid out at 1080 by
        // 30000 pixels; the tall height lets the layout manager bind rows far down the list, where
        // findViewByPosition would otherwise return null.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(30000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        // Positions with no bound view, or whose view lacks a jhbh_num field, are skipped by the
        // check below.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.getLayoutManager().findViewByPosition(i);
            // Both the manifest number and the chosen field must match, so a row is found only
            // once that field shows the expected text, for example the new status after a click.
            if (v != null && v.findViewById(R.id.jhbh_num) != null && ldbm.equals(text(v, R.id.jhbh_num)) && value.equals(text(v, id))) return v;
        }
        // Null tells row to keep polling.
        return null;
    }

    /** Waits for that row, then lets the list's refresh settle as a user would. */
    private static View row(Activity a, int list, String ldbm, int id, String value) {
        // waitUntil repeats find, and each call also moves the clock on, until the row appears.
        waitUntil(() -> find(a, list, ldbm, id, value) != null);
        // Looked up again because the wait yields only a boolean; this second find also moves the
        // clock two more seconds, letting the list's refresh settle.
        return find(a, list, ldbm, id, value);
    }

    @Test
    public void homeShowsNoticeAndCountsAndOpensTheJobs() {
        // Changes the backend status of row L05 before the home screen loads, so the counts read
        // below reflect that edit.
        row("ld", "ldid", "L05").put("status", "4");
        GFDriverActivity home = start(GFDriverActivity.class);
        // Waits on both the count and a non-empty notice, so none of the asserts below reads a
        // field that is still loading.
        waitUntil(() -> "1".equals(text(home, R.id.txt_dclld)) && !text(home, R.id.sjtzgg).isEmpty());
        assertEquals("3", text(home, R.id.txt_kszy));
        assertEquals("请各单位于12月底前完成转移计划填报。", text(home, R.id.sjtzgg));
        // tiles and screens are parallel arrays: tapping tiles[i] must start screens[i].
        int[] tiles = {R.id.img_add_jd, R.id.ldgl, R.id.img_ldtl};
        Class<?>[] screens = {GFDriverJDActivity.class, GFFinishYSActivity.class, GFStartZYActivity.class};
        for (int i = 0; i < 3; i++) {
            click(home, tiles[i]);
            assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void wastewaterTransportStartsThenEnds() {
        GFDriverJDActivity jd = start(GFDriverJDActivity.class);
        // Rows are found again by their new status text after each click, so the steps from 待运输 to
        // 运输中 to 待办结 prove the list was reloaded after each server call.
        View r = row(jd, R.id.rcy_ldgl, "WS2024120103", R.id.ld_type, "待运输");
        assertEquals(7, count(jd, R.id.rcy_ldgl));
        assertEquals("开始运输", text(r, R.id.ldtl));
        r.findViewById(R.id.ldtl).performClick();
        r = row(jd, R.id.rcy_ldgl, "WS2024120103", R.id.ld_type, "运输中");
        assertEquals("结束运输", text(r, R.id.ldtl));
        r.findViewById(R.id.ldtl).performClick();
        r = row(jd, R.id.rcy_ldgl, "WS2024120103", R.id.ld_type, "待办结");
        // Once the row reaches 待办结, its action button is hidden.
        assertEquals(View.GONE, r.findViewById(R.id.ldtl).getVisibility());
        // Backend row W03 ends at status 5, showing that both clicks reached the server and not
        // only the screen.
        assertEquals("5", row("wsld", "id", "W03").get("status"));
    }

    @Test
    public void wastewaterListFiltersByStatusAndShowsTheServersRefusal() {
        GFDriverJDActivity jd = start(GFDriverJDActivity.class);
        row(jd, R.id.rcy_ldgl, "WS2024120103", R.id.ld_type, "待运输");
        ((Spinner) jd.findViewById(R.id.driver_spinner)).setSelection(4);
        // Spinner position 4 narrows the list to two rows; the count is awaited because the filter
        // reloads asynchronously.
        waitUntil(() -> count(jd, R.id.rcy_ldgl) == 2);
        row(jd, R.id.rcy_ldgl, "WS2024120108", R.id.ld_type, "待办结");
        ((Spinner) jd.findViewById(R.id.driver_spinner)).setSelection(3);
        View r = row(jd, R.id.rcy_ldgl, "WS2024120105", R.id.ld_type, "运输中");
        assertEquals(2, count(jd, R.id.rcy_ldgl));
        // Row W05 is moved back to status 3 behind the screen, so the end-transport click carries
        // a stale state and the server refuses it; the toast shows the server's message.
        row("wsld", "id", "W05").put("status", "3");
        r.findViewById(R.id.ldtl).performClick();
        waitUntil(() -> "当前状态不允许该操作".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void outboundQrDecodesToTheManifestNumber() throws Exception {
        GFFinishYSActivity list = start(GFFinishYSActivity.class);
        row(list, R.id.rcy_jsys, "LD2024120103", R.id.sj_ldzt, "待出库");
        assertEquals(2, count(list, R.id.rcy_jsys));
        ((EditText) list.findViewById(R.id.view_tz_bg)).setText("LD2024120104");
        click(list, R.id.search_txt);
        // The search by manifest number leaves a single row.
        waitUntil(() -> count(list, R.id.rcy_jsys) == 1);
        row(list, R.id.rcy_jsys, "LD2024120104", R.id.sj_ygzyl, "2吨").performClick();
        // The QR screen is started with the exact intent the row tap produced, so it receives the
        // same extras.
        GFYSEWMActivity qr = start(GFYSEWMActivity.class, nextStarted(list));
        // The QR image is read back as pixels and decoded with ZXing; RGBLuminanceSource takes the
        // packed ARGB ints that Bitmap.getPixels fills.
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ewm_icon)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        assertEquals("LD2024120104", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
        // ids and want are parallel: each field on the QR screen must show the matching text.
        int[] ids = {R.id.fwlx_sj, R.id.zyl_sjys, R.id.zyldbh, R.id.cfdw_sjys, R.id.jydw_sjys, R.id.ysdw_sjys};
        String[] want = {"HW08", "2吨", "转移联单编号:LD2024120104", "产废企业甲", "经营单位甲", "运输企业甲"};
        for (int i = 0; i < ids.length; i++) assertEquals(want[i], text(qr, ids[i]));
    }

    private GFStartZYActivity startList() {
        // A fixed last-known GPS location is set before the screen starts, so the screen can read
        // it when created; the same coordinates reappear as slat and slon in the route intent
        // below.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.6);
        fix.setLongitude(109.49);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return start(GFStartZYActivity.class);
    }

    @Test
    public void startTransportSendsKszyAndCloses() {
        GFStartZYActivity list = startList();
        // The row found by its address has its action button hidden, while the row found next
        // shows it.
        assertEquals(View.GONE, row(list, R.id.rcy_ldgl_driver, "LD2024120103", R.id.ckdz_content, "宝塔区枣园路18号")
                .findViewById(R.id.ldtl).getVisibility());
        assertEquals(10, count(list, R.id.rcy_ldgl_driver));
        View r = row(list, R.id.rcy_ldgl_driver, "LD2024120105", R.id.ldtl, "开始运输");
        assertEquals(View.VISIBLE, r.findViewById(R.id.ldtl).getVisibility());
        r.findViewById(R.id.ldtl).performClick();
        // A successful start finishes the list screen; backend row L05 then has status 4.
        waitUntil(list::isFinishing);
        assertEquals("4", row("ld", "ldid", "L05").get("status"));
    }

    @Test
    public void startTransportRefusedStaysWithTheMessage() {
        GFStartZYActivity list = startList();
        View r = row(list, R.id.rcy_ldgl_driver, "LD2024120106", R.id.ldtl, "开始运输");
        // Row L06 is moved to status 4 after its button is shown, so the server refuses the start
        // and the screen must stay open.
        row("ld", "ldid", "L06").put("status", "4");
        r.findViewById(R.id.ldtl).performClick();
        waitUntil(() -> "当前状态不允许该操作".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list.isFinishing());
    }

    @Test
    public void addressTapRoutesInAmapOrSaysItIsMissing() {
        GFStartZYActivity list = startList();
        View address = row(list, R.id.rcy_ldgl_driver, "LD2024120105", R.id.ckdz_content, "宝塔区枣园路18号").findViewById(R.id.ckdz_content);
        // With no map app package installed, the tap only shows a toast and starts nothing.
        address.performClick();
        assertEquals("尚未安装高德地图", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(list));
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing a PackageInfo with that package name is enough for the package manager lookup
        // to find it.
        shadowOf(context().getPackageManager()).installPackage(amap);
        address.performClick();
        Intent nav = nextStarted(list);
        assertEquals("com.autonavi.minimap", nav.getPackage());
        Uri u = nav.getData();
        // Scheme, host and path are compared as one string; the query is then checked parameter by
        // parameter.
        assertEquals("amapuri://route/plan/", u.getScheme() + "://" + u.getHost() + u.getPath());
        assertEquals("36.6", u.getQueryParameter("slat"));
        assertEquals("109.49", u.getQueryParameter("slon"));
        assertEquals("宝塔区枣园路18号", u.getQueryParameter("dname"));
        // No destination coordinates are sent, only the destination name.
        assertNull(u.getQueryParameter("dlat"));
    }

    /** A failed start closes its loading dialog and keeps the list. */
    @Test
    public void failedStartClosesItsLoadingDialog() {
        GFStartZYActivity list = startList();
        // backend.failing names the server call to fail; here the start call fails, so the error
        // toast appears.
        backend.failing = "sjKszy";
        row(list, R.id.rcy_ldgl_driver, "LD2024120105", R.id.ldtl, "开始运输").findViewById(R.id.ldtl).performClick();
        waitUntil(() -> "服务器处理请求出错".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(list.isFinishing());
    }
}

/*
 * Robolectric tests for producer cf01 against the seeded backend: the dashboard counts and notice,
 * the manifest list's status labels, filter and search, and the outbound screen for LD2024120104.
 * Helpers such as follow, select, set, tv, refused, pickTime and forResult come in through the
 * static import of FillFromPlanTest. The outbound test fills the required fields one at a time and
 * checks that confirm is refused with the next missing field's message. It then checks the success
 * dialog, the updated dashboard, and the ld and photo tables.
 */
package com.sydedex.gfqy;

import static com.sydedex.gfqy.FillFromPlanTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.sydedex.gfqy.activity.GFCompanyLDGLActivity;
import com.sydedex.gfqy.activity.GFCompanyMainActivity;
import com.sydedex.gfqy.activity.GFZYCKActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Producer (role 62): the dashboard, the manifest list, and 转移出库 of a 待出库 manifest. */
public class CompanyManifestTest extends AppTestBase {
    @Before
    public void producer() { signIn("1", "cf01", "62,"); }

    @Test
    public void dashboardShowsCountsAndNewestNotice() {
        GFCompanyMainActivity home = start(GFCompanyMainActivity.class);
        // The dashboard fills from server replies, so the wait needs both the pending count and a
        // non-empty notice before the other count is read.
        waitUntil(() -> text(home, R.id.txt_dclld).equals("2") && !text(home, R.id.tzgg).isEmpty());
        assertEquals("4", text(home, R.id.txt_kszy));
        assertEquals("请各单位于12月底前完成转移计划填报。", text(home, R.id.tzgg));
    }

    private static GFCompanyLDGLActivity openList() {
        GFCompanyMainActivity home = start(GFCompanyMainActivity.class);
        click(home, R.id.ldgl);
        GFCompanyLDGLActivity list = follow(home, GFCompanyLDGLActivity.class);
        // Fourteen is the producer's seeded manifest count; the wait reads the activity's data
        // list rather than the adapter.
        waitUntil(() -> list.getDataList().size() == 14);
        return list;
    }

    @Test
    public void manifestListLabelsFiltersAndSearches() {
        GFCompanyLDGLActivity list = openList();
        String[] labels = context().getResources().getStringArray(R.array.ldzt);
        for (int i = 0; i < 14; i++) {
            View r = item(list, R.id.rcy_ldgl, i);
            // Each row's manifest number finds its backend row, whose status string is an index
            // into the ldzt label array.
            String status = (String) row("ld", "ldbm", tv(r, R.id.jhbh_num)).get("status");
            assertEquals(labels[Integer.parseInt(status)], tv(r, R.id.ld_type));
            // Only rows with status 2 show the action button; the filter below keeps exactly two
            // rows, labelled 待出库.
            assertEquals(status.equals("2") ? View.VISIBLE : View.GONE, r.findViewById(R.id.ldtl).getVisibility());
        }
        select(list, R.id.sz_dbl_spinner, 2, () -> list.getDataList().size() == 2);
        assertEquals("待出库", tv(item(list, R.id.rcy_ldgl, 1), R.id.ld_type));
        set(list, R.id.view_tz_bg, "0104");
        // A partial number is enough, since 0104 matches only LD2024120104.
        click(list, R.id.search_txt);
        waitUntil(() -> list.getDataList().size() == 1);
        assertEquals("LD2024120104", tv(item(list, R.id.rcy_ldgl, 0), R.id.jhbh_num));
    }

    private static GFZYCKActivity openOutbound() {
        GFCompanyLDGLActivity list = openList();
        select(list, R.id.sz_dbl_spinner, 2, () -> list.getDataList().size() == 2);
        item(list, R.id.rcy_ldgl, 0).findViewById(R.id.ldtl).performClick(); // LD2024120104
        return follow(list, GFZYCKActivity.class);
    }

    /** PictureSelector's gallery reads MediaStore; the test hands its result listener a real file instead. */
    private static void photo(GFZYCKActivity out, int id, String name) throws Exception {
        // A real 16 by 12 PNG in the app's files directory gives the upload a file whose size the
        // backend record can be compared with.
        File f = new File(out.getFilesDir(), name);
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "png", f);
        Thread.sleep(850); // the library ignores a second open within 800 ms
        click(out, id);
        assertEquals(PictureSelectorActivity.class.getName(), nextStarted(out).getComponent().getClassName());
        LocalMedia media = new LocalMedia();
        media.setPath(f.getPath());
        media.setRealPath(f.getPath());
        // Calling the library's static result listener directly delivers the file as if it had
        // been chosen in the gallery.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        waitUntil(() -> ((ImageView) out.findViewById(id)).getDrawable() != null);
    }

    @Test
    public void outboundUploadsPhotosAndMovesManifestOn() throws Exception {
        GFZYCKActivity out = openOutbound();
        assertEquals("含油污泥 2", text(out, R.id.jhbh_num) + " " + text(out, R.id.ckl_num));
        // Confirm is tried after each step, and each refusal names the next field to check: time,
        // packaging type, quantity, scan, then photos.
        refused(out, R.id.qr_ck, "请选择出库时间");
        click(out, R.id.cksj_num);
        pickTime(2024, 12, 21, 10, 15);
        refused(out, R.id.qr_ck, "请选择包装类型");
        // Spinner position 3 selects 编织袋, which the ld row later stores as ckbzlx.
        select(out, R.id.spinner_time, 3, () -> out.getBzlx().equals("编织袋"));
        refused(out, R.id.qr_ck, "请输入包装数量");
        set(out, R.id.srbzsl, "4");
        refused(out, R.id.qr_ck, "请扫描运输二维码");
        click(out, R.id.ewmsm_cl);
        IntentForResult scan = forResult(out);
        CaptureActivity capture = start(CaptureActivity.class, scan.intent);
        set(capture, android.R.id.input, "LD2024120104");
        // Typing the manifest number into the scanner's input and pressing button1 produces the
        // result intent that is fed back to the outbound screen.
        click(capture, android.R.id.button1);
        shadowOf(out).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        // The scanned number is looked up on the server, and the company and plate shown come from
        // that reply.
        waitUntil(() -> text(out, R.id.smjg).equals("运输企业甲"));
        assertEquals("陕J·A1234", text(out, R.id.sm_cph));
        refused(out, R.id.qr_ck, "图片不能为空");
        photo(out, R.id.img_clzm, "zm.png");
        photo(out, R.id.img_fxzq, "fx.png");
        photo(out, R.id.img_clzt, "zt.png");
        click(out, R.id.qr_ck);

        // The wait checks for the qdxxx button because a different dialog, one without that
        // button, can be the latest dialog at first.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.qdxxx) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("出库成功!", tv(done, R.id.ts));
        done.findViewById(R.id.qdxxx).performClick();
        assertEquals("出库成功", ShadowToast.getTextOfLatestToast());
        // Closing the success dialog starts the dashboard, whose pending count drops from 2 to 1
        // while the other count rises from 4 to 5.
        GFCompanyMainActivity home = follow(out, GFCompanyMainActivity.class);
        waitUntil(() -> text(home, R.id.txt_dclld).equals("1"));
        assertEquals("5", text(home, R.id.txt_kszy));
        Map<String, Object> ld = row("ld", "ldid", "L04");
        // The status moves from 2 to 3, and the picked time is stored with seconds appended.
        assertEquals("3 2024-12-21 10:15:00 编织袋 4", ld.get("status") + " " + ld.get("ycsj") + " " + ld.get("ckbzlx") + " " + ld.get("ckbzsl"));
        Set<String> sent = new TreeSet<>();
        // Each photo record's size is compared with the local PNG found by turning jpg back into
        // png in its filename, so each upload must carry the file's length under a .jpg name.
        for (Map<String, Object> p : backend.table("photo"))
            sent.add(p.get("ldid") + ":" + p.get("name") + ":" + p.get("filename") + ":" + p.get("size").equals((int) new File(out.getFilesDir(), ((String) p.get("filename")).replace("jpg", "png")).length()));
        assertEquals("[L04:files:fx.jpg:true, L04:files:zm.jpg:true, L04:files:zt.jpg:true]", sent.toString());
    }

    @Test
    public void vehicleMismatchShowsDialogAndSendsNothing() {
        GFZYCKActivity out = openOutbound();
        // The mismatch button shows its own dialog, and after it is closed the status of L04 must
        // still be 2.
        click(out, R.id.clbyz);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("车辆不一致，出库失败!", tv(d, R.id.ts));
        assertEquals("请联系运输单位重新派遣车辆", tv(d, R.id.xyb));
        d.findViewById(R.id.qdxxx).performClick();
        assertEquals("出库失败", ShadowToast.getTextOfLatestToast());
        assertEquals(GFCompanyMainActivity.class.getName(), nextStarted(out).getComponent().getClassName());
        assertEquals("2", row("ld", "ldid", "L04").get("status"));
    }
}

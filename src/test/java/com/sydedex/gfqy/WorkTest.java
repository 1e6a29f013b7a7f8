/*
 * Tests for the work home screen. Each test signs in through the inherited signIn with a user id,
 * a name and a comma-ended rights list, then starts GFWorkActivity and drives it by clicks. The
 * tests check that the four tiles open the matching role homes or toast 无权限 and that an equal
 * backend version gives only a 已是最新版本 toast. A newer backend version must offer an update whose
 * download matches the served apk byte for byte, and cancelling that offer must finish the screen.
 * Logging out must need a confirm before the user preferences are cleared and login starts.
 */
package com.sydedex.gfqy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.sydedex.gfqy.activity.GFCompanyMainActivity;
import com.sydedex.gfqy.activity.GFDriverActivity;
import com.sydedex.gfqy.activity.GFJYDWActivity;
import com.sydedex.gfqy.activity.GFLoginActivity;
import com.sydedex.gfqy.activity.YSQYActivity;
import com.sydedex.gfqy.fragment.GFWorkActivity;
import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WorkTest extends AppTestBase {
    /**
     * Order matters: entry i must line up with homes[i] in eachTileOpensItsRoleHome, so reordering
     * one array without the other breaks that test.
     */
    private static final int[] TILES = {R.id.view_one, R.id.view_two, R.id.view_three, R.id.view_four};

    /**
     * Clicking exit_app does not leave the app; it shows the personal sheet dialog with the
     * version label, update check and exit button that later tests use.
     */
    private static Dialog openMe(GFWorkActivity work) {
        click(work, R.id.exit_app);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void eachTileOpensItsRoleHome() {
        signIn("1", "cf01", "62,185,186,226,");
        GFWorkActivity work = start(GFWorkActivity.class);
        assertEquals("cf01", text(work, R.id.ry_name));
        Class<?>[] homes = {GFCompanyMainActivity.class, GFJYDWActivity.class, YSQYActivity.class, GFDriverActivity.class};
        for (int i = 0; i < 4; i++) {
            click(work, TILES[i]);
            assertEquals(homes[i].getName(), nextStarted(work).getComponent().getClassName());
        }
    }

    @Test
    public void tileWithoutRoleToastsNoRight() {
        // Each entry here holds one of the first test's entries only as a substring (162 holds 62,
        // 2260 holds 226), so passing means a tile is granted only on a whole-entry match.
        signIn("1", "cf01", "162,2260,");
        GFWorkActivity work = start(GFWorkActivity.class);
        for (int tile : TILES) {
            // Cleared for each tile so the latest-toast check sees only this click's toast, not
            // one left by the previous tile.
            ShadowToast.reset();
            click(work, tile);
            assertEquals("无权限", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted(work));
        }
    }

    @Test
    public void sameVersionShowsNothingAndMeSheetSaysLatest() {
        signIn("1", "cf01", "62,");
        GFWorkActivity work = start(GFWorkActivity.class);
        Dialog me = openMe(work);
        assertEquals("v 1.1.9.7", ((TextView) me.findViewById(R.id.version_name)).getText().toString());
        me.findViewById(R.id.version_update).performClick();
        // The version check answers later, so the test polls for the toast rather than reading it
        // right after the click.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // One toast, and the sheet as the only shown dialog, prove that the equal version raised
        // no update dialog, either at start or on the check.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList(me), ShadowDialog.getShownDialogs());
    }

    @Test
    public void newVersionDownloadsTheServedApk() throws Exception {
        // A backend version newer than the app's makes the screen offer the update by itself on
        // start, without the sheet being opened.
        backend.setVersionName("1.2.0");
        signIn("1", "cf01", "62,");
        GFWorkActivity work = start(GFWorkActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) update.findViewById(R.id.update_title)).getText().toString());
        assertEquals("立即更新", ((TextView) update.findViewById(R.id.update_positive)).getText().toString());
        update.findViewById(R.id.update_positive).performClick();
        assertFalse(update.isShowing());
        FilenameFilter apks = (dir, name) -> name.endsWith(".apk");
        // The download runs off the main thread and first writes name.apk.part, which the .apk
        // filter skips, so one match means the renamed, finished file.
        waitUntil(() -> context().getFilesDir().listFiles(apks).length == 1);
        File apk = context().getFilesDir().listFiles(apks)[0];
        byte[] served = new java.net.URL(backend.apkUrl()).openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        assertFalse(work.isFinishing());
    }

    @Test
    public void cancellingTheUpdateClosesHome() {
        backend.setVersionName("1.2.0");
        signIn("1", "cf01", "62,");
        GFWorkActivity work = start(GFWorkActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView cancel = ShadowDialog.getLatestDialog().findViewById(R.id.update_negative);
        assertEquals("取  消", cancel.getText().toString());
        cancel.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(work.isFinishing());
    }

    @Test
    public void logOutClearsSessionAfterConfirm() {
        signIn("1", "cf01", "62,");
        GFWorkActivity work = start(GFWorkActivity.class);
        Dialog me = openMe(work);
        me.findViewById(R.id.exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.iv_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(me.isShowing());
        assertEquals("1", work.getSharedPreferences("user", 0).getString("userId", null));
        assertNull(nextStarted(work));
        assertFalse(work.isFinishing());
        me.findViewById(R.id.exit).performClick();
        // The second pass clicks the same confirm instance, so the exit button must show that
        // dialog object again rather than a new one.
        confirm.findViewById(R.id.tv_finish).performClick();
        assertFalse(confirm.isShowing() || me.isShowing());
        assertTrue(work.getSharedPreferences("user", 0).getAll().isEmpty());
        Intent next = nextStarted(work);
        assertEquals(GFLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(work.isFinishing());
    }
}

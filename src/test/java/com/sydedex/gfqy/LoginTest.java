/*
 * Drives the login screen under Robolectric against the test backend. logIn types the credentials
 * and clicks login; each test then waits on the activity and checks three things: the camera
 * permission request, the "user" shared preferences, and the next started activity. A successful
 * login finishes the screen and opens GFWorkActivity with the user's name. A rejected login keeps
 * the screen, shows the server's toast and saves no userId.
 */
package com.sydedex.gfqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;
import com.sydedex.gfqy.activity.GFLoginActivity;
import com.sydedex.gfqy.fragment.GFWorkActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    /**
     * Returns as soon as the click is made, before any reply has arrived, so callers must wait
     * before checking its effects.
     */
    private static GFLoginActivity logIn(String user, String password) {
        GFLoginActivity login = start(GFLoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_user)).setText(user);
        ((EditText) login.findViewById(R.id.edt_ps)).setText(password);
        click(login, R.id.login);
        return login;
    }

    @Test
    public void logInStoresSessionAndOpensWork() {
        // Role ids put on cf01's backend row come back in preferences as "62,185,", with each id
        // followed by a comma, including the last.
        row("user", "loginName", "cf01").put("roleIds", List.of(62L, 185L));
        GFLoginActivity login = logIn("cf01", "123456");
        // Comparing the whole requested array as a list proves CAMERA is the only permission asked
        // for, not merely the first one.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions));
        waitUntil(login::isFinishing);
        SharedPreferences sp = login.getSharedPreferences("user", 0);
        assertEquals("1", sp.getString("userId", null));
        assertEquals("cf01", sp.getString("userName", null));
        assertEquals("62,185,", sp.getString("roleIds", null));
        Intent next = nextStarted(login);
        assertEquals(GFWorkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cf01", text(start(GFWorkActivity.class, next), R.id.ry_name));
    }

    /** The password travels in the request body, and a release build logs no request. */
    @Test
    public void passwordStaysOutOfTheAddressAndTheLog() {
        GFLoginActivity login = logIn("cf01", "123456");
        waitUntil(login::isFinishing);
        // backend.lastUri doubles as the failure message, so a failing run shows the address that
        // carried the password.
        assertFalse(backend.lastUri, backend.lastUri.contains("password"));
        assertTrue(ShadowLog.getLogsForTag("okhttp").isEmpty());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        // With a rationale due, the screen first shows an explanation dialog, and its message is
        // checked before the login reply is awaited.
        shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        GFLoginActivity login = logIn("cf01", "654321");
        Dialog explain = ShadowDialog.getLatestDialog();
        assertEquals("我们需要相机权限", ((TextView) explain.findViewById(android.R.id.message)).getText().toString());
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // No started activity and no saved userId: a refused login leaves no session behind.
        assertNull(nextStarted(login));
        assertNull(login.getSharedPreferences("user", 0).getString("userId", null));
    }
}

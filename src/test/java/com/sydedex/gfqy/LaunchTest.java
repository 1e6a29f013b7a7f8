/*
 * Checks start-up: the launcher intent resolves to the splash screen, which shows the version and
 * then opens the login screen, or the work screen when a session exists; the tab shell shows its
 * first tab.
 */
package com.sydedex.gfqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.sydedex.gfqy.activity.GFLoginActivity;
import com.sydedex.gfqy.activity.GFMainActivity;
import com.sydedex.gfqy.activity.SplashActivity;
import com.sydedex.gfqy.fragment.GFWorkActivity;
import java.time.Duration;
import org.junit.Test;

public class LaunchTest extends AppTestBase {
    private SplashActivity launch() {
        // Resolves the launcher intent from the package manager, so the launcher entry is checked
        // and not only the class.
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return start(SplashActivity.class, launcher);
    }

    @Test
    public void splashShowsVersionThenLogin() {
        SplashActivity splash = launch();
        assertEquals("v1.1.9.7", text(splash, R.id.version_num));
        // At 1400 ms nothing has started; 100 ms more reaches 1500 and the login screen starts,
        // pinning the delay between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(GFLoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The tab shell opens on its first tab. */
    @Test
    public void tabShellOpensOnItsFirstTab() {
        GFMainActivity main = start(GFMainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getMOneFragment().isAdded() && !main.getMOneFragment().isHidden());
    }

    @Test
    public void splashOpensWorkWhenSignedIn() {
        signIn("1", "cf01", "62,");
        SplashActivity splash = launch();
        // The same 1500 ms is enough for the signed-in path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(GFWorkActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}

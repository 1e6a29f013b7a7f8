package com.sydedex.gfqy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import backend.Backend;
import com.sydedex.gfqy.http.RetrofitUtils;
import com.sydedex.gfqy.http.UpdateRetrofitUtils;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Runs each test against the replacement backend on a free local port, reset to its seed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one backend serves every test in the JVM; only its data is reset between tests.
     */
    protected static Backend backend;

    /**
     * A spinner choice reaches the screen once, as on a device: Robolectric's shadow would add a second call,
     * whose reply can land after a later search.
     */
    @Before
    public void realSpinner() { System.setProperty("robolectric.useRealSpinnerSelection", "true"); }

    /**
     * Cleared after each test, so code outside this base keeps Robolectric's default spinner.
     */
    @After
    public void shadowSpinner() { System.clearProperty("robolectric.useRealSpinnerSelection"); }

    @Before
    public void startBackend() {
        if (backend == null) {
            // Port 0 lets the system choose. Both Retrofit clients are pointed at it once, since
            // the backend lives on.
            backend = Backend.start(0);
            RetrofitUtils.Companion.setBaseUrl(backend.baseUrl());
            UpdateRetrofitUtils.Companion.setBaseUrl(backend.baseUrl());
        }
        // Each test starts from the seed, whatever earlier tests changed.
        backend.reset();
    }

    protected static Context context() { return RuntimeEnvironment.getApplication(); }

    /** Stores a logged-in user the way GFLoginActivity does. */
    protected static void signIn(String userId, String userName, String roleIds) {
        // commit, not apply, so the values are written before the next activity reads them.
        context().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userId", userId).putString("userName", userName).putString("roleIds", roleIds).commit();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // setup runs create, start, postCreate, resume and visible.
        return c.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context(), type));
    }

    /**
     * Runs the main looper, with the clock moving 50 ms a step so that refresh animations and layout
     * frames happen, until the condition holds: server answers land on it.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // A wall-clock limit of 10 s, since server replies come on other threads.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Gives those threads time to answer before the next step.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    protected static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    protected static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    protected static int count(Activity a, int list) { return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount(); }

    /** Lays the list out tall enough to hold every row, then returns the row at pos. */
    protected static View item(Activity a, int list, int pos) {
        RecyclerView rv = a.findViewById(list);
        // The list is 1080 by 30000 px. A row lying below 30000 px is still not laid out and comes
        // back null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 30000);
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    protected static String toast() { return ShadowToast.getTextOfLatestToast(); }

    protected static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    /**
     * Takes the intent off the queue: a second call gives the next one, or null.
     */
    protected static Intent nextStarted(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    protected static Map<String, Object> row(String table, String key, Object value) {
        List<Map<String, Object>> rows = backend.table(table);
        // Compared as strings, so an Integer 1 matches "1".
        for (Map<String, Object> r : rows) if (String.valueOf(value).equals(String.valueOf(r.get(key)))) return r;
        throw new AssertionError("no " + table + " row with " + key + "=" + value);
    }
}

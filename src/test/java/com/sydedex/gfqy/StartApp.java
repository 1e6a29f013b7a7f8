/*
 * Walks the app from its launcher intent through each activity it starts, writing a PNG of every
 * screen to target/screens. Each step builds and shows the activity, runs the main looper for 1.5
 * s so replies can arrive and draw, renders the decor view into a bitmap and follows the next
 * started intent. The walk ends when a screen starts nothing or the intent names no component.
 */
package com.sydedex.gfqy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The start (README): the launcher activity against the replacement backend, a PNG of each screen shown. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // n numbers screens in visit order and prefixes each file name, so the files list in the
        // order they were shown.
        for (int n = 1; intent != null && intent.getComponent() != null; n++) {
            // The started intent's class name is loaded and checked to be an Activity before it is
            // built.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, intent).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            View root = screen.getWindow().getDecorView();
            // NATIVE graphics mode on the class is what lets draw paint real pixels into this
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, n + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
            System.out.println("screen: " + png.getAbsolutePath());
            // The intent this screen started becomes the next step; null ends the loop.
            intent = shadowOf(screen).getNextStartedActivity();
        }
    }
}

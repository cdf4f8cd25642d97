/*
 * Starts the app from the launcher intent and writes a PNG of the main screen, so the screen can
 * be looked at by hand. The main looper is idled repeatedly before drawing, so queued work can
 * reach the views. The result is written to a file rather than asserted.
 */
package com.eltelio.dnotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does and writes a picture of the main screen to
 * target/main-screen.png. Runs only with -Dstart.app=true.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppScreenshot {

    @Test
    public void startApp() throws Exception {
        // Assume marks the test as skipped, not failed, when the system property is absent.
        Assume.assumeTrue(Boolean.getBoolean("start.app"));

        // Robolectric has created the manifest's application (DNApplication) for this test.
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // There are 50 rounds, each of which idles and then sleeps 20 ms, so work finishing off
        // the main thread has about a second to post results. Each idle runs whatever has been
        // posted by then.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View root = activity.getWindow().getDecorView();
        // The qualifiers give a 360×640 dp screen at xhdpi (2× density), so a decor view that
        // fills the screen gives a 720×1280-pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/main-screen.png");
        // mkdirs creates target when it is missing. Its false result when the folder already
        // exists is ignored.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Main screen written to " + out.getAbsolutePath()
                + " (application " + application.getClass().getName() + ")");
    }
}

/*
 * Builds the launcher activity and advances its main looper 10 s of clock in quarter-second steps.
 * It then draws the decor view into a bitmap and writes it as a PNG; native graphics mode is what
 * lets the draw produce real pixels.
 */
package com.pelreno.rambooster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's launcher activity in Robolectric through the real
 * RamBoosterApplication, lets the app's looper run past its first scan and saves the window as
 * target/home.png. Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest's launch intent, so no activity is named
        // here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The home screen posts its first scan after 5 s; the scan and Picasso's icon loads run on
        // their own threads and deliver on the main looper as its clock moves.
        for (int i = 0; i < 40; i++) {
            shadowOf(activity.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size after setup.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/home.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Home screen saved to " + png);
    }
}

/*
 * Runs the app under Robolectric as the host and saves a picture of its first screen. main drives
 * JUnit over this class and turns the outcome into the process exit code. The single test resolves
 * the package's launch intent, builds and sets up that activity, lets the main looper drain, then
 * draws the window's decor view into a bitmap and writes it as a PNG. The Config qualifiers fix
 * the screen at 360 by 640 dp at xhdpi, and native graphics mode is what lets the draw produce
 * real pixels.
 */
package de.pritania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (mvn -B -Pstart test): Robolectric, as the host, starts the manifest's launcher
 * activity the way Android does and writes a screenshot of its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        // JUnitCore runs the test outside Maven's runner, and each failure's stack trace goes to
        // stderr so that exit code 1 comes with its cause.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest through the package manager, so the test follows
        // whichever activity is marked as launcher; the unchecked cast is why the warning is
        // suppressed.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Idling runs what the activity posted during setup, so the picture shows the state after
        // those messages.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The size is what layout gave the decor view during setup; createBitmap rejects a width
        // or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The start.screenshot system property picks the output path; without it the file is
        // start.png in the working directory.
        File file = new File(System.getProperty("start.screenshot", "start.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}

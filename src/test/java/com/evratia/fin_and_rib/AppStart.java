/*
 * Opens the app through its launcher intent, lets the main looper's clock run three seconds, and
 * then keeps opening each activity the app starts until none follows within five seconds. The last
 * screen reached is drawn into a bitmap and written out as a PNG. printTexts then walks that
 * screen's views from the decor view down.
 */
package com.evratia.fin_and_rib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches the app through the manifest's launcher intent against the shop
 * server stand-in, opens each activity that it starts, then saves the screen it reached as
 * target/screen.png and prints the texts shown on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHost {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Activity screen = open(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        // Runs the posts timed within the next three seconds, so a delayed start of the next
        // screen has happened before the search for started activities begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Each round waits up to 5 s for a newly started activity and moves screen on to it. The
        // loop ends only after 5 s pass with none started.
        for (Activity next; (next = openStarted(5000)) != null; ) screen = next;

        View decor_view = screen.getWindow().getDecorView();
        // The size comes from the laid-out decor view; createBitmap throws when the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor_view.getWidth(), decor_view.getHeight(), Bitmap.Config.ARGB_8888);
        decor_view.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getClass().getSimpleName() + ", saved as " + png.getAbsolutePath() + ", shows:");
        printTexts(decor_view);
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so returning here skips
        // the whole hidden subtree.
        if (!view.isShown()) return;
        // Empty texts are skipped. Parents print before their children, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}

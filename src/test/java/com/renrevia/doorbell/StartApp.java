/*
 * Finds the launcher activity through the package manager, builds it with setup and visible, and
 * lets the main looper run. It then walks the decor view to print each visible, non-empty text and
 * draws the whole window into a PNG. The only assertion is that a launch intent exists; the rest
 * is output for a person to read.
 */
package com.renrevia.doorbell;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: resolves the launcher through the package manager, starts it, prints the texts on
 * the screen and writes a screenshot to target/start.png. Run with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renrevia.doorbell");
        assertNotNull(launch);
        // The component name is turned into the class Robolectric needs. asSubclass throws
        // ClassCastException if the launcher is not an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // visible() attaches the window so the views are laid out and have sizes. Without it,
        // root.getWidth() could be 0, and createBitmap throws on a zero size.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().visible().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("Started " + cls.getName());
        print(root);
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void print(View v) {
        // A hidden view is skipped together with its whole subtree, so texts inside hidden groups
        // are not printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        // Recursion runs depth first, so texts print in child order from the top of the tree down.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}

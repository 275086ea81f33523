/*
 * Builds activities with native graphics and lays each window out at 1080x1920. It prints the text
 * of every shown TextView and saves the rendered screen as a PNG under target/. Nothing is
 * asserted. show follows the order a frame needs: idle the looper, measure, lay out, then draw.
 */
package com.welrovan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kl.launcher.Launcher;
import com.welrovan.theme.store.ThemeStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts screens, prints their visible texts and saves each as a PNG under target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreens {

    @Test
    public void launcher() throws Exception {
        show(Robolectric.buildActivity(Launcher.class).setup().get(), "launcher.png");
    }

    @Test
    public void themeScreen() throws Exception {
        show(Robolectric.buildActivity(ThemeStoreActivity.class).setup().get(), "theme-screen.png");
    }

    private static void show(Activity activity, String pngName) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to the bitmap's size, whatever its layout params ask
        // for, so the PNG holds the whole screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream creates no directories, so this throws if target/ does not exist.
        try (FileOutputStream out = new FileOutputStream("target/" + pngName)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + pngName);
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        // The ViewGroup check in the condition gives a leaf view no iterations. The walk goes
        // depth first, in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}

/*
 * Runs the app under Robolectric without asserting anything. It takes the service start the
 * application queued, and creates and starts BleService only if that intent names it. It then
 * builds MainActivity through its full lifecycle, idles the looper, walks the decor view printing
 * every visible non-empty text, and renders the window into a PNG under target. Native graphics
 * mode is set so that drawing the views produces real pixels.
 */
package com.valdalix.gtbluetooth;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdalix.gtbluetooth.service.BleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host. It creates MyApplication and the launcher activity as
 * Android would, creates BleService once the application asked for it, prints the texts of the
 * main screen and saves it to target/screen.png. Not one of the tests: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        // The component is checked because the queued start may be missing or may name another
        // service; startCommand(0, 1) passes no flags and start id 1.
        if (started != null && BleService.class.getName().equals(started.getComponent().getClassName())) {
            Robolectric.buildService(BleService.class, started).create().startCommand(0, 1);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        print(root);
        // Both sides are clamped to at least 1 because createBitmap throws on a zero width or
        // height, which a view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create parent
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View view) {
        // A hidden or fully clipped view is skipped together with its whole subtree, so only what
        // is on screen gets printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

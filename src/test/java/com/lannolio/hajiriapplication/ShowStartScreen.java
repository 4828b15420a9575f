/*
 * Starts the app at ActivitySplash and follows up to five screens it opens, polling the current
 * screen's shadow for the next started activity. It then prints the visible texts of the screen it
 * reached and draws that screen's decor view into a PNG. The main looper only advances when these
 * loops idle it, so the app's posted work runs nowhere else.
 */
package com.lannolio.hajiriapplication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: `mvn -B -ntp test -Dtest=ShowStartScreen`. Starts the backend stand-in and the app from
 * ActivitySplash, follows the screens it opens, prints the one it reaches with its texts and saves a picture of it
 * to target/screenshots/start.png. (Its name doesn't end in Test, so the plain test run leaves it out.)
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowStartScreen extends AppTestBase {

    @Test
    public void show() throws Exception {
        // At most five hops are followed, so a chain of screens that keeps starting new ones still
        // ends; the last screen started is the one reported.
        Activity screen = start(ActivitySplash.class, new Intent());
        for (int i = 0; i < 5; i++) {
            Intent next = null;
            long end = System.currentTimeMillis() + 3000;
            // Each hop waits up to 3 s of wall time. Every turn idles the looper for 10 ms of
            // virtual time and sleeps 5 ms of real time, so posted work and answers from other
            // threads can both arrive.
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                Thread.sleep(5);
                next = shadowOf(screen).getNextStartedActivity();
            }
            // No new screen within 3 s means the current one is where the start settles.
            if (next == null) break;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = start(cls, next);
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        System.out.println("Reached: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        View root = screen.getWindow().getDecorView();
        // A decor view that has not been laid out may report a zero size, which createBitmap
        // refuses; the floor of 1 avoids that.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream s = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, s);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    private static void print(View v, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty text falls back to the hint, which may be null, hence the null check before
            // printing.
            if (t.length() == 0) t = ((TextView) v).getHint();
            if (t != null && t.length() > 0) System.out.println(indent + v.getClass().getSimpleName() + ": " + t);
        }
        if (v instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list in child order rather
            // than a tree.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}

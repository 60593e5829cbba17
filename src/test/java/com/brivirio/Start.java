/*
 * Runs the app by hand rather than as a check. It launches MainActivity with a launcher intent and
 * replays the comma-separated tap names from the taps system property. After each step it prints
 * the front activity and its texts and saves a PNG of the screen under target/screens. The deny
 * property makes permission requests fail.
 */
package com.brivirio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivirio.chatbook.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app on Robolectric against the stub server and plays
 * the taps given in -Dtaps, printing and saving each screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    /**
     * Step counter that numbers both the printed lines and the screenshot files.
     */
    private int nStep;

    @Test
    public void start() throws Exception {
        // Built here and set up by hand with before and after, as this class has no Host rule.
        Host host = new Host();
        host.before();
        host.denyPermissions = Boolean.getBoolean("deny");
        try {
            host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            show(host, "start");
            String taps = System.getProperty("taps", "");
            for (String tap : taps.split(",")) {
                // Blank entries, such as an empty taps value or a trailing comma, are skipped.
                if (tap.trim().isEmpty())
                    continue;
                host.tap(tap.trim());
                show(host, tap.trim());
            }
        } finally {
            // after runs even if a tap throws.
            host.after();
        }
    }

    private void show(Host host, String step) throws Exception {
        nStep++;
        // No front activity means every activity has finished.
        if (host.front() == null) {
            System.out.println("[" + nStep + "] " + step + " -> the app has closed");
            return;
        }
        String name = host.front().getClass().getSimpleName();
        System.out.println("[" + nStep + "] " + step + " -> " + name);
        for (String text : host.texts())
            System.out.println("    " + text.replace('\n', ' '));
        View view = host.screen();
        // A view that has not been laid out has zero size, and createBitmap would throw on it, so
        // no file is written.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // Gives names such as 03-ViewerActivity.png: the step padded to two digits, then the
            // activity class.
            File file = new File(dir, String.format("%02d-%s.png", nStep, name));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    screen: " + file.getPath());
        }
    }
}

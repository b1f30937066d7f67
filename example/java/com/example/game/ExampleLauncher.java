package com.example.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.BackendServer;

/**
 * Boots the example game under Robolectric (NaNoApplication from the manifest, GameActivity, SDK
 * init against the back-end stand-in) and writes its screen to target/example.png.
 * Run: mvn -q test -Dtest=ExampleLauncher (or main() with the test class path).
 */
@RunWith(Enclosed.class)
public class ExampleLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Boot.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Boot {

        @Test
        public void boot() throws Exception {
            BackendServer.startInProcess();
            GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

            // The init request runs on a background thread; its result is delivered on the main looper.
            long deadline = System.currentTimeMillis() + 30000;
            while (activity.getLastCode() < 0 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();

            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target", "example.png");
            png.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(png);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            System.out.println("example game: " + activity.getLastResult() + " -> " + png.getAbsolutePath());
            assertEquals(1, activity.getLastCode());
        }
    }
}

/*
 * Checks the launch path. The launcher intent opens SplashScreen, which starts WordPaper between
 * 1600 and 1700 ms later and then finishes itself. WordPaper is then built from that same intent
 * and its default sheet text is checked. The text is printed together with the font label and
 * layout, and the whole window is drawn into a PNG.
 */
package cn.veltazo.chinesehandcopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would, from its launcher activity; README's start command runs this
 * alone. It prints what opened and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void splashOpensTheSheetAfterItsDelay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest, so changing the launcher entry changes
        // what this test starts.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Nothing has started by 1600 ms and WordPaper has started by 1700 ms, so the splash delay
        // lies between the two.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WordPaper.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WordPaper wordPaper = Robolectric.buildActivity(WordPaper.class, next).setup().get();
        PaperView paperView = wordPaper.findViewById(R.id.paperView);
        // Fresh preferences give the default sheet text.
        assertEquals("练练你帅气的签名吧", paperView.getPaperData().wordStr);
        System.out.println("Opened " + wordPaper.getClass().getSimpleName() + ", its sheet holds \""
                + paperView.getPaperData().wordStr + "\" in " + paperView.getPaperData().getFontLabel() + "\n"
                + paperView.layout);

        View screen = wordPaper.getWindow().getDecorView();
        // A bitmap the size of the window's decor view receives one full draw pass.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}

/*
 * Runs the app's first launch end to end against StandInServer on port 8089. SplashScreen is
 * started, and the main looper is idled every 100 ms until the splash starts the next activity;
 * both database files must then exist and be non-empty. ActivityHome is built from that intent,
 * and the test waits for the suggestion rows and the first row's icon. It then prints the visible
 * text and writes a screenshot to target/screen.png. Native graphics mode lets the screenshot hold
 * real pixels.
 */
package com.it.englishspoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StandInServer;

/** The start: the launcher's splash, both databases, then ActivityHome with the suggestions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashCreatesBothDatabasesAndOpensSuggestions() throws Exception {
        HttpServer server = StandInServer.start(8089, new File("stubs/server"));
        try {
            Robolectric.buildActivity(SplashScreen.class).setup();
            Intent next = null;
            // Up to 150 rounds of 100 ms, about 15 s in all, for the splash's background work.
            for (int i = 0; i < 150 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull(next);
            assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
            File english = RuntimeEnvironment.getApplication().getDatabasePath("english_speaking_v_1_0_2.db");
            File letters = RuntimeEnvironment.getApplication().getDatabasePath("leave_application.db");
            assertTrue(english.length() > 0 && letters.length() > 0);

            ActivityHome home = Robolectric.buildActivity(ActivityHome.class, next).setup().get();
            RecyclerView list = home.findViewById(R.id.rv_suggestion);
            // Rows arrive from background loading, so waitFor keeps idling the looper until the
            // list has a child.
            Screens.waitFor(() -> list.getChildCount() > 0);
            ImageView icon = list.getChildAt(0).findViewById(R.id.iv_class);
            Screens.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso batches by the clock
                return icon.getDrawable() != null;
            });
            list.setLayoutAnimation(null); // its first frame would hide the rows in the screenshot
            View screen = home.getWindow().getDecorView();
            String text = Screens.text(screen);
            System.out.println("Visible text:\n" + text);
            screenshot(screen, new File("target/screen.png"));
            // The suggestions fragment must fill liner_layout, and the visible text must include a
            // suggestion's title.
            assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.liner_layout) instanceof HomeSuggestion);
            assertTrue(text.contains("Grammar Practice"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Draws the view into an ARGB bitmap of the view's size and writes it as PNG; the view must
     * already be laid out, since a zero width or height makes createBitmap throw.
     */
    static void screenshot(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

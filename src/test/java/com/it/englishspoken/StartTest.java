package com.it.englishspoken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashCreatesBothDatabasesAndOpensSuggestions() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = null;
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
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.liner_layout) instanceof HomeSuggestion);
    }
}

/*
 * Robolectric tests call the Utilities singleton from getInstance directly. They cover its e-mail
 * check, its reformatting of server dates, and exit, which starts the home screen and finishes the
 * given activity.
 */
package com.it.englishspoken.leaveapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.it.englishspoken.leaveapplication.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Utilities on the AppConstants values it uses: the e-mail pattern and the date format. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void checksEmailsAndFormatsServerDates() {
        // A domain with a dot after the @ is required; + and dotted local parts pass, and null
        // gives false instead of throwing.
        Utilities utilities = Utilities.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(utilities.checkEmail("anna.smith+work@mail.example.com"));
        assertTrue(utilities.checkEmail("bob@school.org"));
        assertFalse(utilities.checkEmail("bob@school"));
        assertFalse(utilities.checkEmail("no at sign.com"));
        assertFalse(utilities.checkEmail(null));

        SimpleDateFormat display = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US);
        // Input like 2024-03-05 14:07:09 is reformatted with the given pattern, which drops the
        // seconds, and text that does not parse gives null.
        assertEquals("05 Mar 2024, 14:07", utilities.formatedDateString("2024-03-05 14:07:09", display));
        assertEquals("31 Dec 2023, 23:59", utilities.formatedDateString("2023-12-31 23:59:00", display));
        assertNull(utilities.formatedDateString("5 March", display));
    }

    @Test
    public void exitGoesHomeAndFinishesTheCallingScreen() {
        // The home intent is looked for on the application's shadow, where this start is recorded.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Utilities.getInstance(screen).exit();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }
}

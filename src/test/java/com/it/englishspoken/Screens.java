package com.it.englishspoken;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** What the tests do as a person would: open the app's home, wait, read and tap the screen. */
public final class Screens {

    private Screens() {
    }

    /** ActivityHome as the splash opens it: on its suggestions screen, or offline without a cached list on the menu. */
    public static ActivityHome home() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        idle();
        return home;
    }

    /** ActivityHome, past the suggestions ("Continue", not a suggested app's row) to the menu. */
    public static ActivityHome menu() {
        ActivityHome home = home();
        ViewGroup suggestions = (ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.liner_layout).getView();
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            if (suggestions.getChildAt(i).getId() == R.id.rl_data) {
                suggestions.getChildAt(i).performClick();
            }
        }
        idle();
        return home;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post their results). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    /** The visible text of a view tree, a line each, in screen order. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the row of a list that shows the given text. */
    public static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + text(list));
    }
}

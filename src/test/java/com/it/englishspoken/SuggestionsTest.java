/*
 * Robolectric tests drive ActivityHome through its suggested-apps screens in two setups: online,
 * with StandInServer serving stubs/server on loopback port 8089, and offline, with a list cached
 * in AppSession. Each test builds the activity through Screens, taps views, and idles the main
 * looper before it checks anything. It then reads the current fragment with screen, or pops the
 * next started intent with next. exitCode installs a SecurityManager that turns a System.exit call
 * into a caught exception carrying the status, and it restores the earlier manager afterwards.
 */
package com.it.englishspoken;

import static com.it.englishspoken.LessonScreens.offline;
import static com.it.englishspoken.LessonScreens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.it.englishspoken.leaveapplication.utils.AppSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The suggested apps screen (HomeSuggestion), online and offline, and Back and exit (ActivityHome, HomeSuggestionExit). */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    /**
     * Application context used for the package manager shadow, string resources and the AppSession
     * the tests read and seed.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void onlineListsServedAppsCachesThemAndOpensLinks() throws Exception {
        // Registers a launcher activity for com.example.letters so the package manager reports
        // that app as installed. Its row is later expected to read Open and to start by package,
        // while the other rows read Install and open a link.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.letters");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.letters";
        info.activityInfo.name = "com.example.letters.Main";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(main, info);
        // Stopped in finally, so a failed assertion does not leave port 8089 bound for the next
        // test that starts the server.
        HttpServer server = StandInServer.start(8089, new File("stubs/server"));
        try {
            ActivityHome home = Screens.home();
            RecyclerView list = home.findViewById(R.id.rv_suggestion);
            // The served list must bind three rows, and Screens.waitFor keeps checking until the
            // download has arrived.
            Screens.waitFor(() -> list.getChildCount() == 3);
            String text = Screens.text(list);
            // Row text joins each row's fields with newlines, so "Open\nLetter Writing" shows that
            // the installed app's button reads Open. English Speaking must not appear among the
            // rows.
            assertTrue(text, text.contains("Grammar Practice\n") && text.contains("Daily Vocabulary\n")
                    && text.contains("Open\nLetter Writing"));
            assertFalse(text.contains("English Speaking"));
            ImageView icon = list.getChildAt(1).findViewById(R.id.iv_class);
            // The second row's icon loads asynchronously, so each try advances the clock by 250 ms
            // and lets delayed main-thread work run before the drawable is checked.
            Screens.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); // Picasso batches by the clock
                return icon.getDrawable() != null;
            });
            // AppSession.getAdd must equal the body of apps.json with its line breaks removed, so
            // the served JSON text is what gets cached.
            String served = new String(Files.readAllBytes(new File("stubs/server/apps.json").toPath()), "UTF-8");
            assertEquals(served.replace("\n", ""), new AppSession(ctx).getAdd());

            // An app that is not installed opens app_link_url_prefix followed by its package, for
            // example the prefix plus com.example.vocabulary. The installed com.example.letters is
            // started by package instead.
            Screens.tapRow(list, "Daily Vocabulary");
            assertEquals(ctx.getString(R.string.app_link_url_prefix) + "com.example.vocabulary", next(home).getDataString());
            Screens.tapRow(list, "Letter Writing");
            assertEquals("com.example.letters", next(home).getPackage());
            // tv_more_app opens the more_app string as data, and Continue then replaces the
            // suggestions with HomeFragment.
            home.findViewById(R.id.tv_more_app).performClick();
            assertEquals(ctx.getString(R.string.more_app), next(home).getDataString());
            continueButton(list).performClick();
            Screens.idle();
            assertTrue(screen(home) instanceof HomeFragment);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void offlineShowsCachedListUpToABrokenEntryElseTheMenu() {
        // With nothing cached, an offline start goes straight to HomeFragment instead of showing
        // suggestions.
        offline();
        assertTrue(screen(Screens.home()) instanceof HomeFragment);

        // The third cached entry has no app_id. Only the two entries before it become rows, so the
        // list stops at that entry and the screen still shows.
        new AppSession(ctx).setAdd("[{\"id\":\"1\",\"app_id\":\"a.b\",\"name\":\"Cached One\",\"icon\":\"x.png\"},"
                + "{\"id\":\"2\",\"app_id\":\"c.d\",\"name\":\"Cached Two\",\"icon\":\"y.png\"},{\"id\":\"3\",\"name\":\"No app id\"}]");
        ActivityHome home = Screens.home();
        assertTrue(screen(home) instanceof HomeSuggestion);
        RecyclerView list = home.findViewById(R.id.rv_suggestion);
        assertEquals(2, list.getChildCount());
        // Neither cached package is installed, so both rows read Install.
        assertTrue(Screens.text(list).startsWith("Install\nCached One\nInstall\nCached Two"));
    }

    @Test
    public void backPopsTheStackThenTheExitScreenSaysNoOrQuits() throws Exception {
        HttpServer server = StandInServer.start(8089, new File("stubs/server"));
        try {
            // After Continue and settings, the first Back pops SettingItemFragement and the
            // second, from HomeFragment, shows HomeSuggestionExit with the served list.
            ActivityHome home = Screens.home();
            RecyclerView suggestions = home.findViewById(R.id.rv_suggestion);
            Screens.waitFor(() -> suggestions.getChildCount() == 3);
            continueButton(suggestions).performClick();
            Screens.idle();
            home.findViewById(R.id.iv_settings).performClick();
            Screens.idle();
            assertTrue(screen(home) instanceof SettingItemFragement);
            back(home);
            assertTrue(screen(home) instanceof HomeFragment);
            back(home);
            assertTrue(screen(home) instanceof HomeSuggestionExit);
            RecyclerView list = home.findViewById(R.id.rv_suggestion);
            Screens.waitFor(() -> list.getChildCount() == 3);
            assertTrue(Screens.text(list).contains("Grammar Practice\nInstall\nDaily Vocabulary"));
            // No returns to HomeFragment. Back shows the exit screen again, and Yes must call
            // System.exit(1) and kill the process, which ShadowProcess records.
            home.findViewById(R.id.tv_no).performClick();
            Screens.idle();
            assertTrue(screen(home) instanceof HomeFragment);
            back(home);
            assertEquals(1, exitCode(() -> home.findViewById(R.id.tv_yes).performClick()));
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void offlineBackAsksWithoutACachedListElseShowsItAndSuggestionsQuit() {
        // Offline with nothing cached, Back opens a dialog asking to close the app. No dismisses
        // it, and rate us dismisses it and opens the app_link string.
        offline();
        ActivityHome home = Screens.home();
        back(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(dialog.getWindow().getDecorView()).contains("Do you want to close the app?"));
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
        back(home);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate_us).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ctx.getString(R.string.app_link), next(home).getDataString());

        // Once a list is cached, offline Back shows HomeSuggestionExit with two rows, and rate us
        // there both opens app_link and exits with status 1.
        new AppSession(ctx).setAdd("[{\"id\":\"1\",\"app_id\":\"a.b\",\"name\":\"Cached One\",\"icon\":\"x.png\"},"
                + "{\"id\":\"2\",\"app_id\":\"c.d\",\"name\":\"Cached Two\",\"icon\":\"y.png\"}]");
        back(home);
        assertTrue(screen(home) instanceof HomeSuggestionExit);
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_suggestion)).getChildCount());
        assertEquals(1, exitCode(() -> home.findViewById(R.id.tv_rate_us).performClick()));
        assertEquals(ctx.getString(R.string.app_link), next(home).getDataString());

        // A new ActivityHome starts on HomeSuggestion from the cache, and Back there exits with
        // status 0, unlike the 1 from the exit screen.
        ActivityHome again = Screens.home();
        assertTrue(screen(again) instanceof HomeSuggestion);
        assertEquals(0, exitCode(again::onBackPressed));
    }

    /**
     * Idles after Back so the fragment change or dialog it triggers is in place before any
     * assertion.
     */
    private static void back(ActivityHome home) {
        home.onBackPressed();
        Screens.idle();
    }

    /** Runs a step that must end in System.exit and gives its status (the JVM keeps running). */
    private static int exitCode(Runnable step) {
        // Thrown from checkExit, so System.exit never proceeds and the status travels to the catch
        // below.
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so exiting is the only operation this manager
        // intercepts.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            step.run();
            // The step returning normally means no exit happened, which counts as a failure.
            throw new AssertionError("did not exit");
        } catch (Exit e) {
            return e.status;
        } finally {
            // Restores the previous manager even when the step throws some other error, so later
            // tests run without the interception.
            System.setSecurityManager(before);
        }
    }

    /** "Continue": the screen's own rl_data, not a row's. */
    private static View continueButton(RecyclerView list) {
        // The rows inside the RecyclerView have their own rl_data, so the search looks among the
        // children of the list's grandparent. The loop ends only on a match, so the layout must
        // contain one.
        ViewGroup root = (ViewGroup) list.getParent().getParent();
        for (int i = 0; ; i++) {
            if (root.getChildAt(i).getId() == R.id.rl_data) {
                return root.getChildAt(i);
            }
        }
    }

    /**
     * Idles first so a start queued on the looper is recorded, then pops the oldest started intent
     * from the shadow; each call consumes one.
     */
    private static Intent next(ActivityHome home) {
        Screens.idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aScreenClosedWhileTheListDownloadsDropsTheResult() {
        // AsyncTask work is collected in this list instead of running. The download can then be
        // run by hand after the activity is destroyed, and the test passes if delivering the
        // result throws nothing.
        List<Runnable> downloads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        ActivityController<ActivityHome> screen = Robolectric.buildActivity(ActivityHome.class).setup();
        Screens.idle();
        screen.pause().stop().destroy(); // the user left and the system closed the screen
        // Setup must queue exactly one download.
        assertEquals(1, downloads.size());
        downloads.get(0).run();
        Screens.idle();
    }
}

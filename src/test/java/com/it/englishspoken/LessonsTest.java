/*
 * Drives the app under Robolectric. Most tests open the menu, tap views through LessonScreens.tap,
 * and check the shown fragment, toolbar title, row texts and icons. Audio is simulated by
 * registering clips with ShadowMediaPlayer as known sources, failing sources or sources with a
 * preparation delay, and time moves only when runClock advances the main looper. Other tests build
 * a DataBaseHelper on the app's database folder, or show a single adapter with LessonScreens.shown
 * to check binding and view reuse. Every row shares MediaControlar's static player, so assertions
 * read MediaControlar.mediaPlayer.
 */
package com.it.englishspoken;

import static com.it.englishspoken.LessonScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.it.englishspoken.adapter.BasicConversationAdapter;
import com.it.englishspoken.adapter.CustomAdapter2;
import com.it.englishspoken.adapter.SubCategoryAdapter;
import com.it.englishspoken.dao.DataBaseHelper;
import com.it.englishspoken.dto.Kahani;
import com.it.englishspoken.utils.MediaControlar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The menu, Basic English, conversations, idioms and the player screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // icons and fonts are read from their legacy shadows
public class LessonsTest {

    /**
     * Prefix of the clip addresses the lesson rows play. Each audio test registers this prefix
     * plus a key such as qa_1, because the shadow player can only prepare sources it knows.
     */
    private static final String DRIVE = "https://drive.google.com/uc?export=download&id=";

    /**
     * Runs after every test, failing ones included.
     */
    @After
    public void dropPlayer() {
        MediaControlar.mediaPlayer = null; // static: would outlive the test's application
    }

    @Test
    public void menuOpensEachScreenUnderItsTitleInTheAssetFont() {
        ActivityHome home = Screens.menu();
        TextView title = home.findViewById(R.id.tv_title_name);
        assertEquals("English Speaking", title.getText().toString());
        // Compares the family name with the asset font's file name.
        assertEquals("ERASBD_0.TTF", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());

        // Each entry holds the menu view to tap, the fragment class it must show, and a text that
        // must appear on that screen.
        Object[][] entries = {
                {R.id.tv_basic, TitleBasicEnglishFragment.class, "Greetings"},
                {R.id.tv_conversation, TitleConversationFragment.class, "Audio Lessons"},
                {R.id.tv_idioms, IdiomsTabFragmewnt.class, "Idioms"},
                {R.id.tv_verbal, TitleFragment.class, "English Verbal Quiz"},
                {R.id.tv_leave_applicaton, com.it.englishspoken.leaveapplication.HomeFragment.class, "Leave Application"},
                {R.id.iv_settings, SettingItemFragement.class, "About"},
        };
        // Each pass goes back and checks that HomeFragment shows again, so every entry starts from
        // the menu and a screen that breaks back navigation fails at once.
        for (Object[] entry : entries) {
            tap(home.findViewById((Integer) entry[0]));
            assertEquals(entry[1], screen(home).getClass());
            // The search starts at the window's decor view, so a title in the toolbar counts as
            // well as text in the fragment.
            assertTrue(Screens.text(home.getWindow().getDecorView()).contains((String) entry[2]));
            home.onBackPressed();
            Screens.idle();
            assertTrue(screen(home) instanceof HomeFragment);
        }
    }

    @Test
    public void basicEnglishPlaysPausesAndStopsARowAndOfflineOnlyWarns() throws Exception {
        ActivityHome home = Screens.menu();
        tap(home.findViewById(R.id.tv_basic));
        Screens.tapRow(list(home), "Greetings");
        assertTrue(screen(home) instanceof BasicEnglishFragment);
        assertEquals("Greetings", home.getSupportActionBar().getTitle());
        RecyclerView list = list(home);
        // Greetings has two question-and-answer pairs, one row each.
        assertEquals(2, list.getChildCount());

        // Registered before the tap so the row's 4000 ms clip can be prepared.
        String clip = audio(DRIVE + "qa_1", 4000);
        View row = list.getChildAt(0);
        ImageView play = row.findViewById(R.id.iv_play);
        ImageView stop = row.findViewById(R.id.iv_stop);
        tap(play);
        // Loading is not finished when tap returns, so the check polls until the icon turns to
        // pause.
        Screens.waitFor(() -> icon(play) == R.drawable.ic_pause_circle_filled_black_24dp);
        assertEquals(DataSource.toDataSource(clip), shadowOf(MediaControlar.mediaPlayer).getDataSource());
        assertTrue(MediaControlar.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, stop.getVisibility());

        // A second tap on the same icon pauses rather than restarting.
        tap(play);
        assertFalse(MediaControlar.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon(play));

        // Stop leaves the player STOPPED, puts the play icon back and hides the stop button as
        // INVISIBLE.
        tap(stop);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(MediaControlar.mediaPlayer).getState());
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon(list.getChildAt(0).findViewById(R.id.iv_play)));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_stop).getVisibility());

        // Row 0 played qa_1; row 1 plays qa_3 for its question and then qa_4 for its answer.
        String q2 = audio(DRIVE + "qa_3", 4000);
        ImageView second = list.getChildAt(1).findViewById(R.id.iv_play);
        tap(second);
        Screens.waitFor(() -> icon(second) == R.drawable.ic_pause_circle_filled_black_24dp);
        assertEquals(DataSource.toDataSource(q2), shadowOf(MediaControlar.mediaPlayer).getDataSource());
        // The answer only needs to be registered before it is prepared, which happens when the
        // question's 4000 ms clip ends.
        String a2 = audio(DRIVE + "qa_4", 3000);
        runClock(4000); // the question's clip ends: its answer's follows
        assertEquals(DataSource.toDataSource(a2), shadowOf(MediaControlar.mediaPlayer).getDataSource());
        tap(second); // pause and resume within the answer
        assertFalse(MediaControlar.mediaPlayer.isPlaying());
        tap(second);

        offline();
        ImageView first = list.getChildAt(0).findViewById(R.id.iv_play);
        // With no active network, a new tap must only warn: the player keeps the answer's source
        // and keeps playing.
        tap(first);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon(first));
        assertEquals(DataSource.toDataSource(a2), shadowOf(MediaControlar.mediaPlayer).getDataSource());
        assertTrue(MediaControlar.mediaPlayer.isPlaying());
        runClock(3000); // the answer ends: the row is reset, nothing plays again
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon(second));
        assertFalse(MediaControlar.mediaPlayer.isPlaying());
    }

    @Test
    public void questionsAreTheEvenRowsAndAnswersTheOddOnes() {
        ActivityHome home = Screens.menu();
        tap(home.findViewById(R.id.tv_basic));
        // Each entry is a category title followed by its question and answer texts in turn, so n
        // pairs give 2n+1 strings. Integer division then gives n rows: 5 / 2 = 2 and 3 / 2 = 1.
        String[][] categories = {
                {"Greetings", "How are you today?", "I am fine, thank you. And you?",
                        "Where do you live?", "I live near the old market."},
                {"Shopping", "How much does this shirt cost?", "It costs twenty dollars.",
                        "Do you have it in blue?", "Yes, we have it in blue and in green."},
                {"At the Doctor", "What seems to be the problem?", "I've had a headache since this morning."},
        };
        for (String[] category : categories) {
            Screens.tapRow(list(home), category[0]);
            RecyclerView list = list(home);
            assertEquals(category.length / 2, list.getChildCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Row i's question is at 1 + 2i and its answer at 2 + 2i, so row 1 reads entries 3
                // and 4.
                assertEquals(category[1 + 2 * i], text(row, R.id.txt_title));
                assertEquals(category[2 + 2 * i], text(row, R.id.txt_ans));
            }
            // Goes back to the category list so the next entry's title can be tapped.
            home.onBackPressed();
            Screens.idle();
        }
    }

    @Test
    public void conversationGoesFromTopicToTypeToLinesWithAudio() throws Exception {
        ActivityHome home = Screens.menu();
        tap(home.findViewById(R.id.tv_conversation));
        // (?s) lets . cross line breaks, so the pattern checks that the three topics appear in
        // this order anywhere in the list's text.
        assertTrue(Screens.text(list(home)).matches("(?s).*Daily Life.*Travel.*Work.*"));
        Screens.tapRow(list(home), "Daily Life");
        assertTrue(screen(home) instanceof SubTitleFragment);
        assertEquals("Daily Life", home.getSupportActionBar().getTitle());
        RecyclerView types = list(home);
        assertEquals(3, types.getAdapter().getItemCount()); // an ad row, then the two types
        // View type 2 at position 0 marks the ad row counted above.
        assertEquals(2, types.getAdapter().getItemViewType(0));
        assertFalse(Screens.text(types).contains("At the Railway Station"));
        Screens.tapRow(types, "At the Breakfast Table");

        assertEquals("At the Breakfast Table", home.getSupportActionBar().getTitle());
        RecyclerView lines = list(home);
        assertEquals(3, lines.getChildCount());
        assertEquals("Mum: Toast, eggs and a glass of milk.", text(lines.getChildAt(1), R.id.txt_title));
        // 65000 ms is 1 min 5 s, so tv_time must show "01:05" once the clip is loaded.
        audio(DRIVE + "conv_2", 65000);
        View row = lines.getChildAt(1);
        ImageView play = row.findViewById(R.id.iv_play);
        tap(play);
        Screens.waitFor(() -> icon(play) == R.drawable.audio_pause_ico);
        assertEquals("01:05", text(row, R.id.tv_time));
        assertTrue(MediaControlar.mediaPlayer.isPlaying());
        // After 2000 ms of playing, the elapsed time shown in tv_file_name reads "00:02".
        runClock(2000);
        assertEquals("00:02", text(row, R.id.tv_file_name));
        // Stop must put the play icon back and reset tv_time to "00:00".
        tap(row.findViewById(R.id.iv_stop));
        assertEquals(R.drawable.audio_play_ico, icon(play));
        assertEquals("00:00", text(row, R.id.tv_time));
        assertFalse(MediaControlar.mediaPlayer.isPlaying());

        tap(play);
        Screens.waitFor(() -> icon(play) == R.drawable.audio_pause_ico);
        // Goes offline while this line plays; a tap on another line must then only warn and leave
        // that line's icon at play.
        offline();
        ImageView other = lines.getChildAt(0).findViewById(R.id.iv_play);
        tap(other);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.audio_play_ico, icon(other));
        runClock(65000); // the line ends: its own row is reset
        assertEquals(R.drawable.audio_play_ico, icon(play));
        assertEquals("00:00", text(row, R.id.tv_time));
    }

    @Test
    public void idiomsShowATabPerLetterRangeAndShareAnIdiom() throws Exception {
        ActivityHome home = Screens.menu();
        tap(home.findViewById(R.id.tv_idioms));
        View idioms = screen(home).getView();
        TabLayout tabLayout = idioms.findViewById(R.id.tab_layout);
        // There are nine tabs, one per entry of IdiomsTabFragmewnt's ranges; index 6 is the
        // seventh, "S-V".
        assertEquals(9, tabLayout.getTabCount());
        assertEquals("S-V", tabLayout.getTabAt(6).getText().toString());
        // TabLayout's first child holds the tab views, so its child 6 is the "S-V" tab, and
        // tapping it must move the pager to page 6.
        tap(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(6));
        ViewPager pager = idioms.findViewById(R.id.pager);
        assertEquals(6, pager.getCurrentItem());
        // The page's list fills asynchronously, so this polls until some page shows the S-V
        // range's first idiom.
        Screens.waitFor(() -> page(pager, "Spill the beans") != null);
        RecyclerView list = page(pager, "Spill the beans");
        assertEquals(2, list.getChildCount());
        assertEquals("Under the weather", text(list.getChildAt(1), R.id.txt_title));

        // Sharing row 0 must start an ACTION_SEND intent whose text begins with the idiom and its
        // meaning; only the start is checked, so more text may follow.
        tap(list.getChildAt(0).findViewById(R.id.iv_share));
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Spill the beans\nTo tell a secret before you were meant to."));
    }

    @Test
    public void idiomRangesTakeATitleStartingWithTheUpperLetterIntoTheNextRange() throws Exception {
        DataBaseHelper dbh = new DataBaseHelper(RuntimeEnvironment.getApplication());
        dbh.createDataBase();
        dbh.openDataBase();
        // Expected titles for range indexes 0 to 8, in order. A title that starts with a range's
        // upper letter belongs to the next range. "Spill the beans" starts with S, the end of
        // "P-S", so it is expected at index 6 ("S-V") rather than 5. Likewise, "You can say that
        // again" lands in "Y-Z" rather than "V-Y".
        String[][] ranges = {
                {"A blessing in disguise", "Break the ice"}, {"Every cloud has a silver lining"},
                {"Hit the books"}, {"Keep an eye on"}, {"On the fence"}, {"Rain check"},
                {"Spill the beans", "Under the weather"}, {"When pigs fly"}, {"You can say that again"},
        };
        for (int i = 0; i < ranges.length; i++) {
            // assertArrayEquals compares order too, so the helper must return each range's titles
            // in this order.
            String[] titles = dbh.getAllIdiomsListData(i).stream().map(k -> k.getTitle()).toArray(String[]::new);
            assertArrayEquals(ranges[i], titles);
        }
    }

    @Test
    public void assetDecryptsToTheDatabaseBuiltFromTheSql() throws Exception {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("english_speaking_v_1_0_2.db");
        // No file exists yet, so createDataBase must write one.
        assertFalse(db.exists());
        new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
        // The copy must match target/english.db, read relative to the working directory, byte for
        // byte.
        assertTrue(Arrays.equals(Files.readAllBytes(new File("target/english.db").toPath()), Files.readAllBytes(db.toPath())));
        SQLiteDatabase read = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The copied file must open as an SQLite database whose becategory table has 3 rows.
        assertEquals(3, read.rawQuery("SELECT * FROM becategory", null).getCount());
        read.close();
    }

    @Test
    public void playerPlaysItsAudioAndStopsOnLeaving() {
        ActivityHome home = Screens.home();
        String clip = audio("http://127.0.0.1:8089/audio/qa_1.mp3", 4000);
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is used to build PlayerActivity with the same "audio" extra.
        home.startActivity(new Intent(home, PlayerActivity.class).putExtra("audio", clip));
        Intent started = shadowOf(home).getNextStartedActivity();
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, started).setup();
        assertEquals(DataSource.toDataSource(clip), shadowOf(MediaControlar.mediaPlayer).getDataSource());
        assertTrue(MediaControlar.mediaPlayer.isPlaying());
        player.get().onBackPressed();
        // Destroying the activity must stop the playing player, leaving it STOPPED.
        player.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(MediaControlar.mediaPlayer).getState());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The idioms page of the pager whose list shows the given title. */
    private static RecyclerView page(ViewPager pager, String title) {
        // Looks only at the page views the pager currently holds; null means none shows the title
        // yet, which callers poll on with waitFor.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recycler_view);
            if (list != null && Screens.text(list).contains(title)) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void firstRunKeepsTheHelpersOwnConnectionOnTheDecryptedCopy() throws Exception {
        DataBaseHelper dbh = new DataBaseHelper(RuntimeEnvironment.getApplication());
        dbh.createDataBase();
        // Reads right after the copy, with no openDataBase call, and expects 4 rows for id 1.
        assertEquals(4, dbh.getBasicEnglishById(1).size());
    }

    @Test
    public void aCopyThatCannotBeWrittenFailsTheSetup() throws Exception {
        DataBaseHelper dbh = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // createTempFile makes a plain file; used as a folder, it lets nothing be written under
        // it.
        File notAFolder = File.createTempFile("databases", null);
        notAFolder.deleteOnExit();
        // The helpers share their folder: this one points it where no file can be written.
        new DataBaseHelper(new android.content.ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getDatabasePath(String name) {
                return new File(notAFolder, name);
            }
        });
        // assertThrows(Error.class) is met only by an Error or a subclass; an escaping IOException
        // would fail it.
        assertThrows(Error.class, dbh::createDataBase);
    }

    @Test
    public void basicEnglishKeepsTheLoadingRowAndLeavesAFailedLoadStopped() throws Exception {
        ActivityHome home = Screens.menu();
        tap(home.findViewById(R.id.tv_basic));
        Screens.tapRow(list(home), "Greetings");
        RecyclerView list = list(home);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        ImageView play1 = first.findViewById(R.id.iv_play);
        ImageView play2 = second.findViewById(R.id.iv_play);

        // Makes preparing row 0's question clip throw an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(DRIVE + "qa_1"), new IOException("unreachable"));
        tap(play1);
        // Waits for the loading spinner to go; the failed row must then be back at play with no
        // visible stop button.
        Screens.waitFor(() -> first.findViewById(R.id.progress_bar12).getVisibility() == View.GONE);
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon(play1));
        assertNotEquals(View.VISIBLE, first.findViewById(R.id.iv_stop).getVisibility());

        String q2 = audio(DRIVE + "qa_3", 4000);
        // Unlike tap, performClick does not idle the looper, so the next click lands while the
        // second row's load is still pending.
        play2.performClick();
        play1.performClick(); // while the second row's clip still loads
        Screens.waitFor(() -> second.findViewById(R.id.progress_bar12).getVisibility() == View.GONE);
        // The click on row 0 during row 1's load must not take the player: row 1 plays its own
        // clip and row 0 stays at play.
        assertEquals(R.drawable.ic_pause_circle_filled_black_24dp, icon(play2));
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon(play1));
        assertEquals(DataSource.toDataSource(q2), shadowOf(MediaControlar.mediaPlayer).getDataSource());
    }

    @Test
    public void conversationLineKeepsItsTimeWhenScrolledAndAFailedLoadStaysStopped() throws Exception {
        ActivityHome home = Screens.home();
        // Thirty lines are more than the screen shows, so rows get reused when scrolling.
        RecyclerView list = shown(home, new CustomAdapter2(home, lines(30)));

        ShadowMediaPlayer.addException(DataSource.toDataSource(DRIVE + "line_2"), new IOException("unreachable"));
        View failed = list.getChildAt(1);
        tap(failed.findViewById(R.id.iv_play));
        Screens.waitFor(() -> failed.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(R.drawable.audio_play_ico, icon(failed.findViewById(R.id.iv_play)));
        assertNotEquals(View.VISIBLE, failed.findViewById(R.id.iv_stop).getVisibility());

        String clip = audio(DRIVE + "line_1", 65000);
        View row = list.getChildAt(0);
        ImageView play = row.findViewById(R.id.iv_play);
        ImageView other = list.getChildAt(2).findViewById(R.id.iv_play);
        // Both clicks arrive before the looper idles, so the second comes while the first line's
        // clip is loading.
        play.performClick();
        other.performClick(); // while the first line's clip still loads
        Screens.waitFor(() -> icon(play) == R.drawable.audio_pause_ico);
        assertEquals(R.drawable.audio_play_ico, icon(other));
        assertEquals(DataSource.toDataSource(clip), shadowOf(MediaControlar.mediaPlayer).getDataSource());
        runClock(2000);
        assertEquals("00:02", text(row, R.id.tv_file_name));
        scrollUntilReused(list, row); // the playing line's holder now shows another line
        // After reuse, the old view shows another line, so its time and icon must be that line's,
        // not the playing one's.
        runClock(1000);
        assertEquals("00:00", text(row, R.id.tv_file_name));
        assertEquals(R.drawable.audio_play_ico, icon(play));

        // Back at the top, a fresh view for the first line must pick up the playing state;
        // runClock has advanced 2000 + 1000 + 100 ms since play began, which shows as "00:03".
        list.scrollToPosition(0);
        runClock(100);
        View back = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(R.drawable.audio_pause_ico, icon(back.findViewById(R.id.iv_play)));
        assertEquals("00:03", text(back, R.id.tv_file_name));
        // After stop, the time must stay at "00:00" while the clock runs on.
        tap(back.findViewById(R.id.iv_stop));
        runClock(1000);
        assertEquals("00:00", text(back, R.id.tv_file_name));
    }

    @Test
    public void conversationRowLoadsWithoutHoldingTheScreenAndCountsItsTime() {
        ActivityHome home = Screens.home();
        List<Kahani> rows = lines(2);
        RecyclerView list = shown(home, new BasicConversationAdapter(home, rows));

        ShadowMediaPlayer.addException(DataSource.toDataSource(rows.get(1).getAudio()), new IOException("unreachable"));
        ImageView unreachable = list.getChildAt(1).findViewById(R.id.iv_play);
        tap(unreachable);
        // The failing row must show play again once the tap has been handled.
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon(unreachable));

        // MediaInfo takes a duration and a preparation delay: a 65000 ms clip that takes 500 ms to
        // prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rows.get(0).getAudio()), new ShadowMediaPlayer.MediaInfo(65000, 500));
        View row = list.getChildAt(0);
        ImageView play = row.findViewById(R.id.iv_play);
        long before = SystemClock.uptimeMillis();
        tap(play);
        assertEquals(before, SystemClock.uptimeMillis()); // the clip loads while the screen runs on
        // The 500 ms preparation delay passes here, after which the row must be playing with the
        // pause icon.
        runClock(500);
        assertTrue(MediaControlar.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_circle_filled_black_24dp, icon(play));
        runClock(2000);
        assertEquals("00:02", text(row, R.id.tv_file_name));
    }

    @Test
    public void aFavouriteStarStaysOnItsOwnRowWhenTheListScrolls() {
        ActivityHome home = Screens.home();
        List<Kahani> types = lines(30);
        // Only the first line is a favourite, so its view must show the star.
        types.get(0).setFav(true);
        RecyclerView list = shown(home, new SubCategoryAdapter(home, screen(home), types));
        View row = list.getChildAt(0);
        assertEquals(R.drawable.star, icon(row.findViewById(R.id.image)));
        scrollUntilReused(list, row);
        // Once reused for a non-favourite line, the same view must show the arrow instead.
        assertEquals(R.drawable.arrow, icon(row.findViewById(R.id.image)));
    }

    @Test
    public void idiomRowsShareOnePlayerHoweverOftenTheyAreBound() throws Exception {
        // Held in an array so the lambda can count; a captured local must be effectively final.
        int[] made = {0};
        // Counts every MediaPlayer made from here on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made[0]++);
        ActivityHome home = Screens.menu();
        tap(home.findViewById(R.id.tv_idioms));
        ViewPager pager = screen(home).getView().findViewById(R.id.pager);
        // Visits all nine pages so every range's rows get bound.
        for (int i = 0; i < 9; i++) {
            pager.setCurrentItem(i);
            Screens.idle();
        }
        Screens.waitFor(() -> page(pager, "You can say that again") != null);
        // At most one player may be made for all those rows; zero also passes.
        assertTrue(made[0] <= 1);
    }
}

/*
 * Robolectric tests open ActivityHome at the menu before each test and drive the leave-letter
 * screens by clicking views and rows, idling the main looper after every tap. Rows are found by
 * their visible text among the current RecyclerView children. Letter text is read from the
 * WebView's last loadDataWithBaseURL call, and shared intents are unwrapped from the chooser that
 * carries them. Other tests call DataBaseHelper, AppSession and AppSessionFontSize directly to
 * check title search, stored edits, favourite ids and font sizes.
 */
package com.it.englishspoken.leaveapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.it.englishspoken.ActivityHome;
import com.it.englishspoken.R;
import com.it.englishspoken.Screens;
import com.it.englishspoken.dto.Kahani;
import com.it.englishspoken.leaveapplication.adapter.FavoritAdapter;
import com.it.englishspoken.leaveapplication.dao.DataBaseHelper;
import com.it.englishspoken.leaveapplication.utils.AppSession;
import com.it.englishspoken.leaveapplication.utils.AppSessionFontSize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Leave letters from the menu: categories, search, letters, edit, favourites and settings. */
@RunWith(RobolectricTestRunner.class)
public class LettersTest {

    /**
     * Rebuilt by menu() before every test, so each test starts from the menu with a fresh
     * activity.
     */
    private ActivityHome home;

    @Before
    public void menu() {
        home = Screens.menu();
    }

    @Test
    public void categoriesAndSearch() {
        tap(R.id.tv_leave_applicaton);
        // The categories list in order, with each row's fields joined by newlines.
        assertTrue(text(R.id.recycler_view).contains("Sick Leave\n2\nPersonal Leave\n3\nSchool Leave\n4\nFamily Occasions"));
        EditText search = home.findViewById(R.id.et_search);
        // Typing filters by title. The category list then reads empty, and recycler_search shows
        // both wedding letters in that order, while a word that matches no title leaves zero
        // items.
        search.setText("wedding");
        idle();
        assertEquals("", text(R.id.recycler_view)); // hidden
        assertTrue(text(R.id.recycler_search).matches("(?s).*Leave for Sister's Wedding.*Leave to Attend a Friend's Wedding.*"));
        search.setText("holiday");
        idle();
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycler_search)).getAdapter().getItemCount());
        // Clearing the field brings the categories back, and Cancel clears both the field and the
        // search results.
        search.setText("");
        idle();
        assertTrue(text(R.id.recycler_view).contains("Family Occasions"));
        search.setText("sick");
        idle();
        tap(R.id.tv_cancel);
        assertEquals("", search.getText().toString());
        assertEquals("", text(R.id.recycler_search));
        assertTrue(text(R.id.recycler_view).contains("Sick Leave"));
        search.setText("Child");
        idle();
        // Tapping a search result opens that letter directly, setting the title bar and the
        // WebView content.
        tapRow(R.id.recycler_search, "Sick Child");
        assertEquals("Leave to Care for a Sick Child", title());
        assertTrue(story().contains("My son has chickenpox"));
    }

    @Test
    public void letterNextPreviousStarAndShare() {
        // Next and previous walk the category in order. From Parent's Letter, next gives the
        // football letter, and two steps back give the cold letter, whose id is 6.
        open("School Leave", "Parent's Letter");
        assertEquals("Parent's Letter for a Child's Leave", title());
        assertTrue(story().contains("Asha of Class 5 A"));
        tap(R.id.iv_next);
        assertEquals("Leave to Play in a Football Match", title());
        assertTrue(story().contains("district football match"));
        tap(R.id.iv_pre);
        tap(R.id.iv_pre);
        assertEquals("Student Leave Due to a Cold", title());

        AppSession session = new AppSession(home);
        // The star toggles the current letter's id in AppSession: the first tap stores {"6"} and
        // the second leaves an empty set.
        tap(R.id.iv_fav);
        assertEquals(new HashSet<>(Arrays.asList("6")), session.getFavIds());
        tap(R.id.iv_fav);
        assertTrue(session.getFavIds().isEmpty());

        // Before com.whatsapp is installed, sharing shows a toast. Afterwards a chooser wraps an
        // intent aimed at that package, carrying the letter text.
        tap(R.id.iv_whatsapp);
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(home.getPackageManager()).installPackage(whatsApp);
        tap(R.id.iv_whatsapp);
        Intent send = chosen();
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("I have a bad cold and cough"));
        // Mail uses ACTION_SENDTO with a mailto URI and puts the letter text in EXTRA_TEXT as a
        // CharSequence.
        tap(R.id.iv_mail);
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Your obedient student"));
    }

    @Test
    public void editedLetterShowsWhenOpenedAgain() {
        open("Sick Leave", "Medical Check-up");
        // Edit fills et_message with the letter text. Done shows the edited text, and reopening
        // the letter from the category list must show it instead of the original, so the edit is
        // stored.
        tap(R.id.iv_edit);
        EditText message = home.findViewById(R.id.et_message);
        assertTrue(message.getText().toString().contains("routine check-up"));
        message.setText("I request leave on Friday for a blood test.");
        tap(R.id.iv_done);
        assertTrue(story().contains("I request leave on Friday for a blood test."));
        home.onBackPressed();
        idle();
        tapRow(R.id.recycler_view, "Medical Check-up");
        assertEquals("Leave for a Medical Check-up", title());
        assertTrue(story().contains("blood test") && !story().contains("routine"));
    }

    @Test
    public void searchAfterVisitingTheFavoriteTab() {
        // Visiting the favourites tab and returning to All must leave search working.
        tap(R.id.tv_leave_applicaton);
        tap(R.id.txt_fav);
        tap(R.id.txt_all);
        ((EditText) home.findViewById(R.id.et_search)).setText("sick");
        idle();
        assertTrue(text(R.id.recycler_search).contains("Leave to Care for a Sick Child"));
    }

    @Test
    public void starringALetterKeepsTheChosenFontSizeAndCachedSuggestions() {
        // Seeds a cached suggestions value that starring a letter must leave unchanged, along with
        // font choice 4, which must still apply to the next letter.
        new AppSession(home).setAdd("[cached]");
        tap(R.id.iv_settings);
        chooseFont(4);
        home.onBackPressed();
        idle();
        open("Personal Leave", "Urgent Personal Work");
        tap(R.id.iv_fav);
        tap(R.id.iv_fav);
        home.onBackPressed();
        idle();
        tapRow(R.id.recycler_view, "Shifting House");
        assertEquals(TextSize.LARGEST, ((WebView) home.findViewById(R.id.web_view)).getSettings().getTextSize());
        assertEquals("[cached]", new AppSession(home).getAdd());
    }

    @Test
    public void favouritesTabListsStarredLettersById() {
        tap(R.id.tv_leave_applicaton);
        tap(R.id.txt_fav);
        assertEquals("", text(R.id.recycler_view_fav)); // nothing starred yet
        tap(R.id.txt_all);
        // Each letter row has its own star in image. Starring Friend's before Sister's still lists
        // Sister's first in the favourites tab, because order follows id rather than tap order.
        tapRow(R.id.recycler_view, "Family Occasions");
        row(R.id.recycler_view, "Friend's Wedding").findViewById(R.id.image).performClick();
        row(R.id.recycler_view, "Sister's Wedding").findViewById(R.id.image).performClick();
        home.onBackPressed();
        idle();
        tap(R.id.txt_fav);
        assertEquals("1\nLeave for Sister's Wedding\n2\nLeave to Attend a Friend's Wedding\n", text(R.id.recycler_view_fav));
        tapRow(R.id.recycler_view_fav, "Friend's Wedding");
        assertEquals("Leave to Attend a Friend's Wedding", title());
        assertTrue(story().contains("A close friend of mine"));
        // A letter opened from favourites is not walked through its category, so next and previous
        // are both invisible.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_next).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_pre).getVisibility());
    }

    @Test
    public void settingsFontSizeRateMoreAppsShareAndVersion() {
        // The version label reads 1.0.2 and the default choice is Normal. Choosing index 4 stores
        // size 24 and choice 4 and relabels the setting Largest.
        tap(R.id.iv_settings);
        assertEquals("1.0.2", ((TextView) home.findViewById(R.id.txt_version)).getText().toString());
        assertEquals("Font will change in story (  Normal  )", fontLabel());
        chooseFont(4);
        assertEquals("Font will change in story (  Largest  )", fontLabel());
        assertEquals(24f, new AppSessionFontSize(home).getFontSize(), 0);
        assertEquals(4, new AppSessionFontSize(home).getCurrentChoice());

        // Rate opens the market URI for com.it.englishspoken, and more apps opens the more_app
        // string. Tell a friend shares text containing app_link through a chooser.
        tap(R.id.liner_rate);
        assertEquals("market://details?id=com.it.englishspoken", shadowOf(home).getNextStartedActivity().getDataString());
        tap(R.id.liner_see_more_app);
        assertEquals(home.getString(R.string.more_app), shadowOf(home).getNextStartedActivity().getDataString());
        tap(R.id.liner_friend);
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).contains(home.getString(R.string.app_link)));

        home.onBackPressed();
        idle();
        // The stored size carries over to a letter opened afterwards, as WebView size LARGEST.
        open("Personal Leave", "Urgent Personal Work");
        assertEquals(TextSize.LARGEST, ((WebView) home.findViewById(R.id.web_view)).getSettings().getTextSize());
    }

    @Test
    public void favouriteIdsAddOnceAndRemove() {
        // Favourite ids form a string set. Removing from an absent set leaves getFavIds null,
        // adding a duplicate keeps one copy, and removing an id that is not present changes
        // nothing.
        AppSession session = new AppSession(home);
        session.removeFavIds("3");
        assertNull(session.getFavIds());
        session.setFavIds("3");
        session.setFavIds("3");
        session.setFavIds("10");
        assertEquals(new HashSet<>(Arrays.asList("3", "10")), session.getFavIds());
        session.removeFavIds("3");
        session.removeFavIds("7");
        assertEquals(new HashSet<>(Arrays.asList("10")), session.getFavIds());
    }

    @Test
    public void searchMatchesTitlesOnlyAndEditsSurviveTheCopy() throws Exception {
        // Opens the letters database the way the tests below expect, creating it first and then
        // opening it.
        DataBaseHelper db = new DataBaseHelper(home);
        db.createDataBase();
        db.openDataBase();
        // Title search ignores case, so WEDDING gives ids 9 and 10 and child gives 3 and 7.
        // Category 3 holds letters 6, 7 and 8.
        assertEquals(Arrays.asList(9, 10), ids(db.getAllSearchListData("WEDDING")));
        assertEquals(Arrays.asList(3, 7), ids(db.getAllSearchListData("child")));
        assertEquals(Arrays.asList(), ids(db.getAllSearchListData("fever"))); // in a letter, not a title
        assertEquals(Arrays.asList(6, 7, 8), ids(db.getSubCategoryById(3)));
        // Letter 5's content is replaced. A fresh helper that runs createDataBase again must still
        // return the new content as the second letter of category 2, so recreating the database
        // keeps edits.
        db.insertNewContent(5, "<p>moved</p>");
        db.close();
        db = new DataBaseHelper(home);
        db.createDataBase();
        db.openDataBase();
        assertEquals("<p>moved</p>", db.getSubCategoryById(2).get(1).getContent());
        assertEquals(4, db.getAllTitles().size());
        db.close();
    }

    @Test
    public void fontChoicesMapToSizesAndWebViewSizes() throws Exception {
        tap(R.id.iv_settings);
        // Creates the database before StoryFragment instances are built directly below, outside
        // the menu path.
        new DataBaseHelper(home).createDataBase();
        String[] names = {"Smallest", "Smaller", "Normal", "Larger", "Largest"};
        // Choices 0 to 4 store 16 + 2 * choice, so 0 gives 16 and 4 gives 24, and each choice puts
        // its name in the label.
        for (int i = 0; i < 5; i++) {
            chooseFont(i);
            assertEquals(16f + 2 * i, new AppSessionFontSize(home).getFontSize(), 0);
            assertTrue(fontLabel().contains(names[i]));
        }
        // Each stored size is shown in a fresh StoryFragment for letter 1. Sizes 16 to 24 map to
        // SMALLEST through LARGEST, and 26, which no choice stores, falls back to NORMAL.
        float[] sizes = {16, 18, 20, 22, 24, 26};
        TextSize[] shown = {TextSize.SMALLEST, TextSize.SMALLER, TextSize.NORMAL, TextSize.LARGER, TextSize.LARGEST,
                TextSize.NORMAL};
        for (int i = 0; i < sizes.length; i++) {
            new AppSessionFontSize(home).setFont(sizes[i]);
            StoryFragment story = new StoryFragment();
            Bundle args = new Bundle();
            args.putInt("id", 1);
            args.putInt("content_id", 1);
            story.setArguments(args);
            // commitNow attaches the fragment synchronously, so its view and WebView settings can
            // be read right away.
            home.getSupportFragmentManager().beginTransaction().replace(R.id.liner_layout, story).commitNow();
            assertEquals(shown[i], ((WebView) story.getView().findViewById(R.id.web_view)).getSettings().getTextSize());
        }
    }

    @Test
    public void nextAndPreviousStopAtTheEndsOfACategory() {
        // Personal Leave holds two letters here. On the first, previous is hidden; after next,
        // previous shows and next hides.
        open("Personal Leave", "Urgent Personal Work");
        View pre = home.findViewById(R.id.iv_pre);
        View next = home.findViewById(R.id.iv_next);
        assertEquals(View.INVISIBLE, pre.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        tap(R.id.iv_pre); // hidden, and a no-op at the first letter
        assertEquals("Leave for Urgent Personal Work", title());
        tap(R.id.iv_next);
        assertEquals("Half-Day Leave for Shifting House", title());
        assertEquals(View.VISIBLE, pre.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
    }

    private static void idle() {
        Screens.idle();
    }

    /**
     * Clicks a view by id and idles so the resulting fragment or dialog is in place.
     */
    private void tap(int id) {
        home.findViewById(id).performClick();
        idle();
    }

    /**
     * Both taps go to recycler_view, whose rows change from categories to letters after the first
     * tap.
     */
    private void open(String category, String letter) {
        tap(R.id.tv_leave_applicaton);
        tapRow(R.id.recycler_view, category);
        tapRow(R.id.recycler_view, letter);
    }

    /**
     * Returns the first bound child whose text contains the given text. A miss fails the test and
     * prints the list's text.
     */
    private View row(int listId, String text) {
        RecyclerView rows = home.findViewById(listId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.text(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        fail("no row " + text + " in\n" + Screens.text(rows));
        return null;
    }

    private void tapRow(int listId, String text) {
        row(listId, text).performClick();
        idle();
    }

    private String text(int id) {
        return Screens.text(home.findViewById(id));
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.tv_titlebar_title)).getText().toString();
    }

    /**
     * The letter's HTML as last passed to loadDataWithBaseURL, read from the WebView shadow.
     */
    private String story() {
        return shadowOf((WebView) home.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    private String fontLabel() {
        return ((TextView) home.findViewById(R.id.txt_current_font_size)).getText().toString();
    }

    /** The intent inside the chooser the screen started last. */
    private Intent chosen() {
        // Pops the next started intent, which must be a chooser, and returns the intent it wraps.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void chooseFont(int choice) {
        // Opens the font dialog and clicks the item at the given index, from 0 for Smallest to 4
        // for Largest, through the AlertDialog's ListView.
        tap(R.id.liner_font);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
        idle();
    }

    /**
     * Reduces letters to their ids so query results compare as ordered lists.
     */
    private static List<Integer> ids(List<Kahani> letters) {
        List<Integer> ids = new ArrayList<>();
        for (Kahani letter : letters) {
            ids.add(letter.getId());
        }
        return ids;
    }

    @Test
    public void mailFromTheEditorSendsTheEditedText() {
        // Mailing from the editor sends exactly the text typed there, even though Done was never
        // tapped.
        open("Sick Leave", "Medical Check-up");
        tap(R.id.iv_edit);
        EditText message = home.findViewById(R.id.et_message);
        message.setText("I request leave on Friday for a blood test.");
        tap(R.id.iv_mail);
        assertEquals("I request leave on Friday for a blood test.",
                chosen().getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void favouriteRowsAndSearchLeaveNoLettersDatabaseOpen() {
        tap(R.id.tv_leave_applicaton);
        // Counts open file descriptors through /proc/self/fd. Twenty row bindings plus twenty
        // searches must add fewer than ten, so neither may leave a database handle open per call.
        int before = new File("/proc/self/fd").list().length;
        Kahani letter = new Kahani();
        letter.setId(3);
        letter.setTitle("Leave to Care for a Sick Child");
        FavoritAdapter favourites = new FavoritAdapter(home, new ArrayList<>(Arrays.asList(letter)));
        RecyclerView list = home.findViewById(R.id.recycler_view);
        EditText search = home.findViewById(R.id.et_search);
        for (int i = 0; i < 20; i++) {
            RecyclerView.ViewHolder row = favourites.onCreateViewHolder(list, 0);
            favourites.onBindViewHolder(row, 0);
            // Every bind must fill the row again, so the check runs on each of the twenty rounds.
            assertEquals("3", ((TextView) row.itemView.findViewById(R.id.txt_count)).getText().toString());
            search.setText(i % 2 == 0 ? "sick" : "leave");
        }
        idle();
        assertTrue(new File("/proc/self/fd").list().length < before + 10);
    }
}

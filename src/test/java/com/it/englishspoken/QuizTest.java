/*
 * Drives the verbal quiz fragment PracticeTest inside ActivityHome under Robolectric and checks it
 * against the app's own SQLite data. verbalList or startTest must run first, because they set home
 * and fill answers, which maps each question's text to the zero-based option of its right answer.
 * rightOption then looks up whatever question is on screen. The helpers view and shown always read
 * the fragment that screen(home) returns at that moment, so they follow each navigation.
 * Clock-driven behaviour, such as the delayed colouring and the countdown, is checked by advancing
 * time with runClock between taps.
 */
package com.it.englishspoken;

import static com.it.englishspoken.LessonScreens.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The verbal quiz, in its learn mode from the menu and in its timed "test" mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class QuizTest {

    /**
     * Ordered so an answer letter's offset from A indexes it: A is rb_one and D is rb_four;
     * rb_five at index 4 is never reached by a four-option answer.
     */
    private static final int[] OPTIONS = {R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.rb_four, R.id.rb_five};
    /**
     * Resolved once per test instance, so assertions compare raw colour values read off the option
     * views.
     */
    private final int RIGHT = colourRes(R.color.right_answer);
    private final int WRONG = colourRes(R.color.wrong_answer);
    private final int WHITE = colourRes(R.color.white);

    private ActivityHome home;
    /**
     * Question text to right-option index; two questions with identical text would collapse into
     * one entry.
     */
    private Map<String, Integer> answers;

    @Test
    public void learnModeColoursTheChoiceShowsTheAnswerAndWalksThreeQuestions() {
        verbalList();
        Screens.tapRow(LessonScreens.list(home), "Synonyms");
        assertTrue(screen(home) instanceof PracticeTest);
        assertEquals("Synonyms", shown(R.id.tv_title));
        assertEquals("/3", shown(R.id.tv_ques_limit));
        assertEquals(View.GONE, view(R.id.rl_header).getVisibility());
        assertEquals(View.GONE, view(R.id.rb_five).getVisibility()); // four options only

        tap(view(R.id.tv_prevoius)); // disabled on the first question: nothing happens
        assertEquals("1", shown(R.id.tv_que_no));
        String first = shown(R.id.tv_question_single_choise);

        // (right + 1) % 4 always picks another of the four shown options: right 3 gives wrong 0,
        // right 1 gives 2.
        int right = rightOption();
        int wrong = (right + 1) % 4;
        tap(view(OPTIONS[wrong]));
        // The wrong pick is coloured at once, while the right option stays white until the delay
        // below.
        assertEquals(WRONG, colour(view(OPTIONS[wrong])));
        assertEquals(WHITE, colour(view(OPTIONS[right])));
        tap(view(OPTIONS[right])); // locked after a pick
        // The second tap is ignored, so the right option is not checked after a wrong pick.
        assertFalse(((RadioButton) view(OPTIONS[right])).isChecked());
        // Only after 500 ms of clock is the right answer revealed in its colour.
        runClock(500);
        assertEquals(RIGHT, colour(view(OPTIONS[right])));

        tap(view(R.id.tv_next));
        assertEquals("2", shown(R.id.tv_que_no));
        assertEquals(WHITE, colour(view(OPTIONS[rightOption()])));
        // Tapping the footer reveals the answer of an unanswered question without any clock delay.
        tap(view(R.id.ll_footer));
        assertEquals(RIGHT, colour(view(OPTIONS[rightOption()])));

        tap(view(R.id.tv_next));
        assertEquals("3", shown(R.id.tv_que_no));
        // Next is disabled on the last of the three learn-mode questions, so tapping it leaves the
        // number at 3.
        assertFalse(view(R.id.tv_next).isEnabled());
        tap(view(R.id.tv_next));
        assertEquals("3", shown(R.id.tv_que_no));
        tap(view(R.id.tv_prevoius));
        tap(view(R.id.tv_prevoius));
        assertEquals(first, shown(R.id.tv_question_single_choise));

        // Back pops first to the category list, then to the home screen; idle lets each pop finish
        // before the check.
        home.onBackPressed();
        Screens.idle();
        assertTrue(screen(home) instanceof TitleFragment);
        home.onBackPressed();
        Screens.idle();
        assertTrue(screen(home) instanceof HomeFragment);
    }

    @Test
    public void testModeRunsATimerPausesAndAsksBeforeLeaving() {
        startTest();
        assertEquals(View.VISIBLE, view(R.id.rl_header).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_footer).getVisibility());
        assertEquals("/20", shown(R.id.tv_ques_limit));
        runClock(5000);
        // The countdown starts at 15:00, and 5000 ms of clock leaves 14:55.
        assertEquals("14:55", shown(R.id.tv_timer));

        tap(view(R.id.iv_pause));
        Dialog pause = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to submit the test?", text(pause, R.id.tv_message));
        assertEquals("Resume", text(pause, R.id.tv_no));
        // While the pause dialog is up, the timer holds at 14:55 through 10 s of clock.
        runClock(10000);
        assertEquals("14:55", shown(R.id.tv_timer));
        tap(pause.findViewById(R.id.tv_no));
        assertFalse(pause.isShowing());
        runClock(1000); // on from 14:55, less the few milliseconds the taps took
        assertTrue(shown(R.id.tv_timer).matches("14:5[34]"));

        home.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit the test?", text(leave, R.id.tv_message));
        // Answering no to the exit question keeps the test screen.
        tap(leave.findViewById(R.id.tv_no));
        assertTrue(screen(home) instanceof PracticeTest);
        leave.dismiss();
        home.onBackPressed();
        leave = ShadowDialog.getLatestDialog();
        assertEquals("Exit", text(leave, R.id.tv_yes));
        // Confirming exit pops the test back to the category list.
        tap(leave.findViewById(R.id.tv_yes));
        assertTrue(screen(home) instanceof TitleFragment);
        home.onBackPressed();
        Screens.idle();
        assertTrue(screen(home) instanceof HomeFragment);
    }

    @Test
    public void testModeDrawsTwentyDistinctQuestionsOfTheCategoryThenOffersSubmit() {
        startTest();
        Set<String> seen = new HashSet<>();
        // Walks all 20 questions; each must be a category 2 question from answers, and the set
        // catches repeats.
        for (int i = 1; i <= 20; i++) {
            assertEquals(String.valueOf(i), shown(R.id.tv_que_no));
            String question = shown(R.id.tv_question_single_choise);
            assertTrue(question, answers.containsKey(question));
            seen.add(question);
            if (i < 20) {
                tap(view(R.id.tv_next));
            }
        }
        // 20 distinct questions out of the 23 available, so the test draws a subset rather than
        // every row.
        assertEquals(20, seen.size());
        assertEquals(23, answers.size());
        // On the last question, Next gives way to Submit.
        assertEquals(View.GONE, view(R.id.tv_next).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_submit).getVisibility());

        tap(view(R.id.tv_submit));
        Dialog submit = ShadowDialog.getLatestDialog();
        assertEquals("Submit", text(submit, R.id.tv_yes));
        String before = shown(R.id.tv_timer);
        // While the submit dialog is open, the timer stays still.
        runClock(3000);
        assertEquals(before, shown(R.id.tv_timer));
        tap(submit.findViewById(R.id.tv_no)); // Cancel: the clock runs on
        runClock(3000);
        assertNotEquals(before, shown(R.id.tv_timer));
    }

    @Test
    public void timerShowsMinutesAndSecondsUnpaddedAndEndsAtZero() {
        startTest();
        // Minutes and seconds are printed without zero padding, so 15:00 reads "15:0".
        assertEquals("15:0", shown(R.id.tv_timer));
        runClock(55000);
        // 55 s elapsed leaves 14:05, shown as "14:5".
        assertEquals("14:5", shown(R.id.tv_timer));
        // 780000 ms more makes 835000 elapsed; 900000 minus 835000 is 65000 ms, one minute five
        // seconds, shown as "1:5".
        runClock(845000 - 65000);
        assertEquals("1:5", shown(R.id.tv_timer));
        runClock(65000);
        // The last 65 s reach zero, and the finished timer shows a padded "00:00" rather than
        // "0:0".
        assertEquals("00:00", shown(R.id.tv_timer));
    }

    @Test
    public void aRevisitedQuestionShowsItsGradedChoice() {
        startTest();
        // Question 1 is answered right and question 2 wrong, then the test moves on to question 3
        // before going back.
        int right = rightOption();
        tap(view(OPTIONS[right]));
        tap(view(R.id.tv_next));
        int secondRight = rightOption();
        int wrong = (secondRight + 1) % 4;
        tap(view(OPTIONS[wrong]));
        tap(view(R.id.tv_next));
        tap(view(R.id.tv_prevoius));
        runClock(500);
        assertEquals("2", shown(R.id.tv_que_no));
        // Back on question 2, its pick is restored as checked, and after the delay both the wrong
        // pick and the right option are coloured.
        assertTrue(((RadioButton) view(OPTIONS[wrong])).isChecked());
        assertEquals(WRONG, colour(view(OPTIONS[wrong])));
        assertEquals(RIGHT, colour(view(OPTIONS[secondRight])));
        tap(view(R.id.tv_prevoius));
        runClock(500);
        assertTrue(((RadioButton) view(OPTIONS[right])).isChecked());
        assertEquals(RIGHT, colour(view(OPTIONS[right])));
        // On question 1, answered right, every other option stays white.
        for (int option : OPTIONS) {
            if (option != OPTIONS[right]) {
                assertEquals(WHITE, colour(view(option)));
            }
        }
    }

    /** From the menu to the verbal categories, and the right options of categories 1 and 2 from the data. */
    private void verbalList() {
        home = Screens.menu();
        tap(home.findViewById(R.id.tv_verbal));
        // menu passes the suggestions screen, and tapping tv_verbal opens the category list, whose
        // text must show the three categories in this order.
        assertTrue(Screens.text(LessonScreens.list(home)).matches("(?s).*Synonyms.*Fill in the Blanks.*Antonyms.*"));
        answers = new HashMap<>();
        // Reads, read-only, the database file the app itself created, so the expected answers come
        // from the same rows the quiz shows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                home.getDatabasePath("english_speaking_v_1_0_2.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor rows = db.rawQuery("SELECT question, answer FROM verbalqa WHERE category_id IN (1, 2)", null);
        while (rows.moveToNext()) {
            // The answer's first letter becomes the option index: 'C' minus 'A' is 2, which is
            // rb_three.
            answers.put(rows.getString(0), rows.getString(1).charAt(0) - 'A');
        }
        rows.close();
        db.close();
    }

    /** No screen passes "test": it is opened from the category list as the adapters open PracticeTest. */
    private void startTest() {
        verbalList();
        // After this only category 2's questions remain, the 23 that the draw test counts.
        answers.keySet().removeIf(q -> q.equals(q.toUpperCase())); // category 1's are in capitals
        Bundle args = new Bundle();
        args.putInt("id", 2);
        args.putString("type", "test");
        args.putString("title", "Fill in the Blanks");
        PracticeTest test = new PracticeTest();
        test.setArguments(args);
        // Added to the back stack so back returns to the category list.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.liner_layout, test)
                .addToBackStack("PracticeTest").commitAllowingStateLoss();
        Screens.idle();
        assertEquals("Fill in the Blanks", shown(R.id.tv_title));
    }

    private int rightOption() {
        // Unboxing throws NullPointerException if the shown question is missing from answers, for
        // example a category 1 question after startTest.
        return answers.get(shown(R.id.tv_question_single_choise));
    }

    private View view(int id) {
        return screen(home).getView().findViewById(id);
    }

    private String shown(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void previousAlsoKeepsTheChoiceOfTheQuestionLeft() {
        startTest();
        // Picks the right answer on question 2, goes back and then forward again, and expects the
        // pick still checked after the delay.
        tap(view(R.id.tv_next));
        int right = rightOption();
        tap(view(OPTIONS[right]));
        tap(view(R.id.tv_prevoius));
        tap(view(R.id.tv_next));
        runClock(500);
        assertEquals("2", shown(R.id.tv_que_no));
        assertTrue(((RadioButton) view(OPTIONS[right])).isChecked());
    }

    @Test
    public void aTestWithoutQuestionsRunsOutAndPausesQuietly() {
        home = Screens.menu();
        Bundle args = new Bundle();
        args.putInt("id", 4); // a category with no questions
        args.putString("type", "test");
        PracticeTest test = new PracticeTest();
        test.setArguments(args);
        // Added without a back stack entry; an empty category shows tv_no_Test instead of a
        // question.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.liner_layout, test).commitAllowingStateLoss();
        Screens.idle();
        assertEquals(View.VISIBLE, view(R.id.tv_no_Test).getVisibility());
        // Pausing and then resuming still lets the full 15 minutes of clock run down to "00:00"
        // with no questions loaded.
        tap(view(R.id.iv_pause));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_no));
        runClock(15 * 60 * 1000);
        assertEquals("00:00", shown(R.id.tv_timer));
    }
}

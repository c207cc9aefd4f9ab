package com.it.englishspoken;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.it.englishspoken.dto.Kahani;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the lesson tests share: the shown screen, its list, a finger's tap, icons and colours. */
final class LessonScreens {

    private LessonScreens() {
    }

    /** The fragment ActivityHome shows. */
    static Fragment screen(ActivityHome home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.liner_layout);
    }

    /** The list of the shown screen. */
    static RecyclerView list(ActivityHome home) {
        return screen(home).getView().findViewById(R.id.recycler_view);
    }

    /** A finger's tap (down, up): a disabled view takes it and does nothing. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        Screens.idle();
    }

    /** Lets the main looper's clock run on. */
    static void runClock(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The drawable resource an image view shows. */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static int colourRes(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /** Makes a clip known to Robolectric's media player, as the URL the code plays. */
    static String audio(String url, int millis) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return url;
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Lines "Line 1".. of a lesson longer than the screen, each with its own audio. */
    static List<Kahani> lines(int count) {
        List<Kahani> lines = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Kahani line = new Kahani();
            line.setTitle("Line " + i);
            line.setAudioKey("line_" + i);
            line.setAudio("http://127.0.0.1:8089/audio/line_" + i + ".mp3");
            lines.add(line);
        }
        return lines;
    }

    /** An adapter's list as the whole screen, laid out as a lesson screen lays out its list. */
    static RecyclerView shown(ActivityHome home, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        list.setAdapter(adapter);
        home.setContentView(list);
        Screens.idle();
        return list;
    }

    /** Scrolls a finger's way down until the row's view is bound to another row on screen. */
    static void scrollUntilReused(RecyclerView list, View row) {
        int first = list.getChildAdapterPosition(row);
        for (int i = 0; i < 200; i++) {
            list.scrollBy(0, 20);
            Screens.idle();
            if (row.getParent() == list && list.getChildAdapterPosition(row) > first) {
                return;
            }
        }
        throw new AssertionError("row not reused");
    }
}

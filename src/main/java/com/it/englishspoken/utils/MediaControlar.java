/*
 * Wraps one static MediaPlayer behind a lazily made singleton. getInstance creates whichever of
 * the two is missing, and every instance method forwards to whatever player the public static
 * field holds at that moment, without a null check. Releasing the current player clears the field,
 * so getInstance must be called again after a release.
 */
package com.it.englishspoken.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * One MediaPlayer shared by every audio row and the player screen. A released player is dropped,
 * so the next getInstance builds a new one.
 */
public class MediaControlar {

    public static MediaPlayer mediaPlayer;
    private static MediaControlar instance;

    public static MediaControlar getInstance(Context context) {
        if (instance == null) {
            instance = new MediaControlar();
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer() {
                @Override
                public void release() {
                    super.release();
                    // Only the current player clears the field, so releasing an older, replaced
                    // player leaves the new one in place.
                    if (mediaPlayer == this) {
                        mediaPlayer = null;
                    }
                }
            };
        }
        return instance;
    }

    public void setMediaPlayer(String url) {
        try {
            // reset returns the player to the idle state from any state, since setDataSource is
            // accepted only there; prepare then blocks the calling thread until the source is
            // ready.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void startMedia() {
        mediaPlayer.start();
    }

    public void pauseMedia() {
        mediaPlayer.pause();
    }

    public void stopMedia() {
        mediaPlayer.stop();
    }

    public void reset() {
        mediaPlayer.reset();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public int getDuretion() {
        return mediaPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /** Minutes and seconds of a time in milliseconds, e.g. 125000 gives "02:05". */
    public String convertTime(long millis) {
        // The % 60 drops whole hours: 3725000 ms is 62 min 5 s and gives "02:05".
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
                TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
    }
}

/*
 * Reads and writes the FontSize and CurrentChoice keys in the same preferences file AppSession
 * uses, committing each write at once. Only the defaults differ: 20 and 2 here against 24 and 0
 * there, so an unset value reads differently depending on which class asks.
 */
package com.it.englishspoken.leaveapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AppSessionFontSize {

    private static final String PREFS_NAME = "com.it.prerakkahaniya";
    private SharedPreferences sharedPreferences;


    public AppSessionFontSize(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setFont(float font) {
        Editor editor = sharedPreferences.edit();

        editor.putFloat("FontSize", font);
        editor.commit();
    }

    public float getFontSize() {
        float font = sharedPreferences.getFloat("FontSize", 20);
        return font;
    }


    public void setCurrentChoice(int item) {
        Editor editor = sharedPreferences.edit();

        editor.putInt("CurrentChoice", item);
        editor.commit();
    }

    public int getCurrentChoice() {
        int item = sharedPreferences.getInt("CurrentChoice", 2);
        return item;
    }
}

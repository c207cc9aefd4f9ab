/*
 * Wraps two private SharedPreferences files: the main one keeps font size, a current choice,
 * several JSON strings and an Add value, while the second keeps only a set of favourite ids. Each
 * setter writes one key and calls commit(), which saves synchronously on the calling thread. The
 * main file and its FontSize and CurrentChoice keys are shared with AppSessionFontSize, which uses
 * different defaults.
 */
package com.it.englishspoken.leaveapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class AppSession {

    private static final String PREFS_NAME = "com.it.prerakkahaniya";
    /**
     * Made once in the constructor and reused only by setAdd; the other setters open a fresh
     * editor.
     */
    SharedPreferences.Editor editor;
    private static final String PREFS_NAME_FAV = "com.it.prerakkahaniya.fav";
    private SharedPreferences sharedPreferences;
    private SharedPreferences sharedPreferencesFav;

    public AppSession(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Favourites have a store of their own, so the clear() in their setters touches no other key.
        sharedPreferencesFav = context.getSharedPreferences(PREFS_NAME_FAV, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void setFont(float font) {
        Editor editor = sharedPreferences.edit();

        editor.putFloat("FontSize", font);
        editor.commit();
    }

    public float getFontSize() {
        // 24 applies only when no size was saved; AppSessionFontSize falls back to 20 for the same
        // key.
        float font = sharedPreferences.getFloat("FontSize", 24);
        return font;
    }


    public void setCurrentChoice(int item) {
        Editor editor = sharedPreferences.edit();

        editor.putInt("CurrentChoice", item);
        editor.commit();
    }

    public int getCurrentChoice() {
        int item = sharedPreferences.getInt("CurrentChoice", 0);
        return item;
    }

    public void setCategoriJson(String category) {
        Editor editor = sharedPreferences.edit();

        editor.putString("Category", category);
        editor.commit();
    }

    public String getCategoriJson() {
        // Absent values read as an empty string here, while getAppData and getAdd return null.
        return sharedPreferences.getString("Category", "");
    }

    public void setContentJson(String content) {
        Editor editor = sharedPreferences.edit();

        editor.putString("Content", content);
        editor.commit();
    }

    public String getContentJson() {
        return sharedPreferences.getString("Content", "");
    }

    public void setAppData(String content) {
        Editor editor = sharedPreferences.edit();

        editor.putString("AppData", content);
        editor.commit();
    }

    public String getAppData() {
        return sharedPreferences.getString("AppData", null);
    }


    public void setFavIds(String id) {
        Set<String> set = sharedPreferencesFav.getStringSet("FavIds", null);

        if (set != null) {
            // Adding an id already present leaves the set unchanged.
            set.add(id);
        } else {
            set = new HashSet<String>();
            set.add(id);
        }

        Editor editor = sharedPreferencesFav.edit();
        // clear() wipes the whole favourites file, which loses nothing because FavIds is the only
        // key this class writes there.
        editor.clear();
        editor.putStringSet("FavIds", set);
        editor.commit();
    }

    public Set<String> getFavIds() {
        // Null until the first id is added; after every id is removed it returns an empty set
        // instead.
        return sharedPreferencesFav.getStringSet("FavIds", null);
    }

    public void removeFavIds(String id) {
        Set<String> favIds = sharedPreferencesFav.getStringSet("FavIds", null);
        // No set stored yet means there is nothing to remove.
        if (favIds == null) {
            return;
        }
        favIds.remove(id);
        Editor editor = sharedPreferencesFav.edit();
        editor.clear();
        editor.putStringSet("FavIds", favIds);
        editor.commit();
    }

    public String getAdd() {
        return sharedPreferences.getString("Add", null);
    }

    public void setAdd(String img) {
        Log.e(getClass().getName(), "save" + "==============================");
        // Goes through the shared editor field rather than a new one.
        editor.putString("Add", img);

        editor.commit();
    }

}

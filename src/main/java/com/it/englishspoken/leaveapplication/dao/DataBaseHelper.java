package com.it.englishspoken.leaveapplication.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.it.englishspoken.dto.Kahani;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the leave letters from the plain asset leave_application.db, copied once to
 * getDatabasePath(DB_NAME) and never replaced, so edited letters survive. Tables:
 * category(id, title) and application(id, category_id, extract, content, title), content in HTML.
 * Reads need openDataBase first; insertNewContent uses the helper's own connection on the same file.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "leave_application.db";

    private final Context myContext;
    private SQLiteDatabase myDataBase;

    public DataBaseHelper(Context context) throws IOException {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }

    /**
     * Copies the asset unless the database file is already there.
     */
    public void createDataBase() throws IOException {
        File dbFile = myContext.getDatabasePath(DB_NAME);
        if (dbFile.exists()) {
            return;
        }
        try (InputStream myInput = myContext.getAssets().open(DB_NAME);
             OutputStream myOutput = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[4096];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // A half-written copy would pass the exists() check above on every later start.
            dbFile.delete();
            throw e;
        }
    }

    public void openDataBase() throws SQLException {
        myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The categories: id and title.
     */
    public List<Kahani> getAllTitles() {
        List<Kahani> titles = new ArrayList<>();
        Cursor cursor = myDataBase.rawQuery("SELECT id, title FROM category ORDER BY id", null);
        while (cursor.moveToNext()) {
            Kahani kahani = new Kahani();
            kahani.setId(cursor.getInt(0));
            kahani.setTitle(cursor.getString(1));
            titles.add(kahani);
        }
        cursor.close();
        return titles;
    }

    /**
     * Letters whose title contains value (LIKE, so case-insensitive for ASCII).
     */
    public List<Kahani> getAllSearchListData(String value) {
        return getLetters("title LIKE ?", "%" + value + "%");
    }

    /**
     * The letters of one category (a mutable list: callers insert ad rows into it).
     */
    public List<Kahani> getSubCategoryById(int id) {
        return getLetters("category_id = ?", String.valueOf(id));
    }

    /**
     * The letter with this id, all application columns; the caller closes the cursor.
     */
    public Cursor getFavData(int id) {
        return myDataBase.rawQuery("SELECT * FROM application WHERE id = ?", new String[]{String.valueOf(id)});
    }

    public void insertNewContent(int id, String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        getWritableDatabase().update("application", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Letters in id order, each with id, title, content and its category as contentId.
     */
    private List<Kahani> getLetters(String where, String arg) {
        List<Kahani> list = new ArrayList<>();
        Cursor cursor = myDataBase.rawQuery("SELECT id, category_id, title, content FROM application WHERE "
                + where + " ORDER BY id", new String[]{arg});
        while (cursor.moveToNext()) {
            Kahani kahani = new Kahani();
            kahani.setId(cursor.getInt(0));
            kahani.setContentId(cursor.getInt(1));
            kahani.setTitle(cursor.getString(2));
            kahani.setContent(cursor.getString(3));
            list.add(kahani);
        }
        cursor.close();
        return list;
    }
}

package com.it.englishspoken.leaveapplication.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.it.englishspoken.dto.Kahani;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the leave letters from the plain asset leave_application.db. The asset is copied once
 * to context.getDatabasePath(DB_NAME), the same file the helper's own connection uses, and never
 * replaced afterwards, so edited letters survive.
 * <p>
 * Tables: category(id, title) and application(id, category_id, extract, content, title), where
 * content is the letter as HTML.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DataBaseHelper.class.getSimpleName();

    private static final String DB_NAME = "leave_application.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_CATEGORY = "category";
    private static final String TABLE_APPLICATION = "application";
    private static final String KEY_ID = "id";
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";

    /**
     * Guards the copy, which the splash thread and the home screen may both start.
     */
    private static final Object LOCK = new Object();

    private final Context myContext;
    private final File dbFile;
    private SQLiteDatabase myDataBase;

    /**
     * Declares IOException because callers wrap the construction in a catch for it; nothing is
     * read or copied here.
     */
    public DataBaseHelper(Context context) throws IOException {
        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
        this.dbFile = context.getDatabasePath(DB_NAME);
    }

    /**
     * Copies the asset into the databases directory unless the file is already there.
     */
    public void createDataBase() throws IOException {
        synchronized (LOCK) {
            if (checkDataBase()) {
                Log.i(TAG, "Database exists.");
            } else {
                copyDataBase();
            }
        }
    }

    private boolean checkDataBase() {
        return dbFile.exists();
    }

    /**
     * Writes to a temporary file first and renames it, so a failed copy never leaves a partial
     * file that checkDataBase would take for the database.
     */
    private void copyDataBase() throws IOException {
        File dir = dbFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File tmp = new File(dbFile.getPath() + ".tmp");
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = myContext.getAssets().open(DB_NAME);
            myOutput = new FileOutputStream(tmp);
            byte[] buffer = new byte[4096];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            if (myOutput != null) {
                myOutput.close();
            }
            if (myInput != null) {
                myInput.close();
            }
        }
        if (!tmp.renameTo(dbFile)) {
            tmp.delete();
            throw new IOException("Cannot move " + tmp + " to " + dbFile);
        }
        Log.i(TAG, "Database copied to " + dbFile);
    }

    /**
     * Opens the copied database, copying it first if that has not happened yet.
     */
    public void openDataBase() throws SQLException {
        if (myDataBase != null && myDataBase.isOpen()) {
            return;
        }
        try {
            createDataBase();
        } catch (IOException e) {
            throw new SQLException("Cannot copy " + DB_NAME + ": " + e.getMessage());
        }
        myDataBase = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    private SQLiteDatabase getDataBase() {
        openDataBase();
        return myDataBase;
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null) {
            myDataBase.close();
            myDataBase = null;
        }
        super.close();
    }

    /**
     * Left empty because the schema and data come from the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * All categories in id order. Each Kahani carries the id and the category name, as both title
     * and name.
     */
    public List<Kahani> getAllTitles() {
        List<Kahani> titles = new ArrayList<>();
        Cursor cursor = getDataBase().rawQuery("SELECT * FROM " + TABLE_CATEGORY + " ORDER BY " + KEY_ID, null);
        try {
            while (cursor.moveToNext()) {
                Kahani kahani = new Kahani();
                kahani.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
                String title = nonNull(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TITLE)));
                kahani.setTitle(title);
                kahani.setName(title);
                titles.add(kahani);
            }
        } finally {
            cursor.close();
        }
        return titles;
    }

    /**
     * Letters whose title contains value, bound as an argument. % and _ in value still act as
     * LIKE wildcards.
     */
    public List<Kahani> getAllSearchListData(String value) {
        String term = value == null ? "" : value;
        Cursor cursor = getDataBase().rawQuery("SELECT * FROM " + TABLE_APPLICATION
                + " WHERE " + KEY_TITLE + " LIKE ? ORDER BY " + KEY_ID, new String[]{"%" + term + "%"});
        return readApplications(cursor);
    }

    /**
     * The letters of one category in id order, as a mutable list (callers insert ad rows into it).
     */
    public List<Kahani> getSubCategoryById(int id) {
        Cursor cursor = getDataBase().rawQuery("SELECT * FROM " + TABLE_APPLICATION
                + " WHERE " + KEY_CATEGORY_ID + " = ? ORDER BY " + KEY_ID, new String[]{String.valueOf(id)});
        return readApplications(cursor);
    }

    /**
     * The letter with this id, as a cursor over all application columns (id, category_id,
     * extract, content, title). The caller owns and closes it.
     */
    public Cursor getFavData(int id) {
        return getDataBase().rawQuery("SELECT * FROM " + TABLE_APPLICATION + " WHERE " + KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Replaces the content of the letter with this id; no row changes when none matches.
     */
    public void insertNewContent(int id, String content) {
        ContentValues values = new ContentValues();
        values.put(KEY_CONTENT, content);
        getDataBase().update(TABLE_APPLICATION, values, KEY_ID + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * Builds one Kahani per letter row: id, title, content, and the category id as both
     * contentId and categoryId. Closes the cursor.
     */
    private List<Kahani> readApplications(Cursor cursor) {
        List<Kahani> list = new ArrayList<>();
        try {
            int idIndex = cursor.getColumnIndexOrThrow(KEY_ID);
            int categoryIndex = cursor.getColumnIndexOrThrow(KEY_CATEGORY_ID);
            int titleIndex = cursor.getColumnIndexOrThrow(KEY_TITLE);
            int contentIndex = cursor.getColumnIndexOrThrow(KEY_CONTENT);
            while (cursor.moveToNext()) {
                Kahani kahani = new Kahani();
                kahani.setId(cursor.getInt(idIndex));
                kahani.setContentId(cursor.getInt(categoryIndex));
                kahani.setCategoryId(cursor.getInt(categoryIndex));
                kahani.setTitle(nonNull(cursor.getString(titleIndex)));
                kahani.setContent(nonNull(cursor.getString(contentIndex)));
                list.add(kahani);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}

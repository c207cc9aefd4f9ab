/*
 * SQLiteOpenHelper for the database telaniram, which holds one table, kahani, with an
 * autoincrement integer id and non-null title and story text.
 */
package com.it.englishspoken.leaveapplication.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBCreator extends SQLiteOpenHelper {
    private static final String TAG = DBCreator.class.getSimpleName();


    private static final String DATABASE_NAME = "telaniram";
    /**
     * Raising this makes the helper call onUpgrade on an existing database.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_KAHANI = "kahani";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_STORY = "story";

    private static final String DATABASE_CREATE = "create table "
            + TABLE_KAHANI
			+ "( " + COLUMN_ID
			+ " integer primary key autoincrement, "
			+ COLUMN_TITLE + " text not null, "
			+ COLUMN_STORY + " text not null );";



    public DBCreator(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "=========onCreate");
        // Runs only when the database does not exist yet.
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table, so every saved row is lost before the empty table is
        // recreated.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_KAHANI);
        onCreate(db);
    }
}

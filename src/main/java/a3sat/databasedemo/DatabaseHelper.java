/*
 * Opens a SQLite database holding one table, TimerAlarm, with an auto-incrementing key and two
 * text columns. SQLiteOpenHelper calls onCreate the first time the file is opened and onUpgrade
 * when DB_VERSION exceeds the version stored in the file.
 */
package a3sat.databasedemo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "TimerAlarm";
    public static final String _ID = "_id";
    public static final String SUBJECT = "second";
    public static final String DESC = "minute";
    static final String DB_NAME = "TimerIntervalAlarm.DB";
    static final int DB_VERSION = 1;
    /**
     * Column SUBJECT is named "second" and must hold a value; DESC, named "minute", may be null.
     */
    private static final String CREATE_TABLE = "create table " + TABLE_NAME
            + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SUBJECT + " TEXT NOT NULL, " + DESC
            + " TEXT" +
            ");";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table before recreating it, so an upgrade discards every stored row.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}

/*
 * Defines the SQLite schema for two tables, one for activity types and one for planned activities,
 * and creates or rebuilds them through the Android SQLiteOpenHelper callbacks. Other classes must
 * use the public table and column constants in their queries and ContentValues, so those constants
 * have to match the CREATE statements below. Android calls onCreate when the database file does
 * not exist yet and onUpgrade when the stored version is lower than DATABASE_VERSION. The upgrade
 * drops both tables and recreates them, so stored rows do not survive a version change.
 */
package nl.calvevo.activiteitenweger.shared.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {

    public static final String TAG = "DBHelper";

    public static final String TABLE_ACTIVITEIT_TYPE = "activiteitType";
    public static final String COLUMN_ACTIVITEIT_TYPE_ID = "_id";
    public static final String COLUMN_ACTIVITEIT_TYPE_NAAM = "naam";
    public static final String COLUMN_ACTIVITEIT_TYPE_KLEUR = "kleur";
    public static final String COLUMN_ACTIVITEIT_TYPE_WEGING = "weging";
    public static final String COLUMN_ACTIVITEIT_TYPE_DUUR = "duur";

    public static final String TABLE_GEPLANDE_ACTIVITEIT = "GepandeActiviteit";
    public static final String COLUMN_GEPLANDE_ACTIVITEIT_ID = "_id";
    public static final String COLUMN_GEPLANDE_ACTIVITEIT_NAAM = "naam";
    public static final String COLUMN_GEPLANDE_ACTIVITEIT_KLEUR = "kleur";
    public static final String COLUMN_GEPLANDE_ACTIVITEIT_WEGING = "weging";
    public static final String COLUMN_GEPLANDE_ACTIVITEIT_VANAF_DATUM = "datumVanaf";
    public static final String COLUMN_GEPLANDE_ACTIVITEIT_TOT_DATUM = "datumTot";

    private static final String DATABASE_NAME = "activiteitenweger.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
     * recreates both tables.
     */
    private static final int DATABASE_VERSION = 8;

    /**
     * The dates are INTEGER columns and every column is NOT NULL, so an insert that leaves out any
     * value fails.
     */
    private static final String SQL_TABLE_GEPALANDE_ACTIVITEIT = "CREATE TABLE " + TABLE_GEPLANDE_ACTIVITEIT +
            "(" +
            COLUMN_GEPLANDE_ACTIVITEIT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_GEPLANDE_ACTIVITEIT_NAAM + " TEXT NOT NULL, " +
            COLUMN_GEPLANDE_ACTIVITEIT_WEGING + " TEXT NOT NULL, " +
            COLUMN_GEPLANDE_ACTIVITEIT_KLEUR + " INTEGER NOT NULL, " +
            COLUMN_GEPLANDE_ACTIVITEIT_VANAF_DATUM + " INTEGER NOT NULL, " +
            COLUMN_GEPLANDE_ACTIVITEIT_TOT_DATUM + " INTEGER NOT NULL " +
            ");";

    /**
     * Column order here does not matter for reads, because TypeRepository names its columns
     * explicitly. weging holds an enum name as TEXT, kleur a color int and duur an int value.
     */
    private static final String SQL_CREATE_TABLE_ACTIVITEIT_TYPE = "CREATE TABLE " + TABLE_ACTIVITEIT_TYPE +
            "(" +
            COLUMN_ACTIVITEIT_TYPE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_ACTIVITEIT_TYPE_NAAM + " TEXT NOT NULL, " +
            COLUMN_ACTIVITEIT_TYPE_WEGING + " TEXT NOT NULL, " +
            COLUMN_ACTIVITEIT_TYPE_KLEUR + " INTEGER NOT NULL, " +
            COLUMN_ACTIVITEIT_TYPE_DUUR + " INTEGER NOT NULL " +
            ");";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_TABLE_ACTIVITEIT_TYPE);
        database.execSQL(SQL_TABLE_GEPALANDE_ACTIVITEIT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading the database from version " + oldVersion + " to "
                + newVersion);
        // The tables are dropped before onCreate runs because its CREATE TABLE statements would
        // fail while the tables still exist.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIVITEIT_TYPE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GEPLANDE_ACTIVITEIT);
        onCreate(db);
    }

}

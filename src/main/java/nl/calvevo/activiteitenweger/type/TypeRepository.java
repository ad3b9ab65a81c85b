/*
 * Stores and loads activity types in the activiteitType table through a writable SQLite database,
 * which is opened when the repository is built. saveActiviteit turns a type into ContentValues,
 * updates the row when the type has an id and inserts one otherwise, then returns a copy that
 * carries the id. geefAlleActiviteiten reads every row sorted by name and converts each through
 * cursorNaarActiviteit, which maps the stored values back to Kleur, Weging and Duur. Both
 * directions must agree: weging is stored as its enum name, kleur as a color int and duur as its
 * int value.
 */
package nl.calvevo.activiteitenweger.type;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import nl.calvevo.activiteitenweger.shared.Duur;
import nl.calvevo.activiteitenweger.shared.Kleur;
import nl.calvevo.activiteitenweger.shared.Weging;
import nl.calvevo.activiteitenweger.shared.utils.DbHelper;

public class TypeRepository {

    public static final String TAG = "TypeRepository";

    private SQLiteDatabase database;
    private DbHelper dbHelper;
    private Context context;
    private String[] allColumns = {
            DbHelper.COLUMN_ACTIVITEIT_TYPE_ID,
            DbHelper.COLUMN_ACTIVITEIT_TYPE_NAAM,
            DbHelper.COLUMN_ACTIVITEIT_TYPE_KLEUR,
            DbHelper.COLUMN_ACTIVITEIT_TYPE_WEGING,
            DbHelper.COLUMN_ACTIVITEIT_TYPE_DUUR
    };

    public TypeRepository(Context context) {
        this.context = context;
        dbHelper = new DbHelper(context);
        // If opening fails, the error is only logged and database stays null, so later calls on
        // this repository would throw.
        try {
            open();
        } catch (SQLException e) {
            Log.e(TAG, "SQLException on openning database " + e.getMessage());
        }
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public ActiviteitType saveActiviteit(final ActiviteitType oActiviteitType) {
        Long id;

        final ContentValues values = new ContentValues();
        values.put(DbHelper.COLUMN_ACTIVITEIT_TYPE_NAAM, oActiviteitType.getNaam());
        values.put(DbHelper.COLUMN_ACTIVITEIT_TYPE_KLEUR, oActiviteitType.getKleur().getColor());
        values.put(DbHelper.COLUMN_ACTIVITEIT_TYPE_WEGING, oActiviteitType.getWeging().name());
        values.put(DbHelper.COLUMN_ACTIVITEIT_TYPE_DUUR, oActiviteitType.getDuur().getWaarde());

        if (oActiviteitType.isBestaandeEntiteit()) {
            id = oActiviteitType.getId();
            // Updates by id. If no row has that id, nothing changes, yet a type with that id is
            // still returned.
            database.update(DbHelper.TABLE_ACTIVITEIT_TYPE, values, DbHelper.COLUMN_ACTIVITEIT_TYPE_ID + "=?", new String[]{id.toString()});
        } else {
            // insert returns the new row id, or -1 when the insert fails, and that value becomes
            // the returned type's id.
            id = database.insert(DbHelper.TABLE_ACTIVITEIT_TYPE, null, values);
        }


        return ActiviteitType
                .maak()
                .metId(id)
                .metNaam(oActiviteitType.getNaam())
                .metKleur(oActiviteitType.getKleur())
                .metWeging(oActiviteitType.getWeging())
                .metDuur(oActiviteitType.getDuur())
                .bouw();
    }

    /**
     * Haal een lijst met ActiviteitTen op uit de database.
     *
     * @return ActiviteitTen als lijst van ActiviteitType
     */
    public List<ActiviteitType> geefAlleActiviteiten() {
        List<ActiviteitType> oActiviteiten = new LinkedList<ActiviteitType>();

        Cursor cursor = database.query(
                DbHelper.TABLE_ACTIVITEIT_TYPE, allColumns, null, null, null, null, DbHelper.COLUMN_ACTIVITEIT_TYPE_NAAM);

        if (cursor != null) {
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ActiviteitType oActiviteitType = cursorNaarActiviteit(cursor);
                oActiviteiten.add(oActiviteitType);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return oActiviteiten;
    }

    protected ActiviteitType cursorNaarActiviteit(final Cursor cursor) {

        // The column indexes follow the order of allColumns: id, naam, kleur, weging, duur.
        long id = cursor.getLong(0);
        String naam = cursor.getString(1);
        int kleur = cursor.getInt(2);
        String weging = cursor.getString(3);
        int duur = cursor.getInt(4);

        return ActiviteitType
                .maak()
                .metId(id)
                .metNaam(naam)
                .metKleur(Kleur.metKleur(kleur))
                .metWeging(Weging.metNaam(weging))
                .metDuur(Duur.metWaarde(duur))
                .bouw();
    }

}

/*
 * Stores planned activities in a SQLite table and reads them back for a single day. The
 * constructor opens a writable database through DbHelper, and each method then uses that handle
 * directly. Start and end times are saved as long timestamps and the weighting as its enum name,
 * and cursorNaarGepandeActiviteit rebuilds an activity from one row in the column order of
 * allColumns. geefDagPlanning wraps the activities found for a day in a DagPlanning, which
 * PlanningModel displays.
 */
package nl.calvevo.activiteitenweger.planning;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import nl.calvevo.activiteitenweger.shared.DatumTijd;
import nl.calvevo.activiteitenweger.shared.Kleur;
import nl.calvevo.activiteitenweger.shared.Weging;
import nl.calvevo.activiteitenweger.shared.utils.DbHelper;

public class PlanningRepository {

    public static final String TAG = "PlanningRepository";
    /**
     * Matches rows whose end or whose start falls in the half-open range from the start of the day
     * up to the start of the next day, so an activity from 22:00 the day before to 01:00 is found
     * by its end; the same two bounds are bound twice.
     */
    private static final String WHERE_ACTIVITEIT_PER_DAG = "(datumTot>= ? AND datumTot< ?)" +
							" OR (datumVanaf>= ? AND datumVanaf< ?)";
	
	private SQLiteDatabase database;
	private Context context;
	@SuppressWarnings("FieldCanBeLocal")
    private DbHelper dbHelper;
	/**
	 * The order of these columns fixes the indexes 0 to 5 read in cursorNaarGepandeActiviteit.
	 */
	private String[] allColumns = {
			DbHelper.COLUMN_GEPLANDE_ACTIVITEIT_ID,
			DbHelper.COLUMN_GEPLANDE_ACTIVITEIT_NAAM,
			DbHelper.COLUMN_GEPLANDE_ACTIVITEIT_WEGING,
			DbHelper.COLUMN_GEPLANDE_ACTIVITEIT_KLEUR,
			DbHelper.COLUMN_GEPLANDE_ACTIVITEIT_VANAF_DATUM,
			DbHelper.COLUMN_GEPLANDE_ACTIVITEIT_TOT_DATUM
	};
	
	public PlanningRepository(Context context) {
		this.context = context;
		dbHelper = new DbHelper(context);
		// An SQLException is only logged, so construction succeeds and the database field stays
		// null.
		try {
			open();
		} catch (SQLException e) {
			Log.e(TAG, "SQLException on openning database " + e.getMessage());
		}
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}
	
	public GepandeActiviteit saveGeplandeActiviteit(GepandeActiviteit gepandeActiviteit) {
		Long id;
		ContentValues values = new ContentValues();
		values.put(DbHelper.COLUMN_GEPLANDE_ACTIVITEIT_NAAM, gepandeActiviteit.getNaam());
        values.put(DbHelper.COLUMN_GEPLANDE_ACTIVITEIT_WEGING, gepandeActiviteit.getWeging().name());
		values.put(DbHelper.COLUMN_GEPLANDE_ACTIVITEIT_KLEUR, gepandeActiviteit.getKleur().getColor());
		values.put(DbHelper.COLUMN_GEPLANDE_ACTIVITEIT_VANAF_DATUM, gepandeActiviteit.getStartTijd().alsTijdstip());
		values.put(DbHelper.COLUMN_GEPLANDE_ACTIVITEIT_TOT_DATUM, gepandeActiviteit.getEindTijd().alsTijdstip());
		// Existing entities are updated by id; new ones are inserted and take the row id that
		// SQLite returns, which is -1 when the insert fails.
		if(gepandeActiviteit.isBestaandeEntiteit()) {
			id = gepandeActiviteit.getId();
			database.update(DbHelper.TABLE_GEPLANDE_ACTIVITEIT, values, "_id=" + id, null);
		} else {
			id = database.insert(DbHelper.TABLE_GEPLANDE_ACTIVITEIT, null, values);
		}

        // Returns a copy of the given activity carrying the id, leaving the argument itself as it
        // was.
        return GepandeActiviteit.maak().metGepandeActiviteit(gepandeActiviteit)
                .metId(id)
                .build();
	}
	
	public void deleteGepandeActiviteit(long id) {
		database.delete(DbHelper.TABLE_GEPLANDE_ACTIVITEIT, "_id=?", new String[] { Long.toString(id) } );
	}

	public DagPlanning geefDagPlanning(DatumTijd dag) {
		List<GepandeActiviteit> gepandeActiviteiten = new LinkedList<GepandeActiviteit>();
		
		DatumTijd beginDagDatumTijd = dag.naarBeginVanDag();
		DatumTijd eindeDagDatumTijd = beginDagDatumTijd.plusDagen(1);
		
		long beginDag = beginDagDatumTijd.alsTijdstip();
		long eindeDag = eindeDagDatumTijd.alsTijdstip();
		
		// Four arguments for the four placeholders, in the order begin, end, begin, end.
		String[] args = { Long.toString(beginDag), Long.toString(eindeDag), Long.toString(beginDag), Long.toString(eindeDag) };
		Cursor cursor = database.query(DbHelper.TABLE_GEPLANDE_ACTIVITEIT, allColumns, WHERE_ACTIVITEIT_PER_DAG, args, null, null, null);
		if (cursor != null){
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// runs zero times and an empty DagPlanning is returned.
			cursor.moveToFirst();
	
			while (!cursor.isAfterLast()) {
				GepandeActiviteit gepandeActiviteit = cursorNaarGepandeActiviteit(cursor);
				gepandeActiviteiten.add(gepandeActiviteit);
				cursor.moveToNext();
			}
	
			cursor.close();
		}
		
		return new DagPlanning(dag, gepandeActiviteiten);
	}

	protected GepandeActiviteit cursorNaarGepandeActiviteit(Cursor cursor) {
		long id = cursor.getLong(0);
		String naam = cursor.getString(1);
        // The weighting was stored with name(), so it is looked up again by that name.
        Weging weging = Weging.metNaam(cursor.getString(2));
		int kleur = cursor.getInt(3);
        DatumTijd vanafDatum = DatumTijd.maak().metTijdstip(cursor.getLong(4)).build();
		DatumTijd totDatum = DatumTijd.maak().metTijdstip(cursor.getLong(5)).build();
		
		return GepandeActiviteit.maak()
                .metId(id)
                .metNaam(naam)
                .metWeging(weging)
                .metKleur(Kleur.metKleur(kleur))
                .metStartTijd(vanafDatum)
                .metEindTijd(totDatum)
                .build();
	}
}

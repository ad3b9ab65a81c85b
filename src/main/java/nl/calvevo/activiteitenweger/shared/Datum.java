package nl.calvevo.activiteitenweger.shared;

import java.util.Calendar;

/**
 * Representatie van een dag in het jaar, zonder tijd. The month is zero-based like Calendar.MONTH.
 */
public class Datum {

    final int jaar;
    final int maand;
    final int dag;

    public Datum(int jaar, int maand, int dag) {
        this.jaar = jaar;
        this.maand = maand;
        this.dag = dag;
    }

    public static Datum vandaag() {
        final Calendar c = Calendar.getInstance();
        return new Datum(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same form as DatumTijd.formateerAlsDatum, e.g. "05-03-2024".
     */
    public String formateerAlsDatum() {
        return DatumTijd.maak().metDatum(this).build().formateerAlsDatum();
    }
}

/*
 * Intent extra keys shared by the planning screens.
 */
package nl.calvevo.activiteitenweger.planning;

public class PlanningKeys {
    static final String SCROLL_POSITIE = "scrollPositie";
    public static final String GESELECTEERDE_DATUMTIJD = "geselecteerdeDatumTijd";
}

/*
 * Holds one day and its planned activities, and sums the points each activity scores on that day
 * alone.
 */
package nl.calvevo.activiteitenweger.planning;

import java.util.Collection;

import nl.calvevo.activiteitenweger.shared.DatumTijd;

public class DagPlanning {

	private DatumTijd dag;
	private Collection<GepandeActiviteit> gepandeActiviteiten;

	public DagPlanning(DatumTijd dag, Collection<GepandeActiviteit> gepandeActiviteiten) {
		this.dag = dag;
		this.gepandeActiviteiten = gepandeActiviteiten;
	}

	/**
	 * An empty collection gives 0. Each activity clips itself to dag in berekenPunten, so an
	 * activity spanning several days adds only its part on this day.
	 */
	public double berekenAantalPunten() {
		double totaal = 0d;

		for (GepandeActiviteit activiteit : gepandeActiviteiten) {
			totaal += activiteit.berekenPunten(dag);
		}

		return totaal;
	}

	public DatumTijd getDag() {
		return dag;
	}

	public Collection<GepandeActiviteit> getGepandeActiviteiten() {
		return gepandeActiviteiten;
	}
}

/*
 * Robolectric tests for managing activity types through the UI and the repository. setUp takes the
 * TypeRepository from ServiceLocator, and the bewaar helper uses it to seed types before the
 * screens open. The tests then drive screens through Scherm and check the results in both places:
 * list rows read with rij, spinner choices set with kies, and the saved types read back from the
 * repository. They cover listing, search filtering, the edit form for new and existing types, a
 * type created during planning, and a rejected empty name.
 */
package nl.calvevo.activiteitenweger.type;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import nl.calvevo.activiteitenweger.R;
import nl.calvevo.activiteitenweger.Scherm;
import nl.calvevo.activiteitenweger.shared.Duur;
import nl.calvevo.activiteitenweger.shared.Kleur;
import nl.calvevo.activiteitenweger.shared.Weging;
import nl.calvevo.activiteitenweger.shared.utils.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TypeTest {

    /**
     * The seeded types and the types saved through the forms land in this same repository, so
     * assertions can check what the UI actually stored.
     */
    private TypeRepository repository;

    @Before
    public void setUp() {
        // Runs before the repository is fetched, so every test gets its repository only after
        // Scherm.nieuweApp().
        Scherm.nieuweApp();
        repository = ServiceLocator.getInstance().getTypeRepository(RuntimeEnvironment.getApplication());
    }

    private ActiviteitType bewaar(String naam, Weging weging, Duur duur) {
        // The colour is taken from the weight, the same pairing the form applies to new types
        // (ZWAAR gives ROOD in the first test).
        return repository.saveActiviteit(ActiviteitType.maak().metNaam(naam).metWeging(weging)
                .metKleur(weging.getKleur()).metDuur(duur).bouw());
    }

    private static String rij(ListView lijst, int positie, int id) {
        // Passing null as the convert view makes the adapter inflate a new row, so the check reads
        // that position's own data rather than a recycled view.
        View view = lijst.getAdapter().getView(positie, null, lijst);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void kies(Activity activity, int spinnerId, int positie) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(positie);
        Scherm.wacht();
    }

    @Test
    public void typenBekijkenFilterenToevoegenEnWijzigen() throws Exception {
        bewaar("Wandelen", Weging.LICHT, Duur.ZESTIG);
        bewaar("Fietsen", Weging.GEMIDDELD, Duur.DERTIG);

        Activity lijstScherm = Scherm.kiesMenu(Scherm.startPlanning(), R.id.planningNaarActiviteitTypen);
        assertEquals(lijstScherm.getString(R.string.title_activiteittypen), lijstScherm.getActionBar().getTitle());
        ListView lijst = lijstScherm.findViewById(android.R.id.list);
        // Both seeded types are listed. The asserts below expect Wandelen at position 1 even
        // though it was saved first, so Fietsen takes position 0.
        assertEquals(2, lijst.getAdapter().getCount());
        assertEquals("Wandelen", rij(lijst, 1, R.id.lblEersteRegel));
        assertEquals("Light, 2 punten", rij(lijst, 1, R.id.lblTweedeRegel));
        assertEquals(Kleur.GEEL.getColor(), ((ColorDrawable) lijst.getAdapter().getView(1, null, lijst)
                .findViewById(R.id.icoon).getBackground()).getColor());

        Scherm.typ(lijstScherm, R.id.txtActiviteitenZoekTerm, "WAND");
        // The uppercase query still finds "Wandelen", so the filter is expected to ignore case.
        // Filtering finishes later, so the test polls the count instead of asserting right away.
        Scherm.wachtTot(() -> lijst.getAdapter().getCount() == 1);
        assertEquals("Wandelen", rij(lijst, 0, R.id.lblEersteRegel));
        Scherm.typ(lijstScherm, R.id.txtActiviteitenZoekTerm, "");
        // Clearing the query must bring back both rows before the add menu is used.
        Scherm.wachtTot(() -> lijst.getAdapter().getCount() == 2);

        // A new type: the colour follows the chosen weight.
        Activity nieuw = Scherm.kiesMenu(lijstScherm, R.id.activiteitTypeToevoegen);
        assertEquals(nieuw.getString(R.string.title_activiteit_edit), nieuw.getActionBar().getTitle());
        Scherm.typ(nieuw, R.id.txtActiviteitEditNaam, "Zwemmen");
        kies(nieuw, R.id.spinnerActiviteitWeging, Weging.ZWAAR.ordinal());
        // On a new type, choosing ZWAAR moves the colour spinner to ROOD without the user touching
        // it.
        assertEquals(Kleur.ROOD.ordinal(), ((Spinner) nieuw.findViewById(R.id.spinnerActiviteitKleur)).getSelectedItemPosition());
        kies(nieuw, R.id.spinnerActiviteitDuur, Duur.NEGENTIG.ordinal());
        Scherm.tik(nieuw, R.string.LabelOpslaan);

        Activity bijgewerkt = Scherm.volgende(nieuw);
        ListView nieuweLijst = bijgewerkt.findViewById(android.R.id.list);
        assertEquals(3, nieuweLijst.getAdapter().getCount());
        // The new type Zwemmen is expected last, at index 2, after Fietsen and Wandelen.
        assertEquals("Zwemmen", rij(nieuweLijst, 2, R.id.lblEersteRegel));
        assertEquals("Heavy, 12 punten", rij(nieuweLijst, 2, R.id.lblTweedeRegel));

        // Tap a type: the form shows its values, and save changes that type.
        nieuweLijst.performItemClick(null, 1, nieuweLijst.getAdapter().getItemId(1));
        // Clicking position 1 opens the form for Wandelen, prefilled with its saved duration and
        // colour.
        Activity wijzig = Scherm.volgende(bijgewerkt);
        assertEquals("Wandelen", ((EditText) wijzig.findViewById(R.id.txtActiviteitEditNaam)).getText().toString());
        assertEquals(Duur.ZESTIG.ordinal(), ((Spinner) wijzig.findViewById(R.id.spinnerActiviteitDuur)).getSelectedItemPosition());
        assertEquals(Kleur.GEEL.ordinal(), ((Spinner) wijzig.findViewById(R.id.spinnerActiviteitKleur)).getSelectedItemPosition());
        // An existing type keeps its colour when its weight changes.
        kies(wijzig, R.id.spinnerActiviteitWeging, Weging.GEMIDDELD.ordinal());
        assertEquals(Kleur.GEEL.ordinal(), ((Spinner) wijzig.findViewById(R.id.spinnerActiviteitKleur)).getSelectedItemPosition());
        Scherm.typ(wijzig, R.id.txtActiviteitEditNaam, "Wandelen in het bos");
        Scherm.tik(wijzig, R.string.LabelOpslaan);
        Scherm.volgende(wijzig);

        List<ActiviteitType> typen = repository.geefAlleActiviteiten();
        assertEquals(3, typen.size());
        // Renaming updates the existing type rather than adding one: the count stays 3, and index
        // 1 now holds the new name and weight.
        assertEquals("Wandelen in het bos", typen.get(1).getNaam());
        assertEquals(Weging.GEMIDDELD, typen.get(1).getWeging());
    }

    @Test
    public void nieuwTypeTijdensHetPlannen() {
        Activity planning = Scherm.startPlanning();
        // Opens the selection screen from the planning screen through the view with this id.
        planning.findViewById(40).performClick();
        Activity selectie = Scherm.volgende(planning);

        Activity typeScherm = Scherm.kiesMenu(selectie, R.id.planningActiviteitTypeToevoegen);
        assertEquals(typeScherm.getString(R.string.title_activiteit_opvoeren), typeScherm.getActionBar().getTitle());
        Scherm.typ(typeScherm, R.id.txtActiviteitEditNaam, "Lezen");
        kies(typeScherm, R.id.spinnerActiviteitWeging, Weging.ONTSPANNEND.ordinal());
        kies(typeScherm, R.id.spinnerActiviteitDuur, Duur.DERTIG.ordinal());
        Scherm.tik(typeScherm, R.string.LabelOpslaan);

        Activity edit = Scherm.volgende(typeScherm);
        assertEquals("Lezen", Scherm.tekst(edit, R.id.txtPlanningEditNaam));
        // With Duur.DERTIG chosen, the planning form runs from 10:00 to 10:30, a 30-minute slot.
        assertEquals("10:00", Scherm.tekst(edit, R.id.btnPlanningEditOpenVanTijdDialog));
        assertEquals("10:30", Scherm.tekst(edit, R.id.btnPlanningEditOpenTotTijdDialog));
        // The type made during planning was saved as well, so the repository, which started empty,
        // now holds one type.
        assertEquals(1, repository.geefAlleActiviteiten().size());
        Scherm.tik(edit, R.string.LabelOpslaan);
        assertEquals("Points: -1.0 / 45", Scherm.tekst(Scherm.volgende(edit), R.id.planningAantalPunten));
    }

    @Test
    public void zonderNaamVerschijntEenFoutEnWordtNietsBewaard() {
        // Opens the edit form directly, with no type in the intent.
        Activity form = Scherm.start(EditModel.class, new Intent(RuntimeEnvironment.getApplication(), EditModel.class));
        // A name made only of spaces must count as empty.
        Scherm.typ(form, R.id.txtActiviteitEditNaam, "   ");
        Scherm.tik(form, R.string.LabelOpslaan);

        assertNotNull(((EditText) form.findViewById(R.id.txtActiviteitEditNaam)).getError());
        // A failed save must neither move on to another screen nor write to the repository.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(0, repository.geefAlleActiviteiten().size());
    }

    @Test
    public void filterWerktAltijdVanuitDeVolledigeLijst() throws Exception {
        ActiviteitType[] typen = {bewaar("Koken", Weging.LICHT, Duur.DERTIG), bewaar("Kaarten", Weging.ONTSPANNEND, Duur.ZESTIG),
                bewaar("Stofzuigen", Weging.GEMIDDELD, Duur.DERTIG)};
        TypeAdapter adapter = new TypeAdapter(RuntimeEnvironment.getApplication(), typen);

        adapter.getFilter().filter("ko");
        // "ko" narrows the three types to Koken alone.
        Scherm.wachtTot(() -> adapter.getCount() == 1);
        adapter.getFilter().filter("K");
        // "K" after "ko" gives two matches (Koken and Kaarten), so each query runs on the full
        // array and not on the previous result.
        Scherm.wachtTot(() -> adapter.getCount() == 2);
        // Matches keep the array's order, so Kaarten follows Koken.
        assertEquals("Kaarten", adapter.getItem(1).getNaam());
        adapter.getFilter().filter("");
        Scherm.wachtTot(() -> adapter.getCount() == 3);
    }
}

/*
 * Exercises the day planning screen together with its repository. Activities are stored directly
 * through the PlanningRepository from the ServiceLocator; then the screen is started through
 * Scherm and its rows, overlays, points total and time line are read back. Other tests follow the
 * flow from tapping a row, through type selection and the edit form, to saving, changing and
 * deleting; helpers work the time and date dialogs as a user does. The last tests pin down how
 * activities at or across midnight are assigned to days and scored. setUp resets the
 * ServiceLocator first, so no instance from an earlier test is reused.
 */
package nl.calvevo.activiteitenweger.planning;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import nl.calvevo.activiteitenweger.R;
import nl.calvevo.activiteitenweger.Scherm;
import nl.calvevo.activiteitenweger.shared.DatumTijd;
import nl.calvevo.activiteitenweger.shared.Duur;
import nl.calvevo.activiteitenweger.shared.Kleur;
import nl.calvevo.activiteitenweger.shared.Tijd;
import nl.calvevo.activiteitenweger.shared.Weging;
import nl.calvevo.activiteitenweger.shared.utils.ServiceLocator;
import nl.calvevo.activiteitenweger.type.ActiviteitType;
import nl.calvevo.activiteitenweger.type.TypeRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanningTest {

    private PlanningRepository repository;
    private DatumTijd vandaag;
    private int rijHoogte;

    @Before
    public void setUp() {
        Scherm.nieuweApp();
        repository = ServiceLocator.getInstance().getPlanningRepository(RuntimeEnvironment.getApplication());
        // Midnight at the start of today is the base that om adds hours and minutes to.
        vandaag = DatumTijd.maak().nu().build().naarBeginVanDag();
        // The pixel height of one table row; a row stands for a quarter hour, so a 09:00 to 10:30
        // activity starts 36 rows down (9 × 4) and is 6 rows high (90 / 15).
        rijHoogte = (int) RuntimeEnvironment.getApplication().getResources().getDimension(R.dimen.planning_regel_hoogte);
    }

    private GepandeActiviteit plan(String naam, Weging weging, DatumTijd van, DatumTijd tot) {
        // The colour is taken from the weging, so GEMIDDELD shows as ORANJE, as the first test
        // checks.
        return repository.saveGeplandeActiviteit(GepandeActiviteit.maak().metNaam(naam).metWeging(weging)
                .metKleur(weging.getKleur()).metStartTijd(van).metEindTijd(tot).build());
    }

    private DatumTijd om(DatumTijd dag, int uur, int minuten) {
        // Only hour and minutes are replaced on a copy of the day, so minutes must be a quarter
        // value, which the builder enforces (see DatumTijdTest).
        return DatumTijd.maak().metDatumTijd(dag).metUur(uur).metMinuten(minuten).build();
    }

    private static List<View> overlays(Activity planning) {
        List<View> overlays = new ArrayList<>();
        ViewGroup rl = (ViewGroup) planning.findViewById(R.id.planningRlTabel);
        for (int i = 0; i < rl.getChildCount(); i++) {
            // Overlays are told apart from table rows by a GepandeActiviteit tag; the list keeps
            // layout child order, and the tests rely on Werk coming before Pauze.
            if (rl.getChildAt(i).getTag() instanceof GepandeActiviteit) {
                overlays.add(rl.getChildAt(i));
            }
        }
        return overlays;
    }

    private static String tekstIn(View overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    private static String uur(Activity planning, int rij) {
        // The row index is used as the view id: row 38 is 38 quarters after midnight, 09:30.
        return tekstIn(planning.findViewById(rij), R.id.txtPlanningUur);
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void dagPlanningToontRijenActiviteitenTotaalEnTijdLijn() {
        plan("Werk", Weging.GEMIDDELD, om(vandaag, 9, 0), om(vandaag, 10, 30));
        plan("Pauze", Weging.ONTSPANNEND, om(vandaag, 13, 0), om(vandaag, 13, 15));

        // The minute is read before the screen starts and again after it, so the time line's
        // margin is checked to lie between the two, however the clock moves in between; at 10:00
        // (600 minutes) the margin is at least 40 rows.
        int minuutVoorStart = Tijd.nu().geefAantalMinuten();
        PlanningModel planning = Scherm.startPlanning();

        assertEquals("00:00", uur(planning, 0));
        // Row 1 (00:15) is blank while rows 0, 38 and 94 carry times, so only every second row, on
        // the hour and half hour, is labelled.
        assertEquals(" ", uur(planning, 1));
        assertEquals("09:30", uur(planning, 38));
        assertEquals("23:30", uur(planning, 94));
        // 96 rows are 24 hours of quarters.
        assertEquals(96, ((ViewGroup) planning.findViewById(R.id.planningTabel)).getChildCount());
        assertEquals(vandaag.formateerAlsDatum(), Scherm.menu(planning).findItem(R.id.planningMenuDag).getTitle());
        // Werk's 6 quarters at GEMIDDELD give 6.0, so the single ONTSPANNEND quarter of Pauze
        // counts −0.5, bringing the total to 5.5.
        assertEquals("Points: 5.5 / 45", Scherm.tekst(planning, R.id.planningAantalPunten));
        // At 420dpi a row is no multiple of 15 px high; the time line still stands at the minute.
        int tijdLijn = ((RelativeLayout.LayoutParams) planning.findViewById(R.id.tijdLijn).getLayoutParams()).topMargin;
        assertTrue(tijdLijn >= rijHoogte * minuutVoorStart / 15);
        assertTrue(tijdLijn <= rijHoogte * Tijd.nu().geefAantalMinuten() / 15);

        List<View> overlays = overlays(planning);
        assertEquals(2, overlays.size());
        View werk = overlays.get(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) werk.getLayoutParams();
        assertEquals(36 * rijHoogte, params.topMargin);
        assertEquals(6 * rijHoogte, params.height);
        assertEquals(Kleur.ORANJE.getColor(),
                ((ColorDrawable) werk.findViewById(R.id.planningOverlayAchtergrond).getBackground()).getColor());
        assertEquals("Werk", tekstIn(werk, R.id.planningOverlayText));
        assertEquals("Average", tekstIn(werk, R.id.planningOverlayTextTweedeRegel));
        assertEquals("6.0 points", tekstIn(werk, R.id.planningOverlayTextDerdeRegel));
        View pauze = overlays.get(1);
        assertEquals("Pauze", tekstIn(pauze, R.id.planningOverlayText));
        assertEquals("", tekstIn(pauze, R.id.planningOverlayTextTweedeRegel));
    }

    @Test
    public void vorigeEnVolgendeDagViaMenuEnVegen() {
        // A ZWAAR hour tomorrow: 4 quarters that give 8.0 points, while today stays empty.
        plan("Morgen", Weging.ZWAAR, om(vandaag.plusDagen(1), 8, 0), om(vandaag.plusDagen(1), 9, 0));
        PlanningModel planning = Scherm.startPlanning();

        Activity morgen = Scherm.kiesMenu(planning, R.id.planningMenuVolgendeDag);
        assertEquals(vandaag.plusDagen(1).formateerAlsDatum(), Scherm.menu(morgen).findItem(R.id.planningMenuDag).getTitle());
        assertEquals("Points: 8.0 / 45", Scherm.tekst(morgen, R.id.planningAantalPunten));
        assertEquals(1, overlays(morgen).size());
        // The time line exists only on today's planning.
        assertNull(morgen.findViewById(R.id.tijdLijn));

        Activity vandaagWeer = Scherm.kiesMenu(morgen, R.id.planningMenuVorigeDag);
        assertEquals(vandaag.formateerAlsDatum(), Scherm.menu(vandaagWeer).findItem(R.id.planningMenuDag).getTitle());
        assertEquals(0, overlays(vandaagWeer).size());

        // A fling to the left shows the next day, one to the right the day before.
        veeg(vandaagWeer, 400, 50);
        assertEquals("Points: 8.0 / 45", Scherm.tekst(Scherm.volgende(vandaagWeer), R.id.planningAantalPunten));
        // Each swipe starts a new screen from the same vandaagWeer, so this swipe is measured from
        // today and lands on yesterday.
        veeg(vandaagWeer, 50, 400);
        assertEquals(vandaag.minusDagen(1).formateerAlsDatum(),
                Scherm.menu(Scherm.volgende(vandaagWeer)).findItem(R.id.planningMenuDag).getTitle());
    }

    private static void veeg(Activity activity, float vanX, float naarX) {
        // All three events share one down time and a fixed y of 300, with a move between down and
        // up 20 ms apart, so they form one continuous horizontal drag.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vanX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (vanX + naarX) / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, naarX, 300, 0));
    }

    @Test
    public void activiteitPlannenVanafEenKwartier() throws Exception {
        // Types are saved through a separate TypeRepository on the application context; the
        // selection screen must then list both of them.
        TypeRepository typen = new TypeRepository(RuntimeEnvironment.getApplication());
        typen.saveActiviteit(ActiviteitType.maak().metNaam("Wandelen")
                .metWeging(Weging.LICHT).metKleur(Kleur.GEEL).metDuur(Duur.NEGENTIG).bouw());
        typen.saveActiviteit(ActiviteitType.maak().metNaam("Sporten")
                .metWeging(Weging.ZWAAR).metKleur(Kleur.ROOD).metDuur(Duur.ZESTIG).bouw());
        PlanningModel planning = Scherm.startPlanning();

        // Row 37 is 37 quarters after midnight, 09:15, which the form shows as its start;
        // Wandelen's duration gives 10:45, 90 minutes later.
        assertTrue(planning.findViewById(37).performClick());
        Activity selectie = Scherm.volgende(planning);
        ListView lijst = selectie.findViewById(android.R.id.list);
        assertEquals(2, lijst.getAdapter().getCount());
        Scherm.typ(selectie, R.id.txtActiviteitenZoekTerm, "wan");
        // The search term filters the list off the main thread, so the row count is polled until
        // only Wandelen is left; lowercase "wan" must match.
        Scherm.wachtTot(() -> lijst.getAdapter().getCount() == 1);
        // The adapter's own item id is passed so that the click listener gets the real id of the
        // row.
        lijst.performItemClick(null, 0, lijst.getAdapter().getItemId(0));

        EditModel edit = (EditModel) Scherm.volgende(selectie);
        assertEquals("Wandelen", Scherm.tekst(edit, R.id.txtPlanningEditNaam));
        assertEquals("Weight: Light", Scherm.tekst(edit, R.id.txtPlanningEditWeging));
        assertEquals(Kleur.GEEL.getColor(), ((ColorDrawable) edit.findViewById(R.id.icoon).getBackground()).getColor());
        assertEquals(vandaag.formateerAlsDatum(), Scherm.tekst(edit, R.id.btnVanafDatum));
        assertEquals("09:15", Scherm.tekst(edit, R.id.btnPlanningEditOpenVanTijdDialog));
        assertEquals("10:45", Scherm.tekst(edit, R.id.btnPlanningEditOpenTotTijdDialog));
        // A new activity cannot be deleted: its delete button is hidden, though still taking its
        // place in the layout.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.planningEditBtnVerwijder).getVisibility());

        // An end not after the start: the error shows and nothing is stored.
        kiesTijd(edit, R.id.btnPlanningEditOpenTotTijdDialog, 9, 0);
        assertEquals("09:00", Scherm.tekst(edit, R.id.btnPlanningEditOpenTotTijdDialog));
        Scherm.tik(edit, R.string.LabelOpslaan);
        // The form reports the refusal as an error set on this view.
        assertNotNull(((TextView) edit.findViewById(R.id.planningEditError)).getError());
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals(0, repository.geefDagPlanning(vandaag).getGepandeActiviteiten().size());

        // Tomorrow 09:15 to 10:00.
        kiesTijd(edit, R.id.btnPlanningEditOpenTotTijdDialog, 10, 0);
        // Each date is picked through its own dialog, found by its fragment tag.
        kiesDatum(edit, R.id.btnVanafDatum, vandaag.plusDagen(1));
        kiesDatum(edit, R.id.buttonNaarDatum, vandaag.plusDagen(1));
        assertEquals(vandaag.plusDagen(1).formateerAlsDatum(), Scherm.tekst(edit, R.id.buttonNaarDatum));
        Scherm.tik(edit, R.string.LabelOpslaan);

        Activity dag = Scherm.volgende(edit);
        assertEquals(vandaag.plusDagen(1).formateerAlsDatum(), Scherm.menu(dag).findItem(R.id.planningMenuDag).getTitle());
        assertEquals(1, overlays(dag).size());
        assertEquals("Wandelen", tekstIn(overlays(dag).get(0), R.id.planningOverlayText));
        // 09:15 to 10:00 is 3 quarters of LICHT, giving 1.5 points.
        assertEquals("Points: 1.5 / 45", Scherm.tekst(dag, R.id.planningAantalPunten));
        // The saved day opens scrolled to the activity's start row, 37 rows down for 09:15.
        assertEquals(37 * rijHoogte, dag.findViewById(R.id.planningScrollView).getScrollY());
    }

    /** Opens the time dialog with its button, turns the pickers as a user does and taps OK. */
    private static void kiesTijd(Activity edit, int knop, int uur, int minuten) throws Exception {
        edit.findViewById(knop).performClick();
        Scherm.wacht();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) edit.getFragmentManager()
                .findFragmentByTag(knop == R.id.btnPlanningEditOpenTotTijdDialog ? "totTijdDialog" : "vanafTijdDialog")).getDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        zoekPickers(dialog.getWindow().getDecorView(), pickers);
        // The value the picker's own scrolling sets, with its change listeners told.
        Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        setValue.setAccessible(true);
        // The pickers come in view order: the first is the hour, the second the minutes.
        setValue.invoke(pickers.get(0), uur, true);
        // The minute picker counts quarters, so 30 minutes sets index 2.
        setValue.invoke(pickers.get(1), minuten / 15, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Scherm.wacht();
    }

    private static void zoekPickers(View view, List<NumberPicker> pickers) {
        if (view instanceof NumberPicker) {
            pickers.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                zoekPickers(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
    }

    private static void kiesDatum(Activity edit, int knop, DatumTijd datum) {
        edit.findViewById(knop).performClick();
        Scherm.wacht();
        DatePickerDialog dialog = (DatePickerDialog) ((DialogFragment) edit.getFragmentManager()
                .findFragmentByTag(knop == R.id.btnVanafDatum ? "vanafDatumDialog" : "totDatumDialog")).getDialog();
        // DatumTijd's month is zero-based, like DatePicker's, so getMaand passes through
        // unchanged.
        dialog.getDatePicker().updateDate(datum.getJaar(), datum.getMaand(), datum.getDag());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Scherm.wacht();
    }

    @Test
    public void activiteitWijzigenEnVerwijderen() throws Exception {
        GepandeActiviteit werk = plan("Werk", Weging.GEMIDDELD, om(vandaag, 9, 0), om(vandaag, 10, 0));
        PlanningModel planning = Scherm.startPlanning();

        overlays(planning).get(0).performClick();
        EditModel edit = (EditModel) Scherm.volgende(planning);
        assertEquals("Werk", Scherm.tekst(edit, R.id.txtPlanningEditNaam));
        assertEquals("09:00", Scherm.tekst(edit, R.id.btnPlanningEditOpenVanTijdDialog));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.planningEditBtnVerwijder).getVisibility());
        // Moving the start to 08:30 while the end stays 10:00 gives 6 quarters of GEMIDDELD, the
        // 6.0 points checked below.
        kiesTijd(edit, R.id.btnPlanningEditOpenVanTijdDialog, 8, 30);
        Scherm.tik(edit, R.string.LabelOpslaan);

        Activity gewijzigd = Scherm.volgende(edit);
        List<GepandeActiviteit> opgeslagen = new ArrayList<>(repository.geefDagPlanning(vandaag).getGepandeActiviteiten());
        assertEquals(1, opgeslagen.size());
        // The same id proves that saving updated the stored activity instead of adding a second
        // one.
        assertEquals(werk.getId(), opgeslagen.get(0).getId());
        assertEquals(8, opgeslagen.get(0).getStartTijd().getUren());
        assertEquals(30, opgeslagen.get(0).getStartTijd().getMinuten());
        assertEquals("Points: 6.0 / 45", Scherm.tekst(gewijzigd, R.id.planningAantalPunten));

        overlays(gewijzigd).get(0).performClick();
        Activity verwijderen = Scherm.volgende(gewijzigd);
        // The delete button is visible for a stored activity, so it can be found by its text.
        Scherm.tik(verwijderen, R.string.LabelVerwijder);
        Activity leeg = Scherm.volgende(verwijderen);
        assertEquals(0, overlays(leeg).size());
        assertEquals("Points: 0.0 / 45", Scherm.tekst(leeg, R.id.planningAantalPunten));
    }

    @Test
    public void dagPlanningAanDeRandenVanDeDag() {
        DatumTijd morgen = vandaag.plusDagen(1);
        // This activity ends exactly at tomorrow's midnight.
        plan("Tot middernacht", Weging.GEMIDDELD, om(vandaag, 23, 0), morgen);
        plan("Gisteren", Weging.ZWAAR, om(vandaag.minusDagen(1), 22, 0), om(vandaag.minusDagen(1), 23, 0));
        plan("Morgen vroeg", Weging.ZWAAR, morgen, om(morgen, 1, 0));

        // Asking with noon of today returns only today's activity: the one ending at midnight
        // stays, while yesterday's and the one starting at tomorrow's midnight are left out.
        List<GepandeActiviteit> dag = new ArrayList<>(repository.geefDagPlanning(om(vandaag, 12, 0)).getGepandeActiviteiten());
        assertEquals(1, dag.size());
        assertEquals("Tot middernacht", dag.get(0).getNaam());
        // Only the 4 GEMIDDELD quarters count, 4.0; either ZWAAR hour would add 8.0.
        assertEquals(4.0, repository.geefDagPlanning(vandaag).berekenAantalPunten(), 0.0);
    }

    @Test
    public void activiteitOverMiddernachtTeltOpElkeDagHaarEigenKwartieren() {
        DatumTijd morgen = vandaag.plusDagen(1);
        // 23:00 to 01:00 is eight quarters, but each day scores only its own four, so each gets
        // 4.0 and not 8.0.
        GepandeActiviteit nacht = plan("Nacht", Weging.GEMIDDELD, om(vandaag, 23, 0), om(morgen, 1, 0));

        assertEquals(4.0, nacht.berekenPunten(vandaag), 0.0);
        assertEquals(4.0, nacht.berekenPunten(morgen), 0.0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanningModel.class);
        // The day to show is passed as an intent extra; on tomorrow's planning the overlay starts
        // at the top and covers the four quarters up to 01:00.
        intent.putExtra(PlanningKeys.GESELECTEERDE_DATUMTIJD, morgen);
        View overlay = overlays(Scherm.start(PlanningModel.class, intent)).get(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
        assertEquals(0, params.topMargin);
        assertEquals(4 * rijHoogte, params.height);
        // Today's planning shows the same activity cut at midnight, again four rows high.
        assertEquals(4 * rijHoogte, overlays(Scherm.startPlanning()).get(0).getLayoutParams().height);
    }
}

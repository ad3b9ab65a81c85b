/*
 * Checks the settings screen and the navigation around it, driving screens through Scherm as a
 * user would. Each test starts from a fresh ServiceLocator in setUp, and tests that change the JVM
 * default locale have it put back in tearDown. The helpers open a preference's dialog by clicking
 * its list row, and press Up and follow the intent the screen started. The tests check that the
 * points target and the chosen language reach the planning, that an empty language setting falls
 * back to the system locale, and that Up leads each screen to its parent.
 */
package nl.calvevo.activiteitenweger.instellingen;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import nl.calvevo.activiteitenweger.HandleidingModel;
import nl.calvevo.activiteitenweger.R;
import nl.calvevo.activiteitenweger.Scherm;
import nl.calvevo.activiteitenweger.planning.PlanningModel;
import nl.calvevo.activiteitenweger.shared.Duur;
import nl.calvevo.activiteitenweger.shared.Keys;
import nl.calvevo.activiteitenweger.shared.Kleur;
import nl.calvevo.activiteitenweger.shared.PreferenceKeys;
import nl.calvevo.activiteitenweger.shared.Weging;
import nl.calvevo.activiteitenweger.shared.utils.ServiceLocator;
import nl.calvevo.activiteitenweger.type.ActiviteitType;
import nl.calvevo.activiteitenweger.type.EditModel;
import nl.calvevo.activiteitenweger.type.TypeLijstModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstellingenTest {

    /**
     * JUnit makes a new instance for each test method, so this holds the default locale from
     * before that test changed it.
     */
    private final Locale systeemTaal = Locale.getDefault();

    @Before
    public void setUp() {
        Scherm.nieuweApp();
    }

    @After
    public void tearDown() {
        Locale.setDefault(systeemTaal);
    }

    /** Taps the preference in the settings list, as a user does, and returns its dialog. */
    private static AlertDialog open(PreferenceActivity instellingen, String key) {
        ListView lijst = instellingen.getListView();
        for (int i = 0; i < lijst.getAdapter().getCount(); i++) {
            // Rows are compared by identity with the preference found for the key, so the row's
            // position need not be known; that position is also passed as the id.
            if (lijst.getAdapter().getItem(i) == instellingen.findPreference(key)) {
                lijst.performItemClick(null, i, i);
            }
        }
        Scherm.wacht();
        // DialogPreference.getDialog stays null until the dialog has been shown, which is why the
        // looper idles before it is read.
        return (AlertDialog) ((DialogPreference) instellingen.findPreference(key)).getDialog();
    }

    /** The action bar's home button, shown as Up where the manifest names a parent. */
    private static Activity omhoog(Activity activity) {
        // This makes the test prove that the Up arrow is shown, not merely that the home id is
        // handled.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The home click must finish the current screen; the parent screen it started is then
        // launched with the intent the screen itself produced.
        assertTrue(activity.isFinishing());
        return Scherm.volgende(activity);
    }

    @Test
    public void doelstellingBepaaltHetTotaalVanDePlanning() {
        Activity planning = Scherm.startPlanning();
        // The default target of 45 shows before anything is stored; after the edit the planning
        // must show 30, which proves it reads the stored value.
        assertEquals("Points: 0.0 / 45", Scherm.tekst(planning, R.id.planningAantalPunten));
        PreferenceActivity instellingen = (PreferenceActivity) Scherm.kiesMenu(planning, R.id.planningNaarInstellingen);

        AlertDialog dialog = open(instellingen, PreferenceKeys.DOELSTELLING_AANTAL_PUNTEN.getKey());
        EditTextPreference doelstelling = (EditTextPreference) instellingen.findPreference(PreferenceKeys.DOELSTELLING_AANTAL_PUNTEN.getKey());
        assertEquals("45", doelstelling.getEditText().getText().toString());
        doelstelling.getEditText().setText("30");
        // EditTextPreference stores its text only when the dialog closes with the positive button;
        // setText on the field alone writes nothing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Scherm.wacht();

        Activity terug = omhoog(instellingen);
        assertEquals("Points: 0.0 / 30", Scherm.tekst(terug, R.id.planningAantalPunten));
    }

    @Test
    public void gekozenTaalToontZichInDePlanning() {
        // Dutch is made the system language so that choosing English is a visible change.
        Locale.setDefault(new Locale("nl"));
        PreferenceActivity instellingen = (PreferenceActivity) Scherm.kiesMenu(Scherm.startPlanning(), R.id.planningNaarInstellingen);

        // In the language list, row 2 gives English screens and row 1 gives Dutch ones, as the
        // assertions show, so reordering the preference's entries breaks these indexes.
        open(instellingen, Keys.LOCALE_OVERRIDE).getListView().performItemClick(null, 2, 2);
        Activity engels = omhoog(instellingen);
        assertTrue(Scherm.tekst(engels, R.id.planningAantalPunten).startsWith("Points: "));
        assertEquals("Previous day", Scherm.menu(engels).findItem(R.id.planningMenuVorigeDag).getTitle());

        PreferenceActivity opnieuw = (PreferenceActivity) Scherm.kiesMenu(engels, R.id.planningNaarInstellingen);
        open(opnieuw, Keys.LOCALE_OVERRIDE).getListView().performItemClick(null, 1, 1);
        // With Dutch chosen, the test also moves to the next day, so a newly started planning
        // screen is checked as well as the one reached by Up.
        Activity nederlands = Scherm.kiesMenu(omhoog(opnieuw), R.id.planningMenuVolgendeDag);
        assertTrue(Scherm.tekst(nederlands, R.id.planningAantalPunten).startsWith("Punten: "));
        assertEquals("Vorige dag", Scherm.menu(nederlands).findItem(R.id.planningMenuVorigeDag).getTitle());
    }

    @Test
    public void zonderTaalInstellingGeldtDeSysteemtaal() {
        Locale.setDefault(new Locale("nl"));
        // An empty stored value must count as no choice: with Dutch as system language the total
        // reads "Punten" with a decimal comma, "0,0".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Keys.LOCALE_OVERRIDE, "").commit();

        assertEquals("Punten: 0,0 / 45", Scherm.tekst(Scherm.startPlanning(), R.id.planningAantalPunten));
    }

    @Test
    public void handleidingVanuitHetMenu() {
        Activity handleiding = Scherm.kiesMenu(Scherm.startPlanning(), R.id.planningNaarHandleiding);

        assertTrue(handleiding instanceof HandleidingModel);
        assertEquals(handleiding.getString(R.string.title_handleiding), handleiding.getActionBar().getTitle());
        // The manual's text is taken as the first child of the content view's first child, so this
        // test fixes that nesting of the layout.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) handleiding.findViewById(android.R.id.content)).getChildAt(0);
        TextView tekst = (TextView) scroll.getChildAt(0);
        assertEquals(handleiding.getString(R.string.handleiding_tekst), tekst.getText().toString());
    }

    @Test
    public void omhoogLeidtNaarHetBovenliggendeScherm() {
        Activity planning = Scherm.startPlanning();
        assertTrue(omhoog(Scherm.kiesMenu(planning, R.id.planningNaarHandleiding)) instanceof PlanningModel);
        Activity lijst = Scherm.kiesMenu(planning, R.id.planningNaarActiviteitTypen);
        Activity typeForm = Scherm.kiesMenu(lijst, R.id.activiteitTypeToevoegen);
        assertTrue(typeForm instanceof EditModel);
        assertTrue(omhoog(typeForm) instanceof TypeLijstModel);
        assertTrue(omhoog(lijst) instanceof PlanningModel);
        // A type is stored directly in the repository so that the selection screen has one row to
        // click.
        ServiceLocator.getInstance().getTypeRepository(RuntimeEnvironment.getApplication()).saveActiviteit(ActiviteitType.maak()
                .metNaam("Lezen").metWeging(Weging.LICHT).metKleur(Kleur.GEEL).metDuur(Duur.DERTIG).bouw());
        // Clicking the planning row view with this id must start the selection screen, which the
        // next line follows.
        planning.findViewById(40).performClick();
        Activity selectie = Scherm.volgende(planning);
        ((ListView) selectie.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        // Both the form started from the selection and the selection itself must lead Up to the
        // planning, not to each other.
        assertTrue(omhoog(Scherm.volgende(selectie)) instanceof PlanningModel);
        assertTrue(omhoog(selectie) instanceof PlanningModel);
    }
}

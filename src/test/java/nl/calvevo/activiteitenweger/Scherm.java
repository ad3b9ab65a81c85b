package nl.calvevo.activiteitenweger;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import nl.calvevo.activiteitenweger.planning.PlanningModel;
import nl.calvevo.activiteitenweger.shared.utils.ServiceLocator;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper that drives the app's screens as a user does: it starts the activity that the app
 * itself asked for, taps buttons by their text and waits for the app's background work.
 */
public final class Scherm {

    private Scherm() {
    }

    /** A new app process: no repositories left over from a test before. */
    public static void nieuweApp() {
        ServiceLocator.instance = null;
        // The day's loading then runs on the main thread, finished once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static <T extends Activity> T start(Class<T> klasse, Intent intent) {
        T activity = Robolectric.buildActivity(klasse, intent).setup().get();
        wacht();
        return activity;
    }

    /** The planning of today, as the launcher opens it. */
    public static PlanningModel startPlanning() {
        return start(PlanningModel.class, new Intent(RuntimeEnvironment.getApplication(), PlanningModel.class));
    }

    /** Starts the screen that the given one asked for last, with the app's own intent. */
    public static Activity volgende(Activity vanaf) {
        wacht();
        Intent intent = shadowOf(vanaf).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void wacht() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Idles the main looper until the condition holds: for work on the framework's threads. */
    public static void wachtTot(BooleanSupplier conditie) throws InterruptedException {
        for (int i = 0; i < 200 && !conditie.getAsBoolean(); i++) {
            Thread.sleep(10);
            wacht();
        }
        assertTrue("condition not reached", conditie.getAsBoolean());
    }

    /** The options menu, asked of the activity the way its window does. */
    public static Menu menu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    public static Activity kiesMenu(Activity activity, int itemId) {
        assertNotNull(menu(activity).findItem(itemId));
        shadowOf(activity).clickMenuItem(itemId);
        return volgende(activity);
    }

    public static String tekst(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void typ(Activity activity, int id, String tekst) {
        ((TextView) activity.findViewById(id)).setText(tekst);
    }

    /** Taps the visible view that shows this text, as a user taps a labelled button. */
    public static void tik(Activity activity, int tekstId) {
        View view = zoek(activity.getWindow().getDecorView(), activity.getString(tekstId));
        assertNotNull("no view shows " + activity.getString(tekstId), view);
        assertTrue(view.performClick());
        wacht();
    }

    private static View zoek(View view, String tekst) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && tekst.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View gevonden = zoek(((ViewGroup) view).getChildAt(i), tekst);
                if (gevonden != null) {
                    return gevonden;
                }
            }
        }
        return null;
    }
}

/*
 * Launches the app the way a launcher does and prints its first screen for a person to read. It
 * asks the package manager for the launch intent, resets app state through Scherm.nieuweApp, and
 * starts the named activity with Scherm.start, so background loading has finished. It then prints
 * the action bar title, each options-menu title and the visible non-blank texts in view-tree
 * order. Nothing is asserted, so the test passes whenever the launch does not throw.
 */
package nl.calvevo.activiteitenweger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a launcher does, under Robolectric, and prints what its first screen
 * shows. Run it with: mvn -q test -Dtest=Start (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Scherm.nieuweApp();
        Activity activity = Scherm.start(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

        System.out.println("== " + activity.getActionBar().getTitle());
        Menu menu = Scherm.menu(activity);
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
        }
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible view returns before its children are visited, so a hidden group silences
        // its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Whitespace-only texts are skipped so that empty labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

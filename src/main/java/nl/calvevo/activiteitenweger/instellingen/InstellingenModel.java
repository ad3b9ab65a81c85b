package nl.calvevo.activiteitenweger.instellingen;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import nl.calvevo.activiteitenweger.R;

/**
 * Settings screen: the daily target in points and the language of the app, stored in the default
 * shared preferences that PlanningModel reads.
 */
public class InstellingenModel extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.instellingen);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean verwerkt = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			verwerkt = true;
			break;
		default:
			verwerkt = super.onOptionsItemSelected(item);
		}

		return verwerkt;
	}
}

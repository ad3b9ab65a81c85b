/*
 * Shows the manual screen with its title in the action bar and a menu from menu_handleiding. The
 * home button navigates up, and every other menu item gets the default handling.
 */
package nl.calvevo.activiteitenweger;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;

public class HandleidingModel extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handleiding);
		
		getActionBar().setTitle(getString(R.string.title_handleiding));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean verwerkt = false;
		
	    switch (item.getItemId()) {
	    case android.R.id.home:
			// Goes back to the parent activity declared for this screen.
			NavUtils.navigateUpFromSameTask(this);
			verwerkt = true;
    		break;
	    default:
	    	verwerkt = super.onOptionsItemSelected(item);
		}
	    
	    return verwerkt;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_handleiding, menu);
		return true;
	}

}

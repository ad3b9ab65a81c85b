/*
 * Lets the user pick an activity type for a new planned activity at a chosen time. onCreate loads
 * every type from TypeRepository into a TypeAdapter and filters that list as the search text
 * changes. Picking a type opens the planning EditModel with the date and time, the type and the
 * scroll position received from the caller. A menu item opens the type editor instead, so a new
 * type can be created first.
 */
package nl.calvevo.activiteitenweger.planning;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import nl.calvevo.activiteitenweger.R;
import nl.calvevo.activiteitenweger.shared.DatumTijd;
import nl.calvevo.activiteitenweger.type.ActiviteitType;
import nl.calvevo.activiteitenweger.type.TypeAdapter;
import nl.calvevo.activiteitenweger.type.TypeRepository;

public class TypeSelectieModel extends ListActivity {
	private static final String TAG = TypeSelectieModel.class.getSimpleName();
    private TypeRepository typeRepository;
	private TypeAdapter adapter;
	private DatumTijd datumTijd;
	/**
	 * Passed on to EditModel unchanged; -1 when the caller gave none, as happens when coming from
	 * PlanningModel.rowClick.
	 */
	private int scrollPositie;
 
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        typeRepository = new TypeRepository(getApplicationContext());
		setContentView(R.layout.planning_type_selectie);

		scrollPositie = getIntent().getIntExtra(PlanningKeys.SCROLL_POSITIE, -1);
		// The moment that was tapped in the planning grid; it is only forwarded, never changed
		// here.
		datumTijd = getIntent().getParcelableExtra(PlanningKeys.GESELECTEERDE_DATUMTIJD);
		Log.d(TAG, "Parameters: datumTijd: " + datumTijd);

        List<ActiviteitType> activiteitenLijst = typeRepository.geefAlleActiviteiten();
		// The adapter takes an array, so the list is copied into one of the same size.
		ActiviteitType[] values = activiteitenLijst.toArray(new ActiviteitType[activiteitenLijst.size()]);

		TextView txtZoekTerm = (TextView) findViewById(R.id.txtActiviteitenZoekTerm);
        txtZoekTerm.addTextChangedListener(new TextChangeWacher());

		adapter = new TypeAdapter(this, values);
		setListAdapter(adapter);
	}

    private class TextChangeWacher implements TextWatcher {
        public void afterTextChanged(Editable s) {
            Log.d(TypeSelectieModel.class.toString(), "Zoekwaarde gewijzigd : "
                    + s.toString());
            // Each change to the search text refilters the adapter with the full current text; the
            // other two callbacks do nothing.
            adapter.getFilter().filter(s.toString());
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }
 
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
        // Taken from the list adapter by position, so after filtering the position refers to the
        // filtered list.
        ActiviteitType activiteitType = (ActiviteitType) getListAdapter().getItem(position);
		
		// Stuur door naar Edit
		Intent intent = new Intent(this, EditModel.class);
		intent.putExtra(PlanningKeys.GESELECTEERDE_DATUMTIJD, datumTijd);
		intent.putExtra(ActiviteitType.NAME, activiteitType);
		intent.putExtra(PlanningKeys.SCROLL_POSITIE, scrollPositie);
		startActivity(intent);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_planning_type_selectie, menu);
        // The menu is inflated first and the superclass result is returned so the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }
 
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.planningActiviteitTypeToevoegen:
                invoeren(); // invoeren actie
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
	
	// Stuur door naar Edit activiteitType
	public void invoeren() {
		// This is the type editor from the type package, not the planning EditModel used in
		// onListItemClick; the "parent" extra and the date and time are passed so that editor
		// knows where it was opened from.
		Intent intent = new Intent(this, nl.calvevo.activiteitenweger.type.EditModel.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("parent", "planning");
		intent.putExtra(PlanningKeys.GESELECTEERDE_DATUMTIJD, datumTijd);
		startActivity(intent);
	}
}

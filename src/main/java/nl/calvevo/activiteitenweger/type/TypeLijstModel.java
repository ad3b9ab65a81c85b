/*
 * Screen that lists all stored activity types, lets the user narrow the list with a search term,
 * and opens the type editor for a tapped item or for a new type. In onCreate the types are read
 * once from the shared TypeRepository, sorted by name, and handed to a TypeAdapter. A TextWatcher
 * on the search field passes each new term to that adapter's filter. Tapping a row passes that
 * type to EditModel as a parcel extra, while the add menu item starts EditModel with no extra.
 */
package nl.calvevo.activiteitenweger.type;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import nl.calvevo.activiteitenweger.R;
import nl.calvevo.activiteitenweger.shared.utils.ServiceLocator;

public class TypeLijstModel extends ListActivity {

    private ListView listView;
    private TypeAdapter adapter;
    private TypeRepository typeRepository;

    @Override
    public void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        typeRepository = ServiceLocator.getInstance().getTypeRepository(getApplicationContext());

        getActionBar().setTitle(getString(R.string.title_activiteittypen));

        setContentView(R.layout.type_lijst);

        final List<ActiviteitType> activiteitenLijst = typeRepository.geefAlleActiviteiten();
        ActiviteitType[] values = activiteitenLijst.toArray(new ActiviteitType[activiteitenLijst.size()]);

        TextView txtZoekTerm = (TextView) findViewById(R.id.txtActiviteitenZoekTerm);
        txtZoekTerm.addTextChangedListener(new TextChangeWacher());


        this.adapter = new TypeAdapter(this, values);

        ViewGroup view = (ViewGroup) findViewById(R.id.activiteitenBewerkenView);

        //initializeer de activiteit lijstweergave
        listView = (ListView) view.getChildAt(1);

        //slechts een enkel item tegelijk selecteerbaar
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        //tie adapter to list view
        setListAdapter(this.adapter);
    }

    /**
     * Entry point for the add menu item; passing null makes openEditView start the editor without
     * a type.
     */
    public void nieuweActiviteit() {
        openEditView(null);
    }

    private void openEditView(final ActiviteitType oActiviteit) {
        Intent intent = new Intent(this, EditModel.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //als de param null is, dan opvoeren anders bewerken
        if (oActiviteit != null) {
            intent.putExtra(ActiviteitType.NAME, oActiviteit);
        }
        startActivity(intent);
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Goes through the adapter's getItem, so the position refers to the filtered array and
        // matches the row that was tapped.
        final ActiviteitType oActiviteit = (ActiviteitType) getListAdapter().getItem(position);
        openEditView(oActiviteit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_type_lijst, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the two handled cases need no assignment; only the default branch asks
        // the superclass.
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;

            case R.id.activiteitTypeToevoegen:
                nieuweActiviteit();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private class TextChangeWacher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Called after every edit, so the filter runs once per keystroke; an empty term
            // restores the full list.
            String nieuwZoekTerm = editable.toString();
            Log.d(TypeLijstModel.class.toString(), "Zoekwaarde gewijzigd : " + nieuwZoekTerm);
            adapter.getFilter().filter(nieuwZoekTerm);
        }
    }
}

/*
 * Screen for creating a new activity type or editing an existing one and saving it through the
 * shared TypeRepository. It reads two optional intent extras: an ActiviteitType to edit, and a
 * DatumTijd that marks a start from the planning screen. onCreate fills the form from the given
 * type; for a new type it instead makes the color spinner follow the weight spinner. opslaan
 * validates the name, builds a type from the form and saves it. It then returns either to the
 * planning editor with the saved type and the date, or to the type list.
 */
package nl.calvevo.activiteitenweger.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import nl.calvevo.activiteitenweger.R;
import nl.calvevo.activiteitenweger.planning.PlanningKeys;
import nl.calvevo.activiteitenweger.shared.DatumTijd;
import nl.calvevo.activiteitenweger.shared.Duur;
import nl.calvevo.activiteitenweger.shared.Kleur;
import nl.calvevo.activiteitenweger.shared.Weging;
import nl.calvevo.activiteitenweger.shared.utils.ServiceLocator;

public class EditModel extends Activity {

    private TypeRepository typeRepository;
    private ActiviteitType activiteitType;
    private DatumTijd geselecteerdeDatumTijd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        typeRepository = ServiceLocator.getInstance().getTypeRepository(getApplicationContext());

        setContentView(R.layout.type_edit);

        // A present date means this screen was opened from planning. isGestartVanuitPlanning and
        // opslaan both rely on this field to choose the title and the destination.
        geselecteerdeDatumTijd = getIntent().getParcelableExtra(PlanningKeys.GESELECTEERDE_DATUMTIJD);
        activiteitType = getIntent().getParcelableExtra(ActiviteitType.NAME);

        final Spinner spinnerWeging = getSpinnerWeging();
        final Spinner spinnerKleur = getSpinnerKleur();

        if (activiteitType != null) {
            //initieel formulier voor het bewerken van een ActiviteitType
            getNaamField().setText(activiteitType.getNaam());
            // Spinner positions are treated as enum ordinals here and mapped back with values() in
            // opslaan, so each spinner's entries must be listed in the same order as its enum.
            spinnerKleur.setSelection(activiteitType.getKleur().ordinal());
            spinnerWeging.setSelection(activiteitType.getWeging().ordinal());
            getSpinnerDuur().setSelection(activiteitType.getDuur().ordinal());
        } else {
            //nieuw ActiviteitType aanmaken, zorg dat de geselecteerde kleur dezelfde is als de keuze van de weging
            spinnerWeging.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    spinnerKleur.setSelection(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        if (isGestartVanuitPlanning()) {
            getActionBar().setTitle(getString(R.string.title_activiteit_opvoeren));
        } else {
            getActionBar().setTitle(getString(R.string.title_activiteit_edit));
        }
    }

    private int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_type_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation goes to the parent activity declared for this screen rather than
                // simply finishing it.
                NavUtils.navigateUpFromSameTask(this);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Does nothing when the name is blank; isFormulierValide has already shown the error on the
     * field.
     */
    public void opslaan(final View view) {
        if (isFormulierValide()) {

            ActiviteitType.Builder builder = ActiviteitType.maak();
            builder.metNaam(getNaamField().getText().toString());
            builder.metWeging(Weging.values()[getSpinnerWeging().getSelectedItemPosition()]);
            builder.metKleur(Kleur.values()[getSpinnerKleur().getSelectedItemPosition()]);
            builder.metDuur(Duur.values()[getSpinnerDuur().getSelectedItemPosition()]);

            //als we een bestaand ActiviteitType updaten, dan moeten we het Id meegeven. zo weet
            //de repository een update te doen.
            if (activiteitType != null) {
                builder.metId(activiteitType.getId());
            }

            // The returned type carries the id from the database, and that copy is what gets
            // handed back to planning.
            ActiviteitType opgeslagenActiviteitType = this.typeRepository.saveActiviteit(builder.bouw());

            Intent intent;

            if (isGestartVanuitPlanning()) {
                // Goes back to the planning editor with the original date and the saved type, so
                // that screen can use the new or changed type.
                intent = new Intent(this, nl.calvevo.activiteitenweger.planning.EditModel.class);
                intent.putExtra(PlanningKeys.GESELECTEERDE_DATUMTIJD, geselecteerdeDatumTijd);
                intent.putExtra(ActiviteitType.NAME, opgeslagenActiviteitType);
            } else {
                intent = new Intent(this, TypeLijstModel.class);
            }

            // When the target activity is already in the task, CLEAR_TOP closes the activities
            // above it, including this edit screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private EditText getNaamField() {
        return (EditText) findViewById(R.id.txtActiviteitEditNaam);
    }

    private Spinner getSpinnerWeging() {
        return (Spinner) findViewById(R.id.spinnerActiviteitWeging);
    }

    private Spinner getSpinnerKleur() {
        return (Spinner) findViewById(R.id.spinnerActiviteitKleur);
    }

    private Spinner getSpinnerDuur() {
        return (Spinner) findViewById(R.id.spinnerActiviteitDuur);
    }

    private boolean isFormulierValide() {
        EditText txtNaam = getNaamField();
        // Rejects empty and whitespace-only names; on failure the error message is attached to the
        // field itself.
        if (txtNaam.getText() == null || txtNaam.getText().toString().trim().length() == 0) {
            txtNaam.setError(getString(R.string.ErrorNaamLeeg));
            return false;
        }
        return true;
    }

    private boolean isGestartVanuitPlanning() {
        return geselecteerdeDatumTijd != null;
    }
}

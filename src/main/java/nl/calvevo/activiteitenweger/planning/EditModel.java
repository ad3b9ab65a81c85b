/*
 * Edit screen for a planned activity. onCreate loads either an existing activity or a new one
 * derived from an activity type, then fills the form. The date and time buttons open picker
 * dialogs, whose callbacks rewrite the start or end DatumTijd and the button label. opslaan checks
 * that the end lies after the start, saves through the repository and returns to the planning
 * screen; verwijder deletes by id and returns the same way. The fields carry the form state from
 * onCreate through the dialog callbacks to the save.
 */
package nl.calvevo.activiteitenweger.planning;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nl.calvevo.activiteitenweger.R;
import nl.calvevo.activiteitenweger.shared.Datum;
import nl.calvevo.activiteitenweger.shared.DatumTijd;
import nl.calvevo.activiteitenweger.shared.Kleur;
import nl.calvevo.activiteitenweger.shared.Tijd;
import nl.calvevo.activiteitenweger.shared.Weging;
import nl.calvevo.activiteitenweger.shared.utils.ServiceLocator;
import nl.calvevo.activiteitenweger.type.ActiviteitType;
import nl.calvevo.activiteitenweger.views.DatePickerFragment;
import nl.calvevo.activiteitenweger.views.TimePickerDialogFragment;

public class EditModel extends Activity implements TimePickerDialogFragment.TijdGewijzigdListener,
		DatePickerFragment.DatumGewijzigdListener {
	/**
	 * Each tag is both the fragment tag and the fieldId handed back to tijdGewijzigd or
	 * datumGewijzigd, which compare against it to pick the field to update.
	 */
	private static final String TOT_DATUM_DIALOG_TAG = "totDatumDialog";
	private static final String VANAF_DATUM_DIALOG_TAG = "vanafDatumDialog";
	private static final String TOT_TIJD_DIALOG_TAG = "totTijdDialog";
	private static final String VANAF_TIJD_DIALOG_TAG = "vanafTijdDialog";

	/**
	 * Passed back unchanged to the planning screen on return; it is -1 when the intent carried
	 * none.
	 */
	private int scrollPositie;

	/**
	 * Null for a new activity, and copied into the built activity on save so the repository
	 * receives the same id.
	 */
	private Long id;
	private String naam;
	private Kleur kleur;
	private Weging weging;
	private DatumTijd datumTijdTot;
	private DatumTijd datumTijdVanaf;

	private PlanningRepository planningRepository;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceLocator serviceLocator = ServiceLocator.getInstance();
		planningRepository = serviceLocator.getPlanningRepository(getApplicationContext());
		setContentView(R.layout.planning_edit);

		scrollPositie = getIntent().getIntExtra(PlanningKeys.SCROLL_POSITIE, -1);
		GepandeActiviteit gepandeActiviteit = getIntent().getParcelableExtra(GepandeActiviteit.NAME);
		Button verwijderButton = (Button) findViewById(R.id.planningEditBtnVerwijder);
		// An activity extra means an existing activity is being edited, and only then can it be
		// deleted. Otherwise an ActiviteitType extra and a selected start are required, and the
		// end is the start passed through plusMinuten with the type's duration value.
		if (gepandeActiviteit != null) {
			naam = gepandeActiviteit.getNaam();
			id = gepandeActiviteit.getId();
			weging = gepandeActiviteit.getWeging();
			kleur = gepandeActiviteit.getKleur();
			datumTijdVanaf = gepandeActiviteit.getStartTijd();
			datumTijdTot = gepandeActiviteit.getEindTijd();
			verwijderButton.setVisibility(View.VISIBLE);
		} else {
			ActiviteitType activiteitType = getIntent().getParcelableExtra(ActiviteitType.NAME);
			naam = activiteitType.getNaam();
			weging = activiteitType.getWeging();
			kleur = activiteitType.getKleur();
			datumTijdVanaf = getIntent().getParcelableExtra(PlanningKeys.GESELECTEERDE_DATUMTIJD);
			datumTijdTot = datumTijdVanaf.plusMinuten(activiteitType.getDuur().getWaarde());
			verwijderButton.setVisibility(View.INVISIBLE);
		}
		

		TextView naamTv = (TextView) findViewById(R.id.txtPlanningEditNaam);
		naamTv.setText(naam);

		TextView wegingTv = (TextView) findViewById(R.id.txtPlanningEditWeging);
		wegingTv.setText(getString(R.string.LabelWeging) + " " + weging.getLabel(getApplicationContext()));

		View icoon = findViewById(R.id.icoon);
		icoon.setBackgroundColor(kleur.getColor());

		Button vanafDatumBtn = (Button) findViewById(R.id.btnVanafDatum);
		vanafDatumBtn.setText(datumTijdVanaf.formateerAlsDatum());

		Button vanafTijdBtn = (Button) findViewById(R.id.btnPlanningEditOpenVanTijdDialog);
		vanafTijdBtn.setText(datumTijdVanaf.getTijd().formatTijd());

		Button naarDatumBtn = (Button) findViewById(R.id.buttonNaarDatum);
		naarDatumBtn.setText(datumTijdTot.formateerAlsDatum());
		Button naarTijdBtn = (Button) findViewById(R.id.btnPlanningEditOpenTotTijdDialog);
		naarTijdBtn.setText(datumTijdTot.getTijd().formatTijd());
	}

	public void opslaan(View view) {
		// When validation fails, nothing is saved and the screen stays open with the error shown.
		if (isFormulierValide()) {
			GepandeActiviteit gepandeActiviteit = GepandeActiviteit.maak().metNaam(naam)
					.metWeging(this.weging).metKleur(this.kleur)
					.metStartTijd(datumTijdVanaf).metEindTijd(datumTijdTot).metId(id).build();
			planningRepository.saveGeplandeActiviteit(gepandeActiviteit);

			Intent intent = new Intent(this, PlanningModel.class);
			// CLEAR_TOP returns to an existing planning screen in the task instead of stacking a
			// new one on top of this editor. The start datetime and scroll position let that
			// screen show the day that was edited.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(PlanningKeys.GESELECTEERDE_DATUMTIJD, datumTijdVanaf);
			intent.putExtra(PlanningKeys.SCROLL_POSITIE, scrollPositie);
			startActivity(intent);
		}
	}
	
	public void verwijder(View view) {
		// The delete button is only visible in edit mode, where id came from the existing
		// activity.
		planningRepository.deleteGepandeActiviteit(id);

		Intent intent = new Intent(this, PlanningModel.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(PlanningKeys.GESELECTEERDE_DATUMTIJD, datumTijdVanaf);
		intent.putExtra(PlanningKeys.SCROLL_POSITIE, scrollPositie);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_planning_edit, menu);
		return true;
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

	@Override
	public void tijdGewijzigd(Tijd tijd, String fieldId) {
		// The date part of the current value is kept and only the time is replaced; a fieldId
		// matching neither tag is ignored.
		if (VANAF_TIJD_DIALOG_TAG.equals(fieldId)) {
			datumTijdVanaf = DatumTijd.maak().metDatumTijd(datumTijdVanaf).metTijd(tijd).build();
			Button vanafTijdBtn = (Button) findViewById(R.id.btnPlanningEditOpenVanTijdDialog);
			vanafTijdBtn.setText(tijd.formatTijd());
		} else if (TOT_TIJD_DIALOG_TAG.equals(fieldId)) {
			datumTijdTot = DatumTijd.maak().metDatumTijd(datumTijdTot).metTijd(tijd).build();
			Button totTijdBtn = (Button) findViewById(R.id.btnPlanningEditOpenTotTijdDialog);
			totTijdBtn.setText(tijd.formatTijd());
		}
	}
	
	@Override
	public void datumGewijzigd(Datum datum, String fieldId) {
		if (VANAF_DATUM_DIALOG_TAG.equals(fieldId)) {
			// Keeps the hours and minutes of the current start and swaps in the chosen date; the
			// end is handled the same way below.
			datumTijdVanaf = DatumTijd.maak().metDatum(datum).metUur(datumTijdVanaf.getUren()).metMinuten(datumTijdVanaf.getMinuten()).build();
			Button vanafDatumBtn = (Button) findViewById(R.id.btnVanafDatum);
			vanafDatumBtn.setText(datum.formateerAlsDatum());
		} else if (TOT_DATUM_DIALOG_TAG.equals(fieldId)) {
			datumTijdTot = DatumTijd.maak().metDatum(datum).metUur(datumTijdTot.getUren()).metMinuten(datumTijdTot.getMinuten()).build();
			Button totDatumBtn = (Button) findViewById(R.id.buttonNaarDatum);
			totDatumBtn.setText(datum.formateerAlsDatum());
		}
	}

	public void openVanTijdDialog(View view) {
		// Clears a validation error left by an earlier save attempt before the user changes a
		// value.
		verwijderError();
		TimePickerDialogFragment dialog = TimePickerDialogFragment.newInstance(datumTijdVanaf.getTijd(), VANAF_TIJD_DIALOG_TAG);
		dialog.show(getFragmentManager(), VANAF_TIJD_DIALOG_TAG);
	}

	public void openTotTijdDialog(View view) {
		verwijderError();
		TimePickerDialogFragment dialog = TimePickerDialogFragment.newInstance(datumTijdTot.getTijd(),
				TOT_TIJD_DIALOG_TAG);
		dialog.show(getFragmentManager(), TOT_TIJD_DIALOG_TAG);
	}
	
	public void openDatePickerVanafDialog(View v) {
		verwijderError();
		DialogFragment newFragment = DatePickerFragment.newInstance(datumTijdVanaf, VANAF_DATUM_DIALOG_TAG);
	    newFragment.show(getFragmentManager(), VANAF_DATUM_DIALOG_TAG);
	}
	
	public void openDatePickerTotDialog(View v) {
		verwijderError();
		DialogFragment newFragment = DatePickerFragment.newInstance(datumTijdTot, TOT_DATUM_DIALOG_TAG);
	    newFragment.show(getFragmentManager(), TOT_DATUM_DIALOG_TAG);
	}

	private void verwijderError() {
		TextView tv = (TextView) findViewById(R.id.planningEditError);
		tv.setError(null);
	}

	private boolean isFormulierValide() {

		// Returns false and shows the error when datumTijdTot.isGroterDan(datumTijdVanaf) is
		// false; otherwise it clears the error and returns true.
		boolean eindGroterDanStart = datumTijdTot.isGroterDan(datumTijdVanaf);

		TextView tv = (TextView) findViewById(R.id.planningEditError);
		if (!eindGroterDanStart) {
			tv.setError(getString(R.string.ErrorEindtijdNietGroterDanStart));
			return false;
		} else {
			tv.setError(null);
			return true;
		}
	}
}

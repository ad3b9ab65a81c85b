/*
 * Shows a date picker seeded from a DatumTijd and reports the selected date to the hosting
 * activity, tagged with a caller-chosen field id. newInstance stores the default date and the id
 * in the arguments bundle, and onCreateDialog reads them back to build the dialog. onDateSet sends
 * the result through the listener that onAttach took from the activity, so the host must implement
 * DatumGewijzigdListener.
 */
package nl.calvevo.activiteitenweger.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import nl.calvevo.activiteitenweger.shared.Datum;
import nl.calvevo.activiteitenweger.shared.DatumTijd;

public class DatePickerFragment extends DialogFragment
	implements DatePickerDialog.OnDateSetListener 
{

	private String fieldId;
	private Datum datum = Datum.vandaag();
	
	public static interface DatumGewijzigdListener
	{
		void datumGewijzigd(Datum datum, String fieldId);
	}

	private DatumGewijzigdListener listener;
	
	public static DatePickerFragment newInstance(DatumTijd defaultDatum, String fieldId)
	{
		DatePickerFragment datePickerFragment = new DatePickerFragment();
	    Bundle args = new Bundle();
	    args.putParcelable("defaultDatum", defaultDatum);
	    args.putString("fieldId", fieldId);
	    datePickerFragment.setArguments(args);

	    return datePickerFragment;		
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
        // Use the date passed in the arguments as the default date in the picker
    	Bundle arguments = getArguments();
    	DatumTijd defaultDatum = arguments.getParcelable("defaultDatum");
    	fieldId = arguments.getString("fieldId");
        DatePickerDialog datePicker = 
        		new DatePicker(getActivity(), this, defaultDatum.getJaar(), defaultDatum.getMaand(), defaultDatum.getDag());
        datePicker.setTitle(defaultDatum.formateerAlsDatum());
        return datePicker;
    }

	/**
	 * Retitles the open dialog with the picked date before notifying the host; the cast holds
	 * because onCreateDialog returns a DatePicker.
	 */
	public void onDateSet(android.widget.DatePicker view, int year, int month, int day) 
    {
    	Datum datum = new Datum(year, month, day);
    	((DatePicker)getDialog()).updateDatumTijdTitel(datum);

    	listener.datumGewijzigd(datum, fieldId);
    }
    
	/**
	 * Fails at attach time if the host activity cannot receive date changes, instead of later in
	 * onDateSet.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
        try 
        {
        	listener = (DatumGewijzigdListener) activity;
        } 
        catch (ClassCastException e) 
        {
            throw new ClassCastException(activity.toString()
                    + " must implement DatumGewijzigdListener");
        }
	}
}

/*
 * Wraps TimePicker in an alert dialog and reports the chosen Tijd to the host activity, tagged
 * with the caller's field id, only when OK is pressed. newInstance puts the default time and the
 * id in the arguments, and onCreateDialog reads them, builds the picker and registers this
 * fragment as its listener. Each wheel change arrives in waardeGewijzigd, which updates the title
 * and the pending tijd that the OK button later sends. Annuleren sends nothing.
 */
package nl.calvevo.activiteitenweger.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import nl.calvevo.activiteitenweger.R;
import nl.calvevo.activiteitenweger.shared.Tijd;

public class TimePickerDialogFragment extends DialogFragment
	implements TimePicker.TijdChangeListener 
{

	private String fieldId;
	private Tijd tijd = new Tijd(0, 0);
	
	public static interface TijdGewijzigdListener
	{
		void tijdGewijzigd(Tijd tijd, String fieldId);
	}

	private TijdGewijzigdListener listener;
	
	public static TimePickerDialogFragment newInstance(Tijd defaultTijd, String fieldId)
	{
		TimePickerDialogFragment timePickerDialogFragment = new TimePickerDialogFragment();
	    Bundle args = new Bundle();
	    args.putParcelable("defaultTijd", defaultTijd);
	    args.putString("fieldId", fieldId);
	    timePickerDialogFragment.setArguments(args);

	    return timePickerDialogFragment;		
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Use the time passed in the arguments as the default time in the picker
    	Bundle arguments = getArguments();
    	// Replaces the field's initial value with the time from the arguments, which also becomes
    	// the picker's starting time and the dialog title.
    	tijd = arguments.getParcelable("defaultTijd");
    	fieldId = arguments.getString("fieldId");
    	
    	TimePicker timePicker = new TimePicker(getActivity(), tijd);
    	timePicker.setTijdChangeListener(this);
        builder.setView(timePicker);
        builder.setTitle(tijd.formatTijd());

        // Add action buttons
        builder.setPositiveButton(R.string.LabelOk, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       listener.tijdGewijzigd(tijd, fieldId);
                   }
               })
               .setNegativeButton(R.string.LabelAnnuleren, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // canceled
                   }
               });
        
        return builder.create();
    }

    public void waardeGewijzigd(Tijd tijd) 
    {
		// getDialog returns the AlertDialog built in onCreateDialog, so the title follows each
		// wheel turn before OK is pressed.
		getDialog().setTitle(tijd.formatTijd());
		this.tijd = tijd;
	}    
    
	/**
	 * Throws at attach time when the host cannot receive the time, so the listener the OK handler
	 * uses has been set.
	 */
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
        
        try 
        {
        	listener = (TijdGewijzigdListener) activity;
        } 
        catch (ClassCastException e) 
        {
            throw new ClassCastException(activity.toString()
                    + " must implement TijdGewijzigdListener");
        }
	}
}

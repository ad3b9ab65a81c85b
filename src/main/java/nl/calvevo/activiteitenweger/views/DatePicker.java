/*
 * A date picker dialog that holds the current Datum and can retitle itself with that date's
 * formatted text; DatePickerFragment.onDateSet calls updateDatumTijdTitel after each selection.
 */
package nl.calvevo.activiteitenweger.views;

import android.app.DatePickerDialog;
import android.content.Context;

import nl.calvevo.activiteitenweger.shared.Datum;

public class DatePicker extends DatePickerDialog
{

	private Datum datum;

	public DatePicker(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, 0, callBack, year, monthOfYear, dayOfMonth);
		datum = new Datum(year, monthOfYear, dayOfMonth);
	}
	
	public void updateDatumTijdTitel(Datum datum) 
	{
		this.datum = datum;
		setTitle(datum.formateerAlsDatum());
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}
}

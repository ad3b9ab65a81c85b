/*
 * A horizontal view with two wheels, hours 00 to 23 and minutes in quarter-hour steps, that holds
 * a Tijd and rebuilds it whenever either wheel turns. The constructor inflates
 * R.layout.timepicker, takes the wheels as the first and third children of the nested layout, and
 * sets each wheel's position from the starting time through getIndex. Each wheel's listener
 * replaces one part of the stored Tijd and keeps the other, and fireTijdGewijzigd passes the new
 * value to the optional TijdChangeListener.
 */
package nl.calvevo.activiteitenweger.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;

import nl.calvevo.activiteitenweger.R;
import nl.calvevo.activiteitenweger.shared.Tijd;

public class TimePicker extends LinearLayout {

	private static final String[] MINUTEN = new String[]{
		"00", 
		"15", 
		"30", 
		"45"
	};	
	private static final String[] UREN = new String[]{
		"00", 
		"01", 
		"02", 
		"03", 
		"04", 
		"05", 
		"06", 
		"07", 
		"08", 
		"09", 
		"10", 
		"11", 
		"12", 
		"13", 
		"14", 
		"15", 
		"16", 
		"17", 
		"18", 
		"19", 
		"20", 
		"21", 
		"22", 
		"23"
	};

	public static interface TijdChangeListener 
	{
		void waardeGewijzigd(Tijd tijd);
	}
	
	private TijdChangeListener tijdChangeListener;
	private Tijd tijd = new Tijd(0, 0);
	
    public static final String TAG = "TimePicker";

    @SuppressWarnings("deprecation")
	public TimePicker(Context context, AttributeSet attrs, Tijd tijd) {
        super(context, attrs);
        this.tijd = tijd;
        
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        inflater.inflate(R.layout.timepicker, this, true);
        
        // Relies on the inflated layout nesting the wheels two ViewGroups deep, with the hour
        // wheel at child 0 and the minute wheel at child 2.
        ViewGroup ll = (ViewGroup)((ViewGroup)getChildAt(0)).getChildAt(0);
        
        NumberPicker picker = (NumberPicker)ll.getChildAt(0);
        initNumberPicker(picker, UREN, new UrenChangeListener());
        picker.setValue(getIndex(UREN, Integer.toString(tijd.getUren())));
        
        picker = (NumberPicker)ll.getChildAt(2);
        initNumberPicker(picker, MINUTEN, new MinutenChangeListener());
        picker.setValue(getIndex(MINUTEN, Integer.toString(tijd.getMinuten())));
    }

    /**
     * Finds a number's wheel index by zero-padding a single digit. For example, hour 7 becomes
     * "07" and gives index 7 in UREN. Minute 10 is not in MINUTEN and throws
     * IllegalArgumentException, so a starting time must use 0, 15, 30 or 45 minutes.
     */
    private int getIndex(String[] array, String key)
    {
    	String newKey = key;
    	if (key.length() == 1)
    		newKey = "0" + key;
    	
    	for(int i = 0; i < array.length; i++)
    	{
    		if (array[i].equals(newKey))
    			return i;
    	}
    	
    	throw new IllegalArgumentException("invalide waarde: " + newKey);
    }
    
	public TimePicker(Context context, Tijd tijd) {
		this(context, null, tijd);
	}

	private void initNumberPicker(NumberPicker picker, String[] waarden, OnValueChangeListener changeListener) {
		picker.setMinValue(0);
		// Keeps the wheel's child views from taking focus, so the value changes by scrolling
		// instead of typing.
		picker.setDescendantFocusability(
				NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker.setMaxValue(waarden.length-1);
		picker.setDisplayedValues(waarden);
		picker.setWrapSelectorWheel(true);
		picker.setOnValueChangedListener(changeListener);
	}
	
	public void setTijdChangeListener(TijdChangeListener tijdChangeListener) {
		this.tijdChangeListener = tijdChangeListener;
	}
	
	private void fireTijdGewijzigd(Tijd tijd)
	{
		Log.d(TAG, "TijdGewijzigd: " + tijd);
		if (tijdChangeListener != null)
			tijdChangeListener.waardeGewijzigd(tijd);
	}
	
	private class MinutenChangeListener implements OnValueChangeListener 
	{
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
		{
			// The wheel reports an index, so the minute comes from its label: index 3 gives "45",
			// which parses to 45.
			String minuut = MINUTEN[newVal];
			
			tijd = new Tijd(tijd.getUren(), Integer.parseInt(minuut));
			fireTijdGewijzigd(tijd);
		}
	}
	
	private class UrenChangeListener implements OnValueChangeListener 
	{
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) 
		{
			// For hours the index is the hour itself, because UREN runs from 00 to 23 in order.
			tijd = new Tijd(newVal, tijd.getMinuten());
			fireTijdGewijzigd(tijd);
		}
	}
}

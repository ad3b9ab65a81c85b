/*
 * Plain hour-and-minute value without a date that can be shown as HH:mm, turned into minutes since
 * midnight, read from the device clock and sent through a Parcel as two ints. DatumTijd.getTijd
 * creates one from its own hour and minute.
 */
package nl.calvevo.activiteitenweger.shared;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class Tijd implements Parcelable{

    private int uren;
    private int minuten;

    /**
     * No range check; values are stored as given.
     */
    public Tijd(int uren, int minuten) {
        this.uren = uren;
        this.minuten = minuten;
    }

    public int getUren() {
        return uren;
    }

    public int getMinuten() {
        return minuten;
    }

    public String formatTijd(){
        final StringBuilder sb = new StringBuilder();
        // Pads each part to two digits, so 9 and 5 give 09:05; values of 10 and above are written
        // as they are.
        if( uren < 10 ){
            sb.append( "0" );
        }
        sb.append( uren );
        sb.append( ":" );
        if( minuten < 10 ){
            sb.append( "0");
        }
        sb.append( minuten );
        return sb.toString();

    }

    public static Tijd nu(){
        final Calendar c= Calendar.getInstance();
        // Minutes are taken as they are, so unlike DatumTijd they need not be a multiple of 15.
        return new Tijd(c.get( Calendar.HOUR_OF_DAY ),c.get( Calendar.MINUTE ));
    }

    /**
     * Geef het aantal minuten dat in de tijd zit, waarbij er elk uur maximaal 60 minuten zijn.
     */
    public int geefAantalMinuten(){
        // Example: 2:30 gives 2 * 60 + 30 = 150.
        return (uren * 60) + minuten;
    }

    @Override
    public String toString(){
        return "Tijd{" +
                "uren=" + uren +
                ", minuten=" + minuten +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Hours first, then minutes; createFromParcel relies on Java evaluating constructor
        // arguments left to right to read them back in that order.
        parcel.writeInt( uren );
        parcel.writeInt( minuten );
    }

    public static final Parcelable.Creator<Tijd> CREATOR = new Parcelable.Creator<Tijd>() {

        @Override
        public Tijd createFromParcel(final Parcel in) {
            return new Tijd( in.readInt(), in.readInt() );
        }

        @Override
        public Tijd[] newArray(int size) {
            return new Tijd[size];
        }
    };

}

/*
 * Fixed set of activity durations from 15 to 90 minutes in quarter-hour steps, each holding its
 * length in minutes. A duration is found by minutes through metWaarde, turned into quarters by
 * getDuurInkwartieren, labelled from string resources and sent through a Parcel by ordinal.
 */
package nl.calvevo.activiteitenweger.shared;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

public enum Duur implements Parcelable {
    VIJFTIEN(15),
    DERTIG(30),
    VIJFENVEERTIG(45),
    ZESTIG(60),
    VIJFENZEVENTIG(75),
    NEGENTIG(90),
    ;

    /**
     * Length in minutes; every listed constant uses a multiple of 15.
     */
    private int duur;

    Duur(int duur) {
        this.duur = duur;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the ordinal is written, so the constant order must be the same when writing and
        // reading.
        parcel.writeInt(ordinal());
    }


    public static final Parcelable.Creator<Duur> CREATOR = new Parcelable.Creator<Duur>() {

        @Override
        public Duur createFromParcel(Parcel in) {
            return Duur.values()[in.readInt()];
        }

        @Override
        public Duur[] newArray(int size) {
            return new Duur[size];
        }
    };

    public String getLabel(Context context) {
        final Resources res = context.getResources();
        // Looks up a string resource named after the constant, such as DuurDERTIG; when none
        // exists getIdentifier returns 0 and the raw constant name is returned.
        final String propertyId = "Duur" + name();
        final int identifier = res.getIdentifier(propertyId, "string", context.getPackageName());
        return identifier != 0 ? res.getString(identifier) : name();

    }

    /**
     * Exact match only: 30 gives DERTIG, while 20 or 120 throw IllegalArgumentException.
     */
    public static Duur metWaarde(int duur) {
        for (Duur d : values()) {
            if (d.getWaarde() == duur) {
                return d;
            }
        }
        throw new IllegalArgumentException("invalide waarde voor duur: " + duur);
    }

    public int getWaarde() {
        return duur;
    }

    /**
     * Bepaald de duur, maar weergegeven onder aantal kwartieren.
     */
    public int getDuurInkwartieren() {
        // Exact because every value is a multiple of 15, so 45 gives 3.
        return duur / 15;
    }
}

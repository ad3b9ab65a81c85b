/*
 * Four display colours held as packed ARGB ints, with lookup from an int back to its constant,
 * labels from string resources, and parcelling by ordinal. Weging maps each weight to one of these
 * colours.
 */
package nl.calvevo.activiteitenweger.shared;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public enum Kleur implements Parcelable {
    BLAUW(Color.parseColor("#48D92B")),
    GEEL(Color.YELLOW),
    ORANJE(Color.parseColor("#F5B114")),
    ROOD(Color.RED),
    ;

    /**
     * Packed ARGB int as used by android.graphics.Color.
     */
    private int kleur;

    Kleur(int kleur) {
        this.kleur = kleur;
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

    public static final Parcelable.Creator<Kleur> CREATOR = new Parcelable.Creator<Kleur>() {

        @Override
        public Kleur createFromParcel(Parcel in) {
            return Kleur.values()[in.readInt()];
        }

        @Override
        public Kleur[] newArray(int size) {
            return new Kleur[size];
        }
    };

    public String getLabel(Context context) {
        final Resources res = context.getResources();
        // Resource name is Kleur plus the constant name, such as KleurROOD; the constant name is
        // the fallback when no such resource exists.
        final String propertyId = "Kleur" + name();
        final int identifier = res.getIdentifier(propertyId, "string", context.getPackageName());
        return identifier != 0 ? res.getString(identifier) : name();

    }

    public int getColor() {
        return kleur;
    }

    /**
     * Matches the full ARGB int, so Color.RED finds ROOD but a translucent red does not; no match
     * throws IllegalArgumentException.
     */
    public static Kleur metKleur(final int kleurWaarde) {
       for(final Kleur kleur: values()){
           if(kleur.getColor() == kleurWaarde){
               return kleur;
           }
       }
        throw new IllegalArgumentException(kleurWaarde+"Is geen geldige waarde voor kleur");
    }
}

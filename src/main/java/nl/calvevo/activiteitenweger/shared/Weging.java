/*
 * Activity weights, each with a point value from -0.5 for ONTSPANNEND up to 2.0 for ZWAAR and each
 * tied to one Kleur for display. Weights are found by their exact constant name, labelled from
 * string resources and sent through a Parcel by ordinal.
 */
package nl.calvevo.activiteitenweger.shared;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

public enum Weging implements Parcelable {
    ONTSPANNEND(-0.5),
    LICHT(.5),
    GEMIDDELD(1.0),
    ZWAAR(2.0)
    ;

    /**
     * Point value; ONTSPANNEND is the only negative one.
     */
    private double punten;

    Weging(double punten) {
        this.punten = punten;
    }

    public double getPunten() {
        return punten;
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

    public static final Parcelable.Creator<Weging> CREATOR = new Parcelable.Creator<Weging>() {

        @Override
        public Weging createFromParcel(Parcel in) {
            return Weging.values()[in.readInt()];
        }

        @Override
        public Weging[] newArray(int size) {
            return new Weging[size];
        }
    };

    public String getLabel(Context context) {
        final Resources res = context.getResources();
        // Resource name is Weging plus the constant name, such as WegingZWAAR, with the constant
        // name as fallback.
        final String propertyId = "Weging" + name();
        final int identifier = res.getIdentifier(propertyId, "string", context.getPackageName());
        return identifier != 0 ? res.getString(identifier) : name();

    }

    /**
     * Case-sensitive match on the constant name, so zwaar throws IllegalArgumentException like an
     * unknown name; a null name ends the same way because equals(null) is false.
     */
    public static Weging metNaam(final String naam){
        for(final Weging weging: values()){
            if(weging.name().equals( naam )){
                return weging;
            }
        }
        throw new IllegalArgumentException(naam+"Is geen geldige naam binnen weging");
    }


    public Kleur getKleur(){
        Kleur kleur = null;
        // Fixed mapping: ONTSPANNEND to BLAUW, LICHT to GEEL, GEMIDDELD to ORANJE, ZWAAR to ROOD;
        // a constant added without a case here reaches the default and throws.
        switch (this){
            case ONTSPANNEND:
                kleur = Kleur.BLAUW;
                break;
            case LICHT:
                kleur= Kleur.GEEL;
                break;
            case GEMIDDELD:
                kleur = Kleur.ORANJE;
                break;
            case ZWAAR:
                kleur = Kleur.ROOD;
                break;
            default:
                throw new IllegalArgumentException("geen geldinge weging");
        }
         return kleur;
    }
}

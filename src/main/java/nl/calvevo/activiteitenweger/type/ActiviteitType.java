/*
 * Immutable value object for an activity type, with a name, a color, a weight, a duration and an
 * optional database id, which screens can pass to each other as a Parcelable. Instances are made
 * only through the Builder returned by maak, which both the repository and the parcel creator use.
 * A null id marks an unsaved type, and the repository supplies the id when it saves.
 * isBestaandeEntiteit tells the two cases apart.
 */
package nl.calvevo.activiteitenweger.type;

import android.os.Parcel;
import android.os.Parcelable;

import nl.calvevo.activiteitenweger.shared.Duur;
import nl.calvevo.activiteitenweger.shared.Kleur;
import nl.calvevo.activiteitenweger.shared.Weging;

public class ActiviteitType implements Parcelable {

    public static final String NAME = "activiteitType";

    /**
     * Boxed so that null can mean the type is not yet stored in the database.
     */
    private Long id;
    private String naam;
    private Kleur kleur;
    private Weging weging;
    private Duur duur;

    private ActiviteitType(final Builder builder) {

        this.id = builder.id;
        this.naam = builder.naam;
        this.kleur = builder.kleur;
        this.weging = builder.weging;
        this.duur = builder.duur;
    }

    public Kleur getKleur() {
        return kleur;
    }

    public String getNaam() {
        return naam;
    }

    public Weging getWeging() {
        return weging;
    }

    public Duur getDuur() {
        return duur;
    }

    public boolean isBestaandeEntiteit() {
        return id != null;
    }

    /**
     * Unboxes the id, so calling this on a type without an id throws a NullPointerException; check
     * isBestaandeEntiteit first.
     */
    public long getId() {
        return id;
    }

    /**
     * Counts whole blocks of 15 with integer division and multiplies them by the weight's points.
     * A duration value of 45 gives 3 blocks, 50 also gives 3, and 10 gives 0 points.
     */
    public double berekenPunten() {
        int eenheid = duur.getWaarde() / 15;
        return eenheid * weging.getPunten();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeLong unboxes id, so only a type that has an id can be parceled. The field order
        // here must match the read order in createFromParcel.
        parcel.writeLong(id);
        parcel.writeString(naam);
        parcel.writeParcelable(kleur, flags);
        parcel.writeParcelable(weging, flags);
        parcel.writeParcelable(duur, flags);
    }

    public static final Parcelable.Creator<ActiviteitType> CREATOR =
            new Parcelable.Creator<ActiviteitType>() {
                @Override
                public ActiviteitType createFromParcel(Parcel in) {

                    // Reads in exactly the order writeToParcel wrote. Because metId takes a
                    // primitive, a recreated type always counts as existing.
                    long id = in.readLong();
                    String naam = in.readString();
                    Kleur kleur = in.readParcelable(Kleur.class.getClassLoader());
                    Weging weging = in.readParcelable(Weging.class.getClassLoader());
                    Duur duur = in.readParcelable(Duur.class.getClassLoader());
                    return ActiviteitType
                            .maak()
                            .metNaam(naam)
                            .metKleur(kleur)
                            .metWeging(weging)
                            .metId(id)
                            .metDuur(duur)
                            .bouw();
                }

                @Override
                public ActiviteitType[] newArray(int i) {
                    return new ActiviteitType[i];
                }
            };

    public static Builder maak() {
        return new Builder();
    }

    public static class Builder {

        private Long id;
        private String naam;
        private Kleur kleur;
        private Weging weging;
        private Duur duur;


        public Builder metId(final long id) {
            this.id = id;
            return this;
        }

        public Builder metNaam(final String naam) {
            this.naam = naam;
            return this;
        }

        public Builder metKleur(final Kleur kleur) {
            this.kleur = kleur;
            return this;
        }

        public Builder metWeging(final Weging weging) {
            this.weging = weging;
            return this;
        }

        public Builder metDuur(final Duur duur) {
            this.duur = duur;
            return this;
        }

        public ActiviteitType bouw() {
            return new ActiviteitType(this);
        }
    }
}

/*
 * A planned activity with a name, colour, weight and start and end DatumTijd, built only through
 * Builder and passed between screens as a Parcelable. It has no setters, so a change means
 * building a new instance, for example with metGepandeActiviteit. berekenPunten clips the
 * activity's span to a single day and multiplies the quarter count by the weight's points.
 * writeToParcel and CREATOR must keep the same field order.
 */
package nl.calvevo.activiteitenweger.planning;

import android.os.Parcel;
import android.os.Parcelable;

import nl.calvevo.activiteitenweger.shared.DatumTijd;
import nl.calvevo.activiteitenweger.shared.Kleur;
import nl.calvevo.activiteitenweger.shared.Weging;

public class GepandeActiviteit implements Parcelable {

    public final static String NAME = "GepandeActiviteit";

    private Long id;
    private String naam;
    private Kleur kleur;
    private Weging weging;
    private DatumTijd startTijd;
    private DatumTijd eindTijd;

    private GepandeActiviteit(Builder builder) {
        this.id = builder.id;
        this.naam = builder.naam;
        this.kleur = builder.kleur;
        this.weging = builder.weging;
        this.startTijd = builder.startTijd;
        this.eindTijd = builder.eindTijd;
    }

    public Long getId() {
        return id;
    }

    public String getNaam() {
        return naam;
    }

    public Kleur getKleur() {
        return kleur;
    }

    public Weging getWeging() {
        return weging;
    }

    public DatumTijd getStartTijd() {
        return startTijd;
    }

    public DatumTijd getEindTijd() {
        return eindTijd;
    }

    /**
     * This is true for every instance read back from a Parcel, because createFromParcel reads a
     * primitive long and boxes it.
     */
    public boolean isBestaandeEntiteit() {
        return this.id != null;
    }

    /**
     * A start on an earlier day is moved to the start of dag, and an end on a later day to
     * naarBeginVolgendeDag, so only the part on dag counts. Example: an activity from 22:00 to
     * 02:00 the next day, scored for the first day, runs from 22:00 to the next day's start. If
     * bepaalAantalKwartierenTussen gives 8 for that span and getPunten is 2, the result is 16.
     */
    public double berekenPunten(DatumTijd dag) {
        DatumTijd start = this.startTijd;

        if (startTijd.isEerdereDagDan(dag)) {
            start = dag.naarBeginVanDag();
        }

        DatumTijd einde = this.eindTijd;

        // An end on a later day than dag is moved to the end of dag.
        if (eindTijd.isLatereDagDan(dag)) {
            einde = dag.naarBeginVolgendeDag();
        }

        int aantalKwartieren = start.bepaalAantalKwartierenTussen(einde);

        return aantalKwartieren * this.weging.getPunten();
    }

    public static Builder maak() {
        return new Builder();
    }

    public static class Builder {

        private Long id;
        private String naam;
        private Kleur kleur;
        private Weging weging;
        private DatumTijd startTijd;
        private DatumTijd eindTijd;

        public Builder metId(Long id) {
            this.id = id;
            return this;
        }

        public Builder metNaam(String naam) {
            this.naam = naam;
            return this;
        }

        public Builder metWeging(Weging weging) {
            this.weging = weging;
            return this;
        }

        public Builder metKleur(Kleur kleur) {
            this.kleur = kleur;
            return this;
        }

        public Builder metStartTijd(DatumTijd startTijd) {
            this.startTijd = startTijd;
            return this;
        }

        public Builder metEindTijd(DatumTijd eindTijd) {
            this.eindTijd = eindTijd;
            return this;
        }

        /**
         * Copies every field, so a caller can change one value of an existing activity and build a
         * new instance.
         */
        public Builder metGepandeActiviteit(GepandeActiviteit gepandeActiviteit) {
            this.id = gepandeActiviteit.id;
            this.naam = gepandeActiviteit.naam;
            this.kleur = gepandeActiviteit.kleur;
            this.weging = gepandeActiviteit.weging;
            this.startTijd = gepandeActiviteit.startTijd;
            this.eindTijd = gepandeActiviteit.eindTijd;
            return this;
        }

        public GepandeActiviteit build() {
            return new GepandeActiviteit(this);
        }
    }

    public static final Parcelable.Creator<GepandeActiviteit> CREATOR = new Parcelable.Creator<GepandeActiviteit>() {

        @Override
        public GepandeActiviteit createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel writes; reordering either side mismatches
            // the fields.
            long id = in.readLong();
            String naam = in.readString();
            Kleur kleur = in.readParcelable(Kleur.class.getClassLoader());
            Weging weging = in.readParcelable(Weging.class.getClassLoader());
            DatumTijd startTijd = in.readParcelable(DatumTijd.class.getClassLoader());
            DatumTijd eindTijd = in.readParcelable(DatumTijd.class.getClassLoader());
            return GepandeActiviteit.maak().metId(id).metNaam(naam).metKleur(kleur).metWeging(weging)
                    .metStartTijd(startTijd).metEindTijd(eindTijd).build();
        }

        @Override
        public GepandeActiviteit[] newArray(int size) {
            return new GepandeActiviteit[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeString(naam);
        parcel.writeParcelable(kleur, flags);
        parcel.writeParcelable(weging, flags);
        parcel.writeParcelable(startTijd, flags);
        parcel.writeParcelable(eindTijd, flags);
    }
}

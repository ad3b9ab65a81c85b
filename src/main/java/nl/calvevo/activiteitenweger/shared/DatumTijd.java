/*
 * Holds a calendar date and wall-clock time whose minutes must be a multiple of 15, stored in a
 * Calendar in the device's default time zone with seconds and milliseconds cleared. Instances come
 * from the Builder returned by maak(). The Builder gathers year, month, day, hour and minute from
 * separate values, another DatumTijd, a Calendar, a dd-MM-yyyy string or an epoch millisecond
 * value, then calls the private constructor that enforces the quarter-hour rule. Arithmetic
 * methods copy the fields into a fresh Calendar, shift it and build a new instance rather than
 * changing this one. Comparisons work per day of the year or per millisecond, and the value passes
 * through a Parcel as five ints.
 */
package nl.calvevo.activiteitenweger.shared;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_YEAR;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

/**
 * Representatie van een specifieke dag + tijd in het jaar.
 */
public class DatumTijd implements Parcelable
{
    /**
     * Pattern used both by formateerAlsDatum and by Builder.metDatum, so a string produced by one
     * can be parsed back by the other.
     */
    private static final SimpleDateFormat DF_DATUM = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Only state of an instance; the month inside is zero-based as in java.util.Calendar, and
     * getMaand returns it that way.
     */
    private Calendar calendar;

    private DatumTijd( Builder builder )
    {
        // Rejects minutes such as 10 or 50, while 0, 15, 30 and 45 pass.
        if( builder.minuten % 15 != 0 )
        {
            throw new IllegalArgumentException( builder.minuten + " is geen geldige waarde voor minuten."
                    +
                    " Alleen een veelvoud van 15 is toegestaan" );
        }
        // getInstance starts at the current moment, so seconds and milliseconds are cleared below;
        // otherwise two instances for the same quarter would differ in alsTijdstip and in
        // isGroterDan.
        final Calendar c = Calendar.getInstance();
        c.set( builder.jaar, builder.maand, builder.dag, builder.uur, builder.minuten );
        c.clear( Calendar.SECOND );
        c.clear( Calendar.MILLISECOND );
        calendar = c;
    }

    /**
     * Public counterpart of the builder path with the same quarter-hour check; maand is
     * zero-based, as Calendar.set expects.
     */
    public DatumTijd(int jaar, int maand, int dag, int uur, int minuten)
    {
        if( minuten % 15 != 0 )
        {
            throw new IllegalArgumentException( "Voor minuten is alleen een veelvoud van 15 toegestaan" );
        }
        Calendar c = Calendar.getInstance();
        c.set( jaar, maand, dag, uur, minuten );
        c.clear( Calendar.SECOND );
        c.clear( Calendar.MILLISECOND );
        calendar = c;
    }

    private int bepaalAantalMinutenTussen( final DatumTijd datumTijd )
    {
        // The difference is the end minus this, so an end earlier than this gives a negative
        // count; milliseconds are truncated to whole minutes and then cast to int.
        final long diff = datumTijd.calendar.getTime().getTime() - calendar.getTime().getTime();
        return (int) TimeUnit.MILLISECONDS.toMinutes( diff );
    }

    public int bepaalAantalKwartierenTussen( final DatumTijd eindtijd )
    {
        final int minuten = bepaalAantalMinutenTussen( eindtijd );
        // Example: 09:00 to 10:30 is 90 minutes and so 6 quarters; a difference that is not a
        // multiple of 15 throws instead of rounding.
        if( minuten % 15 != 0 )
        {
            throw new IllegalStateException( minuten + " is geen exacte deling met 15" );
        }
        return minuten / 15;
    }

    /**
     * Bepaal het aantal kwartieren tussen het begin van de dag (00:00) en het aangeroepen
     * tijdstip
     *
     * @return het aantal kwartieren
     */
    public int bepaalAantalKwartierenVoorTijd()
    {
        final Tijd tijd = getTijd();
        int uren = tijd.getUren();
        int minuten = tijd.getMinuten();

        // Example: 13:45 gives 13 * 4 + 45 / 15 = 52 + 3 = 55 quarters since midnight; the date is
        // ignored.
        return ( uren * 4 ) + ( minuten / 15 );
    }

    public DatumTijd plusMinuten( final int minuten )
    {
        // The shifted Calendar goes back through the builder, so the quarter-hour check applies:
        // plusMinuten(10) on 09:00 throws IllegalArgumentException. Calendar carries over hours
        // and days, so 23:45 plus 30 gives 00:15 on the next day.
        final Calendar c = Calendar.getInstance();
        c.set( getJaar(), getMaand(), getDag(), getUren(), getMinuten() );
        c.add( Calendar.MINUTE, minuten );

        return DatumTijd.maak().metCalendar( c ).build();
    }

    public DatumTijd minusDagen( final int dagen )
    {
        final Calendar c = Calendar.getInstance();
        c.set( getJaar(), getMaand(), getDag(), getUren(), getMinuten() );
        // Shifting DAY_OF_MONTH lets Calendar carry over month and year edges, so day 1 minus one
        // day lands on the last day of the previous month.
        c.add( Calendar.DAY_OF_MONTH, -dagen );

        return DatumTijd.maak().metCalendar( c ).build();
    }

    public DatumTijd plusDagen( final int dagen )
    {
        final Calendar c = Calendar.getInstance();
        c.set( getJaar(), getMaand(), getDag(), getUren(), getMinuten() );
        c.add( Calendar.DAY_OF_MONTH, dagen );

        return DatumTijd.maak().metCalendar( c ).build();
    }

    public DatumTijd naarBeginVolgendeDag()
    {
        // Midnight is taken first and a day added after, giving 00:00 of the following day for any
        // time on this day.
        return naarBeginVanDag().plusDagen( 1 );
    }

    public DatumTijd naarBeginVanDag()
    {
        // Copies date and time, then overrides hour and minute with zero.
        return maak().metDatumTijd( this ).metMinuten( 0 ).metUur( 0 ).build();
    }

    public long alsTijdstip()
    {
        // Epoch milliseconds of the stored moment; passing this value to Builder.metTijdstip
        // rebuilds the same five fields.
        return calendar.getTime().getTime();
    }

    public boolean isEerdereDagDan( DatumTijd datumTijd )
    {
        // Year first, then day of the year; the time of day plays no part, so 23:45 is not an
        // earlier day than 00:00 on the same date.
        return calendar.get( YEAR ) < datumTijd.calendar.get( YEAR ) ||
                ( calendar.get( YEAR ) == datumTijd.calendar.get( YEAR ) &&
                        calendar.get( DAY_OF_YEAR ) < datumTijd.calendar.get( DAY_OF_YEAR )
                );
    }

    public boolean isZelfdeDag( DatumTijd datumTijd )
    {
        // True when year and day of the year match, whatever the times.
        return calendar.get( YEAR ) == datumTijd.calendar.get( YEAR ) &&
                ( calendar.get( DAY_OF_YEAR ) - datumTijd.calendar.get( DAY_OF_YEAR ) == 0 );
    }

    public boolean isLatereDagDan( DatumTijd datumTijd )
    {
        // Any later year returns true at once, without the midnight rule applied below.
        final boolean laterJaar = calendar.get( YEAR ) > datumTijd.calendar.get( YEAR );
        boolean resultaat = true;
        if( !laterJaar )
        {
            final boolean zelfdeJaar = calendar.get( YEAR ) == datumTijd.calendar.get( YEAR );
            // Example within one year: other on day 62 at 10:00; this on day 63 at 00:00 gives
            // false, at 00:15 gives true, and on day 64 at any time gives true.
            final boolean volgendeDag =
                    calendar.get( DAY_OF_YEAR ) - datumTijd.calendar.get( DAY_OF_YEAR ) == 1;
            final boolean verschilGroterDanEen =
                    calendar.get( DAY_OF_YEAR ) - datumTijd.calendar.get( DAY_OF_YEAR ) > 1;
            // middernacht van de volgende dag telt nog niet als latere dag
            resultaat = ( zelfdeJaar &&
                    ( verschilGroterDanEen ||
                            ( volgendeDag && ( calendar.get( HOUR_OF_DAY ) > 0 || calendar.get( MINUTE ) > 0 ) ) ) );

        }
        return resultaat;
    }

    public int getJaar()
    {
        return calendar.get( YEAR );
    }

    public int getDag()
    {
        return calendar.get( DAY_OF_MONTH );
    }

    public int getMaand()
    {
        // Zero-based month as Calendar stores it: 0 is January, 11 is December.
        return calendar.get( MONTH );
    }

    public int getUren()
    {
        return calendar.get( HOUR_OF_DAY );
    }

    public int getMinuten()
    {
        return calendar.get( MINUTE );
    }

    public String formateerAlsDatum()
    {
        // Only the date part as dd-MM-yyyy; hour and minute are dropped.
        return DF_DATUM.format( calendar.getTime() );
    }

    public boolean isGroterDan( final DatumTijd datumTijd )
    {
        // Strictly later in milliseconds, so equal moments give false.
        return calendar.after( datumTijd.calendar );
    }

    public DatumTijd kopie()
    {
        // Builds a separate instance with its own Calendar from the five fields.
        return maak().metDatumTijd( this ).build();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public Tijd getTijd()
    {
        // A new Tijd on each call, from hour and minute only.
        return new Tijd( getUren(), getMinuten() );
    }

    @Override
    public void writeToParcel( Parcel parcel, int i )
    {
        // Write order year, month, day, hour, minute must match the read order in CREATOR; the
        // month is written zero-based and read back the same way.
        parcel.writeInt( calendar.get( YEAR ) );
        parcel.writeInt( calendar.get( MONTH ) );
        parcel.writeInt( calendar.get( DAY_OF_MONTH ) );
        parcel.writeInt( getUren() );
        parcel.writeInt( getMinuten() );
    }

    public static final Parcelable.Creator<DatumTijd> CREATOR =
            new Parcelable.Creator<DatumTijd>()
            {
                @Override
                public DatumTijd createFromParcel( final Parcel in )
                {
                    // Reads the five ints in the order writeToParcel wrote them, and build applies
                    // the quarter-hour check again.
                    return DatumTijd.maak().metJaar( in.readInt() )
                            .metMaand( in.readInt() )
                            .metDag( in.readInt() )
                            .metUur( in.readInt() )
                            .metMinuten( in.readInt() )
                            .build();
                }

                @Override
                public DatumTijd[] newArray( int size )
                {
                    return new DatumTijd[size];
                }
            };

    public static Builder maak()
    {
        return new Builder();
    }

    @Override
    public String toString()
    {
        return "DatumTijd{" +
                "jaar=" + getJaar() +
                ", maand=" + getMaand() +
                ", dag=" + getDag() +
                ", uur=" + getUren() +
                ", minuut=" + getMinuten() +
                '}';
    }

    /**
     * Collects plain int fields that start at 0 and are not checked until build, so setters can be
     * called in any order and a later call overwrites an earlier one.
     */
    public static class Builder
    {
        private int jaar;
        private int dag;
        private int maand;
        private int uur;
        private int minuten;

        /**
         * Current date and hour with minutes forced to 0, so build does not fail on the minute
         * check; 14:37 becomes 14:00.
         */
        public Builder nu()
        {
            final Calendar c = Calendar.getInstance();
            jaar = c.get( YEAR );
            maand = c.get( MONTH );
            dag = c.get( DAY_OF_MONTH );
            uur = c.get( HOUR_OF_DAY );
            minuten = 0;
            return this;
        }

        /**
         * Copies the five fields only; the Calendar's seconds and milliseconds are ignored, and
         * its minute must be a multiple of 15 by the time build runs.
         */
        public Builder metCalendar( final Calendar calendar )
        {
            jaar = calendar.get( YEAR );
            maand = calendar.get( MONTH );
            dag = calendar.get( DAY_OF_MONTH );
            uur = calendar.get( HOUR_OF_DAY );
            minuten = calendar.get( MINUTE );
            return this;
        }

        /**
         * The parsed Date is at 00:00, so this also resets hour and minute to zero; a
         * ParseException becomes an IllegalArgumentException naming the input.
         */
        public Builder metDatum( final String datum )
        {
            try
            {
                final Calendar c = Calendar.getInstance();
                c.setTime( DF_DATUM.parse( datum ) );
                metCalendar( c );
                return this;
            } catch ( ParseException e )
            {
                throw new IllegalArgumentException( "invalide datum: " + datum );
            }
        }

        public Builder metDatumTijd( final DatumTijd datumTijd )
        {
            jaar = datumTijd.getJaar();
            maand = datumTijd.getMaand();
            dag = datumTijd.getDag();
            uur = datumTijd.getUren();
            minuten = datumTijd.getMinuten();
            return this;
        }

        public Builder metJaar( int jaar )
        {
            this.jaar = jaar;
            return this;
        }

        /**
         * Sets hour and minute from the Tijd and keeps the date fields.
         */
        public Builder metTijd( final Tijd tijd )
        {
            metUur( tijd.getUren() );
            metMinuten( tijd.getMinuten() );
            return this;
        }

        public Builder metMaand( int maand )
        {
            this.maand = maand;
            return this;
        }

        public Builder metDag( int dag )
        {
            this.dag = dag;
            return this;
        }

        public Builder metUur( int uur )
        {
            this.uur = uur;
            return this;
        }

        /**
         * Takes the three date fields straight from Datum and leaves hour and minute as they were.
         */
        public Builder metDatum( final Datum datum )
        {
            jaar = datum.jaar;
            maand = datum.maand;
            dag = datum.dag;
            return this;
        }

        public Builder metMinuten( final int minuten )
        {
            this.minuten = minuten;
            return this;
        }

        /**
         * Takes the local date and time of an epoch millisecond value; a moment at 10:07 makes
         * build throw.
         */
        public Builder metTijdstip( final long tijstip )
        {
            final Calendar c = Calendar.getInstance();
            c.setTime( new Date( tijstip ) );
            metCalendar( c );
            return this;
        }


        /**
         * Only point where values are checked: the private constructor throws for minutes that are
         * not a multiple of 15, while other out-of-range fields are rolled over by the lenient
         * Calendar.
         */
        public DatumTijd build()
        {
            return new DatumTijd( this );
        }
    }
}

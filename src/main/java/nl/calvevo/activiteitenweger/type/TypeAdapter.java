/*
 * List adapter that shows activity types as rows with a name, a weight label, points and a color
 * square, and filters them by name as the user types. It keeps its own current array, which
 * getView, getItem, getCount and getItemId all read. Once the filter publishes a new array, every
 * list lookup follows the filtered contents. The first filter run stores the full array in
 * origineleActiviteiten, and every later run filters from that copy, so narrowing and then
 * widening the search brings back removed rows.
 */
package nl.calvevo.activiteitenweger.type;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import nl.calvevo.activiteitenweger.R;

public class TypeAdapter extends ArrayAdapter<ActiviteitType> {

    private final Context context;
    /**
     * The items currently shown, replaced by publishResults after each filter run.
     */
    private ActiviteitType[] activiteiten;
    /**
     * The full unfiltered list; it stays null until the first filter call.
     */
    private ActiviteitType[] origineleActiviteiten;

    /**
     * Constructor
     *
     * @param context       Context
     * @param activiteiten Array met alle activiteiten.
     */
    public TypeAdapter(Context context, ActiviteitType[] activiteiten) {
        super(context, R.layout.type_rij, activiteiten);
        this.activiteiten = activiteiten;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.type_rij, parent, false);
        final TextView txtEersteRegel = (TextView) rowView.findViewById(R.id.lblEersteRegel);
        final TextView txtTweedeRegel = (TextView) rowView.findViewById(R.id.lblTweedeRegel);
        final View icoon = rowView.findViewById(R.id.icoon);

        //naam en weging met punten tonen
        ActiviteitType activiteitType = this.activiteiten[position];
        txtEersteRegel.setText(activiteitType.getNaam());
        // The points come from berekenPunten and are formatted by geefPuntenString, so the second
        // line shows the weight label followed by, for example, 3 punten.
        txtTweedeRegel.setText(activiteitType.getWeging().getLabel(getContext()) + ", " + geefPuntenString(activiteitType.berekenPunten()));

        //vierkant naast naam in kleur van oActiviteit zetten
        icoon.setBackgroundColor(activiteitType.getKleur().getColor());

        return rowView;
    }

    /**
     * Plak aan het aantal punten "punten" achter, zonder ".0" bij hele getallen
     *
     * @param punten Ruwe punten door weging te vermenigvuldigen met duur in kwartieren
     * @return Punten als string inclusief suffix
     */
    private String geefPuntenString(final double punten) {
        final String puntenString = Double.toString(punten);
        // Double.toString gives 3.0 for a whole number, which becomes 3 punten, while 2.5 stays
        // 2.5 punten.
        return (puntenString.endsWith(".0") ? puntenString.substring(0, puntenString.length() - 2) : puntenString) + " punten";
    }

    @Override
    public ActiviteitType getItem(int position) {
        return activiteiten[position];
    }

    @Override
    public int getPosition(ActiviteitType item) {
        for (int i = 0; i < activiteiten.length; i++) {
            // Uses equals, which ActiviteitType does not override, so only the same instance is
            // found. An absent item throws instead of returning -1.
            if (activiteiten[i].equals(item)) {
                return i;
            }
        }
        throw new IllegalArgumentException("oActiviteit niet gevonden " + item);
    }

    @Override
    public long getItemId(int position) {
        // Returns the database id, so every shown item needs one.
        return activiteiten[position].getId();
    }

    @Override
    public int getCount() {
        return activiteiten.length;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering; swapping the array and notifying
                // makes the list redraw with the new count.
                activiteiten = (ActiviteitType[]) results.values;
                Log.d(TypeAdapter.class.toString(), "Publiceer resultaten voor: " + constraint + " aantal: " + activiteiten.length);
                TypeAdapter.this.notifyDataSetChanged();

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                //we moeten alle activiteiten cachen, omdat het filter tijdens het typen zal wijzigen
                //daarom filteren we altijd vanuit het originele gecachete lijstje
                if (origineleActiviteiten == null)
                    origineleActiviteiten = activiteiten;


                if (constraint == null || constraint.length() == 0) {
                    results.values = origineleActiviteiten;
                    results.count = origineleActiviteiten.length;
                } else {
                    Log.d(TypeAdapter.class.toString(), "Voer filtering uit voor: " + constraint);
                    List<ActiviteitType> filterResult = getFilteredResults(constraint);
                    results.values = filterResult.toArray(new ActiviteitType[filterResult.size()]);
                    results.count = filterResult.size();
                }
                return results;
            }

            private List<ActiviteitType> getFilteredResults(CharSequence constraint) {
                List<ActiviteitType> results = new LinkedList<ActiviteitType>();
                for (ActiviteitType activiteit : origineleActiviteiten) {
                    // Both sides are lowercased, so typing WAN matches a name such as Wandelen.
                    if (activiteit.getNaam().toLowerCase().contains(constraint.toString().toLowerCase()))
                        results.add(activiteit);
                }
                return results;
            }
        };
    }
}

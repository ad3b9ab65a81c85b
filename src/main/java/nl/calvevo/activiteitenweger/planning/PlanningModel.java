/*
 * Shows one day as a grid of 96 quarter-hour rows and lays each planned activity over it as a
 * coloured block, positioned and sized by its start and end quarters. onCreate builds the rows and
 * starts HaalActiviteitenTaak, which loads the DagPlanning through PlanningRepository in the
 * background, adds the overlays and shows the points total in onPostExecute. When the shown day is
 * today, a Handler redraws a current-time line every minute between onResume and onPause. Menu
 * items and horizontal swipes open a new instance of this screen for the previous or next day,
 * passing the scroll position along. Tapping a row or an overlay opens the screens for adding or
 * editing an activity.
 */
package nl.calvevo.activiteitenweger.planning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import nl.calvevo.activiteitenweger.HandleidingModel;
import nl.calvevo.activiteitenweger.R;
import nl.calvevo.activiteitenweger.instellingen.InstellingenModel;
import nl.calvevo.activiteitenweger.shared.DatumTijd;
import nl.calvevo.activiteitenweger.shared.Keys;
import nl.calvevo.activiteitenweger.shared.PreferenceKeys;
import nl.calvevo.activiteitenweger.shared.Tijd;
import nl.calvevo.activiteitenweger.shared.utils.ServiceLocator;
import nl.calvevo.activiteitenweger.type.TypeLijstModel;

public class PlanningModel extends Activity implements View.OnTouchListener {
    /**
     * Delay in milliseconds between redraws of the current-time line.
     */
    private static final int UPDATE_TIJD_LIJN_INTERVAL = 60000; // 60 sec

    /**
     * One row per quarter hour, 24 * 4 = 96 rows; a row's index is also its view id and its number
     * of quarters since midnight.
     */
    private final static int AANTAL_RIJEN = 24*4;

    /**
     * Source of the day's planned activities; taken from the ServiceLocator in onCreate.
     */
    private PlanningRepository planningRepository;
	private GestureDetector gestureDetector;
	/**
	 * Only created when the selected day is today, so a null handler means no time line is drawn
	 * or refreshed.
	 */
	private Handler handler;
	/**
	 * Stays null until HaalActiviteitenTaak has loaded the day; onResume checks this before
	 * updating the points total.
	 */
	private DagPlanning dagPlanning;

    private DatumTijd geselecteerdeDatum;

    private LayoutInflater inflater;
    private int gewensteAantalPunten;

    /**
     * Redraws the time line and then schedules itself again; if drawing throws, the error is
     * logged and no further run is scheduled.
     */
    private final Runnable updateTijdLijnRunable = new Runnable() {
		@Override
        public void run() {
			try{
				tekenTijdLijn();
				handler.postDelayed(this, UPDATE_TIJD_LIJN_INTERVAL);
			}
			catch (Exception e) {
				Log.e(this.getClass().getSimpleName(), "timer error ", e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so that the layout and strings are loaded
        // in the chosen language.
        updateLanguage(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.planning);
		gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
		planningRepository = ServiceLocator.getInstance().getPlanningRepository(getApplicationContext());

        DatumTijd vandaag = DatumTijd.maak().nu().build();
        // A day passed in by the caller, such as a neighbouring day opened by naarGisteren or
        // naarMorgen; without one the screen shows the current moment.
        geselecteerdeDatum = getIntent().getParcelableExtra(PlanningKeys.GESELECTEERDE_DATUMTIJD);
		if(geselecteerdeDatum == null) {
            geselecteerdeDatum = vandaag;
        }


        gewensteAantalPunten = haalGewensteAantalPuntenUitPreferences();

		TableLayout tabel = (TableLayout) findViewById(R.id.planningTabel);

		inflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
		for(int i=0; i<AANTAL_RIJEN; i++) {
            TableRow rij = (TableRow) inflater.inflate(R.layout.planning_rij, null);
			rij.setId(i);
			TextView tv = (TextView) rij.findViewById(R.id.txtPlanningUur);
			tv.setText(bepaalText(i));
			// Children are added in index order, so the row with id i sits at quarter i, which
			// rowClick relies on.
			tabel.addView(rij); // Always add at end
		}

		// The refresh handler is created here, before onResume runs and posts the first redraw.
		if(geselecteerdeDatum.isZelfdeDag(vandaag)) {
			handler = new Handler();
		}

		new HaalActiviteitenTaak(this).execute(geselecteerdeDatum);
	}

    /**
     * The target is stored as a string with "45" as the default; Integer.parseInt throws if the
     * stored value is not a whole number.
     */
    private int haalGewensteAantalPuntenUitPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return Integer.parseInt(prefs.getString(PreferenceKeys.DOELSTELLING_AANTAL_PUNTEN.getKey(), "45"));
    }

    @Override
	protected void onResume() {
		super.onResume();
		if(handler != null) {
			handler.post(updateTijdLijnRunable);
		}
        if(dagPlanning != null) {
            gewensteAantalPunten = haalGewensteAantalPuntenUitPreferences();
            double behaaldeAantalPunten = dagPlanning.berekenAantalPunten();
            TextView aantalPuntenTv = (TextView) findViewById(R.id.planningAantalPunten);
            aantalPuntenTv.setText(String.format(getResources().getString(R.string.LabelPuntenTotaal),
                    behaaldeAantalPunten, gewensteAantalPunten));
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(handler != null) {
			handler.removeCallbacks(updateTijdLijnRunable);
		}
	}

	/**
	 * Reuses the line if it is already in the layout and only adjusts its top margin; on the first
	 * call it is inflated with the layout as parent, so it gets RelativeLayout params, and then
	 * added.
	 */
	private void tekenTijdLijn() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.planningRlTabel);
		View tijdlijn = rl.findViewById(R.id.tijdLijn);
		boolean addview = false;
		if(tijdlijn == null) {
            tijdlijn = inflater.inflate(R.layout.tijd_lijn, rl, false);
			addview = true;
		}

		RelativeLayout.LayoutParams tijdLijnLayoutParams = (RelativeLayout.LayoutParams)tijdlijn.getLayoutParams();

		// A row is a quarter, so with a row height of 60 the line moves 4 px per minute and 630
		// minutes puts it at 2520. Multiplying first keeps the fraction of other heights.
		int positieTijLijn = getRijHoogte() * Tijd.nu().geefAantalMinuten() / 15;
		tijdLijnLayoutParams.setMargins(0, positieTijLijn, 0, 0);
		tijdlijn.setLayoutParams(tijdLijnLayoutParams);

		if(addview) {
			// Index 0 makes the line the first child, so the activity overlays added later are
			// drawn on top of it.
			rl.addView(tijdlijn, 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	/**
	 * Builds the block for one activity, clipped to the selected day: the top is 0 when the
	 * activity started on an earlier day, otherwise its start quarter times the row height. For
	 * example, 22:00 to 02:00 the next day starts at row 88 and gets a height of the 8 quarters up
	 * to midnight.
	 */
	private RelativeLayout maakOverlay(GepandeActiviteit gepandeActiviteit, RelativeLayout parent) {
        RelativeLayout planningOverlay = (RelativeLayout)inflater.inflate(R.layout.planning_overlay, parent, false);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)planningOverlay.getLayoutParams();

        boolean begonnenVorigeDag = gepandeActiviteit.getStartTijd().isEerdereDagDan(geselecteerdeDatum);
        boolean eindigdVolgendeDag = gepandeActiviteit.getEindTijd().isLatereDagDan(geselecteerdeDatum);
		
		int start = 0;
		if(!begonnenVorigeDag) {
			start = berekenYPositie(gepandeActiviteit.getStartTijd());
		}
		layoutParams.setMargins(layoutParams.leftMargin, start, 0, 0);

		if(eindigdVolgendeDag) {
            // Als de activiteit een dag overschrijd gebruik dan aantal kwartieren tot het einde van de geselecteerde dag
		    DatumTijd vanaf = begonnenVorigeDag ? geselecteerdeDatum.naarBeginVanDag() : gepandeActiviteit.getStartTijd();
		    layoutParams.height = getRijHoogte() * vanaf.bepaalAantalKwartierenTussen(geselecteerdeDatum.naarBeginVolgendeDag());
        } else if(begonnenVorigeDag) {
            // Als de activiteit een dag overschrijd gebruik dan aantal kwartieren vanaf het begin van de geselecteerde dag
            layoutParams.height = getRijHoogte() * geselecteerdeDatum.naarBeginVanDag().bepaalAantalKwartierenTussen(gepandeActiviteit.getEindTijd());
        } else {
            // Als de activiteit binnen dezelfe dag valt bepaal dan aantal kwartieren tussen start- en eindtijd
            layoutParams.height = getRijHoogte() * gepandeActiviteit.getStartTijd().bepaalAantalKwartierenTussen(gepandeActiviteit.getEindTijd());
        }

		planningOverlay.setLayoutParams(layoutParams);

		LinearLayout achtergrondLayout = (LinearLayout)planningOverlay.findViewById(R.id.planningOverlayAchtergrond);
		achtergrondLayout.setBackgroundColor(gepandeActiviteit.getKleur().getColor());

		TextView textView = (TextView)planningOverlay.findViewById(R.id.planningOverlayText);
		textView.setText(gepandeActiviteit.getNaam());

        // The weighting and points lines are only filled when the full activity, not the clipped
        // part, spans more than one quarter; a single-quarter block shows just the name.
        if(gepandeActiviteit.getStartTijd().bepaalAantalKwartierenTussen(gepandeActiviteit.getEindTijd()) > 1) {
    		TextView textViewTweedeRegel = (TextView)planningOverlay.findViewById(R.id.planningOverlayTextTweedeRegel);
    		textViewTweedeRegel.setText(gepandeActiviteit.getWeging().getLabel(getApplicationContext()));

            TextView textViewDerdeRegel = (TextView)planningOverlay.findViewById(R.id.planningOverlayTextDerdeRegel);
            // Points are computed for the selected date, which matters for activities that cross
            // midnight.
            String punten = Double.toString(gepandeActiviteit.berekenPunten(geselecteerdeDatum));
            textViewDerdeRegel.setText(String.format(getResources().getString(R.string.LabelPunten), punten));
        }

		return planningOverlay;
	}

    private int getRijHoogte() {
        // The row height comes from a dimension resource converted to pixels and truncated to an
        // int; all positions and heights are multiples of it.
        return (int) getResources().getDimension(R.dimen.planning_regel_hoogte);
    }

    /**
     * The quarter number of the time times the row height gives its pixel offset, e.g. 09:30 is
     * quarter 38, so with rows of 60 px the result is 2280.
     */
    private int berekenYPositie(DatumTijd datumTijd) {
		int rijHoogte = getRijHoogte();
		int kwartieren = datumTijd.bepaalAantalKwartierenVoorTijd();
		return kwartieren * rijHoogte;
	}
	
	/**
	 * Labels only full and half hours, left-padded to two digits: index 0 gives "00:00", 6 gives
	 * "01:30", 40 gives "10:00", and odd quarters such as 1 get a single space.
	 */
	private String bepaalText(int idx) {
		String text = " ";
		if(idx%4 == 0) {
			text = (idx/4)+":00";
		} else if(idx%2 == 0) {
			text = (idx/4)+":30";
		}
		if(!text.trim().isEmpty() && text.length() < 5) {
			text = "0" + text;
		}
		return text;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_planning, menu);

        MenuItem dagItem = menu.findItem(R.id.planningMenuDag);
        // The day item shows the selected date as its title.
        dagItem.setTitle(geselecteerdeDatum.formateerAlsDatum());
		return true;
	}
 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.planningMenuVorigeDag:
                naarGisteren();
                break;
            case R.id.planningMenuVolgendeDag:
                naarMorgen();
                break;
			case R.id.planningNaarActiviteitTypen:
				startActivity(new Intent(this, TypeLijstModel.class));
				break;
			case R.id.planningNaarInstellingen:
                startActivity(new Intent(this, InstellingenModel.class));
                break;
            case R.id.planningNaarHandleiding:
                startActivity(new Intent(this, HandleidingModel.class));
                break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing PlanningModel in the task,
	 * so moving between days does not pile up screens; the scroll position is passed so the new
	 * day opens at the same height.
	 */
	private void openPlanningModelVoorDag(DatumTijd datumTijd) {
        Intent intent = new Intent(this, PlanningModel.class);
        intent.putExtra(PlanningKeys.GESELECTEERDE_DATUMTIJD, datumTijd);
        intent.putExtra(PlanningKeys.SCROLL_POSITIE, getScrollPositie());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

	// Toon bestaande activiteit
	public void overlayClick(View view) {
		// The tag is the GepandeActiviteit set on the overlay in onPostExecute.
		GepandeActiviteit gepandeActiviteit = (GepandeActiviteit)view.getTag();
		
		// Stuur door naar edit
		Intent intent = new Intent(this, EditModel.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(GepandeActiviteit.NAME, gepandeActiviteit);
		startActivity(intent);
	}

	// Voeg geselecteerde type toe aan planning
	public void rowClick(View view) {
		// The row id is its quarter index from onCreate, e.g. id 38 gives 9 hours and 2 * 15 = 30
		// minutes, so 09:30 on the selected day.
		int kwartieren = view.getId();
        int uren = kwartieren / 4;
		int restMinuten = (kwartieren%4) * 15;
		
		DatumTijd datumTijd = DatumTijd.maak()
                .metDatumTijd(geselecteerdeDatum)
                .metUur(uren)
                .metMinuten(restMinuten)
                .build();

		// Stuur door naar Typee selecteren
		Intent intent = new Intent(this, TypeSelectieModel.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(PlanningKeys.GESELECTEERDE_DATUMTIJD, datumTijd);
		startActivity(intent);
	}

	private int getScrollPositie() {
		ScrollView sv = (ScrollView) findViewById(R.id.planningScrollView);
		return sv.getScrollY();
	}

    /**
     * A leftward swipe goes forward one day and a rightward swipe goes back one day, matching the
     * slide animations in naarMorgen and naarGisteren.
     */
    public void onSwipeLeft() {
        naarMorgen();
    }

    public void onSwipeRight() {
        naarGisteren();
    }

    private void naarGisteren() {
        openPlanningModelVoorDag(geselecteerdeDatum.minusDagen(1));
        // Must follow startActivity, which openPlanningModelVoorDag has just called, to apply to
        // that transition.
        overridePendingTransition(R.animator.slide_in_links, R.animator.slide_uit_rechts);
    }

    private void naarMorgen() {
        openPlanningModelVoorDag(geselecteerdeDatum.plusDagen(1));
        overridePendingTransition(R.animator.slide_in_rechts, R.animator.slide_uit_links);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_DISTANCE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            float distanceX = e2.getX() - e1.getX();
            float distanceY = e2.getY() - e1.getY();

            // A fling counts as a swipe only when it is more horizontal than vertical, covers over
            // 100 px sideways and moves faster than 100 px per second sideways; e.g. 150 px right
            // and 30 px down at speed 400 gives onSwipeRight.
            if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD
                    && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (distanceX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                result = true;
            }

            return result;
        }
    }

    /**
     * Static nested class holding an explicit reference, so the repository query runs off the main
     * thread and the views are only touched in onPostExecute on the main thread.
     */
    private static class HaalActiviteitenTaak extends AsyncTask<DatumTijd, Integer, DagPlanning> {

        private PlanningModel planningModel;
        private Throwable throwable;

        public HaalActiviteitenTaak(PlanningModel planningModel) {
            this.planningModel = planningModel;
        }

        @Override
        protected DagPlanning doInBackground(DatumTijd... geselecteerdeDatum) {
            try {
                // The result is stored on the activity as well as returned; any exception is kept
                // and reported in onPostExecute rather than thrown on the worker thread.
                planningModel.dagPlanning = planningModel.planningRepository.geefDagPlanning(geselecteerdeDatum[0]);
            } catch (Exception e) {
                throwable = e;
            }
            publishProgress(100);
            return planningModel.dagPlanning;
        }

        @Override
        protected void onPostExecute(final DagPlanning dagPlanning) {
            // On failure the error is logged and a short message shown, and no overlays or total
            // are added.
            if(throwable != null){
                Log.e(DagPlanning.class.getSimpleName(), "Fout bij het ophalen van de dagplanning", throwable);
                Toast.makeText(planningModel, planningModel.getResources().getString(R.string.TechnischeErrorOphalenDagplanning), Toast.LENGTH_SHORT).show();
            } else {
                RelativeLayout rl = (RelativeLayout) planningModel.findViewById(R.id.planningRlTabel);
                for(GepandeActiviteit gepandeActiviteit : dagPlanning.getGepandeActiviteiten()) {
                    RelativeLayout overlay = planningModel.maakOverlay(gepandeActiviteit, rl);
                    // The tag lets overlayClick recover the activity that was tapped.
                    overlay.setTag(gepandeActiviteit);
                    rl.addView(overlay);
                }

                final int scrollPositie = planningModel.getIntent().getIntExtra(PlanningKeys.SCROLL_POSITIE, -1);
                // Without a passed scroll position (-1) the view scrolls to the selected time,
                // e.g. 14:00 goes to row 56; a value of 0 or more is reused as given.
                final int scrollNaar = scrollPositie < 0 ? planningModel.berekenYPositie(planningModel.geselecteerdeDatum) : scrollPositie;
                final ScrollView sv = (ScrollView) planningModel.findViewById(R.id.planningScrollView);

                // Posted to the scroll view's queue so the scroll happens after the current work,
                // once the overlays just added are part of the layout.
                sv.post(new Runnable() {
                    @Override
                    public void run() {
                        sv.scrollTo(0, scrollNaar);
                    }
                });

                double behaaldeAantalPunten = dagPlanning.berekenAantalPunten();
                TextView aantalPuntenTv = (TextView) planningModel.findViewById(R.id.planningAantalPunten);
                aantalPuntenTv.setText(String.format(planningModel.getResources().getString(R.string.LabelPuntenTotaal), behaaldeAantalPunten, planningModel.gewensteAantalPunten));
            }
        }
    }

    /**
     * An empty or missing override means the device's default locale is used.
     */
    public static void updateLanguage(Context ctx){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String lang = prefs.getString(Keys.LOCALE_OVERRIDE,"");
        updateLanguage(ctx, lang);
    }

    public static void updateLanguage(Context ctx, String lang) {
        Configuration cfg = new Configuration();
        if (!TextUtils.isEmpty(lang))
            cfg.locale = new Locale(lang);
        else
            cfg.locale = Locale.getDefault();

        // Changes the locale of the given context's resources; strings and layouts loaded after
        // this call use it.
        ctx.getResources().updateConfiguration(cfg, null);
    }
	
}

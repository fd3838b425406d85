/*
 * Lists monitoring stations for the user to pick from, with text search and ordering. loadStations
 * starts FetchStations, which takes stations from local storage in the background or, when storage
 * is empty, scans them remotely, keeps the recent ones and caches them. Its onPostExecute then
 * hands them to displayStations on the main thread. displayStations filters and sorts them into
 * firebaseStations, the master list from which search queries and location updates rebuild the
 * adapter through toStations. GoogleApiHelper connects in onStart and disconnects in onStop, and
 * its events reach this activity through EventBus between onCreate and onDestroy.
 */
package pl.tajchert.canary.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedScanList;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.mikepenz.iconics.context.IconicsContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.tajchert.canary.CanaryApp;
import pl.tajchert.canary.common.CommonTools;
import pl.tajchert.canary.GoogleApiHelper;
import pl.tajchert.canary.R;
import pl.tajchert.canary.background.BigQueryLocalHelper;
import pl.tajchert.canary.background.DataBigQuery;
import pl.tajchert.canary.data.FirebaseStation;
import pl.tajchert.canary.data.aws.SensorSimple;
import pl.tajchert.canary.data.aws.Station;
import pl.tajchert.canary.data.aws.StationAws;
import pl.tajchert.canary.data.events.EventNoInternet;
import pl.tajchert.canary.ui.AdapterStations;

public class SelectStationActivity extends AppCompatActivity implements MaterialSearchView.OnQueryTextListener {
    @BindView(R.id.search_view)
    MaterialSearchView searchView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created in onCreate with the application context; onResume then hands it this activity.
     */
    public GoogleApiHelper mGoogleApiHelper;
    /**
     * Master list of the stations allowed on screen. The adapter holds Station copies converted
     * from it, or from a filtered subset of it.
     */
    public ArrayList<FirebaseStation> firebaseStations = new ArrayList<>();
    private AdapterStations stationAdapter;
    private static final String logTag = SelectStationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_station);
        ButterKnife.bind(this);

        // Registered here and unregistered in onDestroy, so bus events are delivered for the whole
        // life of the activity, including while it is stopped.
        EventBus.getDefault().register(this);
        searchView.setOnQueryTextListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        stationAdapter = new AdapterStations(this, false);
        recyclerView.setAdapter(stationAdapter);
        recyclerView.setHasFixedSize(true);

        mGoogleApiHelper = new GoogleApiHelper(getApplicationContext());

        // Called last because displayStations and the location event both need the adapter and the
        // helper that are created above.
        loadStations();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mGoogleApiHelper.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The location listener is removed and the bus unregistered before super.onDestroy, so no
        // event reaches the activity while it is being torn down.
        mGoogleApiHelper.removeLocationListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiHelper.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleApiHelper.disconnect();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoogleApiHelper.EventLocationChanged event) {
        Log.d(logTag, "onEvent: EventLocationChanged");
        if (event != null) {
            if (stationAdapter != null) {
                stationAdapter.getStations().clear();
                for (FirebaseStation station : firebaseStations) {
                    if(CanaryApp.getLastKnownLocation() != null && station.getLocation() != null){
                        station.distance = CanaryApp.getLastKnownLocation().distanceTo(station.getLocation());
                    }
                }
                // Sorting runs after all distances are updated, and the order comes from
                // FirebaseStation's natural ordering.
                Collections.sort(firebaseStations);
                stationAdapter.getStations().addAll(toStations(firebaseStations));
                stationAdapter.notifyDataSetChanged();
            }
            mGoogleApiHelper.disconnect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoogleApiHelper.EventLocationDisabled event) {
        if (event != null) {
            Log.d(logTag, "onEvent: EventLocationDisabled");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_station, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Links the search view to the toolbar's search item so that the item opens it.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the search view; filtering already happens
        // while typing.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        ArrayList<FirebaseStation> matchedStations = new ArrayList<>();
        if (newText == null)
            newText = "";
        newText = newText.toLowerCase().trim();
        if ("".equals(newText)) {
            matchedStations.addAll(firebaseStations);
        } else if (firebaseStations.size() > 0) {
            for (FirebaseStation station : firebaseStations) {
                if (station.stationName != null && station.stationName.toLowerCase().contains(newText)) {
                    matchedStations.add(station);
                } else if (station.city != null && station.city.name != null && station.city.name.toLowerCase().contains(newText)) {
                    matchedStations.add(station);
                }
            }
        }
        if (stationAdapter != null) {
            stationAdapter.getStations().clear();
            stationAdapter.getStations().addAll(toStations(matchedStations));
            stationAdapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets layouts inflated by this activity use iconics icons.
        super.attachBaseContext(IconicsContextWrapper.wrap(newBase));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventNoInternet eventNoInternet) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        Toast.makeText(SelectStationActivity.this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
    }

    private void loadStations() {
        // The spinner stays visible until onPostExecute, displayStations or the no-internet event
        // hides it.
        progressBar.setVisibility(View.VISIBLE);
        // A new task is created on each call, since an AsyncTask instance can execute only once.
        new FetchStations().execute();
    }

    private void displayStations(ArrayList<FirebaseStation> stations) {
        // An empty list changes nothing, so old entries and the spinner stay as they are.
        // onPostExecute handles empty results itself before it would call here.
        if (stations.size() > 0) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // Both lists are cleared first, so a repeated call replaces the stations instead of
            // appending duplicates.
            firebaseStations.clear();
            if (stationAdapter != null) {
                stationAdapter.getStations().clear();
                stationAdapter.notifyDataSetChanged();
            }
            // LookO2 stations are kept only when isLooko2Enabled returns true.
            boolean lookO2 = CommonTools.INSTANCE.isLooko2Enabled();
            for (FirebaseStation station : stations) {
                // Null entries are skipped. A station gets a distance only when both it and the
                // last known location exist.
                if (station != null && firebaseStations != null && (lookO2 || !station.isLookO2())) {
                    if(CanaryApp.getLastKnownLocation() != null && station.getLocation() != null){
                        station.distance = CanaryApp.getLastKnownLocation().distanceTo(station.getLocation());
                    }
                    firebaseStations.add(station);
                }
            }
            if (stationAdapter != null) {
                Collections.sort(firebaseStations);
                stationAdapter.getStations().addAll(toStations(firebaseStations));
            }
        }
    }

    /**
     * The adapter lists and returns the current Station: each old station is handed over as one.
     */
    private static ArrayList<Station> toStations(ArrayList<FirebaseStation> firebaseStations) {
        // Converts each FirebaseStation into the adapter's Station, keeping input order and only
        // reading the input list. A missing city or city name becomes "", and missing coordinates
        // become null latitude and longitude. Each sensor carries only idParam and id; its other
        // values are null or 0.
        ArrayList<Station> stations = new ArrayList<>();
        for (FirebaseStation station : firebaseStations) {
            ArrayList<SensorSimple> sensors = new ArrayList<>();
            if (station.sensorSimples != null) {
                for (pl.tajchert.canary.data.local.SensorSimple sensor : station.sensorSimples) {
                    sensors.add(new SensorSimple(sensor.idParam, sensor.id, null, 0, null, null, null, 0));
                }
            }
            stations.add(new Station(station.city != null && station.city.name != null ? station.city.name : "", station.source, station.addressStreet,
                    station.id, station.originStationId, station.getLatLng() != null ? station.getLatLng().latitude : null,
                    station.getLatLng() != null ? station.getLatLng().longitude : null, station.getLatestReading(), null, sensors));
        }
        return stations;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The up arrow ends the screen with RESULT_CANCELED and an empty Intent. All other items
        // go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent data = new Intent();
                setResult(RESULT_CANCELED, data);
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * doInBackground fills the stations field off the main thread, and onPostExecute reads it on
     * the main thread, which AsyncTask orders after the background step. As an inner class, the
     * task reaches the activity's views and helpers.
     */
    private class FetchStations extends AsyncTask<Void, Void, String> {
        ArrayList<FirebaseStation> stations;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // A non-empty cached list is used as it is, with no age filter, unlike the remote
            // path.
            if (CanaryApp.getStationLocalStorage().getFirebaseStations().size() > 0) {
                stations = CanaryApp.getStationLocalStorage().getFirebaseStations();
            } else {
                PaginatedScanList<StationAws> paginatedScanList = CanaryApp.getAwsHelper().getAllStations();
                stations = new ArrayList<>();
                if (paginatedScanList != null && paginatedScanList.size() > 0) {
                    for (StationAws station : paginatedScanList) {
                        FirebaseStation firebaseStation = new FirebaseStation().setFromAws(station);
                        // Keeps only stations whose latest reading is under one day old, compared
                        // in milliseconds. A reading 5 hours old passes; one 30 hours old
                        // (108,000,000 ms against 86,400,000) is dropped.
                        if (System.currentTimeMillis() - firebaseStation.getLatestReading() < TimeUnit.DAYS.toMillis(1)) {
                            stations.add(firebaseStation);
                        }
                    }
                    // Cached only when the scan returned stations. The list can still be empty if
                    // none were recent, and then the next run scans again.
                    CanaryApp.getStationLocalStorage().setFirebaseStations(stations);
                }
                // Runs after every remote scan, even a null or empty one, passing whatever
                // stations were gathered.
                BigQueryLocalHelper.saveToBQ(new DataBigQuery("SelectStationActivity", stations, "stations", "FetchStations"));
            }
            // The return value is unused; results travel through the stations field instead.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            Log.d(logTag, "onPostExecute: ");
            // A null or empty list is reported as no internet, so a failed scan and a scan with no
            // recent stations show the same message.
            if (stations == null || stations.size() == 0) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(SelectStationActivity.this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            } else {
                displayStations(stations);
            }
        }
    }

}

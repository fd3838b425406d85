/*
 * Shows monitoring stations from an AWS scan as coloured circle markers on a Google map, with a
 * details card for the tapped station and buttons that filter the markers by one measured
 * parameter. onCreateView binds views, starts the map asynchronously, shows a blocking loading
 * dialog and registers for EventBus events. onMapReady configures the map, places the camera and
 * starts FetchAllStations, which stores the stations in CanaryApp.stationsAllMap and draws markers
 * through addStationMarker, createMarkerOptions and an icon cache keyed by colour. A marker tap
 * runs FetchStation, which loads the full station and fills the card, while a filter tap makes
 * applyFilter redraw markers from CanaryApp.stationsAllMap. The callbacks share googleMap,
 * markerStationMap and selectedFilter.
 */
package pl.tajchert.canary.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedScanList;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.tajchert.canary.CanaryApp;
import pl.tajchert.canary.common.CommonTools;
import pl.tajchert.canary.R;
import pl.tajchert.canary.background.BigQueryLocalHelper;
import pl.tajchert.canary.background.DataBigQuery;
import pl.tajchert.canary.data.FirebaseStation;
import pl.tajchert.canary.data.SensorData;
import pl.tajchert.canary.data.aws.SensorLevelAws;
import pl.tajchert.canary.data.aws.SensorSimple;
import pl.tajchert.canary.data.aws.StationAws;
import pl.tajchert.canary.data.aws.StationLightAws;
import pl.tajchert.canary.data.events.EventNoInternet;
import pl.tajchert.canary.data.events.EventRefreshMap;
import pl.tajchert.canary.ui.SensorHorizontalViewCompact;

/**
 * Implements both map callbacks itself: getMapAsync(this) in onCreateView and
 * setOnMarkerClickListener(this) in onMapReady route them back here.
 */
public class MapFragment extends Fragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback {
    public static final String TAG = MapFragment.class.getCanonicalName();

    /**
     * Views are filled by ButterKnife.bind in onCreateView and are null before then, so callbacks
     * that can run without a view check them for null first.
     */
    @BindView(R.id.map_view)
    public MapView mapView;

    @BindView(R.id.cardFilterText)
    public CardView cardFilterText;

    @BindView(R.id.cardStationDetails)
    public CardView cardStationDetails;

    @BindView(R.id.backgroundClick)
    public View backgroundClick;

    @BindView(R.id.textViewName)
    public TextView textViewName;

    @BindView(R.id.textViewAddress)
    public TextView textViewAddress;

    @BindView(R.id.textViewOwner)
    public TextView textViewOwner;

    @BindView(R.id.textParamNameFilter)
    public TextView textParamNameFilter;

    @BindView(R.id.sensorLinear)
    public LinearLayout sensorLinear;

    /**
     * All seven filter buttons share filterClickListener, which tells them apart by view id.
     */
    @BindView(R.id.filter_O3)
    public FloatingActionButton fabFilterO3;
    @BindView(R.id.filter_NO2)
    public FloatingActionButton fabFilterNO2;
    @BindView(R.id.filter_CO)
    public FloatingActionButton fabFilterCO;
    @BindView(R.id.filter_SO2)
    public FloatingActionButton fabFilterSO2;
    @BindView(R.id.filter_C6H6)
    public FloatingActionButton fabFilterC6H6;
    @BindView(R.id.filter_pm10)
    public FloatingActionButton fabFilterPm10;
    @BindView(R.id.filter_pm25)
    public FloatingActionButton fabFilterPm25;
    @BindView(R.id.menuFabFilter)
    public FloatingActionMenu menuFabFilter;

    /**
     * Spinner inside the details card, shown by FetchStation.onPreExecute and hidden again by
     * showStationDetails.
     */
    @BindView(R.id.chartProgress)
    ProgressBar chartProgress;

    /**
     * Keyed by the colour resource chosen in createMarkerOptions, so each colour's circle bitmap
     * is drawn once and then shared by every marker of that colour.
     */
    private HashMap<Integer, BitmapDescriptor> stationIconCache = new HashMap<>();

    //For setting position on map after restart
    private LatLng cameraTarget;
    /**
     * Boxed so that null means no value was restored, in which case onMapReady keeps its default
     * zoom.
     */
    private Float cameraZoom;

    //Google Map object
    private GoogleMap googleMap;

    /**
     * Links each marker currently on the map to its station, so onMarkerClick can find which
     * station was tapped; it is emptied each time markers are redrawn.
     */
    private HashMap<Marker, FirebaseStation> markerStationMap = new HashMap<>();

    //For checking if other than Air Value display on map was selected
    private long selectedFilter;
    /**
     * Shown from onCreateView until FetchAllStations finishes, an EventNoInternet arrives or the
     * fragment is destroyed.
     */
    private ProgressDialog loadingDialog;

    /**
     * Creates a fragment with no arguments; all of its state is built in onCreateView.
     */
    public static MapFragment getInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, view);

        // MapView keeps its own nested bundle, which onSaveInstanceState stores under
        // "mapViewSaveState".
        Bundle mapViewSaveState = null;
        if (savedInstanceState != null) {
            mapViewSaveState = savedInstanceState.getBundle("mapViewSaveState");
        }

        // MapView needs onCreate before getMapAsync, and it must receive each lifecycle call of
        // the host, which the overrides below forward.
        mapView.onCreate(mapViewSaveState);
        mapView.getMapAsync(this);
        MapsInitializer.initialize(getActivity());
        // Cleared first so that, when the same fragment instance builds a new view, stale values
        // give way to the bundle below or to the defaults in onMapReady.
        cameraTarget = null;
        cameraZoom = null;

        fabFilterO3.setOnClickListener(filterClickListener);
        fabFilterNO2.setOnClickListener(filterClickListener);
        fabFilterCO.setOnClickListener(filterClickListener);
        fabFilterSO2.setOnClickListener(filterClickListener);
        fabFilterC6H6.setOnClickListener(filterClickListener);
        fabFilterPm25.setOnClickListener(filterClickListener);
        fabFilterPm10.setOnClickListener(filterClickListener);

        menuFabFilter.setClosedOnTouchOutside(true);
        menuFabFilter.setIconAnimated(false);
        // Every filter starts unchecked, to match selectedFilter's initial value of 0.
        unSelectAllFabs();
        // The overlay becomes visible while a station card is open; a press on it closes the card.
        // Returning false leaves the touch unconsumed.
        backgroundClick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideCardStation();
                }
                return false;
            }
        });

        //Restore camera position and zoom from last session
        if (savedInstanceState != null && savedInstanceState.containsKey("lat")) {
            cameraTarget = new LatLng(savedInstanceState.getDouble("lat"), savedInstanceState.getDouble("lon"));
            cameraZoom = savedInstanceState.getFloat("zoom");
        }

        // Keeps the map's bottom padding equal to the card's height minus 4dp, so the map's centre
        // and controls stay clear of the card; for example, a 200px card with 4dp equal to 12px
        // gives a bottom padding of 188px and a left padding of 12px.
        cardStationDetails.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.getContext() != null) {
                    int paddingBottom = (int) (bottom - top - CommonTools.INSTANCE.dpToPx(4, v.getContext()));
                    // Padding is applied only when positive, so a card laid out at zero height
                    // never sets a negative padding.
                    if (googleMap != null && cardStationDetails != null && paddingBottom > 0) {
                        googleMap.setPadding((int) CommonTools.INSTANCE.dpToPx(4, v.getContext()), 0, 0, paddingBottom);
                    }
                }
            }
        });

        // Not cancelable, so it stays until one of the code paths listed at loadingDialog
        // dismisses it.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.loading_latest_data));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Registration triggers delivery of any pending sticky EventRefreshMap. It lasts until
        // onDestroy, so a view created again (back from the back stack) keeps the first one.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    /**
     * Because the event is sticky, one posted before registration is delivered during register().
     * If the map is not ready yet no fetch starts here, since onMapReady starts its own, but the
     * sticky event is still removed. If the fragment is not added, the event is left in place.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventRefreshMap event){
        if(isAdded()) {
            if(googleMap!=null) {
                new FetchAllStations().execute();
            }
            EventBus.getDefault().removeStickyEvent(EventRefreshMap.class);
        }
    }

    /**
     * Ends the loading state and tells the user that data could not be loaded; nothing else is
     * retried here.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(EventNoInternet msg) {
        if(isAdded()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs once the map from getMapAsync is ready; markers cannot be drawn before this point, so
     * the first station load is started here.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        //Initialize map settings
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setIndoorLevelPickerEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        // The minimum zoom equals the default zoom below, so the user cannot zoom out further than
        // the starting view.
        googleMap.setMinZoomPreference(5.611f);
        googleMap.setOnMarkerClickListener(this);

        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style_gray));
        googleMap.setTrafficEnabled(false);
        // A tap on the map hides the card and resets padding, but unlike hideCardStation it leaves
        // the overlay, the sensor rows and the filter menu as they are.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if(cardStationDetails != null){
                    cardStationDetails.setVisibility(View.GONE);
                }
                googleMap.setPadding(0, 0, 0, 0);

            }
        });

        //Set map position and zoom (restored values override the defaults)
        CameraPosition.Builder newCameraPosition = new CameraPosition.Builder()
                .target(new LatLng(51.71130749, 19.0868769))
                .zoom(5.611f);
        if (cameraTarget != null) {
            newCameraPosition.target(cameraTarget);
        }
        if (cameraZoom != null) {
            newCameraPosition.zoom(cameraZoom);
        }
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition.build()));

        new FetchAllStations().execute();

        // The location call runs only when either fine or coarse location permission has been
        // granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(false);
        }
    }

    /**
     * Each lifecycle override forwards the call to mapView, which does not follow the fragment
     * lifecycle by itself.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onStart() {
        mapView.onStart();
        super.onStart();
    }

    /**
     * Unregisters from EventBus here to match the registration in onCreateView, and dismisses the
     * dialog so it does not stay attached to the activity's window after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    /**
     * Undoes what FetchStation.onPreExecute shows: the card, the overlay, the map padding and the
     * sensor rows. The filter menu and label come back even when the map is not ready yet.
     */
    public void hideCardStation() {
        if (backgroundClick != null && cardStationDetails != null && googleMap != null) {
            cardStationDetails.setVisibility(View.GONE);
            backgroundClick.setVisibility(View.GONE);
            googleMap.setPadding(0, 0, 0, 0);
            if (sensorLinear != null) {
                sensorLinear.removeAllViews();
            }
        }
        if (menuFabFilter != null) {
            menuFabFilter.setVisibility(View.VISIBLE);
            cardFilterText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the id of the tapped station is used; FetchStation loads the full record again, so the
     * card shows fresh data rather than the lighter record behind the marker.
     */
    public void onStationClick(final FirebaseStation station) {
        if (isAdded()) {
            new FetchStation(station.id).execute();
        }
    }

    /**
     * Fills the card once FetchStation returns. The owner line appears only for a station with a
     * non-empty source for which isLookO2() is true. Street and city are shown when both are
     * present, and otherwise only the station name. Sensor rows are built only when sensorSimples
     * is non-empty.
     */
    private void showStationDetails(final FirebaseStation station) {
        if(chartProgress != null){
            chartProgress.setVisibility(View.GONE);
        }

        if (cardStationDetails != null) {
            cardStationDetails.setVisibility(View.VISIBLE);
            // Tapping the card opens StationActivity, passing the station id as a long under
            // "stationid".
            cardStationDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), StationActivity.class);
                    intent.putExtra("stationid", (long) station.id);
                    getActivity().startActivity(intent);
                }
            });
        }
        if (textViewOwner != null) {
            if (station.source != null && station.source.length() > 0) {
                textViewOwner.setVisibility(View.GONE);
                if (station.isGIOS()) {
                    textViewOwner.setVisibility(View.GONE);
                } else if (station.isLookO2()) {
                    textViewOwner.setVisibility(View.VISIBLE);
                    textViewOwner.setText(getString(R.string.looko2));
                }
            }
            if (station.city != null && station.city.name != null && station.addressStreet != null) {
                textViewName.setVisibility(View.VISIBLE);
                textViewAddress.setVisibility(View.VISIBLE);
                textViewName.setText(station.addressStreet);
                textViewAddress.setText(station.city.name);
            } else if (station.stationName != null) {
                textViewName.setText(station.stationName);
                textViewName.setVisibility(View.VISIBLE);
            }
        }

        if (sensorLinear != null) {
            if (station.sensorSimples != null && station.sensorSimples.size() > 0) {
                sensorLinear.removeAllViews();
                // One compact row is added for each entry of sensorData that has a sensor, a
                // parameter id, a latest value and a current level; entries that fail any of these
                // checks are skipped.
                for (SensorData sensorData : station.sensorData) {
                    if (sensorData != null && sensorData.sensor != null && sensorData.sensor.idParam != null && sensorData.latestValue != null && sensorData.latestValue.value != null && sensorData.getCurrentLevel() != null) {
                        SensorHorizontalViewCompact sensorHorizontalView = new SensorHorizontalViewCompact(getContext());
                        // The row gets the parameter id, sensor id, latest value and date; the
                        // remaining constructor arguments are null or 0, and the row is not
                        // clickable.
                        sensorHorizontalView.setSensor(new SensorSimple(sensorData.sensor.idParam, sensorData.sensor.id, sensorData.latestValue.value, sensorData.latestValue.date, null, null, null, 0));
                        sensorHorizontalView.setBackgroundSelectable(false);
                        sensorLinear.addView(sensorHorizontalView);
                    }
                }
            }
        }
    }

    /**
     * The map's state goes into a copy of outState stored under its own key, and the camera target
     * and zoom go into "lat", "lon" and "zoom", which onCreateView reads back. If the map was not
     * ready, no camera values are saved and the next view starts at the defaults.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);

        //Save camera position and zoom
        if (googleMap != null) {
            LatLng ll = googleMap.getCameraPosition().target;
            outState.putDouble("lat", ll.latitude);
            outState.putDouble("lon", ll.longitude);
            outState.putFloat("zoom", googleMap.getCameraPosition().zoom);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Clears every button's checked icon, checks the clicked one, maps the button to a parameter
     * id and hands it to applyFilter. Tapping the already active filter passes the same id again,
     * which applyFilter treats as deselecting it; for example, tapping NO2 twice gives 6 both
     * times, and the second tap restores the overall view.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The PM2.5 case and any unknown id leave this initial value unchanged, and it is
            // passed to applyFilter as is.
            int typeSelected = 69;
            unSelectAllFabs();
            Drawable checkedDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_cloud_done_white);
            switch (v.getId()) {
                case R.id.filter_pm25:
                    Log.d(TAG, "onClickFilterFab: ");
                    fabFilterPm25.setImageDrawable(checkedDrawable);
                    break;
                case R.id.filter_pm10:
                    Log.d(TAG, "onClickFilterFab: ");
                    fabFilterPm10.setImageDrawable(checkedDrawable);
                    typeSelected = 3;
                    break;
                case R.id.filter_NO2:
                    Log.d(TAG, "onClickFilterFab: ");
                    fabFilterNO2.setImageDrawable(checkedDrawable);
                    typeSelected = 6;
                    break;
                case R.id.filter_O3:
                    Log.d(TAG, "onClickFilterFab: ");
                    fabFilterO3.setImageDrawable(checkedDrawable);
                    typeSelected = 5;
                    break;
                case R.id.filter_SO2:
                    Log.d(TAG, "onClickFilterFab: ");
                    fabFilterSO2.setImageDrawable(checkedDrawable);
                    typeSelected = 1;
                    break;
                case R.id.filter_C6H6:
                    Log.d(TAG, "onClickFilterFab: ");
                    fabFilterC6H6.setImageDrawable(checkedDrawable);
                    typeSelected = 10;
                    break;
                case R.id.filter_CO:
                    Log.d(TAG, "onClickFilterFab: ");
                    fabFilterCO.setImageDrawable(checkedDrawable);
                    typeSelected = 8;
                    break;
                default:
                    break;
            }
            applyFilter(typeSelected);
        }
    };

    /**
     * Redraws every marker from CanaryApp.stationsAllMap. If the type equals selectedFilter the
     * filter is cleared and each station with sensor data is drawn in its overall colour;
     * otherwise only stations with a reading of that parameter from the last four hours are drawn
     * in that parameter's colour. Neither branch checks isLookO2 or the one-day cutoff used by
     * addStationMarker.
     */
    private void applyFilter(long type) {
        if (googleMap != null) {
            // Clearing the map and then removing each recorded marker leaves no markers behind,
            // and clearing the map afterwards keeps markerStationMap matching the map.
            googleMap.clear();
        }
        for (Marker marker : markerStationMap.keySet()) {
            marker.remove();
        }
        markerStationMap.clear();

        //deselect
        if (type == selectedFilter) {
            for (FirebaseStation station : CanaryApp.stationsAllMap) {
                if (station.sensorData != null && station.sensorData.size() > 0 && googleMap != null && station.getLocation() != null) {
                    Marker marker = googleMap.addMarker(createMarkerOptions(station, true, 0));
                    markerStationMap.put(marker, station);
                }
            }
            selectedFilter = 0;
            unSelectAllFabs();
            if (menuFabFilter != null) {
                menuFabFilter.close(true);
            }
            textParamNameFilter.setText(getString(R.string.air_quality_index));
        }
        //select
        else {
            selectedFilter = type;
            // A reading is recent when threshold minus its date is negative: with the threshold at
            // now minus 4h, a reading taken 3h ago gives -1h and is drawn, while one taken 5h ago
            // gives +1h and is skipped.
            final long milisThreshold = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(4);
            for (FirebaseStation station : CanaryApp.stationsAllMap) {
                if (station.sensorData != null && station.sensorData.size() > 0
                        && station.getSensorData(type) != null && station.getSensorData(type).latestValue != null) {
                    if (milisThreshold - station.getSensorData(type).latestValue.date < 0) {
                        if (googleMap != null && station.getLocation() != null) {
                            Marker marker = googleMap.addMarker(createMarkerOptions(station, false, selectedFilter));
                            markerStationMap.put(marker, station);
                        }
                    }
                }
            }
            if (menuFabFilter != null) {
                menuFabFilter.close(true);
            }
            // A type of 0 on this branch resets the label to the overall index name, matching the
            // meaning of 0 in selectedFilter.
            if (selectedFilter != 0) {
                textParamNameFilter.setText(SensorLevelAws.getName(selectedFilter), TextView.BufferType.SPANNABLE);
            } else {
                textParamNameFilter.setText(getString(R.string.air_quality_index));
            }
        }
    }

    /**
     * Runs only when the views are bound and the fragment is attached, because getActivity() is
     * needed to load the drawable; one drawable instance is shared by all seven buttons.
     */
    public void unSelectAllFabs() {
        if (fabFilterC6H6 != null && isAdded()) {
            Drawable uncheckedDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_cloud_queue_white);
            fabFilterC6H6.setImageDrawable(uncheckedDrawable);
            fabFilterCO.setImageDrawable(uncheckedDrawable);
            fabFilterNO2.setImageDrawable(uncheckedDrawable);
            fabFilterO3.setImageDrawable(uncheckedDrawable);
            fabFilterPm10.setImageDrawable(uncheckedDrawable);
            fabFilterPm25.setImageDrawable(uncheckedDrawable);
            fabFilterSO2.setImageDrawable(uncheckedDrawable);
        }
    }

    /**
     * Picks the colour from the station's lowest level when showAllToxic is set, or from the
     * reading for parameter id otherwise. A reading with no value, or one older than 6 hours, uses
     * the old-data colour instead; for example, a reading taken 7h ago exceeds 6h and is greyed
     * out. Icons come from stationIconCache by colour. If any step throws, such as a null sensor
     * or level, the icon is built from the lowest level and is not cached.
     */
    private MarkerOptions createMarkerOptions(FirebaseStation station, boolean showAllToxic, long id) {
        BitmapDescriptor marker = null;
        try {
            SensorData sensor;
            int sensorColor;
            if (showAllToxic) {
                sensor = station.getLowestLevel();
                sensorColor = sensor.getCurrentLevel().getSensorLevelColor();
            } else {
                sensor = station.getSensorData(id);
                sensorColor = sensor.getCurrentLevel().getSensorLevelColor();
            }
            if(sensor.latestValue == null
                    || sensor.latestValue.value == null
                    || System.currentTimeMillis() - sensor.latestValue.date > TimeUnit.HOURS.toMillis(6)) {
                sensorColor = R.color.old_data_horizontal_chart;
            }

            if (stationIconCache.containsKey(sensorColor)) {
                marker = stationIconCache.get(sensorColor);
            } else {
                Bitmap createdBitmap = createStationIcon(getContext(), sensor);
                marker = BitmapDescriptorFactory.fromBitmap(createdBitmap);
                stationIconCache.put(sensorColor, marker);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bitmap createdBitmap = createStationIcon(getContext(), station.getLowestLevel());
            marker = BitmapDescriptorFactory.fromBitmap(createdBitmap);
        }

        // The anchor at (0.5, 0.5) puts the centre of the circle on the station's coordinates
        // rather than its bottom edge.
        return new MarkerOptions()
                .position(station.getLatLng())
                .flat(true)
                .position(station.getLatLng())
                .draggable(false)
                .anchor(0.5f, 0.5f)
                .icon(marker);
    }

    /**
     * Draws a filled circle 12dp wide in the sensor's level colour, or in the old-data colour
     * under the same 6-hour rule as createMarkerOptions. If reading the level throws,
     * colorPrimaryGray stays as the fill. If dpToPx gives 24, halfPixel is 12 and a circle of
     * radius 12 centred at (12, 12) touches all four edges of the bitmap.
     */
    private Bitmap createStationIcon(Context context, SensorData sensor) {
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimaryGray));
        try {
            int sensorColor = sensor.getCurrentLevel().getSensorLevelColor();
            paint.setColor(ContextCompat.getColor(context, sensor.latestValue == null
                    || sensor.latestValue.value == null
                    || System.currentTimeMillis() - sensor.latestValue.date > TimeUnit.HOURS.toMillis(6)
                    ? R.color.old_data_horizontal_chart : sensorColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int px = (int) CommonTools.INSTANCE.dpToPx(12, context);
        int halfPixel = px / 2;
        Bitmap output = Bitmap.createBitmap(px, px,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawCircle(halfPixel, halfPixel, halfPixel, paint);

        return output;
    }

    /**
     * Markers that have no entry in markerStationMap are ignored. Returning false lets the map's
     * default marker-click behaviour run as well.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        if(markerStationMap != null && markerStationMap.containsKey(marker)) {
            onStationClick(markerStationMap.get(marker));
        }

        return false;
    }

    /**
     * Loads one station by id in the background and shows it in the details card; the card is put
     * into its loading state on the main thread first.
     */
    private class FetchStation extends AsyncTask<Void, Void, FirebaseStation> {
        Long stationId;

        public FetchStation(Long id){
            stationId = id;
        }

        /**
         * Shows the overlay and hides the filter menu only while the fragment is attached, but the
         * card's loading state is set whenever the card view exists.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(isAdded()) {
                if (backgroundClick != null) {
                    backgroundClick.setVisibility(View.VISIBLE);
                }
                if (menuFabFilter != null) {
                    menuFabFilter.close(true);
                    menuFabFilter.setVisibility(View.GONE);
                    cardFilterText.setVisibility(View.GONE);
                }
            }
            if (cardStationDetails != null) {
                cardStationDetails.setVisibility(View.VISIBLE);
                chartProgress.setVisibility(View.VISIBLE);
                textViewOwner.setVisibility(View.GONE);
                textViewName.setVisibility(View.GONE);
                textViewAddress.setVisibility(View.GONE);
                sensorLinear.removeAllViews();
            }
        }

        /**
         * Runs off the main thread. A station that cannot be found returns null, and
         * showLoadedStation then leaves the card in its loading state until hideCardStation closes
         * it.
         */
        @Override
        protected FirebaseStation doInBackground(Void... nothing) {
            StationAws station = CanaryApp.getAwsHelper().searchStation(stationId);
            if(station == null) {
                return null;
            }
            FirebaseStation result = new FirebaseStation().setFromAws(station);
            BigQueryLocalHelper.saveToBQ(new DataBigQuery("MapFragment", result, stationId.toString(), "FetchStation"));
            return result;
        }

        /**
         * Hides the filter menu again and shows the overlay, then fills the card only if the
         * fragment is still attached; a detached fragment gets the card closed and the filter menu
         * restored instead.
         */
        protected void showLoadedStation(FirebaseStation stationNew) {
            Log.d(TAG, "onPostExecute: ");
            if (backgroundClick != null) {
                backgroundClick.setVisibility(View.VISIBLE);
            }
            if (menuFabFilter != null) {
                menuFabFilter.close(true);
                menuFabFilter.setVisibility(View.GONE);
                cardFilterText.setVisibility(View.GONE);
            }
            if (stationNew != null) {
                if(MapFragment.this.isAdded()) {
                    showStationDetails(stationNew);
                } else {
                    if (cardStationDetails != null) {
                        cardStationDetails.setVisibility(View.GONE);
                        backgroundClick.setVisibility(View.GONE);
                        menuFabFilter.setVisibility(View.VISIBLE);
                        cardFilterText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(FirebaseStation result) {
            showLoadedStation(result);
        }
    }

    /**
     * Stations for which isLookO2() is true are drawn only when useLookO2 is set, and all other
     * stations are always considered. A station is drawn only if its latest reading is at most one
     * day old and the fragment, map and location are all available; for example, a station last
     * read 25h ago is skipped.
     */
    private void addStationMarker(boolean useLookO2, FirebaseStation station) {
        // LookO2 stations are drawn only when useLookO2 is true. All other stations are
        // always considered.
        if (useLookO2 || !station.isLookO2()) {
            // setDataSensorLight runs before getLatestReading and createMarkerOptions read the
            // station.
            station.setDataSensorLight();
            if (System.currentTimeMillis() - station.getLatestReading() <= TimeUnit.DAYS.toMillis(1) && isAdded() && googleMap != null && station.getLocation() != null) {
                Marker marker = googleMap.addMarker(createMarkerOptions(station, true, 0));
                markerStationMap.put(marker, station);
            }
        }
    }

    /**
     * Scans all stations in light form in the background, then on the main thread replaces the
     * shared station list and redraws every marker.
     */
    private class FetchAllStations extends AsyncTask<Void, Void, ArrayList<FirebaseStation>> {

        @Override
        protected ArrayList<FirebaseStation> doInBackground(Void... nothing) {
            PaginatedScanList<StationLightAws> stationsAll = CanaryApp.getAwsHelper().getAllStationsLight();
            ArrayList<FirebaseStation> stations = new ArrayList<>();
            // A null or empty scan yields an empty list, which onPostExecute reports as a
            // connection error.
            if(stationsAll != null && stationsAll.size() > 0) {
                for(StationLightAws stationAw : stationsAll) {
                    stations.add(new FirebaseStation().setFromAws(stationAw));
                }
            }
            BigQueryLocalHelper.saveToBQ(new DataBigQuery("MapFragment", stationsAll, "stations", "AllStations"));

            return stations;
        }

        /**
         * The dialog is dismissed first, whether the load worked or not. On success, the old
         * markers and the filter icons are cleared before new markers are drawn.
         */
        @Override
        protected void onPostExecute(ArrayList<FirebaseStation> stations) {
            Log.d(TAG, "onPostExecute: ");
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if(stations != null && stations.size() > 0) {
                CanaryApp.getStationLocalStorage().setFirebaseStationsMap(stations);

                for (Marker markerTemp : markerStationMap.keySet()) {
                    markerTemp.remove();
                }
                markerStationMap.clear();
                if (googleMap != null) {
                    googleMap.clear();
                }
                unSelectAllFabs();
                // The shared list is rebuilt with every non-null station, including ones
                // addStationMarker does not draw, because applyFilter later reads it; stations
                // already present under contains() are not added again.
                CanaryApp.stationsAllMap.clear();
                CanaryApp.stationsAllMapRefresh = System.currentTimeMillis();
                boolean useLookO2 = CommonTools.INSTANCE.isLooko2Enabled();
                for (FirebaseStation stationNew : stations) {
                    if (stationNew != null) {
                        if (CanaryApp.stationsAllMap != null && !CanaryApp.stationsAllMap.contains(stationNew)) {
                            CanaryApp.stationsAllMap.add(stationNew);
                        }
                        addStationMarker(useLookO2, stationNew);
                    }
                }
            } else {
                // The toast needs an attached activity, so nothing is shown when the fragment has
                // been detached.
                if(isAdded()) {
                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

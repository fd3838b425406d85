/*
 * Builds and maintains a RecyclerView card list of favourite stations, with a card for the nearest
 * station at the top. onCreateView either restores saved cards or calls fetchFavourites, which
 * clears the list, starts CalculateNearby for the last known location and starts one FetchStation
 * per favourite id. Each background task adds its cards on the main thread, through
 * addStationFavourite or FetchNearby.onPostExecute. The adapter's item list, its isSorted flag and
 * the loading flag are shared: onRefresh, onResume and the EventBus handlers reset or read them.
 * Finished tasks clear loading and stop the swipe spinner.
 */
package pl.tajchert.canary.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedScanList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

import pl.tajchert.canary.CanaryApp;
import pl.tajchert.canary.common.CommonTools;
import pl.tajchert.canary.GoogleApiHelper;
import pl.tajchert.canary.R;
import pl.tajchert.canary.background.BigQueryLocalHelper;
import pl.tajchert.canary.background.DataBigQuery;
import pl.tajchert.canary.data.FirebaseStation;
import pl.tajchert.canary.data.aws.Station;
import pl.tajchert.canary.data.aws.StationAws;
import pl.tajchert.canary.data.aws.StationAwsKt;
import pl.tajchert.canary.data.events.EventNoInternet;
import pl.tajchert.canary.data.events.EventRefreshFavouritesStations;
import pl.tajchert.canary.data.events.EventRemoveFB;
import pl.tajchert.canary.data.events.EventRemoveRate;
import pl.tajchert.canary.ui.AdapterMain;
import pl.tajchert.canary.ui.ComparatorAdapterItems;
import pl.tajchert.canary.ui.DataViewHolder;
import pl.tajchert.canary.ui.adapteritems.AdapterItem;
import pl.tajchert.canary.ui.SpacesItemDecoration;
import pl.tajchert.canary.ui.adapteritems.CardEmptyItemRecycler;
import pl.tajchert.canary.ui.adapteritems.CardFacebookItemRecycler;
import pl.tajchert.canary.ui.adapteritems.CardRateAppItemRecycler;
import pl.tajchert.canary.ui.adapteritems.StationItemRecycler;
import pl.tajchert.canary.ui.adapteritems.TextItemRecycler;

/**
 * Displays favourite stations and the nearest station
 */
public class StationsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerView.OnChildAttachStateChangeListener {
    /**
     * Log tag used by every Log.d call here.
     */
    public static final String TAG = StationsFragment.class.getCanonicalName();

    /**
     * Created fresh in each onCreateView; every method here edits its item list directly and then
     * calls notifyDataSetChanged.
     */
    AdapterMain adapter;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.fabAddStation)
    FloatingActionButton fab;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.mainRelative)
    RelativeLayout relativeLayout;

    /**
     * Orders the adapter items after addStationFavourite appends cards, and on a location event
     * while isSorted is false.
     */
    private ComparatorAdapterItems comparator = new ComparatorAdapterItems();
    /**
     * Time of the last nearest-station search started by a location event; starting at 0 makes the
     * first accurate fix always search, because now minus 0 exceeds the 30-minute interval.
     */
    private long lastLocationUpdate = 0;
    /**
     * 30 minutes, i.e. 1,800,000 ms, between nearest-station searches started by location events.
     */
    private long refreshInterval = TimeUnit.MINUTES.toMillis(30);
    /**
     * True between onResume and onPause; the sticky refresh handler only acts while this is set.
     */
    private boolean resumed;
    /**
     * True while a load is in progress; each finishing path sets it false, and the delayed spinner
     * in onCreateView checks it before showing.
     */
    private boolean loading = true;

    /**
     * Stores the coordinates under "lat" and "lon" only when a location is given; with null the
     * bundle stays empty, so the containsKey("lat") check in onCreate fails.
     */
    public static StationsFragment getInstance(Location location) {
        StationsFragment fragment = new StationsFragment();
        Bundle bundle = new Bundle();
        if (location != null) {
            bundle.putDouble("lat", location.getLatitude());
            bundle.putDouble("lon", location.getLongitude());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("lat")) {
                Location location = new Location("");
                location.setLatitude(getArguments().getDouble("lat"));
                location.setLongitude(getArguments().getDouble("lon"));
            }
        }
    }

    /**
     * Saves the card list wrapped with Parcels under "cards", which onCreateView unwraps to skip a
     * reload after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("cards", Parcels.wrap(adapter.getItems()));
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stations, container, false);
        // Binds the annotated views and the FAB click handler; this must run before swipeRefresh,
        // fab or recyclerView are used below.
        ButterKnife.bind(this, view);

        // Registered here and unregistered in onDestroyView, which ties the bus subscription to
        // the view's lifetime.
        EventBus.getDefault().register(this);

        adapter = new AdapterMain(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Routes the attach and detach of each child to its DataViewHolder through the two
        // callbacks below.
        recyclerView.addOnChildAttachStateChangeListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down (positive dy) hides the FAB and scrolling up shows it; a dy of 0
                // leaves it unchanged.
                if (dy > 0) {
                    fab.hide();
                } else if (dy < 0) {
                    fab.show();
                }
            }
        });
        // Adds item spacing of 80 dp, converted to pixels for the current context.
        recyclerView.addItemDecoration(new SpacesItemDecoration((int) CommonTools.INSTANCE.dpToPx(80, getContext())));

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimaryDarkGray),
                ContextCompat.getColor(getContext(), R.color.colorPrimaryGray),
                ContextCompat.getColor(getContext(), R.color.black));

        //With savedInstanceState we don't need to do anything else
        if (adapter != null && savedInstanceState != null && savedInstanceState.containsKey("cards")) {
            // When a non-empty card list was saved, it replaces the adapter contents and no fetch
            // runs. Otherwise the adapter stays empty and the block below loads favourites from
            // scratch.
            ArrayList restoredCards = Parcels.unwrap(savedInstanceState.getParcelable("cards"));
            Log.d(TAG, "onCreateView: savedInstance");
            if (restoredCards != null && restoredCards.size() > 0) {
                Log.d(TAG, "onCreateView: cards>0");
                adapter.getItems().clear();
                adapter.getItems().addAll(restoredCards);
                adapter.notifyDataSetChanged();

                swipeRefresh.setRefreshing(false);
            }
        }
        // Runs when nothing was restored, including when a saved list was empty; fetchFavourites
        // clears the adapter again and starts all loads.
        if (adapter.getItems().isEmpty()) {
            Log.d(TAG, "onCreateView: no instance");
            fetchFavourites(new ArrayList<>(CanaryApp.getRepositoryFavoritesStations().getFavorites()));
            // The spinner is only worth showing when there are favourites to fetch and a network;
            // otherwise fetchFavourites has already settled the state.
            if (CanaryApp.getRepositoryFavoritesStations().getFavorites().size() > 0 && CommonTools.INSTANCE.isNetworkConnected(getContext())) {
                loading = true;
                // The posted runnable runs later on the main thread, and if loading has been
                // cleared by then, the spinner is not shown.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading) {
                            swipeRefresh.setRefreshing(true);
                        }
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onCreateView; the handlers below stop receiving events
        // while the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any spinner left from before the pause; the refresh below turns it on again when
        // needed.
        if (swipeRefresh != null) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
        resumed = true;
        if (fab != null) {
            fab.show();
        }

        // Lets the next location event sort the list again.
        adapter.isSorted = false;

        // Refreshes when the time stored by onRefresh under "lastRefresh" is more than 5 minutes
        // old. For example, a refresh 6 minutes ago gives 360,000 ms > 300,000 ms and reloads, and
        // a missing value of 0 always reloads.
        if ((System.currentTimeMillis() - CanaryApp.getSharedPreferences().getLong("lastRefresh", 0)) > TimeUnit.MINUTES.toMillis(5)) {
            if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
            onRefresh();
        }

        // A refresh request posted while paused stays sticky because resumed was false; handling
        // it here runs the refresh and removes the event.
        if (EventBus.getDefault().getStickyEvent(EventRefreshFavouritesStations.class) != null) {
            Log.d(TAG, "onResume: get sticky");
            onEvent(EventBus.getDefault().getStickyEvent(EventRefreshFavouritesStations.class));
        }
    }

    @Override
    public void onPause() {
        // Stops the sticky refresh handler from acting until the next onResume.
        resumed = false;
        super.onPause();
    }

    /**
     * Receives new GPS information, compared with last known values, calculates nearby station and saves it
     *
     * @param event that contains new location
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(GoogleApiHelper.EventLocationChanged event) {

        // Accuracy is in metres, so a fix less precise than 1 km never starts a search. Searches
        // are also limited to one per refreshInterval: with the last search 10 minutes ago,
        // nothing runs until 30 minutes have passed.
        if (event != null) {
            if (event.location.getAccuracy() < 1000) {
                if (System.currentTimeMillis() - lastLocationUpdate > refreshInterval) {
                    addNearestStations(event.location);
                    lastLocationUpdate = System.currentTimeMillis();
                }
            }
            // Sorts at most once until onResume, onRefresh or fetchFavourites resets isSorted;
            // this step runs for every event, even an inaccurate fix.
            if (!adapter.isSorted) {
                adapter.isSorted = true;
                Collections.sort(adapter.getItems(), comparator);
                adapter.notifyDataSetChanged();
            }
            Log.d(TAG, "onEvent: EventLocationChanged");
        }
    }

    /**
     * Launch add station screen
     */
    @OnClick(R.id.fabAddStation)
    public void onClickAddStation() {
        Intent intent = new Intent(getActivity(), AddStationActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Hide Facebook card
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(EventRemoveFB event) {
        // Guards against events that arrive while the fragment is detached or before the adapter
        // exists.
        if (isAdded() && adapter != null) {
            adapter.removeFacebookCards();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hide rate card
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(EventRemoveRate event) {
        // Same guard as the handler above, removing rate-app cards instead.
        if (isAdded() && adapter != null) {
            adapter.removeRateAppCards();
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventRefreshFavouritesStations event) {
        // When the fragment is not added or not resumed, the sticky event is left in place so
        // onResume can replay it through this method.
        if (isAdded() && resumed) {
            onRefresh();
            //Each refresh action should be done only once
            EventBus.getDefault().removeStickyEvent(EventRefreshFavouritesStations.class);
        }
    }

    /**
     * Find nearest station using saved ones
     *
     * @param lastLocation location to search from
     */
    private void addNearestStations(Location lastLocation) {
        Log.d(TAG, "addNearestStations: ");
        // Runs the search on a background thread; the result arrives in
        // CalculateNearby.onPostExecute, which may start FetchNearby.
        new CalculateNearby(lastLocation).execute();
    }

    /**
     * Remove CardEmpty since we just found a one valid station
     *
     * @param station which is newly added card
     */
    private void addStationFavourite(Station station) {
        // Called on the main thread from FetchStation.onPostExecute. New cards are collected in
        // itemsToAdd first, so every contains check sees the list as it was before this station.
        Log.d(TAG, "addStationFavourite: ");
        ArrayList<AdapterItem> itemsToAdd = new ArrayList<AdapterItem>();
        if (adapter != null) {
            // The favourites header is only added for the first favourite card, and only when the
            // "nearby_card" preference (default true) is on; contains relies on the item classes'
            // equality to avoid a second header.
            if (adapter.getFavoriteStations().size() == 0) {
                TextItemRecycler textItemRecycler1 = new TextItemRecycler(getString(R.string.list_favourites));
                if (!adapter.getItems().contains(textItemRecycler1) && CanaryApp.getSharedPreferences().getBoolean("nearby_card", true)) {
                    itemsToAdd.add(textItemRecycler1);
                }
            }

            StationItemRecycler stationCard = new StationItemRecycler(station, false, null);
            // Skips a card equal to one already listed, so a repeated fetch of the same station
            // does not duplicate it.
            if (!adapter.getItems().contains(stationCard)) {
                itemsToAdd.add(stationCard);
            }


            CardEmptyItemRecycler emptyCard = new CardEmptyItemRecycler(getString(R.string.list_favourites_empty),
                    getString(R.string.list_favourites_empty_content), getString(R.string.add));
            // Any new card means the list is no longer empty, so the placeholder is removed. With
            // nothing new, the placeholder is added only if no favourite station card is present.
            if (itemsToAdd.size() > 0) {
                if (adapter.getItems().contains(emptyCard)) {
                    adapter.getItems().remove(emptyCard);
                }
            } else {
                if (!adapter.getItems().contains(emptyCard) && adapter.getFavoriteStations().size() == 0) {
                    itemsToAdd.add(emptyCard);
                }
            }

            //Prevent throwing multiple cards
            if (CommonTools.INSTANCE.shouldShowFbCard()) {
                // The CardFacebookItemRecycler card and the rate card exclude each other: the rate
                // card is only considered when shouldShowFbCard is false. Each show is logged to
                // analytics only when the card is actually added.
                CardFacebookItemRecycler facebookItemRecycler = new CardFacebookItemRecycler(getString(R.string.facebook_card_title), getString(R.string.facebook_card_content));
                if (!adapter.getItems().contains(facebookItemRecycler)) {
                    itemsToAdd.add(facebookItemRecycler);
                    Bundle bundle = new Bundle();
                    CanaryApp.getAnalytics(getContext()).logEventFirebase("facebook_card_show", bundle);
                }
            } else {
                //Add only if not showing Facebook
                if (CommonTools.INSTANCE.shouldShowRateCard()) {
                    CardRateAppItemRecycler rateCard = new CardRateAppItemRecycler(getString(R.string.rate_app_title), getString(R.string.rate_app_content));
                    //Prevent throwing multiple cards
                    if (!adapter.getItems().contains(rateCard)) {
                        itemsToAdd.add(rateCard);
                        Bundle bundle = new Bundle();
                        CanaryApp.getAnalytics(getContext()).logEventFirebase("rate_card_show", bundle);
                    }
                }
            }
            // Appends the new cards, then sorts the whole list. isSorted is set only when a last
            // known location exists, so without one the next location event still sorts.
            adapter.getItems().addAll(itemsToAdd);
            Collections.sort(adapter.getItems(), comparator);
            if (CanaryApp.getLastKnownLocation() != null) {
                adapter.isSorted = true;
            }
            adapter.notifyDataSetChanged();
        } else {
            Log.d(TAG, "addStationFavourite adapterMain is null");
        }
    }

    /**
     * If there is no favourites display Card that encourages to add first one. If there is some data instead then remove that card.
     *
     * @param size of favourites
     */
    private void updateFavouritesEmptyState(long size) {
        CardEmptyItemRecycler emptyCard = new CardEmptyItemRecycler(getString(R.string.list_favourites_empty),
                getString(R.string.list_favourites_empty_content), getString(R.string.add));
        // Called from fetchFavourites before any FetchStation starts; a size of 0 means no fetch
        // will end the load, so loading and the spinner are cleared here.
        if (size == 0) {
            loading = false;
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            TextItemRecycler textItemRecycler = new TextItemRecycler(getString(R.string.list_favourites));
            // The header follows the same "nearby_card" rule as in addStationFavourite.
            if (!adapter.getItems().contains(textItemRecycler) && CanaryApp.getSharedPreferences().getBoolean("nearby_card", true)) {
                adapter.getItems().add(textItemRecycler);
            }
            if (!adapter.getItems().contains(emptyCard) && adapter.getFavoriteStations().size() == 0) {
                adapter.getItems().add(emptyCard);
            }
            adapter.notifyDataSetChanged();
        } else {
            // With favourites pending, a placeholder from an earlier empty state is removed at
            // once rather than waiting for the first card.
            if (adapter.getItems().contains(emptyCard)) {
                adapter.getItems().remove(emptyCard);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh: ");
        // Stamps "lastRefresh" before loading, so onResume waits another 5 minutes even if this
        // load fails.
        loading = true;
        CanaryApp.getSharedPreferences().edit().putLong("lastRefresh", System.currentTimeMillis()).apply();
        if (adapter != null) {
            // Clears the list and resets isSorted; fetchFavourites repeats both, so either path
            // starts from an empty, unsorted list.
            adapter.getItems().clear();
            adapter.isSorted = false;
            adapter.notifyDataSetChanged();
            // Copies the repository's favourite ids into a new list before passing them on.
            ArrayList<Long> favourites = new ArrayList<>(CanaryApp.getRepositoryFavoritesStations().getFavorites());
            fetchFavourites(favourites);
        } else {
            // Without an adapter nothing can be loaded, so the spinner is stopped and a retry
            // toast is shown.
            loading = false;
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), getString(R.string.error_retry), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        Log.d(TAG, "onChildViewAttachedToWindow: ");
        // Every view holder the adapter creates must be a DataViewHolder, or this cast throws;
        // attachView and detachView receive the child view as it enters and leaves the window.
        DataViewHolder holder = (DataViewHolder) recyclerView.getChildViewHolder(view);
        holder.attachView(view);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        Log.d(TAG, "onChildViewDetachedFromWindow: ");
        DataViewHolder holder = (DataViewHolder) recyclerView.getChildViewHolder(view);
        holder.detachView(view);
    }

    /**
     * Go through favourites to add it one by one. If device online. If there is no favourites in place, show empty place card.
     *
     * @param favourites array of long's
     */
    private void fetchFavourites(ArrayList<Long> favourites) {
        // Does nothing when the fragment is not attached, because the getString and getContext
        // calls below need an attached fragment.
        if (isAdded()) {
            CommonTools.INSTANCE.incrementFbCardLater();
            if (adapter != null) {
                adapter.getItems().clear();
                adapter.isSorted = false;
                adapter.notifyDataSetChanged();
            }
            // The nearest-station search starts before the network check because CalculateNearby
            // first tries locally stored stations.
            if (CanaryApp.getLastKnownLocation() != null && CanaryApp.getSharedPreferences().getBoolean("nearby_card", true)) {
                addNearestStations(CanaryApp.getLastKnownLocation());
            }

            // Offline, no fetch starts; the posted EventNoInternet reaches this fragment's own
            // handler, which shows a snackbar.
            if (!CommonTools.INSTANCE.isNetworkConnected(getContext())) {
                EventBus.getDefault().post(new EventNoInternet());
                loading = false;
                if (swipeRefresh != null) {
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            } else if (favourites != null) {
                // Reads isLooko2Enabled once, so every FetchStation in this batch applies the same
                // rule.
                boolean lookO2 = CommonTools.INSTANCE.isLooko2Enabled();
                updateFavouritesEmptyState(favourites.size());
                // execute() queues each task on AsyncTask's default serial executor, so the
                // lookups run one at a time and their cards arrive one by one.
                for (Long stationId : favourites) {
                    new FetchStation(stationId, lookO2).execute();
                }
            }
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(EventNoInternet event) {
        // getView is checked because the Snackbar needs a view to attach to.
        if (isAdded() && getView() != null) {
            loading = false;
            if (swipeRefresh != null) {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
            Snackbar.make(getView(), getString(R.string.error_no_internet), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Calculates nearest station within 10 km and, if it is not yet a favourite, fetches its latest data
     */
    private class CalculateNearby extends AsyncTask<Void, Object, FirebaseStation> {
        /**
         * Position to measure from; Location.distanceTo gives distances in metres.
         */
        private Location location;

        public CalculateNearby(Location location) {
            this.location = location;
        }

        @Override
        protected FirebaseStation doInBackground(Void... params) {
            ArrayList<FirebaseStation> firebaseStations = new ArrayList<>();

            // Uses locally stored stations when any exist. Otherwise it scans every station and
            // keeps those with a reading in the last 24 hours (86,400,000 ms). It then passes the
            // whole scan to BigQueryLocalHelper.saveToBQ and stores the kept list for later
            // searches.
            if(CanaryApp.getStationLocalStorage().getFirebaseStations().size() > 0){
                firebaseStations = CanaryApp.getStationLocalStorage().getFirebaseStations();

            } else {
                PaginatedScanList<StationAws> stationAwses = CanaryApp.getAwsHelper().getAllStations();
                if (stationAwses != null && stationAwses.size() > 0) {
                    for (StationAws aws : stationAwses) {
                        FirebaseStation firebaseStation = (new FirebaseStation().setFromAws(aws));
                        //Ignore stations without a reading in the last day
                        if (System.currentTimeMillis() - firebaseStation.getLatestReading() < TimeUnit.DAYS.toMillis(1)) {
                            firebaseStations.add(firebaseStation);
                        }
                    }

                    final DataBigQuery dataBigQuery = new DataBigQuery("StationsFragment", stationAwses, "stations", "CalculateNearby");
                    BigQueryLocalHelper.saveToBQ(dataBigQuery);

                    CanaryApp.getStationLocalStorage().setFirebaseStations(firebaseStations);
                }
            }
            if (firebaseStations.size() > 0) {
                // Linear search for the minimum: starting from Float.MAX_VALUE, the first station
                // with a location always becomes the candidate, and stations without a location
                // are skipped.
                float distance = Float.MAX_VALUE;
                FirebaseStation nearest = null;
                boolean useLookO2 = CommonTools.INSTANCE.isLooko2Enabled();

                for (FirebaseStation firebaseStation : firebaseStations) {
                    // Stations flagged by isLookO2 are skipped when isLooko2Enabled is off.
                    if (!useLookO2 && firebaseStation.isLookO2()) {
                        //Skip LookO2 stations unless they are enabled
                        continue;
                    }
                    if (firebaseStation.getLocation() != null) {
                        float newDistance = location.distanceTo(firebaseStation.getLocation());
                        if (newDistance < distance) {
                            distance = newDistance;
                            nearest = firebaseStation;
                        }
                    }
                }
                // Only a station closer than 10,000 m counts. For example, a nearest station 12.5
                // km away gives null, and if every station was skipped, distance stays at
                // Float.MAX_VALUE and the result is also null.
                if (distance < 10000) {
                    return nearest;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(FirebaseStation firebaseStation) {
            Log.d(TAG, "onPostExecute: ");
            if (firebaseStation != null) {
                // A station that is already a favourite is not fetched again here, because
                // fetchFavourites already loads favourites through FetchStation.
                if (!CanaryApp.getRepositoryFavoritesStations().isFavorite(firebaseStation.id) && isAdded()) {
                    new FetchNearby(firebaseStation.id).execute();
                }
            }
        }
    }

    private class FetchStation extends AsyncTask<Void, Object, FirebaseStation> {
        /**
         * Id to look up, set by the constructor.
         */
        Long stationId;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the main
         * thread after the background step finishes.
         */
        Station station;
        /**
         * Value captured when the batch started; it is not re-read when the result arrives.
         */
        boolean useLookO2;

        public FetchStation(Long id, boolean useLookO2) {
            this.stationId = id;
            this.useLookO2 = useLookO2;
        }

        @Override
        protected FirebaseStation doInBackground(Void... params) {
            // Looks up the station by id; when nothing is found, null is returned and
            // onPostExecute only stops the spinner.
            StationAws stationAws = CanaryApp.getAwsHelper().searchStation(stationId);
            FirebaseStation firebaseStation = null;
            if (stationAws != null) {
                firebaseStation = (new FirebaseStation().setFromAws(stationAws));
                station = StationAwsKt.toStation(stationAws);

                // Passes the converted station to BigQueryLocalHelper.saveToBQ, labelled with its
                // id and the task name.
                DataBigQuery dataBigQuery = new DataBigQuery("StationsFragment", firebaseStation, stationId.toString(), "FetchStation");
                BigQueryLocalHelper.saveToBQ(dataBigQuery);
            }
            return firebaseStation;
        }

        @Override
        protected void onPostExecute(FirebaseStation firebaseStation) {
            Log.d(TAG, "onPostExecute: ");
            if (firebaseStation != null) {
                // When those stations are disabled, a favourite flagged isLookO2 is removed from
                // the local favourites and gets no card; this branch leaves loading and the
                // spinner unchanged.
                if (!useLookO2 && firebaseStation.isLookO2()) {
                    CanaryApp.getRepositoryFavoritesStations().removeFavoriteLocal(firebaseStation.id);
                } else {
                    // The first successful station ends the visible load: loading is cleared and
                    // the spinner stopped while later stations keep arriving.
                    if (isAdded()) {
                        addStationFavourite(station);
                        loading = false;
                        if (swipeRefresh != null) {
                            if (swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                        }
                    }
                }
            } else {
                // On a failed lookup the spinner stops, but loading keeps its value.
                if (swipeRefresh != null) {
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }

        }
    }

    private class FetchNearby extends AsyncTask<Void, Object, FirebaseStation> {
        Long stationId;
        Station station;

        public FetchNearby(Long stationId) {
            this.stationId = stationId;
        }

        @Override
        protected FirebaseStation doInBackground(Void... params) {
            // Same lookup as FetchStation, labelled "FetchNearby" for saveToBQ.
            StationAws stationAws = CanaryApp.getAwsHelper().searchStation(stationId);
            FirebaseStation firebaseStation = null;
            if (stationAws != null) {
                firebaseStation = (new FirebaseStation().setFromAws(stationAws));
                station = StationAwsKt.toStation(stationAws);

                DataBigQuery dataBigQuery = new DataBigQuery("StationsFragment", firebaseStation, stationId.toString(), "FetchNearby");
                BigQueryLocalHelper.saveToBQ(dataBigQuery);
            }
            return firebaseStation;
        }

        @Override
        protected void onPostExecute(FirebaseStation firebaseStation) {
            Log.d(TAG, "onPostExecute: ");
            if (firebaseStation != null) {
                if (isAdded()) {
                    // Shows the nearest card only when its latest reading is under 3 hours old. A
                    // reading from 2 hours ago (7,200,000 ms) passes the 10,800,000 ms limit; one
                    // from 4 hours ago adds nothing but still ends the load.
                    if (System.currentTimeMillis() - firebaseStation.getLatestReading() < TimeUnit.HOURS.toMillis(3)) {
                        TextItemRecycler nearestStationTextItem = new TextItemRecycler(getString(R.string.list_closest));
                        StationItemRecycler nearestStationCard = new StationItemRecycler(station, true, null);
                        // Stale items and any earlier "closest" header are cleared before the new
                        // header and card are inserted.
                        adapter.removeStaleItems();

                        if (adapter.getItems().contains(nearestStationTextItem)) {
                            adapter.getItems().remove(nearestStationTextItem);
                        }

                        ArrayList<AdapterItem> itemsToAdd = new ArrayList<AdapterItem>();
                        // The header goes at index 0 and the card at index 1, and both are then
                        // inserted at the top, ahead of the favourites; this method does not sort
                        // afterwards.
                        itemsToAdd.add(0, nearestStationTextItem);
                        itemsToAdd.add(1, nearestStationCard);
                        adapter.getItems().addAll(0, itemsToAdd);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Whether or not a card was shown, a found station ends the load.
                loading = false;
                if (swipeRefresh != null) {
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            } else {
                loading = false;
                if (swipeRefresh != null) {
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }

        }
    }
}

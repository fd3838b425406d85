/*
 * Caches two station lists, one general and one for the map, together with the time each was last
 * set, and persists the whole object as JSON in shared preferences under one key. Loading through
 * getStationLocalStorage drops lists older than six hours, while the Persist variants skip that
 * check. Each read re-derives favourite flags from the favourites repository, and each write fills
 * station distances from the last known location before saving both lists and both timestamps
 * together.
 */
package pl.tajchert.canary.data.local;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import pl.tajchert.canary.CanaryApp;
import pl.tajchert.canary.data.FirebaseStation;

public class StationLocalStorage {
    private ArrayList<FirebaseStation> firebaseStations;
    private ArrayList<FirebaseStation> firebaseStationsMap;

    /**
     * Epoch milliseconds of the last set call; 0 means never set, which makes every age check
     * treat the list as expired.
     */
    private long timeFirebaseStationsFetch;
    private long timeFirebaseStationsMapFetch;
    //after 6h clear local storage
    private static final long timeToClear = TimeUnit.HOURS.toMillis(6);
    /**
     * Default maximum age for the map list when it is read without an explicit limit.
     */
    private static final long timeToClearMap = TimeUnit.MINUTES.toMillis(15);

    public StationLocalStorage(){
        firebaseStations = new ArrayList<>();
        firebaseStationsMap = new ArrayList<>();

        timeFirebaseStationsFetch = 0;
        timeFirebaseStationsMapFetch = 0;
    }

    public static StationLocalStorage getStationLocalStorage(){
        String stationString = CanaryApp.getSharedPreferences().getString("local_storage_stations", "");
        StationLocalStorage stationLocalStorage;
        if (!stationString.equals("")) {
            stationLocalStorage = new Gson().fromJson(stationString, StationLocalStorage.class);
            // Both lists are checked against the six-hour limit here; a list set at 08:00 and
            // loaded at 14:30 is 6.5 hours old and is replaced by an empty list. The cleared lists
            // are not written back.
            if(System.currentTimeMillis() - stationLocalStorage.timeFirebaseStationsFetch > timeToClear) {
                stationLocalStorage.firebaseStations = new ArrayList<>();
            }

            if(System.currentTimeMillis() - stationLocalStorage.timeFirebaseStationsMapFetch > timeToClear) {
                stationLocalStorage.firebaseStationsMap = new ArrayList<>();
            }
        } else {
            stationLocalStorage = new StationLocalStorage();
        }
        return stationLocalStorage;
    }

    //Same as getStationLocalStorage but ignores timer
    public static StationLocalStorage getStationLocalStoragePersist(){
        String stationString = CanaryApp.getSharedPreferences().getString("local_storage_stations", "");
        StationLocalStorage stationLocalStorage;
        if (!stationString.equals("")) {
            stationLocalStorage = new Gson().fromJson(stationString, StationLocalStorage.class);
        } else {
            stationLocalStorage = new StationLocalStorage();
        }
        return stationLocalStorage;
    }

    public ArrayList<FirebaseStation> getFirebaseStations() {
        // The check runs again on each read, so a storage object kept in memory past six hours
        // also starts returning an empty list.
        if(System.currentTimeMillis() - timeFirebaseStationsFetch > timeToClear) {
            firebaseStations = new ArrayList<>();
        }
        // Favourite flags are recomputed from the favourites repository on each read, so the value from the
        // cached JSON is never used.
        for (FirebaseStation firebaseStation : firebaseStations) {
            if(firebaseStation != null && firebaseStation.id != null && CanaryApp.getRepositoryFavoritesStations().isFavorite(firebaseStation.id)) {
                firebaseStation.isFavourite = true;
            } else if (firebaseStation != null) {
                firebaseStation.isFavourite = false;
            }
        }
        return firebaseStations;
    }

    public void setFirebaseStations(ArrayList<FirebaseStation> firebaseStations) {
        //Calculate distance from last known location
        if(firebaseStations != null) {
            for (FirebaseStation station : firebaseStations) {
                // Stations without a location, or any station when no last location is known, keep
                // whatever distance they already had.
                if (station != null && CanaryApp.getLastKnownLocation() != null && station.getLocation() != null) {
                    station.distance = CanaryApp.getLastKnownLocation().distanceTo(station.getLocation());
                }
            }
        }

        // Stores the passed list itself, not a copy, so later changes by the caller show up in the
        // next save.
        this.firebaseStations = firebaseStations;
        this.timeFirebaseStationsFetch = System.currentTimeMillis();
        // Serialises the whole object, map list included, so this save also rewrites the map cache
        // under the same key.
        CanaryApp.getSharedPreferences().edit().putString("local_storage_stations", new Gson().toJson(this)).apply();
    }

    public ArrayList<FirebaseStation> getFirebaseStationsMap() {
        return getFirebaseStationsMap(timeToClearMap);
    }

    /**
     * The parameter shadows the six-hour constant; the no-argument overload passes 15 minutes.
     */
    public ArrayList<FirebaseStation> getFirebaseStationsMap(long timeToClear) {
        if(System.currentTimeMillis() - timeFirebaseStationsMapFetch > timeToClear) {
            firebaseStationsMap = new ArrayList<>();
        }
        for (FirebaseStation firebaseStation : firebaseStationsMap) {
            if(firebaseStation != null && firebaseStation.id != null && CanaryApp.getRepositoryFavoritesStations().isFavorite(firebaseStation.id)) {
                firebaseStation.isFavourite = true;
            } else if (firebaseStation != null) {
                firebaseStation.isFavourite = false;
            }
        }
        // When the map list is empty but the general list is not, the general list is stored as
        // the map list and saved, so both fields then refer to the same list and the map timestamp
        // restarts. getFirebaseStations is called several times here, each repeating its age check
        // and favourite pass.
        if(firebaseStationsMap.size() == 0 && getFirebaseStations().size() > 0) {
            setFirebaseStationsMap(getFirebaseStations());
            return getFirebaseStations();
        } else {
            return firebaseStationsMap;
        }
    }

    /**
     * Returns the map list with no age check; a null list is replaced by an empty one, which is
     * not saved.
     */
    public ArrayList<FirebaseStation> getFirebaseStationsMapPersist() {
        if(firebaseStationsMap != null) {
            for (FirebaseStation firebaseStation : firebaseStationsMap) {
                if (firebaseStation != null && firebaseStation.id != null && CanaryApp.getRepositoryFavoritesStations().isFavorite(firebaseStation.id)) {
                    firebaseStation.isFavourite = true;
                } else if (firebaseStation != null) {
                    firebaseStation.isFavourite = false;
                }
            }
        } else {
            firebaseStationsMap = new ArrayList<>();
        }
        return firebaseStationsMap;
    }

    public void setFirebaseStationsMap(ArrayList<FirebaseStation> firebaseStationsMap) {
        //Calculate distance from last known location
        if(firebaseStationsMap != null) {
            for (FirebaseStation station : firebaseStationsMap) {
                if (station != null && CanaryApp.getLastKnownLocation() != null && station.getLocation() != null) {
                    station.distance = CanaryApp.getLastKnownLocation().distanceTo(station.getLocation());
                }
            }
        }
        this.firebaseStationsMap = firebaseStationsMap;
        // Like setFirebaseStations, saves the full object, so the general list and its timestamp
        // are rewritten too.
        this.timeFirebaseStationsMapFetch = System.currentTimeMillis();
        CanaryApp.getSharedPreferences().edit().putString("local_storage_stations", new Gson().toJson(this)).apply();
    }
}

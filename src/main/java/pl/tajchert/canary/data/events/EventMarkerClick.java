/*
 * Event object that carries a list of stations, built either from a collection or from a single
 * station.
 */
package pl.tajchert.canary.data.events;

import java.util.ArrayList;
import java.util.Collection;

import pl.tajchert.canary.data.FirebaseStation;

public class EventMarkerClick {
    public ArrayList<FirebaseStation> stations = new ArrayList<>();

    public EventMarkerClick(Collection<FirebaseStation> stationArrayList) {
        // Copies the elements into the event's own list, so later changes to the passed collection
        // do not alter it.
        stations.addAll(stationArrayList);
    }

    public EventMarkerClick(FirebaseStation station) {
        stations.add(station);
    }
}

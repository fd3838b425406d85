package pl.tajchert.canary.data.events

import pl.tajchert.canary.ui.hidden.StationHidden

/**
 * Used to refresh hidden stations list (when user unhides any station).
 */
class EventRefreshHiddenStations(var stationHiddens: List<StationHidden>)

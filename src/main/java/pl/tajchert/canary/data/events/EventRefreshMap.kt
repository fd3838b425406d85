package pl.tajchert.canary.data.events

/**
 * Event that fires when refreshFavourites on map is triggered.
 */
class EventRefreshMap(var shouldRefetch: Boolean)

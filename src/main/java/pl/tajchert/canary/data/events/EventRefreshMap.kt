package pl.tajchert.canary.data.events

/**
 * Event that fires when refresh on map is triggered.
 */
class EventRefreshMap(var shouldRefetch: Boolean)

package pl.tajchert.canary.data.events

/**
 * Event to refresh favourites stations (on favourites list screen).
 */
class EventRefreshFavouritesStations

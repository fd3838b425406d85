package pl.tajchert.canary.data.events

/**
 * Event to refreshFavourites favourites stations (on favourites list screen).
 */
class EventRefreshFavouritesStations

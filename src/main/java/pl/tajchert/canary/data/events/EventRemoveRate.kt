package pl.tajchert.canary.data.events

/**
 * User rated the app, ANd we need to remove it.
 */
class EventRemoveRate

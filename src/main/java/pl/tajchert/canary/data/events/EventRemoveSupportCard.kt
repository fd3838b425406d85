package pl.tajchert.canary.data.events

/**
 * User saw the Patronize card and it should be removed.
 */
class EventRemoveSupportCard

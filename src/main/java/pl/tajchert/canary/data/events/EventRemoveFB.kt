package pl.tajchert.canary.data.events

/**
 * User saw already the facebook card, so remove it.
 */
class EventRemoveFB

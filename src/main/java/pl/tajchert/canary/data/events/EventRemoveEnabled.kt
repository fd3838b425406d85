package pl.tajchert.canary.data.events

/**
 * User saw already the notifications card, so remove it.
 */
class EventRemoveEnabled

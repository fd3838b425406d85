package pl.tajchert.canary.data.events

/**
 * User dismissed the message card with this id.
 */
class EventRemoveMessage(var id: Long)

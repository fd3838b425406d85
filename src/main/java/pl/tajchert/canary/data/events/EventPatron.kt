package pl.tajchert.canary.data.events

/**
 * Event to know then purchase is done.
 */
class EventPatron

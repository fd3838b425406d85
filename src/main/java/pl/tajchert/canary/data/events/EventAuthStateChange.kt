package pl.tajchert.canary.data.events

/**
 * Event fires when user logs in or out.
 */
class EventAuthStateChange

package pl.tajchert.canary.data.events

/**
 * Event open settings (so we know which click listener was used: drawer or tab).
 */
class EventStartSettings

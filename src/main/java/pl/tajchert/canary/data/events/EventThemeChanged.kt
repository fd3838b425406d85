package pl.tajchert.canary.data.events

/**
 * Event fires when theme change is detected or set manually.
 */
class EventThemeChanged

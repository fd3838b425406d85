package pl.tajchert.canary.data.events

/**
 * Fires with no internet.
 */
class EventNoInternet @JvmOverloads constructor(var proxy: Boolean = false)

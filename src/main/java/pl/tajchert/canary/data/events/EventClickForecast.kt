package pl.tajchert.canary.data.events

import android.os.Parcelable

/**
 * Event Used to just open map Forecast on given location.
 */
class EventClickForecast(var parcelable: Parcelable)

package pl.tajchert.canary.data.events

import android.os.Parcelable

/**
 * Event Used to just open station Details on clicked station.
 */
class EventClickStation(var parcelable: Parcelable)

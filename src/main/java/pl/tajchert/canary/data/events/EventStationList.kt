package pl.tajchert.canary.data.events

/**
 * Event triggered when list of station is refreshed, should be used to update eg Widget.
 */
class EventStationList

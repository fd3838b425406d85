package pl.tajchert.canary.data.events

/**
 * User saw How it works card and it should be removed.
 */
class EventRemoveHowItWorksCards

package pl.tajchert.canary.data.events

/**
 * Event is for clicking to EkoPrognoza on Discourage mode card.
 */
class EventClickEkoPrognoza

package pl.tajchert.canary.background

/**
 * Entries are untyped, so readers must cast each message themselves.
 */
class LocalMessages {
    private var backlog: ArrayList<Any> = ArrayList()
    var messages: ArrayList<Any> = ArrayList()
}

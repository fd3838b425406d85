/*
 * Holds a mutable public list of Long message values.
 */
package pl.tajchert.canary.background

class LocalMessages {
    private var backlog: ArrayList<Any> = ArrayList()
    var messages: ArrayList<Long> = ArrayList()
}

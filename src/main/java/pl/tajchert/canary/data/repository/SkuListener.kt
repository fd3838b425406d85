/*
 * Callback carrying a single onUpdated notification with no arguments.
 */
package pl.tajchert.canary.data.repository

interface SkuListener {
    fun onUpdated()
}

/*
 * Contract for list items, each carrying an integer viewType.
 */
package pl.tajchert.canary.ui.adapteritems

interface AdapterItem {
    val viewType: Int
}

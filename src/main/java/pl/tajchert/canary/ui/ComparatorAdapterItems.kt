/*
 * Orders recycler items by distance, nearest first, but only between station items that share the
 * same nearest flag.
 */
package pl.tajchert.canary.ui

import pl.tajchert.canary.ui.adapteritems.AdapterItem
import pl.tajchert.canary.ui.adapteritems.StationItemRecycler
import pl.tajchert.canary.ui.adapteritems.TextItemRecycler

class ComparatorAdapterItems: Comparator<AdapterItem> {
    override fun compare(adapterItem: AdapterItem, t1: AdapterItem): Int {
        var compared = 0
        // Any pair with a text item compares as 0.
        if(adapterItem is TextItemRecycler || t1 is TextItemRecycler) {
            return compared
        } else if(adapterItem is StationItemRecycler && t1 is StationItemRecycler) {
            val distanceA = adapterItem.getDistanceMeters()
            val distanceB = t1.getDistanceMeters()
            // Two stations compare as 0 when only one is nearest or either distance is null. E.g.
            // two non-nearest stations at 500 and 1200 give -1, while a nearest and a non-nearest
            // station give 0 whatever their distances.
            if((adapterItem.isNearest() && t1.isNearest()) || (!adapterItem.isNearest() && !t1.isNearest())) {
                if (distanceA != null && distanceB != null) {
                    if (distanceA > distanceB) {
                        compared = 1
                    } else if (distanceA < distanceB) {
                        compared = -1
                    }
                }
            }
        }
        return compared
    }
}

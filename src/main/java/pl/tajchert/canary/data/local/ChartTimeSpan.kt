/*
 * Named chart time span, compared only by its millisecond length.
 */
package pl.tajchert.canary.data.local

class ChartTimeSpan(var name: String, var timeMiliseconds: Long) {

    override fun equals(other: Any?): Boolean {
        // The name is ignored, so equal lengths mean equal spans.
        return other is ChartTimeSpan && other.timeMiliseconds == this.timeMiliseconds
    }

    override fun hashCode(): Int {
        return timeMiliseconds.toInt()
    }
}

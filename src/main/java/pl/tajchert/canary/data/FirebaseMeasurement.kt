package pl.tajchert.canary.data

/**
 * One reading: its time (epoch milliseconds) and value.
 */
class FirebaseMeasurement(@JvmField var date: Long, @JvmField var value: Double?)

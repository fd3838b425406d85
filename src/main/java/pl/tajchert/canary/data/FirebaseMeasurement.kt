package pl.tajchert.canary.data

/**
 * One reading: its time (epoch milliseconds) and value.
 */
class FirebaseMeasurement(var date: Long, var value: Double?)

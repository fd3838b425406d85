package pl.tajchert.canary.data.repository

/**
 * Two selectable limit standards, with no data attached to either.
 */
enum class LimitStandard {
    WHO,
    PL
}

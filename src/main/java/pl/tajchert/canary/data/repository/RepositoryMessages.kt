/*
 * Contract for fetching messages, counting them, and tracking which message ids were clicked.
 */
package pl.tajchert.canary.data.repository

import io.reactivex.Observable
import pl.tajchert.canary.data.aws.MessageAws

interface RepositoryMessages {
    val messages: Observable<List<MessageAws>>
    fun countMessages(): Int
    fun checkClicked(id: Long): Boolean
    fun setClicked(id: Long)
    fun setFetched()
}

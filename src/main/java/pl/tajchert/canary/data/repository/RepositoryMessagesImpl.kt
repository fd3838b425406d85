/*
 * Serves messages from RepositoryDynamoDb and keeps the last fetched list in memory for one hour.
 * Clicked message ids live in a LocalMessages object. That object is restored from
 * SharedPreferences at construction and written back as Gson JSON under "message_clicked" on each
 * new click.
 */
package pl.tajchert.canary.data.repository

import android.content.SharedPreferences
import com.google.gson.Gson
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.tajchert.canary.background.LocalMessages
import pl.tajchert.canary.data.aws.MessageAws

class RepositoryMessagesImpl() : RepositoryMessages, KoinComponent {
    private val preferences: SharedPreferences by inject()
    private val repositoryDynamoDb: RepositoryDynamoDb by inject()
    private var messageAws: List<MessageAws>? = null
    private var messageAwsTimeLong: Long = 0
    private var gson = Gson()
    private lateinit var localMessages: LocalMessages

    init {
        // When nothing parseable is stored, fromJson yields null, and a fresh LocalMessages is
        // used instead.
        val fromJson = gson.fromJson(preferences.getString("message_clicked", ""), LocalMessages::class.java)
        localMessages = fromJson ?: LocalMessages()
    }

    /**
     * Data fetched at 10:00 is served from memory at 10:59, but a read at 11:01 fetches again. The
     * cache and its timestamp change only when the fetch emits, so a failed fetch leaves the
     * previous values in place.
     */
    override val messages: Observable<List<MessageAws>> get() {
        val messageAwsLocal = messageAws
        if (messageAwsLocal != null &&
            System.currentTimeMillis() - messageAwsTimeLong <= TimeUnit.HOURS.toMillis(1)
        ) {
            return Observable.just(messageAwsLocal)
        }
        val allMessages = repositoryDynamoDb.getAllMessages()
        return allMessages.map { messages: List<MessageAws> ->
            messageAws = messages
            messageAwsTimeLong = System.currentTimeMillis()
            messages
        }
    }

    /**
     * Counts only the in-memory list, so it returns 0 until a fetch has emitted.
     */
    override fun countMessages(): Int {
        return messageAws?.size ?: 0
    }

    override fun checkClicked(id: Long): Boolean {
        return localMessages.messages.contains(id)
    }

    /**
     * Ids already present are skipped, so repeated clicks neither duplicate entries nor rewrite
     * preferences.
     */
    override fun setClicked(id: Long) {
        if (!localMessages.messages.contains(id)) {
            localMessages.messages.add(id)
            preferences.edit().putString("message_clicked", gson.toJson(localMessages, LocalMessages::class.java)).apply()
        }
    }

    /**
     * Stores the current time in milliseconds under "message_refresh".
     */
    override fun setFetched() {
        preferences.edit().putLong("message_refresh", System.currentTimeMillis()).apply()
    }
}

/*
 * Contract for analytics reporting to Firebase and Google Analytics, storing the Firebase instance
 * id, and building a TokenTable of user state.
 */
package pl.tajchert.canary.data.repository

import android.os.Bundle

import pl.tajchert.canary.data.aws.TokenTable

interface AnalyticsProvider {
    fun logEventFirebase(eventName: String, bundle:Bundle?)
    fun setFirebaseInstanceId(id: String)
    fun updateUserDataTableAws(): TokenTable
    fun setUserProperty(name: String, value: String)
    /**
     * Callers may omit value; it defaults to null.
     */
    fun logEventGoogle(category: String, action: String, label: String?, value: Long? = null)
    fun setIds()
    fun screenBuilderTracker(screenName: String)
}

/*
 * Picks a browser package that can show a link in a Custom Tab.
 */
package pl.tajchert.canary.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient

object CustomTabHelper {
    /**
     * The installed browser that supports Custom Tabs (the default one first), or null if none.
     */
    fun getPackageNameToUse(context: Context): String? {
        // A view intent for a bare http URL matches every installed browser; flags 0 lists all of
        // them, not only default-category ones.
        val browsers = context.packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)
        return CustomTabsClient.getPackageName(context, browsers.map { it.activityInfo.packageName })
    }
}

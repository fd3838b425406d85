// Stand-in for the maker's permission helper library (pl.tajchert.nammu, not fetched), written from its callers. It
// asks the platform for runtime permissions and calls back PermissionCallback when the activity forwards the answer.
// A Kotlin object, as a caller keeps it in a value (SettingsActivity: `val manager = Nammu`).
package pl.tajchert.nammu

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object Nammu {
    private lateinit var context: Context
    private val pending = HashMap<Int, PermissionCallback>()
    private var nextRequestCode = 0

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun checkPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Calls back at once when the permission is held; otherwise asks the platform. */
    @JvmStatic
    fun askForPermission(activity: Activity, permission: String, callback: PermissionCallback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted()
            return
        }
        val requestCode = 100 + nextRequestCode++ % 100
        pending[requestCode] = callback
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    /** The activity hands on its onRequestPermissionsResult here; the request's callback gets the answer. */
    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val callback = pending.remove(requestCode) ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.permissionGranted()
        } else {
            callback.permissionRefused()
        }
    }
}

/*
 * A contract for holders that attach to a view and later detach.
 */
package pl.tajchert.canary.ui

import android.view.View

interface DataViewHolder {
    fun attachView(view: View)

    fun detachView(view: View)
}

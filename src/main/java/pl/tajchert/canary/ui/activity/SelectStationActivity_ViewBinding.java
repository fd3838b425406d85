/*
 * Fills four view fields of a SelectStationActivity from the given root, and unbind sets them back
 * to null. A lookup throws at construction when its id is missing or holds another view type,
 * naming the field in the message.
 */
package pl.tajchert.canary.ui.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import pl.tajchert.canary.R;

/**
 * Binds fields only; no listeners are set, so unbind only has to null fields.
 */
public class SelectStationActivity_ViewBinding<T extends SelectStationActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SelectStationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The same ids that ActivityAddStationBinding reads.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Allowed once: the first unbind nulls target below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchView = null;
    target.progressBar = null;
    target.toolbar = null;
    target.recyclerView = null;

    // Drops the reference to the activity and marks the binding as cleared.
    this.target = null;
  }
}

/*
 * Connects a StationsFragment to its views: four fields are looked up under the given root, and
 * the add-station button forwards clicks to onClickAddStation. Both are undone in unbind, which
 * may run only once.
 */
package pl.tajchert.canary.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import pl.tajchert.canary.R;

/**
 * Binds the four views of the station list and the add-station click.
 */
public class StationsFragment_ViewBinding<T extends StationsFragment> implements Unbinder {
  protected T target;

  /**
   * Held here so unbind still reaches the button after target.fab has been set to null.
   */
  private View viewFabAddStation;

  @UiThread
  public StationsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    // Found as a plain View because it serves both the field and the listener; castView then
    // checks that it is a FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.fabAddStation, "field 'fab' and method 'onClickAddStation'");
    target.fab = Utils.castView(view, R.id.fabAddStation, "field 'fab'", FloatingActionButton.class);
    viewFabAddStation = view;
    // The debouncing listener ignores further clicks that come in right after a handled one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddStation();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.mainRelative, "field 'relativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefresh = null;
    target.fab = null;
    target.recyclerView = null;
    target.relativeLayout = null;

    // Removing the listener drops the button's hold on the fragment through the anonymous class.
    viewFabAddStation.setOnClickListener(null);
    viewFabAddStation = null;

    this.target = null;
  }
}

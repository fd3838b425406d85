/*
 * Wires the horizontal configure screen's views to its fields and click handlers when constructed,
 * and undoes that in unbind. The constructor looks up the toolbar and station label by id, then
 * routes the Add button to onClickButtonAdd and the station row to onClickStation. unbind must run
 * at most once, and after it the activity's view fields are null.
 */
package pl.tajchert.canary.ui.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.tajchert.canary.R;

public class StationWidgetConfigureActivityHorizontal_ViewBinding<T extends StationWidgetConfigureActivityHorizontal> implements Unbinder {
  protected T target;

  private View viewButtonAdd;

  private View viewStationLayout;

  @UiThread
  public StationWidgetConfigureActivityHorizontal_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textStationValue = Utils.findRequiredViewAsType(source, R.id.textStationValue, "field 'textStationValue'", TextView.class);
    // Views that only carry a handler are kept in private fields so unbind can later detach their
    // listeners.
    view = Utils.findRequiredView(source, R.id.buttonAdd, "method 'onClickButtonAdd'");
    viewButtonAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.stationLayout, "method 'onClickStation'");
    viewStationLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.textStationValue = null;

    viewButtonAdd.setOnClickListener(null);
    viewButtonAdd = null;
    viewStationLayout.setOnClickListener(null);
    viewStationLayout = null;

    this.target = null;
  }
}

/*
 * Binds the four view fields of a SensorHorizontalViewCompact to views found by id under a source
 * view, and clears them again on unbind. Each lookup fails with an exception if the id is absent
 * or the view has another type, so the layout must contain all four.
 */
package pl.tajchert.canary.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.tajchert.canary.R;

public class SensorHorizontalViewCompact_ViewBinding<T extends SensorHorizontalViewCompact> implements Unbinder {
  protected T target;

  @UiThread
  public SensorHorizontalViewCompact_ViewBinding(T target, View source) {
    this.target = target;

    target.textViewSensor = Utils.findRequiredViewAsType(source, R.id.textViewSensor, "field 'textViewSensor'", TextView.class);
    target.textViewPercentage = Utils.findRequiredViewAsType(source, R.id.textViewPercentage, "field 'textViewPercentage'", TextView.class);
    target.viewProgress = Utils.findRequiredViewAsType(source, R.id.viewProgress, "field 'viewProgress'", ProgressBarSimple.class);
    target.itemSensorLayout = Utils.findRequiredViewAsType(source, R.id.itemSensorLayout, "field 'itemSensorLayout'", LinearLayout.class);
  }

  /**
   * Subclasses overriding unbind must call this implementation, as CallSuper marks.
   */
  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind call throws, since the target reference is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textViewSensor = null;
    target.textViewPercentage = null;
    target.viewProgress = null;
    target.itemSensorLayout = null;

    this.target = null;
  }
}

/*
 * Keeps only a root View, stored by the private constructor and returned by getRoot, with no child
 * views bound.
 */
package pl.tajchert.canary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemSensorChartBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemSensorChartBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}

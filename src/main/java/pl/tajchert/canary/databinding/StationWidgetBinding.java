/*
 * Stores a root of plain View type and no child fields; getRoot returns the same object that was
 * given to the private constructor.
 */
package pl.tajchert.canary.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class StationWidgetBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private StationWidgetBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}

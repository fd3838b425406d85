/*
 * Keeps only a root LinearLayout and exposes no child views; getRoot returns exactly the instance
 * handed to the private constructor.
 */
package pl.tajchert.canary.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SensorListViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SensorListViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}

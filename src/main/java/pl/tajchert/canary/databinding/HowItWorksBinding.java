/*
 * Holds only the root LinearLayout of its layout, set once in the private constructor and returned
 * by getRoot; it exposes no child views.
 */
package pl.tajchert.canary.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class HowItWorksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private HowItWorksBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}

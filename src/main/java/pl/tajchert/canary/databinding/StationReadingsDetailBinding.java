/*
 * Wraps a single root LinearLayout with no typed child fields; getRoot hands back the same
 * instance the private constructor stored, without any lookup.
 */
package pl.tajchert.canary.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class StationReadingsDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private StationReadingsDetailBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}

/*
 * Binds the fragment_intro layout, a RelativeLayout root holding an image and a description text,
 * to typed fields. inflate creates the tree without attaching it, adds it to the parent when
 * asked, and then calls bind. bind resolves each child ID and returns the binding, or throws a
 * NullPointerException that names the missing ID.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

public final class FragmentIntroBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageIntro;

  @NonNull
  public final TextView textDesc;

  private FragmentIntroBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageIntro,
      @NonNull TextView textDesc) {
    this.rootView = rootView;
    this.imageIntro = imageIntro;
    this.textDesc = textDesc;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the inflated layout root itself, which is what
    // bind expects. The manual addView keeps that return value when attaching is requested, so a
    // non-null parent is required in that case.
    View root = inflater.inflate(R.layout.fragment_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIntroBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // imageIntro is checked before textDesc, so if both are absent the error names imageIntro.
      id = R.id.imageIntro;
      ImageView imageIntro = ViewBindings.findChildViewById(rootView, id);
      if (imageIntro == null) {
        break missingId;
      }

      id = R.id.textDesc;
      TextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
        break missingId;
      }

      // The cast to RelativeLayout fails with ClassCastException when bind is given a root of
      // another type.
      return new FragmentIntroBinding((RelativeLayout) rootView, imageIntro, textDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

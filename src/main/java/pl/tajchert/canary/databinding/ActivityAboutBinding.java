/*
 * Looks up the views of the about screen's layout once and keeps them as typed fields, so the
 * screen reads them without repeated lookups. inflate builds the layout and hands the root to
 * bind; bind can also wrap a view the caller inflated itself. Either way, a binding exists only if
 * every required view is found under the root; otherwise a NullPointerException naming the first
 * missing id is thrown.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

/**
 * Holds the views of activity_about. Every field is non-null once bind returns.
 */
public final class ActivityAboutBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot for the caller to place on screen or in a parent.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * kanarek, luftdaten, perfectAir, smogtok and syngeos come from ids of the same name; the fields
   * from author on use the ids listed in bind.
   */
  @NonNull
  public final TextView kanarek;

  @NonNull
  public final TextView luftdaten;

  @NonNull
  public final TextView perfectAir;

  @NonNull
  public final TextView smogtok;

  @NonNull
  public final TextView syngeos;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView contact;

  @NonNull
  public final TextView ekoprognoza;

  @NonNull
  public final TextView gios;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final TextView rateApp;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so an instance exists only through bind, once every view has been found.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView kanarek,
      @NonNull TextView luftdaten, @NonNull TextView perfectAir, @NonNull TextView smogtok,
      @NonNull TextView syngeos, @NonNull TextView author, @NonNull TextView contact,
      @NonNull TextView ekoprognoza, @NonNull TextView gios, @NonNull TextView feedback,
      @NonNull TextView rateApp, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.kanarek = kanarek;
    this.luftdaten = luftdaten;
    this.perfectAir = perfectAir;
    this.smogtok = smogtok;
    this.syngeos = syngeos;
    this.author = author;
    this.contact = contact;
    this.ekoprognoza = ekoprognoza;
    this.gios = gios;
    this.feedback = feedback;
    this.rateApp = rateApp;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root gets default layout params and is attached to nothing.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout params only, and the root is attached once below.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a layout missing a view throws while its root is already in
    // the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one is reported by its id.
    int id;
    // A failed lookup breaks out of this block past the return; id still holds the id that was not
    // found, which the code after the block reports.
    missingId: {
      id = R.id.kanarek;
      // findChildViewById gives null when no view under the root has the id; a view of another
      // type fails here with a ClassCastException instead of the missing-view error.
      TextView kanarek = ViewBindings.findChildViewById(rootView, id);
      if (kanarek == null) {
        break missingId;
      }

      id = R.id.luftdaten;
      TextView luftdaten = ViewBindings.findChildViewById(rootView, id);
      if (luftdaten == null) {
        break missingId;
      }

      id = R.id.perfectAir;
      TextView perfectAir = ViewBindings.findChildViewById(rootView, id);
      if (perfectAir == null) {
        break missingId;
      }

      id = R.id.smogtok;
      TextView smogtok = ViewBindings.findChildViewById(rootView, id);
      if (smogtok == null) {
        break missingId;
      }

      id = R.id.syngeos;
      TextView syngeos = ViewBindings.findChildViewById(rootView, id);
      if (syngeos == null) {
        break missingId;
      }

      // These field names differ from the layout ids, which are the older screen's: author is
      // textViewAuthorWebsite, contact is textViewAuthorMail, ekoprognoza is textViewEkoprognoza,
      // gios is textViewGios, feedback is textViewLookO2 and rateApp is textViewRateUs.
      id = R.id.textViewAuthorWebsite;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.textViewAuthorMail;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.textViewEkoprognoza;
      TextView ekoprognoza = ViewBindings.findChildViewById(rootView, id);
      if (ekoprognoza == null) {
        break missingId;
      }

      id = R.id.textViewGios;
      TextView gios = ViewBindings.findChildViewById(rootView, id);
      if (gios == null) {
        break missingId;
      }

      id = R.id.textViewLookO2;
      TextView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.textViewRateUs;
      TextView rateApp = ViewBindings.findChildViewById(rootView, id);
      if (rateApp == null) {
        break missingId;
      }

      // The androidx Toolbar is expected; a platform Toolbar at this id is of another type.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The cast happens only after all lookups succeed.
      return new ActivityAboutBinding((LinearLayout) rootView, kanarek, luftdaten, perfectAir,
          smogtok, syngeos, author, contact, ekoprognoza, gios, feedback, rateApp, toolbar);
    }
    // getResourceName gives the package:type/entry form, e.g. ending in :id/toolbar, so the
    // message names the layout id rather than a field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

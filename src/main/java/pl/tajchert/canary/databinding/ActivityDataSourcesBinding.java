/*
 * Binds the data sources screen layout to typed view references for nine sources, plus a Toolbar.
 * Each source has a RelativeLayout row, a SwitchCompat, a title TextView and a subtitle TextView.
 * inflate loads R.layout.activity_data_sources and passes the root to bind, which looks up every
 * ID and only then calls the private constructor. If any ID is absent, bind throws a
 * NullPointerException carrying that ID's resource name, so a partially filled binding is never
 * returned. The root must be a LinearLayout, and getRoot returns it.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

/**
 * Holds 37 final view references, set once by the constructor. All are required, so a layout
 * missing any row, switch or text cannot be bound at all.
 */
public final class ActivityDataSourcesBinding implements ViewBinding {
  /**
   * Root of the hierarchy; private, and exposed only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are sorted by the names of their IDs, and bind follows the same order. That is why
   * eight row layouts sit together here while syngeosSourceLayout comes after the switches.
   */
  @NonNull
  public final RelativeLayout beskidSourceLayout;

  @NonNull
  public final RelativeLayout bleBoxSourceLayout;

  @NonNull
  public final RelativeLayout giosSourceLayout;

  @NonNull
  public final RelativeLayout lookSourceLayout;

  @NonNull
  public final RelativeLayout luftdatenSourceLayout;

  @NonNull
  public final RelativeLayout perfectAirSourceLayout;

  @NonNull
  public final RelativeLayout signomixSourceLayout;

  @NonNull
  public final RelativeLayout smogtokSourceLayout;

  /**
   * One switch per source. The views with these IDs must be SwitchCompat or a subclass; a platform
   * Switch does not qualify and would make bind throw ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchBeskid;

  @NonNull
  public final SwitchCompat switchBleBox;

  @NonNull
  public final SwitchCompat switchGios;

  @NonNull
  public final SwitchCompat switchLook;

  @NonNull
  public final SwitchCompat switchLuftdaten;

  @NonNull
  public final SwitchCompat switchPerfectAir;

  @NonNull
  public final SwitchCompat switchSignomix;

  @NonNull
  public final SwitchCompat switchSmogtok;

  @NonNull
  public final SwitchCompat switchSyngeos;

  /**
   * Ninth row container. It is placed after switchSyngeos because the ID order puts switch before
   * syngeos.
   */
  @NonNull
  public final RelativeLayout syngeosSourceLayout;

  /**
   * Title and subtitle TextViews come in pairs for each source, Subtitle before Title, again
   * following ID order. Both IDs of every pair are required.
   */
  @NonNull
  public final TextView textBeskidSubtitle;

  @NonNull
  public final TextView textBeskidTitle;

  @NonNull
  public final TextView textBleBoxSubtitle;

  @NonNull
  public final TextView textBleBoxTitle;

  @NonNull
  public final TextView textGiosSubtitle;

  @NonNull
  public final TextView textGiosTitle;

  @NonNull
  public final TextView textLookSubtitle;

  @NonNull
  public final TextView textLookTitle;

  @NonNull
  public final TextView textLuftdatenSubtitle;

  @NonNull
  public final TextView textLuftdatenTitle;

  @NonNull
  public final TextView textPerfectAirSubtitle;

  @NonNull
  public final TextView textPerfectAirTitle;

  @NonNull
  public final TextView textSignomixSubtitle;

  @NonNull
  public final TextView textSignomixTitle;

  @NonNull
  public final TextView textSmogtokSubtitle;

  @NonNull
  public final TextView textSmogtokTitle;

  @NonNull
  public final TextView textSyngeosSubtitle;

  @NonNull
  public final TextView textSyngeosTitle;

  /**
   * Toolbar found by R.id.toolbar; it is the last lookup in bind, so it is reported only when
   * every earlier ID is present.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is the only caller, and it has already confirmed every argument is non-null.
   */
  private ActivityDataSourcesBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout beskidSourceLayout, @NonNull RelativeLayout bleBoxSourceLayout,
      @NonNull RelativeLayout giosSourceLayout, @NonNull RelativeLayout lookSourceLayout,
      @NonNull RelativeLayout luftdatenSourceLayout, @NonNull RelativeLayout perfectAirSourceLayout,
      @NonNull RelativeLayout signomixSourceLayout, @NonNull RelativeLayout smogtokSourceLayout,
      @NonNull SwitchCompat switchBeskid, @NonNull SwitchCompat switchBleBox,
      @NonNull SwitchCompat switchGios, @NonNull SwitchCompat switchLook,
      @NonNull SwitchCompat switchLuftdaten, @NonNull SwitchCompat switchPerfectAir,
      @NonNull SwitchCompat switchSignomix, @NonNull SwitchCompat switchSmogtok,
      @NonNull SwitchCompat switchSyngeos, @NonNull RelativeLayout syngeosSourceLayout,
      @NonNull TextView textBeskidSubtitle, @NonNull TextView textBeskidTitle,
      @NonNull TextView textBleBoxSubtitle, @NonNull TextView textBleBoxTitle,
      @NonNull TextView textGiosSubtitle, @NonNull TextView textGiosTitle,
      @NonNull TextView textLookSubtitle, @NonNull TextView textLookTitle,
      @NonNull TextView textLuftdatenSubtitle, @NonNull TextView textLuftdatenTitle,
      @NonNull TextView textPerfectAirSubtitle, @NonNull TextView textPerfectAirTitle,
      @NonNull TextView textSignomixSubtitle, @NonNull TextView textSignomixTitle,
      @NonNull TextView textSmogtokSubtitle, @NonNull TextView textSmogtokTitle,
      @NonNull TextView textSyngeosSubtitle, @NonNull TextView textSyngeosTitle,
      @NonNull Toolbar toolbar) {
    // Straight assignments with no validation of their own.
    this.rootView = rootView;
    this.beskidSourceLayout = beskidSourceLayout;
    this.bleBoxSourceLayout = bleBoxSourceLayout;
    this.giosSourceLayout = giosSourceLayout;
    this.lookSourceLayout = lookSourceLayout;
    this.luftdatenSourceLayout = luftdatenSourceLayout;
    this.perfectAirSourceLayout = perfectAirSourceLayout;
    this.signomixSourceLayout = signomixSourceLayout;
    this.smogtokSourceLayout = smogtokSourceLayout;
    this.switchBeskid = switchBeskid;
    this.switchBleBox = switchBleBox;
    this.switchGios = switchGios;
    this.switchLook = switchLook;
    this.switchLuftdaten = switchLuftdaten;
    this.switchPerfectAir = switchPerfectAir;
    this.switchSignomix = switchSignomix;
    this.switchSmogtok = switchSmogtok;
    this.switchSyngeos = switchSyngeos;
    this.syngeosSourceLayout = syngeosSourceLayout;
    this.textBeskidSubtitle = textBeskidSubtitle;
    this.textBeskidTitle = textBeskidTitle;
    this.textBleBoxSubtitle = textBleBoxSubtitle;
    this.textBleBoxTitle = textBleBoxTitle;
    this.textGiosSubtitle = textGiosSubtitle;
    this.textGiosTitle = textGiosTitle;
    this.textLookSubtitle = textLookSubtitle;
    this.textLookTitle = textLookTitle;
    this.textLuftdatenSubtitle = textLuftdatenSubtitle;
    this.textLuftdatenTitle = textLuftdatenTitle;
    this.textPerfectAirSubtitle = textPerfectAirSubtitle;
    this.textPerfectAirTitle = textPerfectAirTitle;
    this.textSignomixSubtitle = textSignomixSubtitle;
    this.textSignomixTitle = textSignomixTitle;
    this.textSmogtokSubtitle = textSmogtokSubtitle;
    this.textSmogtokTitle = textSmogtokTitle;
    this.textSyngeosSubtitle = textSyngeosSubtitle;
    this.textSyngeosTitle = textSyngeosTitle;
    this.toolbar = toolbar;
  }

  /**
   * Returns the LinearLayout root, the same object that was given to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root receives no layout params from a
   * parent.
   */
  @NonNull
  public static ActivityDataSourcesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, then binds. A non-null parent supplies layout params for the root even when
   * attachToParent is false.
   */
  @NonNull
  public static ActivityDataSourcesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than the
    // parent. bind needs that root to search from and to cast.
    View root = inflater.inflate(R.layout.activity_data_sources, parent, false);
    // Attaching is done manually here; parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws after an attach above, the inflated view has already been added and remains
    // inside parent.
    return bind(root);
  }

  /**
   * Binds an existing hierarchy, for example one inflated elsewhere. rootView must be a
   * LinearLayout, but that is checked only by the cast at the end, after all lookups succeed.
   */
  @NonNull
  public static ActivityDataSourcesBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    // Labeled block: every lookup sets id before searching, so after a break id names exactly the
    // view that was missing.
    missingId: {
      // Lookups run in ID order, and with several IDs absent only the first is reported. For
      // example, missing both switchGios and textGiosTitle produces an error naming switchGios.
      id = R.id.beskidSourceLayout;
      // findChildViewById returns null when no descendant has the ID. Its generic result is cast
      // to RelativeLayout on assignment, so a view of another class throws ClassCastException
      // rather than reaching the missing-view path.
      RelativeLayout beskidSourceLayout = ViewBindings.findChildViewById(rootView, id);
      if (beskidSourceLayout == null) {
        break missingId;
      }

      id = R.id.bleBoxSourceLayout;
      RelativeLayout bleBoxSourceLayout = ViewBindings.findChildViewById(rootView, id);
      if (bleBoxSourceLayout == null) {
        break missingId;
      }

      id = R.id.giosSourceLayout;
      RelativeLayout giosSourceLayout = ViewBindings.findChildViewById(rootView, id);
      if (giosSourceLayout == null) {
        break missingId;
      }

      id = R.id.lookSourceLayout;
      RelativeLayout lookSourceLayout = ViewBindings.findChildViewById(rootView, id);
      if (lookSourceLayout == null) {
        break missingId;
      }

      id = R.id.luftdatenSourceLayout;
      RelativeLayout luftdatenSourceLayout = ViewBindings.findChildViewById(rootView, id);
      if (luftdatenSourceLayout == null) {
        break missingId;
      }

      id = R.id.perfectAirSourceLayout;
      RelativeLayout perfectAirSourceLayout = ViewBindings.findChildViewById(rootView, id);
      if (perfectAirSourceLayout == null) {
        break missingId;
      }

      id = R.id.signomixSourceLayout;
      RelativeLayout signomixSourceLayout = ViewBindings.findChildViewById(rootView, id);
      if (signomixSourceLayout == null) {
        break missingId;
      }

      id = R.id.smogtokSourceLayout;
      RelativeLayout smogtokSourceLayout = ViewBindings.findChildViewById(rootView, id);
      if (smogtokSourceLayout == null) {
        break missingId;
      }

      // Switch lookups begin after the eighth row layout; the ninth row layout is looked up only
      // after all nine switches.
      id = R.id.switchBeskid;
      SwitchCompat switchBeskid = ViewBindings.findChildViewById(rootView, id);
      if (switchBeskid == null) {
        break missingId;
      }

      id = R.id.switchBleBox;
      SwitchCompat switchBleBox = ViewBindings.findChildViewById(rootView, id);
      if (switchBleBox == null) {
        break missingId;
      }

      id = R.id.switchGios;
      SwitchCompat switchGios = ViewBindings.findChildViewById(rootView, id);
      if (switchGios == null) {
        break missingId;
      }

      id = R.id.switchLook;
      SwitchCompat switchLook = ViewBindings.findChildViewById(rootView, id);
      if (switchLook == null) {
        break missingId;
      }

      id = R.id.switchLuftdaten;
      SwitchCompat switchLuftdaten = ViewBindings.findChildViewById(rootView, id);
      if (switchLuftdaten == null) {
        break missingId;
      }

      id = R.id.switchPerfectAir;
      SwitchCompat switchPerfectAir = ViewBindings.findChildViewById(rootView, id);
      if (switchPerfectAir == null) {
        break missingId;
      }

      id = R.id.switchSignomix;
      SwitchCompat switchSignomix = ViewBindings.findChildViewById(rootView, id);
      if (switchSignomix == null) {
        break missingId;
      }

      id = R.id.switchSmogtok;
      SwitchCompat switchSmogtok = ViewBindings.findChildViewById(rootView, id);
      if (switchSmogtok == null) {
        break missingId;
      }

      id = R.id.switchSyngeos;
      SwitchCompat switchSyngeos = ViewBindings.findChildViewById(rootView, id);
      if (switchSyngeos == null) {
        break missingId;
      }

      // syngeosSourceLayout is checked here, between the switches and the texts, so its absence is
      // reported only if every switch was found.
      id = R.id.syngeosSourceLayout;
      RelativeLayout syngeosSourceLayout = ViewBindings.findChildViewById(rootView, id);
      if (syngeosSourceLayout == null) {
        break missingId;
      }

      // Text lookups, Subtitle then Title for each source.
      id = R.id.textBeskidSubtitle;
      TextView textBeskidSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textBeskidSubtitle == null) {
        break missingId;
      }

      id = R.id.textBeskidTitle;
      TextView textBeskidTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBeskidTitle == null) {
        break missingId;
      }

      id = R.id.textBleBoxSubtitle;
      TextView textBleBoxSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textBleBoxSubtitle == null) {
        break missingId;
      }

      id = R.id.textBleBoxTitle;
      TextView textBleBoxTitle = ViewBindings.findChildViewById(rootView, id);
      if (textBleBoxTitle == null) {
        break missingId;
      }

      id = R.id.textGiosSubtitle;
      TextView textGiosSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textGiosSubtitle == null) {
        break missingId;
      }

      id = R.id.textGiosTitle;
      TextView textGiosTitle = ViewBindings.findChildViewById(rootView, id);
      if (textGiosTitle == null) {
        break missingId;
      }

      id = R.id.textLookSubtitle;
      TextView textLookSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textLookSubtitle == null) {
        break missingId;
      }

      id = R.id.textLookTitle;
      TextView textLookTitle = ViewBindings.findChildViewById(rootView, id);
      if (textLookTitle == null) {
        break missingId;
      }

      id = R.id.textLuftdatenSubtitle;
      TextView textLuftdatenSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textLuftdatenSubtitle == null) {
        break missingId;
      }

      id = R.id.textLuftdatenTitle;
      TextView textLuftdatenTitle = ViewBindings.findChildViewById(rootView, id);
      if (textLuftdatenTitle == null) {
        break missingId;
      }

      id = R.id.textPerfectAirSubtitle;
      TextView textPerfectAirSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textPerfectAirSubtitle == null) {
        break missingId;
      }

      id = R.id.textPerfectAirTitle;
      TextView textPerfectAirTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPerfectAirTitle == null) {
        break missingId;
      }

      id = R.id.textSignomixSubtitle;
      TextView textSignomixSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSignomixSubtitle == null) {
        break missingId;
      }

      id = R.id.textSignomixTitle;
      TextView textSignomixTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSignomixTitle == null) {
        break missingId;
      }

      id = R.id.textSmogtokSubtitle;
      TextView textSmogtokSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSmogtokSubtitle == null) {
        break missingId;
      }

      id = R.id.textSmogtokTitle;
      TextView textSmogtokTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSmogtokTitle == null) {
        break missingId;
      }

      id = R.id.textSyngeosSubtitle;
      TextView textSyngeosSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSyngeosSubtitle == null) {
        break missingId;
      }

      id = R.id.textSyngeosTitle;
      TextView textSyngeosTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSyngeosTitle == null) {
        break missingId;
      }

      // Last lookup; passing it means all 37 referenced views exist below the root.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout fails with
      // ClassCastException rather than with the missing-view error, even when every ID is present.
      return new ActivityDataSourcesBinding((LinearLayout) rootView, beskidSourceLayout,
          bleBoxSourceLayout, giosSourceLayout, lookSourceLayout, luftdatenSourceLayout,
          perfectAirSourceLayout, signomixSourceLayout, smogtokSourceLayout, switchBeskid,
          switchBleBox, switchGios, switchLook, switchLuftdaten, switchPerfectAir, switchSignomix,
          switchSmogtok, switchSyngeos, syngeosSourceLayout, textBeskidSubtitle, textBeskidTitle,
          textBleBoxSubtitle, textBleBoxTitle, textGiosSubtitle, textGiosTitle, textLookSubtitle,
          textLookTitle, textLuftdatenSubtitle, textLuftdatenTitle, textPerfectAirSubtitle,
          textPerfectAirTitle, textSignomixSubtitle, textSignomixTitle, textSmogtokSubtitle,
          textSmogtokTitle, textSyngeosSubtitle, textSyngeosTitle, toolbar);
    }
    // Reached only through a break. getResourceName expands id into its full package:id/name form
    // for the message, naming the first view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind and of both inflate
    // methods, so callers never need a null check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the activity_sponsor layout to typed final fields, so callers can use them
 * without further lookups. A caller either inflates the layout through one of the two inflate
 * methods, which both end in bind, or hands an already inflated tree to bind directly. bind
 * fetches thirty-two child views one after another and builds the binding only once all of them
 * are present. The first one missing stops the search and raises a NullPointerException naming
 * that id. The root must be a CoordinatorLayout, and it is kept twice: as the private root
 * returned by getRoot and as the public coordinatorLayout field.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.warkiz.tickseekbar.TickSeekBar;

import pl.tajchert.canary.R;

/**
 * Instances are created only through bind, since the constructor is private. Every public field is
 * final and non-null once construction succeeds, because bind returns only after each lookup has
 * found its view.
 */
public final class ActivitySponsorBinding implements ViewBinding {
  /**
   * The inflated or supplied root; the same object is also exposed as coordinatorLayout, so the
   * two never differ.
   */
  private final CoordinatorLayout rootView;

  /**
   * Found under R.id.appbar, whose spelling differs from this field's name; renaming that id in
   * the layout means editing the lookup in bind, not this field.
   */
  public final AppBarLayout appBar;

  public final Button buttonSponsorHelp;

  /**
   * The nine CardView fields from here down each come from an id of the same name and are stored
   * as found, with no visibility or content set by this class.
   */
  public final CardView cardSponsorDone;

  public final CardView cardSponsorGoal;

  public final CardView cardSponsorGov;

  public final CardView cardSponsorHigherPrice;

  public final CardView cardSponsorIAP;

  public final CardView cardSponsorIntro;

  public final CardView cardSponsorNoAds;

  public final CardView cardSponsorPatreon;

  public final CardView cardSponsorRewards;

  /**
   * Not a separate child: bind sets it to the cast root view, so it is identical to what getRoot
   * returns.
   */
  public final CoordinatorLayout coordinatorLayout;

  /**
   * The text views come in Title and Content pairs, plus the amount subtext and the done pair;
   * each is a plain reference with no text applied by this class.
   */
  public final TextView textViewForecastContent;

  public final TextView textViewForecastTitle;

  public final TextView textViewGoalContent;

  public final TextView textViewGoalTitle;

  public final TextView textViewGovContent;

  public final TextView textViewGovTitle;

  public final TextView textViewHigherPriceContent;

  public final TextView textViewHigherPriceTitle;

  public final TextView textViewIAPContent;

  public final TextView textViewIAPTitle;

  public final TextView textViewNoAdsContent;

  public final TextView textViewNoAdsTitle;

  public final TextView textViewPatreonContent;

  public final TextView textViewPatreonTitle;

  public final TextView textViewRewardsContent;

  public final TextView textViewRewardsTitle;

  public final TextView textViewSponsorAmountSubtext;

  public final TextView textViewSponsorDoneContent;

  public final TextView textViewSponsorDoneTitle;

  /**
   * Final like the others, so the field cannot be repointed after bind; any state change must go
   * through the widget itself.
   */
  public final TickSeekBar tickSeekBarSponsorAmount;

  public final Toolbar toolbar;

  /**
   * Arguments are positional and many share the TextView or CardView type, so swapping two in the
   * call from bind still compiles but wires the wrong view to a field; keep this order and that
   * call in step.
   */
  private ActivitySponsorBinding(CoordinatorLayout rootView,
      CoordinatorLayout coordinatorLayout, AppBarLayout appBar,
      Button buttonSponsorHelp, CardView cardSponsorDone,
      CardView cardSponsorGoal, CardView cardSponsorGov,
      CardView cardSponsorHigherPrice, CardView cardSponsorIAP,
      CardView cardSponsorIntro, CardView cardSponsorNoAds,
      CardView cardSponsorPatreon, CardView cardSponsorRewards,
      TextView textViewForecastContent, TextView textViewForecastTitle,
      TextView textViewGoalContent, TextView textViewGoalTitle,
      TextView textViewGovContent, TextView textViewGovTitle,
      TextView textViewHigherPriceContent, TextView textViewHigherPriceTitle,
      TextView textViewIAPContent, TextView textViewIAPTitle,
      TextView textViewNoAdsContent, TextView textViewNoAdsTitle,
      TextView textViewPatreonContent, TextView textViewPatreonTitle,
      TextView textViewRewardsContent, TextView textViewRewardsTitle,
      TextView textViewSponsorAmountSubtext,
      TextView textViewSponsorDoneContent, TextView textViewSponsorDoneTitle,
      TickSeekBar tickSeekBarSponsorAmount, Toolbar toolbar) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.appBar = appBar;
    this.buttonSponsorHelp = buttonSponsorHelp;
    this.cardSponsorDone = cardSponsorDone;
    this.cardSponsorGoal = cardSponsorGoal;
    this.cardSponsorGov = cardSponsorGov;
    this.cardSponsorHigherPrice = cardSponsorHigherPrice;
    this.cardSponsorIAP = cardSponsorIAP;
    this.cardSponsorIntro = cardSponsorIntro;
    this.cardSponsorNoAds = cardSponsorNoAds;
    this.cardSponsorPatreon = cardSponsorPatreon;
    this.cardSponsorRewards = cardSponsorRewards;
    this.textViewForecastContent = textViewForecastContent;
    this.textViewForecastTitle = textViewForecastTitle;
    this.textViewGoalContent = textViewGoalContent;
    this.textViewGoalTitle = textViewGoalTitle;
    this.textViewGovContent = textViewGovContent;
    this.textViewGovTitle = textViewGovTitle;
    this.textViewHigherPriceContent = textViewHigherPriceContent;
    this.textViewHigherPriceTitle = textViewHigherPriceTitle;
    this.textViewIAPContent = textViewIAPContent;
    this.textViewIAPTitle = textViewIAPTitle;
    this.textViewNoAdsContent = textViewNoAdsContent;
    this.textViewNoAdsTitle = textViewNoAdsTitle;
    this.textViewPatreonContent = textViewPatreonContent;
    this.textViewPatreonTitle = textViewPatreonTitle;
    this.textViewRewardsContent = textViewRewardsContent;
    this.textViewRewardsTitle = textViewRewardsTitle;
    this.textViewSponsorAmountSubtext = textViewSponsorAmountSubtext;
    this.textViewSponsorDoneContent = textViewSponsorDoneContent;
    this.textViewSponsorDoneTitle = textViewSponsorDoneTitle;
    this.tickSeekBarSponsorAmount = tickSeekBarSponsorAmount;
    this.toolbar = toolbar;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout, so callers get the layout type
   * without casting.
   */
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent and no attach; the root then gets no layout params from
   * a parent.
   */
  public static ActivitySponsorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, it only supplies layout params to the inflated root. Attaching is always
   * done afterwards by addView, and only if attachToParent is true, which then requires parent to
   * be non-null.
   */
  public static ActivitySponsorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root rather than the parent, so
    // bind receives the CoordinatorLayout it expects.
    View root = inflater.inflate(R.layout.activity_sponsor, parent, false);
    if (attachToParent) {
      // Attached after a successful inflate but before bind, so a missing child still throws after
      // the view is already in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree of this layout. The root must be a CoordinatorLayout and
   * every looked-up child must exist; otherwise an exception is thrown and nothing is returned.
   */
  public static ActivitySponsorBinding bind(View rootView) {
    // Cast before any lookup, so a root of another type fails here with ClassCastException rather
    // than with a missing-id error.
    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // A break leaves this labelled block and skips the return, landing on the throw below with id
    // still holding the last id tried.
    missingId: {
      // Lookups run in a fixed order and stop at the first gap, so when several views are missing
      // only the earliest one in this sequence is reported.
      id = R.id.appbar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.buttonSponsorHelp;
      Button buttonSponsorHelp = ViewBindings.findChildViewById(rootView, id);
      if (buttonSponsorHelp == null) {
        break missingId;
      }

      id = R.id.cardSponsorDone;
      CardView cardSponsorDone = ViewBindings.findChildViewById(rootView, id);
      if (cardSponsorDone == null) {
        break missingId;
      }

      id = R.id.cardSponsorGoal;
      CardView cardSponsorGoal = ViewBindings.findChildViewById(rootView, id);
      if (cardSponsorGoal == null) {
        break missingId;
      }

      // Example: if cardSponsorGov is absent but the five views before it exist, id is
      // R.id.cardSponsorGov when the break runs, and none of the later views are searched.
      id = R.id.cardSponsorGov;
      CardView cardSponsorGov = ViewBindings.findChildViewById(rootView, id);
      if (cardSponsorGov == null) {
        break missingId;
      }

      id = R.id.cardSponsorHigherPrice;
      CardView cardSponsorHigherPrice = ViewBindings.findChildViewById(rootView, id);
      if (cardSponsorHigherPrice == null) {
        break missingId;
      }

      id = R.id.cardSponsorIAP;
      CardView cardSponsorIAP = ViewBindings.findChildViewById(rootView, id);
      if (cardSponsorIAP == null) {
        break missingId;
      }

      id = R.id.cardSponsorIntro;
      CardView cardSponsorIntro = ViewBindings.findChildViewById(rootView, id);
      if (cardSponsorIntro == null) {
        break missingId;
      }

      id = R.id.cardSponsorNoAds;
      CardView cardSponsorNoAds = ViewBindings.findChildViewById(rootView, id);
      if (cardSponsorNoAds == null) {
        break missingId;
      }

      id = R.id.cardSponsorPatreon;
      CardView cardSponsorPatreon = ViewBindings.findChildViewById(rootView, id);
      if (cardSponsorPatreon == null) {
        break missingId;
      }

      id = R.id.cardSponsorRewards;
      CardView cardSponsorRewards = ViewBindings.findChildViewById(rootView, id);
      if (cardSponsorRewards == null) {
        break missingId;
      }

      id = R.id.textViewForecastContent;
      TextView textViewForecastContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewForecastContent == null) {
        break missingId;
      }

      id = R.id.textViewForecastTitle;
      TextView textViewForecastTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewForecastTitle == null) {
        break missingId;
      }

      id = R.id.textViewGoalContent;
      TextView textViewGoalContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewGoalContent == null) {
        break missingId;
      }

      id = R.id.textViewGoalTitle;
      TextView textViewGoalTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewGoalTitle == null) {
        break missingId;
      }

      id = R.id.textViewGovContent;
      TextView textViewGovContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewGovContent == null) {
        break missingId;
      }

      id = R.id.textViewGovTitle;
      TextView textViewGovTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewGovTitle == null) {
        break missingId;
      }

      id = R.id.textViewHigherPriceContent;
      TextView textViewHigherPriceContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewHigherPriceContent == null) {
        break missingId;
      }

      id = R.id.textViewHigherPriceTitle;
      TextView textViewHigherPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewHigherPriceTitle == null) {
        break missingId;
      }

      id = R.id.textViewIAPContent;
      TextView textViewIAPContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewIAPContent == null) {
        break missingId;
      }

      id = R.id.textViewIAPTitle;
      TextView textViewIAPTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewIAPTitle == null) {
        break missingId;
      }

      id = R.id.textViewNoAdsContent;
      TextView textViewNoAdsContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoAdsContent == null) {
        break missingId;
      }

      id = R.id.textViewNoAdsTitle;
      TextView textViewNoAdsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoAdsTitle == null) {
        break missingId;
      }

      id = R.id.textViewPatreonContent;
      TextView textViewPatreonContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewPatreonContent == null) {
        break missingId;
      }

      id = R.id.textViewPatreonTitle;
      TextView textViewPatreonTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPatreonTitle == null) {
        break missingId;
      }

      id = R.id.textViewRewardsContent;
      TextView textViewRewardsContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewRewardsContent == null) {
        break missingId;
      }

      id = R.id.textViewRewardsTitle;
      TextView textViewRewardsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewRewardsTitle == null) {
        break missingId;
      }

      id = R.id.textViewSponsorAmountSubtext;
      TextView textViewSponsorAmountSubtext = ViewBindings.findChildViewById(rootView, id);
      if (textViewSponsorAmountSubtext == null) {
        break missingId;
      }

      id = R.id.textViewSponsorDoneContent;
      TextView textViewSponsorDoneContent = ViewBindings.findChildViewById(rootView, id);
      if (textViewSponsorDoneContent == null) {
        break missingId;
      }

      id = R.id.textViewSponsorDoneTitle;
      TextView textViewSponsorDoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSponsorDoneTitle == null) {
        break missingId;
      }

      // The generic lookup result is cast to TickSeekBar on assignment, so a view of another class
      // under this id throws ClassCastException here instead of breaking out; the null check
      // catches only absence.
      id = R.id.tickSeekBarSponsorAmount;
      TickSeekBar tickSeekBarSponsorAmount = ViewBindings.findChildViewById(rootView, id);
      if (tickSeekBarSponsorAmount == null) {
        break missingId;
      }

      // Last lookup; reaching the return below proves all thirty-two children were found.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as coordinatorLayout, matching the constructor's
      // first two parameters.
      return new ActivitySponsorBinding((CoordinatorLayout) rootView, coordinatorLayout, appBar,
          buttonSponsorHelp, cardSponsorDone, cardSponsorGoal, cardSponsorGov, cardSponsorHigherPrice,
          cardSponsorIAP, cardSponsorIntro, cardSponsorNoAds, cardSponsorPatreon, cardSponsorRewards,
          textViewForecastContent, textViewForecastTitle, textViewGoalContent, textViewGoalTitle,
          textViewGovContent, textViewGovTitle, textViewHigherPriceContent, textViewHigherPriceTitle,
          textViewIAPContent, textViewIAPTitle, textViewNoAdsContent, textViewNoAdsTitle,
          textViewPatreonContent, textViewPatreonTitle, textViewRewardsContent, textViewRewardsTitle,
          textViewSponsorAmountSubtext, textViewSponsorDoneContent, textViewSponsorDoneTitle,
          tickSeekBarSponsorAmount, toolbar);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout lacking the toolbar produces a message ending in :id/toolbar. A
    // NullPointerException is thrown even though no null was dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

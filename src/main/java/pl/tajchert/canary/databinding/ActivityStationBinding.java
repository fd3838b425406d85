/*
 * Binds the activity_station layout's views to typed final fields, including a nested
 * MessageContentBinding built for the messageContent subtree. Callers inflate through either
 * inflate overload, which both end in bind, or pass an existing tree to bind. bind fetches
 * twenty-nine children in a fixed order and casts the root to CoordinatorLayout part way through.
 * It returns a binding only when every child is present, and the first gap raises a
 * NullPointerException naming that id. getRoot and coordinatorLayout both return the same root
 * object.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.appbar.AppBarLayout;

import pl.tajchert.canary.R;
import pl.tajchert.canary.ui.ProgressBarSimple;
import pl.tajchert.canary.ui.widget.NestedMapView;

/**
 * Construction goes only through bind because the constructor is private, so every field is
 * non-null on any binding a caller holds.
 */
public final class ActivityStationBinding implements ViewBinding {
  /**
   * Same object as coordinatorLayout; getRoot returns this one.
   */
  private final CoordinatorLayout rootView;

  public final TextView airIndexDistance;

  public final TextView airIndexQuality;

  public final TextView airIndexTime;

  public final TextView airIndexTitle;

  /**
   * Looked up under R.id.appbar, not under an id spelled like the field.
   */
  public final AppBarLayout appBar;

  public final Button buttonSupport;

  public final CardView cardChart;

  public final CardView cardData;

  public final CardView cardHumidity;

  public final CardView cardIndex;

  /**
   * A RelativeLayout, not a card, though it shares the card prefix; it is found by its own id, not
   * derived from cardIndex.
   */
  public final RelativeLayout cardIndexContent;

  public final CardView cardMessage;

  public final CardView cardPatron;

  /**
   * Chart widget from the charting library, stored as found with no data or styling applied here.
   */
  public final LineChart chartLineAll;

  public final ProgressBar chartProgress;

  public final CoordinatorLayout coordinatorLayout;

  public final TextView humidityTextTitle;

  public final TextView humidityTextValue;

  public final ImageView icCloseSupportCanary;

  /**
   * Custom map view type from the app's ui.widget package; the binding only holds the reference,
   * and nothing here calls into it.
   */
  public final NestedMapView mapViewStation;

  /**
   * Holds a nested binding rather than a View, so the included subtree's views are reached through
   * that binding's own fields.
   */
  public final MessageContentBinding messageContent;

  public final TextView patronSubTitle;

  public final LinearLayout sensorLinear;

  public final RelativeLayout sensorLinearHumidity;

  public final RecyclerView sensorsChart;

  public final TextView sourceText;

  public final SwipeRefreshLayout swipeRefreshStation;

  public final RecyclerView timeChart;

  public final Toolbar toolbar;

  /**
   * Typed as the app's own ProgressBarSimple, so the layout must use that class under this id.
   */
  public final ProgressBarSimple viewProgressHumidity;

  /**
   * Parameter order must match the call in bind exactly. With many TextView, CardView and
   * RecyclerView parameters side by side, a swap compiles and silently misroutes views.
   */
  private ActivityStationBinding(CoordinatorLayout rootView,
      TextView airIndexDistance, TextView airIndexQuality,
      TextView airIndexTime, TextView airIndexTitle, AppBarLayout appBar,
      Button buttonSupport, CardView cardChart, CardView cardData,
      CardView cardHumidity, CardView cardIndex,
      RelativeLayout cardIndexContent, CardView cardMessage,
      CardView cardPatron, LineChart chartLineAll,
      ProgressBar chartProgress, CoordinatorLayout coordinatorLayout,
      TextView humidityTextTitle, TextView humidityTextValue,
      ImageView icCloseSupportCanary, NestedMapView mapViewStation,
      MessageContentBinding messageContent, TextView patronSubTitle,
      LinearLayout sensorLinear, RelativeLayout sensorLinearHumidity,
      RecyclerView sensorsChart, TextView sourceText,
      SwipeRefreshLayout swipeRefreshStation, RecyclerView timeChart,
      Toolbar toolbar, ProgressBarSimple viewProgressHumidity) {
    this.rootView = rootView;
    this.airIndexDistance = airIndexDistance;
    this.airIndexQuality = airIndexQuality;
    this.airIndexTime = airIndexTime;
    this.airIndexTitle = airIndexTitle;
    this.appBar = appBar;
    this.buttonSupport = buttonSupport;
    this.cardChart = cardChart;
    this.cardData = cardData;
    this.cardHumidity = cardHumidity;
    this.cardIndex = cardIndex;
    this.cardIndexContent = cardIndexContent;
    this.cardMessage = cardMessage;
    this.cardPatron = cardPatron;
    this.chartLineAll = chartLineAll;
    this.chartProgress = chartProgress;
    this.coordinatorLayout = coordinatorLayout;
    this.humidityTextTitle = humidityTextTitle;
    this.humidityTextValue = humidityTextValue;
    this.icCloseSupportCanary = icCloseSupportCanary;
    this.mapViewStation = mapViewStation;
    this.messageContent = messageContent;
    this.patronSubTitle = patronSubTitle;
    this.sensorLinear = sensorLinear;
    this.sensorLinearHumidity = sensorLinearHumidity;
    this.sensorsChart = sensorsChart;
    this.sourceText = sourceText;
    this.swipeRefreshStation = swipeRefreshStation;
    this.timeChart = timeChart;
    this.toolbar = toolbar;
    this.viewProgressHumidity = viewProgressHumidity;
  }

  /**
   * Covariant override, so callers get a CoordinatorLayout without a cast.
   */
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is not attached.
   */
  public static ActivityStationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityStationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root itself, which bind needs;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_station, parent, false);
    // With attachToParent true, parent must be non-null or addView throws. The view is added
    // before bind runs, so a failed bind leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the sibling bindings, this method does not cast the root up front; its type is checked
   * only after the first fifteen lookups succeed.
   */
  public static ActivityStationBinding bind(View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // Order matters for error reporting: only the first missing id in this sequence is named,
      // and later views are not searched.
      id = R.id.airIndexDistance;
      TextView airIndexDistance = ViewBindings.findChildViewById(rootView, id);
      if (airIndexDistance == null) {
        break missingId;
      }

      id = R.id.airIndexQuality;
      TextView airIndexQuality = ViewBindings.findChildViewById(rootView, id);
      if (airIndexQuality == null) {
        break missingId;
      }

      id = R.id.airIndexTime;
      TextView airIndexTime = ViewBindings.findChildViewById(rootView, id);
      if (airIndexTime == null) {
        break missingId;
      }

      id = R.id.airIndexTitle;
      TextView airIndexTitle = ViewBindings.findChildViewById(rootView, id);
      if (airIndexTitle == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.buttonSupport;
      Button buttonSupport = ViewBindings.findChildViewById(rootView, id);
      if (buttonSupport == null) {
        break missingId;
      }

      id = R.id.cardChart;
      CardView cardChart = ViewBindings.findChildViewById(rootView, id);
      if (cardChart == null) {
        break missingId;
      }

      id = R.id.cardData;
      CardView cardData = ViewBindings.findChildViewById(rootView, id);
      if (cardData == null) {
        break missingId;
      }

      id = R.id.cardHumidity;
      CardView cardHumidity = ViewBindings.findChildViewById(rootView, id);
      if (cardHumidity == null) {
        break missingId;
      }

      id = R.id.cardIndex;
      CardView cardIndex = ViewBindings.findChildViewById(rootView, id);
      if (cardIndex == null) {
        break missingId;
      }

      id = R.id.cardIndexContent;
      RelativeLayout cardIndexContent = ViewBindings.findChildViewById(rootView, id);
      if (cardIndexContent == null) {
        break missingId;
      }

      id = R.id.cardMessage;
      CardView cardMessage = ViewBindings.findChildViewById(rootView, id);
      if (cardMessage == null) {
        break missingId;
      }

      id = R.id.cardPatron;
      CardView cardPatron = ViewBindings.findChildViewById(rootView, id);
      if (cardPatron == null) {
        break missingId;
      }

      id = R.id.chartLineAll;
      LineChart chartLineAll = ViewBindings.findChildViewById(rootView, id);
      if (chartLineAll == null) {
        break missingId;
      }

      id = R.id.chartProgress;
      ProgressBar chartProgress = ViewBindings.findChildViewById(rootView, id);
      if (chartProgress == null) {
        break missingId;
      }

      // The cast sits between lookups. A tree missing, say, airIndexTitle reports that id, while a
      // complete tree whose root is not a CoordinatorLayout fails here with ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.humidityTextTitle;
      TextView humidityTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (humidityTextTitle == null) {
        break missingId;
      }

      id = R.id.humidityTextValue;
      TextView humidityTextValue = ViewBindings.findChildViewById(rootView, id);
      if (humidityTextValue == null) {
        break missingId;
      }

      id = R.id.icCloseSupportCanary;
      ImageView icCloseSupportCanary = ViewBindings.findChildViewById(rootView, id);
      if (icCloseSupportCanary == null) {
        break missingId;
      }

      id = R.id.mapViewStation;
      NestedMapView mapViewStation = ViewBindings.findChildViewById(rootView, id);
      if (mapViewStation == null) {
        break missingId;
      }

      id = R.id.messageContent;
      // Fetched as a plain View because it is handed to the nested binding below, which needs only
      // the subtree root.
      View messageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageContent == null) {
        break missingId;
      }
      // Runs as soon as the subtree is found, before the remaining lookups; any exception it
      // raises escapes bind directly and bypasses the missing-id message built here.
      MessageContentBinding binding_messageContent = MessageContentBinding.bind(messageContent);

      id = R.id.patronSubTitle;
      TextView patronSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (patronSubTitle == null) {
        break missingId;
      }

      id = R.id.sensorLinear;
      LinearLayout sensorLinear = ViewBindings.findChildViewById(rootView, id);
      if (sensorLinear == null) {
        break missingId;
      }

      id = R.id.sensorLinearHumidity;
      RelativeLayout sensorLinearHumidity = ViewBindings.findChildViewById(rootView, id);
      if (sensorLinearHumidity == null) {
        break missingId;
      }

      id = R.id.sensorsChart;
      RecyclerView sensorsChart = ViewBindings.findChildViewById(rootView, id);
      if (sensorsChart == null) {
        break missingId;
      }

      id = R.id.sourceText;
      TextView sourceText = ViewBindings.findChildViewById(rootView, id);
      if (sourceText == null) {
        break missingId;
      }

      id = R.id.swipeRefreshStation;
      SwipeRefreshLayout swipeRefreshStation = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshStation == null) {
        break missingId;
      }

      id = R.id.timeChart;
      RecyclerView timeChart = ViewBindings.findChildViewById(rootView, id);
      if (timeChart == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Last lookup; passing it means all twenty-nine children exist and the binding can be built.
      id = R.id.viewProgressHumidity;
      ProgressBarSimple viewProgressHumidity = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressHumidity == null) {
        break missingId;
      }

      // The root is passed as rootView and again, through the cast local, as coordinatorLayout;
      // the nested binding goes in where the constructor expects messageContent.
      return new ActivityStationBinding((CoordinatorLayout) rootView, airIndexDistance,
          airIndexQuality, airIndexTime, airIndexTitle, appBar, buttonSupport, cardChart, cardData,
          cardHumidity, cardIndex, cardIndexContent, cardMessage, cardPatron, chartLineAll, chartProgress,
          coordinatorLayout, humidityTextTitle, humidityTextValue, icCloseSupportCanary, mapViewStation,
          binding_messageContent, patronSubTitle, sensorLinear, sensorLinearHumidity, sensorsChart,
          sourceText, swipeRefreshStation, timeChart, toolbar, viewProgressHumidity);
    }
    // Only reached by a break, with id naming the first view found missing; for example, a tree
    // without timeChart yields a name ending in :id/timeChart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

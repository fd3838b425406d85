/*
 * Turns the inflated activity_settings layout into one object holding typed references to its
 * root, its toolbar, its option rows, its switches and its labels, so callers do not repeat view
 * lookups. The inflate overloads build the view tree and hand it to bind. bind finds each required
 * child by resource id, stops with a NullPointerException at the first one absent, and otherwise
 * passes every view to the private constructor. getRoot returns the same LinearLayout that bind
 * received. All references are final, so a binding stays tied to one view tree for its whole life.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

/**
 * Binding class for the activity_settings layout.
 * <p>
 * Holds direct references to all views defined in the layout.
 */
public final class ActivitySettingsBinding implements ViewBinding {
	
	/**
	 * Root returned by getRoot; bind fills it with the same object it casts into rootContainer, so
	 * both fields point at one LinearLayout.
	 */
	private final LinearLayout rootLayout;
	/**
	 * Public handle to the root itself, not to a separate child: bind derives it by casting the
	 * root rather than looking up an id.
	 */
	public final LinearLayout rootContainer;
	/**
	 * Each RelativeLayout field ending in Layout holds one row container found by the id of the
	 * same name, except myLocationLayout, whose id is spelled mylocationLayout.
	 */
	public final RelativeLayout airIndexAboutLayout;
	public final RelativeLayout airIndexLayout;
	public final RelativeLayout airLimitAboutLayout;
	public final RelativeLayout airLimitLayout;
	public final RelativeLayout alarmLayout;
	public final RelativeLayout alarmLevelLayout;
	public final RelativeLayout alarmTimeLayout;
	/**
	 * Declared as CardView, so the view under this id must be a CardView or a subclass; otherwise
	 * the typed assignment in bind fails with a ClassCastException.
	 */
	public final CardView cardDebugOptions;
	public final RelativeLayout channelLayout;
	public final RelativeLayout dataMutedLayout;
	public final RelativeLayout dataSourcesLayout;
	public final RelativeLayout mapLocationLayout;
	/**
	 * Bound from the id mylocationLayout, not myLocationLayout; renaming either the field or the
	 * id means updating the lookup in bind to match.
	 */
	public final RelativeLayout myLocationLayout;
	public final RelativeLayout nearbyLayout;
	public final RelativeLayout nightLayout;
	public final RelativeLayout patronLayout;
	public final RelativeLayout soundLayout;
	public final RelativeLayout startBackgroundLayout;
	/**
	 * The seven SwitchCompat fields expose the toggles only; this binding sets no listeners and no
	 * checked state, so they start as the layout declares them.
	 */
	public final SwitchCompat switchAlert;
	public final SwitchCompat switchMapLocation;
	public final SwitchCompat switchNearby;
	public final SwitchCompat switchNight;
	public final SwitchCompat switchPatron;
	public final SwitchCompat switchSound;
	public final SwitchCompat switchTime;
	/**
	 * The TextView fields cover row titles and the Sub and Value variants; the binding writes no
	 * text, so the layout's own text shows until a caller changes it.
	 */
	public final TextView textAlert;
	public final TextView textAlertLevel;
	public final TextView textAlertLevelSub;
	public final TextView textAlertLevelValue;
	public final TextView textAlertSub;
	public final TextView textAlertTime;
	public final TextView textAlertTimeValue;
	public final TextView textChannels;
	public final TextView textDataSources;
	public final TextView textDataSourcesSub;
	public final TextView textIndexAbout;
	public final TextView textLimit;
	public final TextView textLimitAbout;
	public final TextView textLimitValue;
	public final TextView textMapLocation;
	public final TextView textMuted;
	public final TextView textMutedSub;
	public final TextView textMyLocation;
	public final TextView textMyLocationSub;
	public final TextView textNearby;
	public final TextView textNight;
	public final TextView textNightSub;
	public final TextView textPatron;
	public final TextView textScale;
	public final TextView textScaleValue;
	public final TextView textSound;
	public final TextView textTheme;
	public final TextView textTime;
	/**
	 * These two rows sort after the text views by name, which is why bind looks them up near the
	 * end rather than with the other rows.
	 */
	public final RelativeLayout themeLayout;
	public final RelativeLayout timeLayout;
	/**
	 * Last field and last constructor argument; bind reaches its lookup only after every other
	 * view has been found.
	 */
	public final Toolbar toolbar;

	/**
	 * Private, so instances come only from bind, which has already checked every argument for
	 * presence and type. The argument order must match the call in bind exactly: many parameters
	 * share a type, so a swap would still compile but would cross the references.
	 */
	private ActivitySettingsBinding(
			@NonNull LinearLayout rootLayout,
			@NonNull LinearLayout rootContainer,
			@NonNull RelativeLayout airIndexAboutLayout,
			@NonNull RelativeLayout airIndexLayout,
			@NonNull RelativeLayout airLimitAboutLayout,
			@NonNull RelativeLayout airLimitLayout,
			@NonNull RelativeLayout alarmLayout,
			@NonNull RelativeLayout alarmLevelLayout,
			@NonNull RelativeLayout alarmTimeLayout,
			@NonNull CardView cardDebugOptions,
			@NonNull RelativeLayout channelLayout,
			@NonNull RelativeLayout dataMutedLayout,
			@NonNull RelativeLayout dataSourcesLayout,
			@NonNull RelativeLayout mapLocationLayout,
			@NonNull RelativeLayout myLocationLayout,
			@NonNull RelativeLayout nearbyLayout,
			@NonNull RelativeLayout nightLayout,
			@NonNull RelativeLayout patronLayout,
			@NonNull RelativeLayout soundLayout,
			@NonNull RelativeLayout startBackgroundLayout,
			@NonNull SwitchCompat switchAlert,
			@NonNull SwitchCompat switchMapLocation,
			@NonNull SwitchCompat switchNearby,
			@NonNull SwitchCompat switchNight,
			@NonNull SwitchCompat switchPatron,
			@NonNull SwitchCompat switchSound,
			@NonNull SwitchCompat switchTime,
			@NonNull TextView textAlert,
			@NonNull TextView textAlertLevel,
			@NonNull TextView textAlertLevelSub,
			@NonNull TextView textAlertLevelValue,
			@NonNull TextView textAlertSub,
			@NonNull TextView textAlertTime,
			@NonNull TextView textAlertTimeValue,
			@NonNull TextView textChannels,
			@NonNull TextView textDataSources,
			@NonNull TextView textDataSourcesSub,
			@NonNull TextView textIndexAbout,
			@NonNull TextView textLimit,
			@NonNull TextView textLimitAbout,
			@NonNull TextView textLimitValue,
			@NonNull TextView textMapLocation,
			@NonNull TextView textMuted,
			@NonNull TextView textMutedSub,
			@NonNull TextView textMyLocation,
			@NonNull TextView textMyLocationSub,
			@NonNull TextView textNearby,
			@NonNull TextView textNight,
			@NonNull TextView textNightSub,
			@NonNull TextView textPatron,
			@NonNull TextView textScale,
			@NonNull TextView textScaleValue,
			@NonNull TextView textSound,
			@NonNull TextView textTheme,
			@NonNull TextView textTime,
			@NonNull RelativeLayout themeLayout,
			@NonNull RelativeLayout timeLayout,
			@NonNull Toolbar toolbar) {
		// Plain assignments with no checks, because bind rejects any missing view before this
		// constructor runs.
		this.rootLayout = rootLayout;
			// Receives the same object as rootLayout.
			this.rootContainer = rootContainer;
			this.airIndexAboutLayout = airIndexAboutLayout;
			this.airIndexLayout = airIndexLayout;
			this.airLimitAboutLayout = airLimitAboutLayout;
			this.airLimitLayout = airLimitLayout;
			this.alarmLayout = alarmLayout;
			this.alarmLevelLayout = alarmLevelLayout;
			this.alarmTimeLayout = alarmTimeLayout;
			this.cardDebugOptions = cardDebugOptions;
			this.channelLayout = channelLayout;
			this.dataMutedLayout = dataMutedLayout;
			this.dataSourcesLayout = dataSourcesLayout;
			this.mapLocationLayout = mapLocationLayout;
			this.myLocationLayout = myLocationLayout;
			this.nearbyLayout = nearbyLayout;
			this.nightLayout = nightLayout;
			this.patronLayout = patronLayout;
			this.soundLayout = soundLayout;
			this.startBackgroundLayout = startBackgroundLayout;
			this.switchAlert = switchAlert;
			this.switchMapLocation = switchMapLocation;
			this.switchNearby = switchNearby;
			this.switchNight = switchNight;
			this.switchPatron = switchPatron;
			this.switchSound = switchSound;
			this.switchTime = switchTime;
			this.textAlert = textAlert;
			this.textAlertLevel = textAlertLevel;
			this.textAlertLevelSub = textAlertLevelSub;
			this.textAlertLevelValue = textAlertLevelValue;
			this.textAlertSub = textAlertSub;
			this.textAlertTime = textAlertTime;
			this.textAlertTimeValue = textAlertTimeValue;
			this.textChannels = textChannels;
			this.textDataSources = textDataSources;
			this.textDataSourcesSub = textDataSourcesSub;
			this.textIndexAbout = textIndexAbout;
			this.textLimit = textLimit;
			this.textLimitAbout = textLimitAbout;
			this.textLimitValue = textLimitValue;
			this.textMapLocation = textMapLocation;
			this.textMuted = textMuted;
			this.textMutedSub = textMutedSub;
			this.textMyLocation = textMyLocation;
			this.textMyLocationSub = textMyLocationSub;
			this.textNearby = textNearby;
			this.textNight = textNight;
			this.textNightSub = textNightSub;
			this.textPatron = textPatron;
			this.textScale = textScale;
			this.textScaleValue = textScaleValue;
			this.textSound = textSound;
			this.textTheme = textTheme;
			this.textTime = textTime;
			this.themeLayout = themeLayout;
			this.timeLayout = timeLayout;
			// From here on the binding is complete and none of its fields can change.
			this.toolbar = toolbar;
	}

	/**
	 * Satisfies ViewBinding by returning the top-level LinearLayout, the same instance held in
	 * rootContainer.
	 */
	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootLayout;
	}

	/**
	 * For callers with no parent: the layout is inflated without a parent to supply layout
	 * parameters, and nothing is attached.
	 */
	@NonNull
	public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
		// Passing null with false is the combination that never touches parent, since the
		// three-argument form dereferences parent only when attachToParent is true.
		return inflate(inflater, null, false);
	}

	/**
	 * Inflates against parent and optionally adds the result to it; parent must be non-null
	 * whenever attachToParent is true, because the add step calls it directly.
	 */
	@NonNull
	public static ActivitySettingsBinding inflate(
			@NonNull LayoutInflater inflater, 
			@Nullable ViewGroup parent, 
			boolean attachToParent) {
		
		// Inflating with attach forced to false returns the layout's own root rather than parent,
		// while parent can still supply layout parameters. The add is done separately so that bind
		// always receives the layout root, which it can cast to LinearLayout.
		View root = inflater.inflate(R.layout.activity_settings, parent, false);
		
		// The manual add places the new view after parent's existing children.
		if (attachToParent) {
			parent.addView(root);
		}
		
		// Binding runs after any attach, so if a view is missing the exception is thrown with the
		// tree already inside parent.
		return bind(root);
	}

	/**
	 * Accepts a view tree built from activity_settings. The root is cast to LinearLayout first,
	 * then each child id is looked up in a fixed order. The first id with no match aborts with a
	 * NullPointerException naming it, and no binding is created.
	 */
	@NonNull
	public static ActivitySettingsBinding bind(@NonNull View rootView) {
		// One variable is reused for every lookup so that each error branch can name the id that
		// was being searched when it failed.
		int viewId;
		// This cast runs before any lookup, so a root of another type fails with a
		// ClassCastException before any missing-child error can appear.
		LinearLayout rootContainer = (LinearLayout) rootView;
		// Every block follows the same three steps: set viewId, look it up, throw if absent.
		// Adding a view to the binding needs a block here, a field, a constructor parameter and an
		// assignment, all in the same order.
		viewId = R.id.airIndexAboutLayout;
		// findChildViewById searches the views beneath rootView for the id and returns the match
		// typed to the local's declared type, or null when no view has that id.
		RelativeLayout airIndexAboutLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (airIndexAboutLayout == null) {
			// getResourceName turns the integer id into its full name, so a missing
			// airIndexAboutLayout gives "Missing required view with ID:
			// package:id/airIndexAboutLayout". It reads from rootView's resources, so the id must
			// exist there.
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.airIndexLayout;
		RelativeLayout airIndexLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (airIndexLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.airLimitAboutLayout;
		RelativeLayout airLimitAboutLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (airLimitAboutLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.airLimitLayout;
		RelativeLayout airLimitLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (airLimitLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.alarmLayout;
		RelativeLayout alarmLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (alarmLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.alarmLevelLayout;
		RelativeLayout alarmLevelLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (alarmLevelLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.alarmTimeLayout;
		RelativeLayout alarmTimeLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (alarmTimeLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		// The only container looked up that is not a RelativeLayout; the view under this id must
		// be a CardView.
		viewId = R.id.cardDebugOptions;
		CardView cardDebugOptions = ViewBindings.findChildViewById(rootView, viewId);
		if (cardDebugOptions == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.channelLayout;
		RelativeLayout channelLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (channelLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.dataMutedLayout;
		RelativeLayout dataMutedLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (dataMutedLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.dataSourcesLayout;
		RelativeLayout dataSourcesLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (dataSourcesLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.mapLocationLayout;
		RelativeLayout mapLocationLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (mapLocationLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		// The id's spelling differs from the field name, so a failure message here shows
		// mylocationLayout.
		viewId = R.id.mylocationLayout;
		RelativeLayout myLocationLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (myLocationLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.nearbyLayout;
		RelativeLayout nearbyLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (nearbyLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.nightLayout;
		RelativeLayout nightLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (nightLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.patronLayout;
		RelativeLayout patronLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (patronLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.soundLayout;
		RelativeLayout soundLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (soundLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.startBackgroundLayout;
		RelativeLayout startBackgroundLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (startBackgroundLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		// Lookups run in alphabetical order of field name, and only the first missing view is
		// reported; for example, with both switchAlert and textAlert absent, the message names
		// switchAlert.
		viewId = R.id.switchAlert;
		SwitchCompat switchAlert = ViewBindings.findChildViewById(rootView, viewId);
		if (switchAlert == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.switchMapLocation;
		SwitchCompat switchMapLocation = ViewBindings.findChildViewById(rootView, viewId);
		if (switchMapLocation == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.switchNearby;
		SwitchCompat switchNearby = ViewBindings.findChildViewById(rootView, viewId);
		if (switchNearby == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.switchNight;
		SwitchCompat switchNight = ViewBindings.findChildViewById(rootView, viewId);
		if (switchNight == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.switchPatron;
		SwitchCompat switchPatron = ViewBindings.findChildViewById(rootView, viewId);
		if (switchPatron == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.switchSound;
		SwitchCompat switchSound = ViewBindings.findChildViewById(rootView, viewId);
		if (switchSound == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.switchTime;
		SwitchCompat switchTime = ViewBindings.findChildViewById(rootView, viewId);
		if (switchTime == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		// Only the declared type is enforced, so any TextView subclass in the layout satisfies
		// these lookups.
		viewId = R.id.textAlert;
		TextView textAlert = ViewBindings.findChildViewById(rootView, viewId);
		if (textAlert == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textAlertLevel;
		TextView textAlertLevel = ViewBindings.findChildViewById(rootView, viewId);
		if (textAlertLevel == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textAlertLevelSub;
		TextView textAlertLevelSub = ViewBindings.findChildViewById(rootView, viewId);
		if (textAlertLevelSub == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textAlertLevelValue;
		TextView textAlertLevelValue = ViewBindings.findChildViewById(rootView, viewId);
		if (textAlertLevelValue == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textAlertSub;
		TextView textAlertSub = ViewBindings.findChildViewById(rootView, viewId);
		if (textAlertSub == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textAlertTime;
		TextView textAlertTime = ViewBindings.findChildViewById(rootView, viewId);
		if (textAlertTime == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textAlertTimeValue;
		TextView textAlertTimeValue = ViewBindings.findChildViewById(rootView, viewId);
		if (textAlertTimeValue == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textChannels;
		TextView textChannels = ViewBindings.findChildViewById(rootView, viewId);
		if (textChannels == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textDataSources;
		TextView textDataSources = ViewBindings.findChildViewById(rootView, viewId);
		if (textDataSources == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textDataSourcesSub;
		TextView textDataSourcesSub = ViewBindings.findChildViewById(rootView, viewId);
		if (textDataSourcesSub == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textIndexAbout;
		TextView textIndexAbout = ViewBindings.findChildViewById(rootView, viewId);
		if (textIndexAbout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textLimit;
		TextView textLimit = ViewBindings.findChildViewById(rootView, viewId);
		if (textLimit == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textLimitAbout;
		TextView textLimitAbout = ViewBindings.findChildViewById(rootView, viewId);
		if (textLimitAbout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textLimitValue;
		TextView textLimitValue = ViewBindings.findChildViewById(rootView, viewId);
		if (textLimitValue == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textMapLocation;
		TextView textMapLocation = ViewBindings.findChildViewById(rootView, viewId);
		if (textMapLocation == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textMuted;
		TextView textMuted = ViewBindings.findChildViewById(rootView, viewId);
		if (textMuted == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textMutedSub;
		TextView textMutedSub = ViewBindings.findChildViewById(rootView, viewId);
		if (textMutedSub == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textMyLocation;
		TextView textMyLocation = ViewBindings.findChildViewById(rootView, viewId);
		if (textMyLocation == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textMyLocationSub;
		TextView textMyLocationSub = ViewBindings.findChildViewById(rootView, viewId);
		if (textMyLocationSub == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textNearby;
		TextView textNearby = ViewBindings.findChildViewById(rootView, viewId);
		if (textNearby == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textNight;
		TextView textNight = ViewBindings.findChildViewById(rootView, viewId);
		if (textNight == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textNightSub;
		TextView textNightSub = ViewBindings.findChildViewById(rootView, viewId);
		if (textNightSub == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textPatron;
		TextView textPatron = ViewBindings.findChildViewById(rootView, viewId);
		if (textPatron == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textScale;
		TextView textScale = ViewBindings.findChildViewById(rootView, viewId);
		if (textScale == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textScaleValue;
		TextView textScaleValue = ViewBindings.findChildViewById(rootView, viewId);
		if (textScaleValue == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textSound;
		TextView textSound = ViewBindings.findChildViewById(rootView, viewId);
		if (textSound == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textTheme;
		TextView textTheme = ViewBindings.findChildViewById(rootView, viewId);
		if (textTheme == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.textTime;
		TextView textTime = ViewBindings.findChildViewById(rootView, viewId);
		if (textTime == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.themeLayout;
		RelativeLayout themeLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (themeLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.timeLayout;
		RelativeLayout timeLayout = ViewBindings.findChildViewById(rootView, viewId);
		if (timeLayout == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		// The view must be the androidx.appcompat Toolbar or a subclass, not the platform Toolbar,
		// or the typed assignment fails.
		viewId = R.id.toolbar;
		Toolbar toolbar = ViewBindings.findChildViewById(rootView, viewId);
		if (toolbar == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		
		// The root is cast again for rootLayout, giving the same object as rootContainer; the
		// arguments follow the constructor's parameter list one for one.
		return new ActivitySettingsBinding((LinearLayout) rootView, rootContainer, airIndexAboutLayout, airIndexLayout, airLimitAboutLayout, airLimitLayout, alarmLayout, alarmLevelLayout, alarmTimeLayout, cardDebugOptions, channelLayout, dataMutedLayout, dataSourcesLayout, mapLocationLayout, myLocationLayout, nearbyLayout, nightLayout, patronLayout, soundLayout, startBackgroundLayout, switchAlert, switchMapLocation, switchNearby, switchNight, switchPatron, switchSound, switchTime, textAlert, textAlertLevel, textAlertLevelSub, textAlertLevelValue, textAlertSub, textAlertTime, textAlertTimeValue, textChannels, textDataSources, textDataSourcesSub, textIndexAbout, textLimit, textLimitAbout, textLimitValue, textMapLocation, textMuted, textMutedSub, textMyLocation, textMyLocationSub, textNearby, textNight, textNightSub, textPatron, textScale, textScaleValue, textSound, textTheme, textTime, themeLayout, timeLayout, toolbar);
	}
}

/*
 * Wraps the inflated activity_splash layout in an object exposing its ConstraintLayout root, a
 * ProgressBar and a TextView. inflate builds the tree and passes it to bind, which looks up both
 * children by id and throws a NullPointerException naming the first one absent.
 */
package pl.tajchert.canary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.tajchert.canary.R;

/**
 * Binding class for the activity_splash layout.
 * <p>
 * Holds direct references to all views defined in the layout.
 */
public final class ActivitySplashBinding implements ViewBinding {
	
	private final ConstraintLayout rootView;
	public final ProgressBar progressBar;
	public final TextView splashText;

	private ActivitySplashBinding(
			@NonNull ConstraintLayout rootView,
			@NonNull ProgressBar progressBar,
			@NonNull TextView splashText) {
		this.rootView = rootView;
			this.progressBar = progressBar;
			this.splashText = splashText;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivitySplashBinding inflate(
			@NonNull LayoutInflater inflater, 
			@Nullable ViewGroup parent, 
			boolean attachToParent) {
		
		// Attach is forced to false so the returned view is the layout root even when attaching; a
		// non-null parent still supplies layout parameters.
		View root = inflater.inflate(R.layout.activity_splash, parent, false);
		
		if (attachToParent) {
			// parent must be non-null when attachToParent is true.
			parent.addView(root);
		}
		
		return bind(root);
	}

	/**
	 * The root cast happens last, so a missing child is reported before a root of the wrong type
	 * can cause a ClassCastException.
	 */
	@NonNull
	public static ActivitySplashBinding bind(@NonNull View rootView) {
		int viewId;
		viewId = R.id.progressBar;
		ProgressBar progressBar = ViewBindings.findChildViewById(rootView, viewId);
		if (progressBar == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		viewId = R.id.splashText;
		TextView splashText = ViewBindings.findChildViewById(rootView, viewId);
		if (splashText == null) {
			throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewId));
		}
		
		return new ActivitySplashBinding((ConstraintLayout) rootView, progressBar, splashText);
	}
}

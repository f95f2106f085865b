/*
 * Template for the app's activities. onCreate fixes the order theme, then platform setup, then
 * content view. Subclasses supply the content view, title, class list and storage flag, and may
 * override the theme choice and the other defaults here. FeatureCheck is a separate helper that
 * asks the package manager about device features.
 */
package com.mivorio.dev733677.app870294;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. onCreate applies the screen's theme, then sets its content view, so a
 * screen's own onCreate can look its views up after calling super.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme must come before super.onCreate and before any view is inflated; a theme set
		// later would not style the views AppCompat creates.
		setTheme(getThemeStyle());
		super.onCreate(savedInstanceState);
		// Called after super.onCreate, so the window and AppCompat's delegate already exist when
		// the subclass sets its layout.
		setActivityContentView();
	}

	/** A detail screen gets the unpinned detail theme, which the screen may map to another. */
	protected int getThemeStyle() {
		return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
	}

	protected void setActivityTitle(int titleResId) {
		setTitle(titleResId);
	}

	protected abstract void setActivityContentView();

	protected abstract String getActivityTitle();

	public abstract String[] getActivityClasses();

	protected abstract boolean isStorageFeatureOn();

	protected boolean isDetailActivity() {
		return false;
	}

	protected String getActivityType() {
		return "";
	}

	protected boolean hasNavigationDrawer() {
		return false;
	}

	protected String getSectionName() {
		return "";
	}

	/** Reloads the screen's ad area; the screens add their own ad call. */
	public void refreshAds() {
	}

	/** Tells whether the device offers a feature; "none" names no feature and is always on. */
	public static final class FeatureCheck {
		public boolean isEnabled(Activity activity, String feature) {
			// "none" is checked first, so it never reaches hasSystemFeature. Any other string is
			// passed on as a system feature name, for example "android.hardware.camera".
			return "none".equals(feature) || activity.getPackageManager().hasSystemFeature(feature);
		}
	}
}

/*
 * Reports a constant fixed at build time, so the answer is the same on every call and every run of
 * this build.
 */
package com.mivorio.dev733677.app870294;

/** The app's switches for its optional features. */
public final class FeatureFlags {
	/** Set wallpaper is offered in this build. */
	private static final boolean WALLPAPER_DISABLED = false;

	public static boolean isWallpaperDisabled() {
		return WALLPAPER_DISABLED;
	}
}

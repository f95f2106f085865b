/*
 * Answers fixed in code that steer the screens' wallpaper path: always use the ACTION_ATTACH_DATA
 * chooser, and never use a picker fallback. runFallback is kept ready but is not reached while
 * hasFallback returns false.
 */
package com.mivorio.dev733677.app870294;

import android.app.Activity;
import android.content.Intent;

/** What the screens' wallpaper paths ask before and after the set-as chooser. */
public final class WallpaperSupport {
	/**
	 * Asked only below API 9. ACTION_ATTACH_DATA exists on every API level, so the set-as chooser
	 * is used there too.
	 */
	public static boolean supportsAttachIntent() {
		return true;
	}

	/**
	 * Asked when no app takes the set-as chooser. The system's wallpaper picker would then be
	 * missing too, so there is no fallback and the screens write the photo straight to the
	 * wallpaper.
	 */
	public static boolean hasFallback() {
		return false;
	}

	/** Opens the system's wallpaper picker; not reached while hasFallback() is false. */
	public static void runFallback(Activity activity) {
		// Wraps ACTION_SET_WALLPAPER in a chooser titled with set_as_chooser_title, so the user
		// picks which picker handles it.
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
				activity.getString(R.string.set_as_chooser_title)));
	}
}

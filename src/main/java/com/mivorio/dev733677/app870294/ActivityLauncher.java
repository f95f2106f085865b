/*
 * Starts the given intent from the given activity as it is, adding no flags and catching nothing.
 */
package com.mivorio.dev733677.app870294;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class ActivityLauncher {
	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}

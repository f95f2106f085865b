// Stand-in for the ad service (an outside service, not part of this app): it loads no ad and
// leaves the screen's ad area empty.
package com.mivorio.dev733677.app870294;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
	/**
	 * All three arguments are ignored, and the call returns at once.
	 */
	public static void load(Activity activity, LinearLayout adLayout, AdSettings.Placement placement) {
	}
}

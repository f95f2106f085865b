/*
 * Returns gallery index 0 for any context and never reads the context.
 */
package com.mivorio.dev733677.app870294;

import android.content.Context;

/** The gallery that the screens show: the assets hold one, gallery_0. */
public final class GalleryIndexHelper {
	public static int getIndex(Context context) {
		return 0;
	}
}

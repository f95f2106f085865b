/*
 * Carries one ImageCache delivery to one ImageView. It applies the delivery only if the view's tag
 * still equals the asset path it was created for. Callers set the tag to the path before asking
 * the cache; a recycled view that has since been tagged with another path ignores the late
 * delivery.
 */
package com.mivorio.dev733677.app870294;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Where a photo decoded by ImageCache goes. The view's tag holds the path it waits for; a view
 * that has since been bound to another path keeps its image.
 */
public final class ImageTarget {
	private final ImageView view;
	private final String assetPath;

	public ImageTarget(ImageView view, String assetPath) {
		this.view = view;
		this.assetPath = assetPath;
	}

	void setDrawable(BitmapDrawable drawable) {
		// equals is called on the path, not on the tag, so a null tag simply fails to match.
		if (assetPath.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			// Clearing the tag marks the view as no longer waiting, so a second delivery for the
			// same path does not match and is skipped.
			view.setTag(null);
		}
	}
}

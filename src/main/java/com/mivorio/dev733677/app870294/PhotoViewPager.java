/*
 * ViewPager subclass that only adds the constructor used when inflating from XML, plus one
 * package-visible field.
 */
package com.mivorio.dev733677.app870294;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The photo screen's pager (layout photo_main). */
public class PhotoViewPager extends ViewPager {
	/** Cleared by the photo screen whenever a page is selected. */
	Object d;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * One ViewPager page showing a photo, its title and its caption. All page state lives in the
 * fragment's arguments Bundle: asset path, title, caption and whether the caption shows. Because
 * of that, a page the FragmentManager rebuilds after recreation comes back with the same content
 * and caption state. The photo comes from ImageCache. A hit is set at once; a miss is delivered
 * later through an ImageTarget matched by the view's tag.
 */
package com.mivorio.dev733677.app870294;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the photo screen: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_ASSET_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "captionVisible";

	private ImageCache imageCache;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionVisible, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		// Kept in a plain field, not in the arguments, because a cache cannot go into a Bundle;
		// onCreateView falls back to getInstance when it is null.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
		((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
		captionView = (TextView) view.findViewById(R.id.photo_caption);
		captionView.setText(args.getString(ARG_CAPTION));
		// animate is false here so a page that is being built shows its saved state without a
		// fade.
		setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);

		ImageView photo = (ImageView) view.findViewById(R.id.photo);
		// A long press on the photo opens the photo screen's context menu.
		registerForContextMenu(photo);
		// A page that the pager recreates after the screen is recreated has no cache handed in.
		if (imageCache == null) {
			imageCache = ImageCache.getInstance(getActivity());
		}
		String assetPath = args.getString(ARG_ASSET_PATH);
		// The tag must be set before getDrawable, so that a decode finishing soon after still
		// finds the path on the view and is applied.
		photo.setTag(assetPath);
		BitmapDrawable cached = imageCache.getDrawable(assetPath, new ImageTarget(photo, assetPath));
		// A hit means no decode was queued, so the image is set here and the tag cleared, just as
		// ImageTarget does on delivery.
		if (cached != null) {
			photo.setImageDrawable(cached);
			photo.setTag(null);
		}
		return view;
	}

	/** Shows or hides the caption, fading it when animate is true; a page made later keeps the state. */
	public void setCaptionVisible(boolean visible, boolean animate) {
		// Written to the arguments even while captionView is null, before the view exists or after
		// it is gone, so the page is built later with this state.
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		if (captionView != null) {
			if (animate) {
				// Fades 0 to 1 when showing and 1 to 0 when hiding, over the platform's short
				// animation time.
				AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
				fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
				captionView.startAnimation(fade);
			}
			// INVISIBLE rather than GONE, so the caption keeps its space and the page layout does
			// not jump when it is toggled.
			captionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}

/*
 * Exercises ImageCache's miss, delivery and hit paths with two ImageViews tagged for the same
 * photo. One view is re-tagged before the decode finishes, so only the other must receive it. The
 * next request must then return the cached drawable itself.
 */
package com.mivorio.dev733677.app870294;

import static com.mivorio.dev733677.app870294.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
  @Test
  public void missDecodesForViewsStillWaitingThenHitReturnsTheCachedPhoto() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ImageCache cache = ImageCache.getInstance(app);
    String path = GALLERY + PHOTOS[0];
    ImageView rebound = new ImageView(app);
    ImageView waiting = new ImageView(app);
    rebound.setTag(path);
    waiting.setTag(path);

    assertNull(cache.getDrawable(path, new ImageTarget(rebound, path)));
    // Re-tagging before the decode is delivered makes the first target's tag check fail, as it
    // would for a recycled cell.
    rebound.setTag(GALLERY + PHOTOS[1]);
    assertNull(cache.getDrawable(path, new ImageTarget(waiting, path)));
    awaitMain(() -> waiting.getDrawable() != null);
    assertShowsPhoto(0, waiting.getDrawable());
    // Delivery clears the tag of the view that received the photo.
    assertNull(waiting.getTag());
    // The re-tagged view gets nothing, even though its request started the decode.
    assertNull(rebound.getDrawable());

    BitmapDrawable hit = cache.getDrawable(path, new ImageTarget(rebound, path));
    // assertSame checks identity: the hit returns the very drawable that was stored and delivered,
    // not a fresh decode.
    assertSame(waiting.getDrawable(), hit);
  }
}

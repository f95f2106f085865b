/*
 * Robolectric run that starts whichever activity the manifest names as launcher. It waits until
 * every grid cell shows a decoded thumbnail, or 5 seconds pass, and prints the screen's title and
 * each cell's size and centre colour. It asserts nothing.
 */
package com.mivorio.dev733677.app870294;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the manifest's launcher activity under Robolectric and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Resolved from the manifest instead of naming a class, so the run follows whatever activity
    // is the launcher.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup() runs create, start, postCreate, resume and visible, so the grid is laid out and its
    // cells are bound.
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    RecyclerView grid = activity.findViewById(R.id.recycler);
    long deadline = System.currentTimeMillis() + 5000;
    // Each pass idles the main looper so posted deliveries run, then sleeps so the decoder thread
    // can progress. After 5 seconds it prints whatever is shown.
    while (System.currentTimeMillis() < deadline && !allShown(grid)) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    System.out.println("Screen: " + launcher.getSimpleName() + ", title: " + activity.getTitle());
    for (int i = 0; i < grid.getChildCount(); i++) {
      ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
      Bitmap photo = thumbnail.getDrawable() == null ? null : ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
      System.out.println("  cell " + i + ": " + (photo == null ? "no photo"
          : String.format("shows a %dx%d photo, colour #%06x at its centre", photo.getWidth(),
              photo.getHeight(), photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2) & 0xffffff)));
    }
  }

  private static boolean allShown(RecyclerView grid) {
    for (int i = 0; i < grid.getChildCount(); i++) {
      if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
        return false;
      }
    }
    // An empty grid counts as not shown, so the loop keeps waiting until cells exist.
    return grid.getChildCount() > 0;
  }
}

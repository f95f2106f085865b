/*
 * Constants and helpers shared by the screen tests: the gallery's asset folder, its four photos in
 * grid order and their expected centre colours. Also the wallpaper copy folder, a loop that runs
 * the main looper while the decoder thread works, readers for asset and shared bytes, and drivers
 * for the permission rationale and context menu dialogs.
 */
package com.mivorio.dev733677.app870294;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: waiting for the main thread, the photos' bytes and colours. */
final class TestSupport {
  static final String GALLERY = "Photogallery_1595768286_02e67d650a/gallery_0/";
  static final String[] PHOTOS = {"red.jpg", "green.jpg", "blue.jpg", "yellow.jpg"};
  /**
   * The expected RGB centre colour of each photo, in the same order as PHOTOS.
   */
  static final int[] COLORS = {0xC62828, 0x2E7D32, 0x1565C0, 0xF9A825};
  static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  /** A file in the folder that the wallpaper paths copy photos into. */
  static File wallpaperFile(String name) {
    // The copies go to "City Wallpaper HD" inside the shared Pictures directory; an empty name
    // gives that folder itself.
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "City Wallpaper HD/" + name);
  }

  /** The chooser offers ACTION_ATTACH_DATA for a MediaStore image URI. */
  static void assertSetAsChooser(Intent chooser) {
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    // The data URI must sit under MediaStore's external images URI, that is the copied photo as
    // registered with the media store.
    assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
  }

  /** Runs the main looper until done holds, while the decoder works on its own thread. */
  static void awaitMain(BooleanSupplier done) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 5000;
    while (true) {
      // The looper is idled before the first check, so deliveries already posted count at once.
      // After 5 seconds the loop stops and the assertion below fails with "timed out".
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean() || System.currentTimeMillis() > deadline) {
        break;
      }
      Thread.sleep(5);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  static byte[] photoBytes(int index) throws IOException {
    // Read straight from the assets, giving the reference bytes that shared or copied files are
    // compared with.
    return RuntimeEnvironment.getApplication().getAssets().open(GALLERY + PHOTOS[index]).readAllBytes();
  }

  /** Reads the chooser's shared stream as the receiving app would, through the ContentResolver. */
  static byte[] sharedBytes(Intent chooser) throws IOException {
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // Opening the stream goes through the provider named in the URI, and try-with-resources closes
    // it.
    try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
      return in.readAllBytes();
    }
  }

  /** The drawable is the photo of that index: its centre has the photo's colour. */
  static void assertShowsPhoto(int index, Drawable drawable) {
    // (48, 48) is taken as the centre of these photos.
    int pixel = ((BitmapDrawable) drawable).getBitmap().getPixel(48, 48);
    int expected = COLORS[index];
    // Each channel may differ by less than 12 to allow for JPEG compression. For example, if the
    // expected red is 0xC6 (198), a pixel red of 190 passes (8) but 210 fails (12).
    assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(expected)) < 12
        && Math.abs(Color.green(pixel) - Color.green(expected)) < 12
        && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 12);
  }

  /** Clicks a button of the permission rationale dialog, checked for its message. */
  static void clickRationale(int button) {
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // Matching the message text makes sure the latest dialog is the storage rationale and not some
    // other dialog.
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_save_permission_request),
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    dialog.getButton(button).performClick();
    // Idled after the click so the work the button triggers has run before the test checks for a
    // permission request.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Checks a context menu's title and entries, then chooses one of them. */
  static void chooseFromContextMenu(int entry) {
    android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
    // Checks the menu is the photo menu with entry 0 Set as wallpaper and entry 1 Share, so
    // callers' entry numbers keep that meaning.
    assertEquals("Photo", shadowOf(menu).getTitle().toString());
    assertEquals("Set as wallpaper", ((MenuItem) menu.getListView().getItemAtPosition(0)).getTitle().toString());
    assertEquals("Share", ((MenuItem) menu.getListView().getItemAtPosition(1)).getTitle().toString());
    shadowOf(menu).clickOnItem(entry);
  }
}

/*
 * Robolectric tests of the photo screen Photogallery_1595768286_02e67d650a_Content. They reach its
 * pager and its adapter's fragment references directly. They cover paging, titles and captions,
 * and the caption toggle kept across recreation. They also cover the default page with no extras,
 * sharing and its failure, and the wallpaper paths with permission, rationale and a device with no
 * set-as app.
 */
package com.mivorio.dev733677.app870294;

import static com.mivorio.dev733677.app870294.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private static ActivityController<Photogallery_1595768286_02e67d650a_Content> open(int position) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Photogallery_1595768286_02e67d650a_Content.class)
        .putExtra("index_position", position);
    // setup() makes the screen visible, so the pager has built the current page and its
    // neighbours.
    return Robolectric.buildActivity(Photogallery_1595768286_02e67d650a_Content.class, intent).setup();
  }

  private static View page(Photogallery_1595768286_02e67d650a_Content screen, int position) {
    // Reads the adapter's reference for that position; it is only filled for pages the pager has
    // built.
    return screen.adapter.fragmentRefs.get(position).get().getView();
  }

  static String pageText(Photogallery_1595768286_02e67d650a_Content screen, int position, int id) {
    return ((TextView) page(screen, position).findViewById(id)).getText().toString();
  }

  private static boolean captionShown(Photogallery_1595768286_02e67d650a_Content screen, int position) {
    return page(screen, position).findViewById(R.id.photo_caption).getVisibility() == View.VISIBLE;
  }

  @Test
  public void pagesThroughPhotosWithTitlesAndCaptions() throws Exception {
    Photogallery_1595768286_02e67d650a_Content screen = open(2).get();
    ImageView photo = page(screen, 2).findViewById(R.id.photo);
    awaitMain(() -> photo.getDrawable() != null);
    assertShowsPhoto(2, photo.getDrawable());
    assertEquals("Blue", pageText(screen, 2, R.id.photo_title));

    screen.pager.setCurrentItem(3);
    // setCurrentItem may settle through posted work, so the main looper is run until the pager
    // reports page 3.
    awaitMain(() -> screen.pager.getCurrentItem() == 3);
    assertEquals("Yellow", pageText(screen, 3, R.id.photo_title));
    assertEquals("A plain yellow placeholder photo.", pageText(screen, 3, R.id.photo_caption));
  }

  @Test
  public void captionsItemHidesAndShowsCaptionsOnLivePagesAndSurvivesRecreation() {
    ActivityController<Photogallery_1595768286_02e67d650a_Content> controller = open(2);
    Photogallery_1595768286_02e67d650a_Content screen = controller.get();
    assertTrue(captionShown(screen, 2));
    // Toggling must reach every live page: the current page 2 and its neighbours 1 and 3.
    shadowOf(screen).clickMenuItem(R.id.captions);
    assertFalse(captionShown(screen, 1));
    assertFalse(captionShown(screen, 2));
    assertFalse(captionShown(screen, 3));

    // Recreation rebuilds the fragments from their saved arguments, so the hidden state and page 2
    // must both survive.
    screen = controller.recreate().get();
    assertEquals(2, screen.pager.getCurrentItem());
    assertFalse(captionShown(screen, 2));
    assertFalse(captionShown(screen, 3));
    shadowOf(screen).clickMenuItem(R.id.captions);
    assertTrue(captionShown(screen, 2));
    assertTrue(captionShown(screen, 3));
  }

  @Test
  public void withoutPositionOrSavedCaptionStateStartsOnFirstPageWithCaptions() {
    Photogallery_1595768286_02e67d650a_Content screen =
        Robolectric.buildActivity(Photogallery_1595768286_02e67d650a_Content.class)
            .create(new Bundle()).start().postCreate(null).resume().visible().get();
    assertEquals(0, screen.pager.getCurrentItem());
    assertTrue(captionShown(screen, 0));
  }

  @Test
  public void shareActionSendsThePhotoThroughTheFileProvider() throws Exception {
    Photogallery_1595768286_02e67d650a_Content screen = open(1).get();
    View share = screen.findViewById(R.id.share);
    // The share action must show as an icon in the action bar, so its view is an
    // ActionMenuItemView.
    assertNotNull(((android.support.v7.view.menu.ActionMenuItemView) share).getItemData().getIcon());
    share.performClick();
    Intent chooser = shadowOf(screen).getNextStartedActivity();
    assertArrayEquals(photoBytes(1), sharedBytes(chooser));

    // When the copy fails (here the files dir is no folder), nothing starts and the screen stays.
    File files = screen.getFilesDir();
    for (File copy : files.listFiles()) {
      copy.delete();
    }
    // The files dir is replaced by a plain file of the same name, so the screen cannot write its
    // share copy there.
    assertTrue(files.delete() && files.createNewFile());
    share.performClick();
    // With the copy failing, no chooser starts.
    assertNull(shadowOf(screen).getNextStartedActivity());
  }

  @Test
  public void setAsWallpaperAsksForStorageThenCopiesThePhotoAndOffersSetAs() throws Exception {
    Photogallery_1595768286_02e67d650a_Content screen = open(1).get();
    shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
    // No storage permission has been granted yet, so the menu item asks for it with request code
    // 2.
    assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);

    shadowOf(app).grantPermissions(STORAGE);
    // Passes the grant back by hand, as the system would after the dialog, with the same request
    // code.
    screen.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
    // The wallpaper folder is empty in a new test, so the copy keeps the plain name wallpaper.jpg.
    assertArrayEquals(photoBytes(1), Files.readAllBytes(wallpaperFile("wallpaper.jpg").toPath()));
    assertSetAsChooser(shadowOf(screen).getNextStartedActivity());
  }

  @Test
  public void contextMenuWallpaperWithoutSetAsAppWritesWallpaperAndToastsOnce() throws Exception {
    shadowOf(app).grantPermissions(STORAGE);
    // Starting an activity that nothing can handle then fails as on a device, so the set-as
    // chooser finds no taker.
    shadowOf(app).checkActivities(true);
    Photogallery_1595768286_02e67d650a_Content screen = open(1).get();
    page(screen, 1).findViewById(R.id.photo).performLongClick();
    chooseFromContextMenu(0);

    // With no taker and no fallback, the photo is written straight to the system wallpaper.
    assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    awaitMain(() -> ShadowToast.shownToastCount() > 0);
    // A second change broadcast must not show another toast; the looper is idled so any such toast
    // would be counted.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void rationaleDialogOnlyItsPositiveButtonAsks() {
    Photogallery_1595768286_02e67d650a_Content screen = open(1).get();
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
    shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
    // The rationale's negative button must not lead to a permission request.
    clickRationale(DialogInterface.BUTTON_NEGATIVE);
    assertNull(shadowOf(screen).getLastRequestedPermission());
    shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
    clickRationale(DialogInterface.BUTTON_POSITIVE);
    assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
  }
}

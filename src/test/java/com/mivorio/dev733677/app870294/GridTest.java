/*
 * Robolectric tests of the gallery grid screen Photogallery_1595768286_02e67d650a. They check that
 * it is the launcher and that its spacing and photos are right. They also check that a tap opens
 * the photo screen at that position, and that the long-press menu shares through the asset
 * provider or copies the photo for the set-as chooser. Storage-permission refusal and an empty
 * photo entry must start nothing. The helpers come from TestSupport; PhotoScreenTest.pageText
 * reads the opened photo screen.
 */
package com.mivorio.dev733677.app870294;

import static com.mivorio.dev733677.app870294.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private Photogallery_1595768286_02e67d650a grid;

  @Before
  public void mountStorage() {
    // A device's shared storage is mounted; Robolectric starts with it removed.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
  }

  private RecyclerView start(Class<? extends Photogallery_1595768286_02e67d650a> screen) {
    // Stored in the grid field so the tests can read the started activities and permission
    // requests of this screen.
    grid = Robolectric.buildActivity(screen).setup().get();
    return grid.findViewById(R.id.recycler);
  }

  /** Long-presses the cell and chooses the context menu's entry. */
  private void chooseFromCell(RecyclerView cells, int position, int entry) {
    // Looks up the cell by adapter position, so it only works for positions that are already laid
    // out.
    cells.findViewHolderForAdapterPosition(position).itemView.performLongClick();
    chooseFromContextMenu(entry);
  }

  @Test
  public void launcherOpensOnGridOfThumbnails() throws Exception {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(Photogallery_1595768286_02e67d650a.class.getName(), launch.getComponent().getClassName());
    grid = Robolectric.buildActivity(Photogallery_1595768286_02e67d650a.class, launch).setup().get();
    assertEquals("Photo Gallery", grid.getTitle().toString());

    RecyclerView cells = grid.findViewById(R.id.recycler);
    // One cell per photo: all four fit on Robolectric's screen, so every one is a laid-out child.
    assertEquals(PHOTOS.length, cells.getChildCount());
    // Waiting for the last thumbnail is enough: the single decoder thread decodes and posts in
    // request order, so earlier cells were delivered first.
    awaitMain(() -> thumbnail(cells, PHOTOS.length - 1).getDrawable() != null);
    for (int i = 0; i < PHOTOS.length; i++) {
      assertShowsPhoto(i, thumbnail(cells, i).getDrawable());
    }
    // 4dp apart; Robolectric's screen is mdpi.
    assertEquals(4, cells.getChildAt(1).getLeft() - cells.getChildAt(0).getRight());
  }

  private static ImageView thumbnail(RecyclerView cells, int position) {
    return cells.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
  }

  @Test
  public void tapOpensPhotoScreenOnThatPhoto() {
    RecyclerView cells = start(Photogallery_1595768286_02e67d650a.class);
    cells.findViewHolderForAdapterPosition(2).itemView.performClick();

    Intent started = shadowOf(grid).getNextStartedActivity();
    assertEquals(Photogallery_1595768286_02e67d650a_Content.class.getName(), started.getComponent().getClassName());
    // The photo screen receives the cell's position under "index_position" and opens its pager at
    // it.
    assertEquals(2, started.getIntExtra("index_position", -1));
    Photogallery_1595768286_02e67d650a_Content photos =
        Robolectric.buildActivity(Photogallery_1595768286_02e67d650a_Content.class, started).setup().get();
    assertEquals(2, photos.pager.getCurrentItem());
    assertEquals("Blue", PhotoScreenTest.pageText(photos, 2, R.id.photo_title));
  }

  @Test
  public void longPressShareSendsThePhotoThroughTheAssetProvider() throws Exception {
    // Entry 1 of the context menu is Share.
    chooseFromCell(start(Photogallery_1595768286_02e67d650a.class), 2, 1);
    // The bytes read back through the ContentResolver must equal the asset's bytes.
    assertArrayEquals(photoBytes(2), sharedBytes(shadowOf(grid).getNextStartedActivity()));
  }

  @Test
  public void assetProviderRefusesAMissingAsset() {
    Uri missing = Uri.parse("content://com.mivorio.dev733677.app870294.provider.FileAssetProvider/" + GALLERY + "missing.jpg");
    // The provider's FileNotFoundException reaches the caller of openInputStream.
    assertThrows(FileNotFoundException.class, () -> app.getContentResolver().openInputStream(missing));
  }

  /** The grid, with the third entry of the photo_files array empty. */
  public static class GridWithEmptyEntry extends Photogallery_1595768286_02e67d650a {
    private Resources resources;

    @Override
    public Resources getResources() {
      // Built once and cached, so every getResources call returns the same wrapper.
      if (resources == null) {
        Resources real = super.getResources();
        resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
          @Override
          public String[] getStringArray(int id) {
            String[] array = real.getStringArray(id);
            if (id == R.array.Photogallery_1595768286_02e67d650a_photo_files) {
              // A new String has equal contents but a different identity from "", so the screen
              // only passes this test if it detects the empty entry by content.
              array[2] = new String(""); // as resources give it: not the interned literal
            }
            return array;
          }
        };
      }
      return resources;
    }
  }

  @Test
  public void emptyPhotoEntryIsNotShared() {
    chooseFromCell(start(GridWithEmptyEntry.class), 2, 1);
    // Sharing the empty entry must start nothing at all.
    assertNull(shadowOf(grid).getNextStartedActivity());
  }

  @Test
  public void longPressSetAsWallpaperCopiesThePhotoUnderAFreeName() throws Exception {
    shadowOf(app).grantPermissions(STORAGE);
    // The empty name yields the folder itself, which is created so a file can be put there.
    wallpaperFile("").mkdirs();
    // A file named wallpaper.jpg already exists, so the copy must take the next free name and
    // leave this one untouched.
    Files.write(wallpaperFile("wallpaper.jpg").toPath(), new byte[] {1});

    // Entry 0 is Set as wallpaper; the permission is granted already, so no dialog comes first.
    chooseFromCell(start(Photogallery_1595768286_02e67d650a.class), 2, 0);
    assertArrayEquals(new byte[] {1}, Files.readAllBytes(wallpaperFile("wallpaper.jpg").toPath()));
    assertArrayEquals(photoBytes(2), Files.readAllBytes(wallpaperFile("wallpaper1.jpg").toPath()));
    assertSetAsChooser(shadowOf(grid).getNextStartedActivity());
  }

  @Test
  public void setAsWallpaperAsksForStorageAndDoesNothingWhenRefused() {
    RecyclerView cells = start(Photogallery_1595768286_02e67d650a.class);
    // Makes the screen show its rationale dialog before asking for the permission.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
    chooseFromCell(cells, 2, 0);
    clickRationale(DialogInterface.BUTTON_NEGATIVE);
    // Negative must close the dialog without any request being made.
    assertNull(shadowOf(grid).getLastRequestedPermission());
    chooseFromCell(cells, 2, 0);
    clickRationale(DialogInterface.BUTTON_POSITIVE);
    // Positive asks, with request code 2.
    assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);

    // Dropped so the check below only sees starts caused by the refusal.
    shadowOf(grid).clearNextStartedActivities();
    grid.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
    assertNull(shadowOf(grid).getNextStartedActivity());
    // A refusal leaves no copied file behind.
    assertFalse(wallpaperFile("wallpaper.jpg").exists());
  }
}
